// Stand-in for the host app's ImageUrlUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.image;

public class ImageUrlUtils extends com.zaltatro.ktv.android.common.utils.ImageUrlUtils {
    public ImageUrlUtils() {
    }
}
