// Stand-in for the host app's SwipeMenuItem: the host is not part of this module; only what the module calls.
// One button of a row's swipe menu: its title, title size (sp) and colour, background and width (px).
package com.zaltatro.common.widget.swipemenulistview;

public class SwipeMenuItem {
    String title;
    int titleSize;
    int titleColor;
    android.graphics.drawable.Drawable background;
    int width;
    public SwipeMenuItem() {
    }
    public java.lang.Object setBackground(android.graphics.drawable.ColorDrawable background) {
        this.background = background;
        return null;
    }
    public java.lang.Object setTitle(java.lang.String title) {
        this.title = title;
        return null;
    }
    public java.lang.Object setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return null;
    }
    public java.lang.Object setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return null;
    }
    public SwipeMenuItem(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
    }
    public java.lang.Object setWidth(int width) {
        this.width = width;
        return null;
    }
    public SwipeMenuItem(java.lang.Object a0) {
    }
}
