// Stand-in for the host app's SkinUpdatable: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.widget;

public interface SkinUpdatable {
    java.lang.Object KGTransLinearLayout = null;
    void updateSkin();
    java.lang.Object HORIZONTAL = null;
    default java.lang.Object setGravity(int a0) {
        return null;
    }
    default java.lang.Object getResources() {
        return null;
    }
    default java.lang.Object setBackgroundDrawable(android.graphics.drawable.Drawable a0) {
        return null;
    }
    default java.lang.Object addView(android.view.View a0) {
        return null;
    }
    int INVISIBLE = 0;
    int VISIBLE = 1001;
    java.lang.Object g = null;
    default java.lang.Object setOrientation(java.lang.Object a0) {
        return null;
    }
    default java.lang.Object addView(com.zaltatro.android.common.widget.KGSlideMenuSkinLayout a0) {
        return null;
    }
}
