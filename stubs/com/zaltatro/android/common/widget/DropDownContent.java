// Stand-in for the host app's DropDownContent: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public interface DropDownContent {
    java.lang.Object SortAdapter = null;
    void updateSkin();
    void onHide();
    void onShow();
    java.lang.Object KuQunUtils = null;
    default boolean hasData() {
        return false;
    }
}
