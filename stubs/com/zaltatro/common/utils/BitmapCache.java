// Stand-in for the host app's BitmapCache: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BitmapCache {
    public BitmapCache() {
    }
    private static com.zaltatro.common.utils.BitmapCache sInstance;
    public static synchronized com.zaltatro.common.utils.BitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.BitmapCache();
        }
        return sInstance;
    }
    public android.graphics.Bitmap toBitmap(byte[] a0) {
        return null;
    }
    public byte[] toBytes(android.graphics.Bitmap a0) {
        return null;
    }
}
