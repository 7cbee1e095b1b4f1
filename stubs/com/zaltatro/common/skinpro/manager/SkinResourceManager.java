// Stand-in for the host app's SkinResourceManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.manager;

public class SkinResourceManager {
    public SkinResourceManager() {
    }
    private static com.zaltatro.common.skinpro.manager.SkinResourceManager sInstance;
    public static synchronized com.zaltatro.common.skinpro.manager.SkinResourceManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.skinpro.manager.SkinResourceManager();
        }
        return sInstance;
    }
    public static android.graphics.ColorFilter createColorFilter(int a0) {
        return null;
    }
    /** The default skin's colour of a key (SkinColorType keys hold their names), as SkinColorManager answers it. */
    public int getColor(java.lang.Object colorType) {
        return SkinColorManager.getInstance().getColor(colorType);
    }
    public android.graphics.ColorFilter getColorFilter(int a0) {
        return null;
    }
    public android.graphics.drawable.Drawable getDrawable(java.lang.Object a0) {
        return null;
    }
}
