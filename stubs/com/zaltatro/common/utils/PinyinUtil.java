// Stand-in for the host app's PinyinUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PinyinUtil {
    public PinyinUtil() {
    }
    /** The text's pinyin (pinyin4j: each Chinese character's first reading, lower case, no tones); other characters as they are. */
    public static java.lang.String getPinyin(java.lang.String text) {
        if (text == null) {
            return null;
        }
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                // lower case without tones is a valid combination
            }
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
