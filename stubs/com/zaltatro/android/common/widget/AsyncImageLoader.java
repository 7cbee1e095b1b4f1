// Stand-in for the host app's AsyncImageLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class AsyncImageLoader {
    public AsyncImageLoader() {
    }

    /** Called on the main thread with the loaded picture and its key. */
    public interface ImageCallback {
        void imageLoaded(android.graphics.Bitmap bitmap, String key);
    }
}
