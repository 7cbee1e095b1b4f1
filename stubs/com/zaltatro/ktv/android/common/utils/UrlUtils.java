// Stand-in for the host app's UrlUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.utils;

public class UrlUtils extends com.zaltatro.common.utils.UrlUtils {
    public UrlUtils() {
    }
}
