// Stand-in for the host app's PopupPanel: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public interface PopupPanel {
    void onHide();
    void onShow();
}
