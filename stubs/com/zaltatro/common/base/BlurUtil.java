// Stand-in for the host app's BlurUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class BlurUtil {
    public BlurUtil() {
    }
    /** A blurred copy of the bitmap: a box blur of the radius (px), across then down; null for null. */
    public static android.graphics.Bitmap blur(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        return android.graphics.Bitmap.createBitmap(box(box(px, w, h, radius, true), w, h, radius, false), w, h, android.graphics.Bitmap.Config.ARGB_8888);
    }
    /** Each pixel the mean of the pixels within the radius on its row (across) or column, the edge pixels repeated. */
    private static int[] box(int[] px, int w, int h, int r, boolean across) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 2 * r + 1;
                for (int k = -r; k <= r; k++) {
                    int c = across ? px[y * w + Math.min(w - 1, Math.max(0, x + k))] : px[Math.min(h - 1, Math.max(0, y + k)) * w + x];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
