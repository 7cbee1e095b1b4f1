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
    /** The default skin's text colours (highlighted, primary, secondary, disabled); 0 for the other keys. */
    public int getColor(java.lang.Object a0) {
        if (a0 == null) {
            return 0;
        }
        switch (a0.toString()) {
            case "HIGHLIGHT":
                return 0xFF1E88E5;
            case "PRIMARY_TEXT":
                return 0xFF333333;
            case "SECONDARY_TEXT":
                return 0xFF888888;
            case "DISABLED_TEXT":
                return 0xFFBBBBBB;
            default:
                return 0;
        }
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
