// Stand-in for the host app's AvatarLoader: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class AvatarLoader {
    public AvatarLoader() {
    }
    /** The host's song-picture cache is not here: nothing cached, no later delivery. */
    public android.graphics.Bitmap loadBitmap(String key, String name, android.widget.ImageView view,
            com.zaltatro.android.common.widget.BitmapLoader.ImageCallback callback) {
        return null;
    }
}
