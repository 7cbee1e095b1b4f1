// Stand-in for the host app's PinyinConverter: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PinyinConverter {
    public PinyinConverter() {
    }
    /** The text's pinyin: the host converts Han characters; the stand-in knows no readings, so text is its own. */
    public static java.lang.String convert(java.lang.String a0) {
        return a0;
    }
}
