// Stand-in for the host app's ShareHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.common.utils;

public class ShareHelper extends com.zaltatro.common.utils.ImageUtil {
    public ShareHelper() {
    }
    public ShareHelper(android.content.Context a0) {
    }
}
