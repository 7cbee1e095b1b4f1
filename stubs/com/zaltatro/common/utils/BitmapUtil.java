// Stand-in for the host app's BitmapUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BitmapUtil {
    public BitmapUtil() {
    }
    public static android.graphics.Bitmap compressToSize(android.graphics.Bitmap a0, int a1) {
        return null;
    }
    public static void recycle(android.graphics.Bitmap a0) {
    }
    /** Writes the bitmap to the file in the format given; false when it cannot. */
    public static boolean saveBitmap(android.graphics.Bitmap bitmap, java.lang.String path, android.graphics.Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (java.io.IOException e) {
            return false;
        }
    }
    public static android.graphics.Bitmap decodeFile(java.lang.String a0) {
        return null;
    }
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable a0) {
        return null;
    }
    /** The bitmap as a drawable of the app's resources. */
    public static android.graphics.drawable.Drawable toDrawable(android.graphics.Bitmap bitmap) {
        return ImageUtils.bitmapToDrawable(bitmap);
    }
    /** A picture given as Base64 text (the crop screen's inline data); null when it is none. */
    public static android.graphics.Bitmap decodeFromString(java.lang.String base64) {
        try {
            byte[] b = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
            return android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (java.lang.RuntimeException e) {
            return null;
        }
    }
    /** The bitmap scaled to width x height; null for null. */
    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    public static android.graphics.Bitmap toRoundCorner(android.graphics.Bitmap bitmap, float radius) {
        return getRoundedBitmap(bitmap, radius);
    }
    /** The picture file at the path, decoded; null when there is none. */
    public static android.graphics.Bitmap getBitmap(java.lang.String pathName) {
        return pathName == null ? null : android.graphics.BitmapFactory.decodeFile(pathName);
    }
    public static android.graphics.Bitmap clipByRatio(android.graphics.Bitmap a0, float a1, int a2, int a3) {
        return null;
    }
    public static android.graphics.drawable.Drawable toDrawable(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap a1) {
        return null;
    }
    public static android.graphics.Bitmap blur(android.graphics.Bitmap bitmap, int a1, boolean a2) {
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }
    public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, float a1, float a2, float a3) {
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }
    public static android.graphics.Bitmap toBitmap(Object drawable) {
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
    /** The bitmap with its corners rounded by radius (px); null for null. */
    public static android.graphics.Bitmap getRoundedBitmap(android.graphics.Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        android.graphics.Bitmap out = android.graphics.Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }
}
