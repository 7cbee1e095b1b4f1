// Stand-in for the host app's ImageUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class ImageUtil extends com.zaltatro.common.utils.ImageUtil {
    public ImageUtil() {
    }
}
