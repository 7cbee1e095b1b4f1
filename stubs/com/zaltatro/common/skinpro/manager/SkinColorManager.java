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
    /**
     * The default skin's colour of a key (SkinColorKey, SkinColorType, SkinColors: each key holds its
     * name): dark primary text, grey secondary text and icons, light lines, white backgrounds, no mask
     * over a background, and the common blue for highlights, accents, selections, widgets and the
     * theme's primary colour.
     */
    public int getColor(java.lang.Object colorType) {
        String key = String.valueOf(colorType);
        if (key.equals("BG_MASK")) return 0x00000000;
        if (key.contains("BACKGROUND")) return 0xFFFFFFFF;
        if (key.contains("LINE") || key.equals("DIVIDER") || key.equals("BORDER") || key.equals("STROKE")) return 0xFFE5E5E5;
        if (key.startsWith("DISABLED")) return 0xFFBBBBBB;
        if (key.contains("SECONDARY") || key.startsWith("UN") || key.startsWith("LABEL") || key.startsWith("ICON")
                || key.equals("NORMAL_ICON")) return 0xFF888888;
        if (key.contains("PRIMARY") && key.contains("TEXT") || key.equals("NORMAL_TEXT") || key.equals("TEXT_COLOR")) return 0xFF333333;
        return 0xFF2196F3;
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
