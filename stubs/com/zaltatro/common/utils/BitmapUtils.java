// Stand-in for the host app's BitmapUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BitmapUtils {
    public BitmapUtils() {
    }
    /** The picture in the file; null when there is none. */
    public static android.graphics.Bitmap decodeFile(java.lang.String pathName, boolean a1) {
        return decodeFile(pathName);
    }
    public static android.graphics.Bitmap scale(android.graphics.Bitmap a0, float a1, float a2, float a3) {
        return null;
    }
    public static android.graphics.Bitmap decodeFile(java.lang.String pathName) {
        return pathName == null ? null : android.graphics.BitmapFactory.decodeFile(pathName);
    }
    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap a0, double a1, double a2) {
        return null;
    }
    public static android.graphics.Bitmap scale(android.graphics.Bitmap a0, int a1, int a2, int a3, int a4) {
        return null;
    }
    public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap a0, int a1, int a2, int a3, int a4) {
        return null;
    }
    public static android.graphics.Bitmap toBitmap(java.lang.Object a0) {
        return null;
    }
    public static android.graphics.Bitmap decodeResource(android.content.res.Resources resources, int resId) {
        return android.graphics.BitmapFactory.decodeResource(resources, resId);
    }
    /** Draws the drawable into a bitmap of its own size (1x1 when it has none). */
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
