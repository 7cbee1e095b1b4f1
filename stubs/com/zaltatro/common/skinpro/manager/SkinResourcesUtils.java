// Stand-in for the host app's SkinResourcesUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.manager;

public class SkinResourcesUtils {
    public SkinResourcesUtils() {
    }
    public static com.zaltatro.common.skinpro.manager.SkinResourcesUtils getInstance() {
        return null;
    }
    public int getColor(java.lang.Object a0) {
        return 0;
    }
    public android.graphics.drawable.Drawable getDrawable(java.lang.Object a0) {
        return null;
    }
}
