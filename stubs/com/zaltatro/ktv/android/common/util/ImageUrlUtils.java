// Stand-in for the host app's ImageUrlUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.util;

public class ImageUrlUtils extends com.zaltatro.ktv.android.common.utils.ImageUrlUtils {
    public ImageUrlUtils() {
    }
}
