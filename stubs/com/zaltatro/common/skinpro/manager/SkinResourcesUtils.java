// Stand-in for the host app's SkinResourcesUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.manager;

public class SkinResourcesUtils {
    public SkinResourcesUtils() {
    }
    private static com.zaltatro.common.skinpro.manager.SkinResourcesUtils sInstance;
    public static synchronized com.zaltatro.common.skinpro.manager.SkinResourcesUtils getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.skinpro.manager.SkinResourcesUtils();
        }
        return sInstance;
    }
    public int getColor(java.lang.Object a0) {
        return 0;
    }
    public android.graphics.drawable.Drawable getDrawable(java.lang.Object a0) {
        return null;
    }
}
