// Stand-in for the host app's BitmapLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class BitmapLoader {
    public BitmapLoader() {
    }
    /** Told when a picture arrives (or fails: null). */
    public interface ImageCallback {
        void imageLoaded(android.graphics.Bitmap bitmap, String imgUrl);
    }
}
