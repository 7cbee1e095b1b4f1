package com.zaltatro.android.common.widget;

/**
 * A tab's content in ExpandTabView that wants to know when it is shown and hidden.
 */
public interface ExpandTabContentView {
    void onShow();

    void onHide();
}
