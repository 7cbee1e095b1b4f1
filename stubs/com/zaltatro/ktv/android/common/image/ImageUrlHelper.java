// Stand-in for the host app's ImageUrlHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.image;

public class ImageUrlHelper extends com.zaltatro.android.app.msgchat.image.ImageUrlHelper {
    public ImageUrlHelper() {
    }
}
