/*
 * Callbacks for clicks on the action button or the whole clickable panel.
 */
package com.zaltatro.android.kuqun.main.mykuqun.menu;

public interface MinePanelListener {

    /**
     * 操作面板中的按钮被点击时调用
     */
    void onActionClick();

    /**
     * 用户点击整个面板时被调用
     */
    void onPanelClick();
}
