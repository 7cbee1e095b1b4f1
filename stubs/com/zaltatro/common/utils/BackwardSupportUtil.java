// Stand-in for the host app's BackwardSupportUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BackwardSupportUtil {
    public BackwardSupportUtil() {
    }
    /** The host's pinyin table is not here: Latin text comes back as it is, other text unchanged too. */
    public static java.lang.String toPinyin(java.lang.String a0) {
        return a0;
    }
}
