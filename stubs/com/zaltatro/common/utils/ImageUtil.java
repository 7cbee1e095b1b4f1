// Stand-in for the host app's ImageUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImageUtil {
    public ImageUtil() {
    }
    public static android.graphics.drawable.Drawable toDrawable(com.zaltatro.android.common.activity.AbsBaseActivity a0, android.graphics.Bitmap a1) {
        return null;
    }
    /**
     * A picture by its url: loaded off the main thread, handed to the callback on the main thread;
     * null is returned (nothing is cached here).
     */
    public android.graphics.Bitmap loadBitmap(final String url, String name, final com.zaltatro.android.common.widget.AsyncImageLoader.ImageCallback callback) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        com.zaltatro.common.msgcenter.image.ImageFetcher.fetch(url, new com.zaltatro.common.msgcenter.image.ImageFetcher.ImageFetchCallback() {
            public void onBitmapLoaded(final android.graphics.Bitmap bitmap) {
                main.post(new Runnable() {
                    public void run() {
                        if (callback != null && bitmap != null) {
                            callback.imageLoaded(bitmap, url);
                        }
                    }
                });
            }
        });
        return null;
    }
}
