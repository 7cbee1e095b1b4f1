// Stand-in for the host app's BitmapUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BitmapUtils {
    public BitmapUtils() {
    }
    public static android.graphics.Bitmap decodeFile(java.lang.String a0, boolean a1) {
        return null;
    }
    public static android.graphics.Bitmap scale(android.graphics.Bitmap a0, float a1, float a2, float a3) {
        return null;
    }
    public static android.graphics.Bitmap decodeFile(java.lang.String a0) {
        return null;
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
    public static android.graphics.Bitmap decodeResource(android.content.res.Resources a0, int a1) {
        return android.graphics.BitmapFactory.decodeResource(a0, a1);
    }
}
