// Stand-in for the host app's PinyinUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PinyinUtil {
    public PinyinUtil() {
    }
    public static java.lang.String getPinyin(java.lang.String a0) {
        return null;
    }
}
