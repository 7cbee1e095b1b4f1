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
    /** The host's song-picture cache is not here: nothing cached, no later delivery. */
    public android.graphics.Bitmap loadImage(String hash, String name, android.widget.ImageView view,
            com.zaltatro.android.common.widget.AsyncImageHelper.ImageCallback callback) {
        return null;
    }
}
