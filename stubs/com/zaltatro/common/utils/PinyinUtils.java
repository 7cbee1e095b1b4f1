// Stand-in for the host app's PinyinUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PinyinUtils {
    public PinyinUtils() {
    }
    public static java.lang.Object toPinyin(java.lang.Object a0) {
        return null;
    }
}
