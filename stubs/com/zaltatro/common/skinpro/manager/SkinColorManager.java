// Stand-in for the host app's SkinColorManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.manager;

public class SkinColorManager {
    public SkinColorManager() {
    }
    private static com.zaltatro.common.skinpro.manager.SkinColorManager sInstance;
    public static synchronized com.zaltatro.common.skinpro.manager.SkinColorManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.skinpro.manager.SkinColorManager();
        }
        return sInstance;
    }
    public android.graphics.ColorFilter getColorFilter(int a0) {
        return null;
    }
    public int getColor(java.lang.Object a0) {
        return 0;
    }
    public android.graphics.drawable.Drawable getDrawable(java.lang.Object a0) {
        return null;
    }
    public android.graphics.ColorFilter createColorFilter(int a0) {
        return null;
    }
    public static android.graphics.Bitmap getBitmap(Object a0) {
        return null;
    }
}
