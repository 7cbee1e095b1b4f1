// Stand-in for the host app's AvatarLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class AvatarLoader {
    public AvatarLoader() {
    }
    /**
     * A song's picture: its singer's, as the host's singer service (the stand-in backend's /singer/info) tells it for the
     * song's key (its hash) or name, loaded through Glide and handed to the callback on the main thread (null when
     * there is none or it fails). Nothing is cached here: null at once.
     */
    public android.graphics.Bitmap loadBitmap(final String key, final String name, final android.widget.ImageView view,
            final com.zaltatro.android.common.widget.BitmapLoader.ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.zaltatro.framework.netmusic.bills.protocol.BillsApi.BillsResult found = com.zaltatro.framework.netmusic.bills.protocol.BillsApi.requestSingerInfo(name, key);
                final String url = found == null || found.singerInfo == null ? null : found.singerInfo.imgUrl;
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url == null || url.isEmpty()) {
                            callback.imageLoaded(null, url);
                            return;
                        }
                        com.bumptech.glide.Glide.with(view.getContext().getApplicationContext()).load(url).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>() {
                            @Override
                            public void onResourceReady(android.graphics.Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super android.graphics.Bitmap> animation) {
                                callback.imageLoaded(bitmap, url);
                            }

                            @Override
                            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                                callback.imageLoaded(null, url);
                            }
                        });
                    }
                });
            }
        }).start();
        return null;
    }
}
