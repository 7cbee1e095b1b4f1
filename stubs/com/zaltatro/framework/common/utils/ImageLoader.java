// Stand-in for the host app's ImageLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class ImageLoader {
    public ImageLoader() {
    }
    public ImageLoader(android.content.Context a0) {
    }
    public java.lang.Object release() {
        return null;
    }
    /** A song's picture, as AvatarLoader loads it (nothing cached: null at once, the picture to the callback later). */
    public android.graphics.Bitmap loadImage(String hash, String name, android.widget.ImageView view,
            com.zaltatro.android.common.widget.AsyncImageHelper.ImageCallback callback) {
        return new AvatarLoader().loadBitmap(hash, name, view, callback::imageLoaded);
    }
}
