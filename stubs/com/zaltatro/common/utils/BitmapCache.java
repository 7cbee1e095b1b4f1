// Stand-in for the host app's BitmapCache: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BitmapCache {
    public BitmapCache() {
    }
    public static com.zaltatro.common.utils.BitmapCache getInstance() {
        return null;
    }
    public android.graphics.Bitmap toBitmap(byte[] a0) {
        return null;
    }
    public byte[] toBytes(android.graphics.Bitmap a0) {
        return null;
    }
}
