// Stand-in for the host app's BackwardSupportUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BackwardSupportUtil {
    public BackwardSupportUtil() {
    }
    public static java.lang.Object toPinyin(java.lang.String a0) {
        return null;
    }
}
