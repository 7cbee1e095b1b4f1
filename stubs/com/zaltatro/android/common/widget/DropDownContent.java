// Stand-in for the host app's DropDownContent: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public interface DropDownContent {
    void updateSkin();
    void onHide();
    void onShow();
    default boolean hasData() {
        return false;
    }
}
