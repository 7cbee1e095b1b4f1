// Stand-in for the host app's StringUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.core.common.utils;

public class StringUtils extends com.zaltatro.common.utils.StringUtils {
    public StringUtils() {
    }
}
