// Stand-in for the host app's BackwardSupportUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class BackwardSupportUtil {
    public BackwardSupportUtil() {
    }
    /** The text's pinyin, as {@link PinyinUtil#getPinyin} spells it (Latin text as it is). */
    public static java.lang.String toPinyin(java.lang.String text) {
        return PinyinUtil.getPinyin(text);
    }
}
