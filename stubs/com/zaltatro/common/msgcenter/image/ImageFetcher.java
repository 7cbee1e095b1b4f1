// Stand-in for the host app's ImageFetcher: the host is not part of this module; only what the module calls.
// Fetches a picture by its url off the main thread; the callback gets the bitmap or null.
package com.zaltatro.common.msgcenter.image;

public class ImageFetcher {
    public ImageFetcher() {
    }

    public interface ImageFetchCallback {
        void onBitmapLoaded(android.graphics.Bitmap bitmap);
    }

    public static void fetch(final String url, final ImageFetchCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                android.graphics.Bitmap bitmap = null;
                try {
                    java.io.InputStream in = new java.net.URL(url).openStream();
                    try {
                        bitmap = android.graphics.BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }
        }, "ImageFetcher").start();
    }
}
