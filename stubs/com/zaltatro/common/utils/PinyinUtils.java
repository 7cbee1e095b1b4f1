// Stand-in for the host app's PinyinUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PinyinUtils {
    public PinyinUtils() {
    }
    /** The text's pinyin, as {@link PinyinUtil#getPinyin} spells it (latin text as it is); empty text reads as "#". */
    public static java.lang.String toPinyin(java.lang.Object text) {
        java.lang.String s = text == null ? "" : text.toString();
        return s.isEmpty() ? "#" : PinyinUtil.getPinyin(s);
    }
}
