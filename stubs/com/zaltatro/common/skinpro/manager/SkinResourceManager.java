// Stand-in for the host app's SkinResourceManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.manager;

public class SkinResourceManager {
    public SkinResourceManager() {
    }
    public static com.zaltatro.common.skinpro.manager.SkinResourceManager getInstance() {
        return null;
    }
    public static android.graphics.ColorFilter createColorFilter(int a0) {
        return null;
    }
    public int getColor(java.lang.Object a0) {
        return 0;
    }
    public android.graphics.ColorFilter getColorFilter(int a0) {
        return null;
    }
    public android.graphics.drawable.Drawable getDrawable(java.lang.Object a0) {
        return null;
    }
}
