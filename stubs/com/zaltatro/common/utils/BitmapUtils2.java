// Stand-in for the host app's BitmapUtils2: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BitmapUtils2 {
    public BitmapUtils2() {
    }
    public static void recycleBitmap(android.graphics.Bitmap a0) {
    }
    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap a0, double a1) {
        return null;
    }
    public static void recycle(android.graphics.Bitmap a0) {
    }
    public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap a0, double a1, double a2) {
        return null;
    }
    public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap a0, int a1, int a2, int a3, int a4) {
        return null;
    }
}
