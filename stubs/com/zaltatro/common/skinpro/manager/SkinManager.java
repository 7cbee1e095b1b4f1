// Stand-in for the host app's SkinManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.skinpro.manager;

public class SkinManager {
    public SkinManager() {
    }
    private static com.zaltatro.common.skinpro.manager.SkinManager sInstance;
    public static synchronized com.zaltatro.common.skinpro.manager.SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.skinpro.manager.SkinManager();
        }
        return sInstance;
    }
    public static android.graphics.ColorFilter getColorFilter(int a0) {
        return null;
    }
    /** The default skin's colour of a key (SkinColors, SkinColorType...), as SkinColorManager answers it. */
    public int getColor(java.lang.Object colorType) {
        return SkinColorManager.getInstance().getColor(colorType);
    }
    public static android.graphics.drawable.Drawable getSkinDrawable(android.content.Context a0, int a1) {
        return null;
    }
    public android.graphics.Bitmap getBitmap(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object getDrawable(java.lang.Object a0) {
        return null;
    }
    public android.graphics.drawable.Drawable getTabBarBackground() {
        return null;
    }
    /** The skin colour of colorType as "#AARRGGBB" (the colour getColor answers). */
    public java.lang.String getColorString(java.lang.Object colorType) {
        return String.format("#%08X", getColor(colorType));
    }
    public java.lang.String getPath(java.lang.Object a0) {
        return null;
    }
    /** getColor(colorType) with its alpha scaled by alpha (0..1). */
    public int getColorWithAlpha(java.lang.Object colorType, float alpha) {
        int color = getColor(colorType);
        return ((int) ((color >>> 24) * alpha) << 24) | (color & 0x00FFFFFF);
    }
}
