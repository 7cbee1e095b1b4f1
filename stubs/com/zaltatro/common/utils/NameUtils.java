// Stand-in for the host app's NameUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class NameUtils {
    public NameUtils() {
    }
    /** A name's search keys: its spelling without spaces, and its words' initials (the host spells Chinese names in pinyin,
     * each character a word; other names stand as written). */
    public static java.lang.String[] split(java.lang.String fullName) {
        String name = fullName == null ? "" : fullName.trim();
        StringBuilder initials = new StringBuilder();
        for (String word : name.replaceAll("([\\u4e00-\\u9fbb])", " $1 ").trim().split("\\s+")) {
            if (!word.isEmpty()) {
                initials.append(PinyinUtil.getPinyin(word).charAt(0));
            }
        }
        return new String[]{PinyinUtil.getPinyin(name.replaceAll("\\s+", "")), initials.toString()};
    }
}
