/*
 * Limits how much text an EditText accepts by a weighted length: a code point below 128 counts 1
 * and any other counts 2. The static getLength applies the same weighting to any text. filter
 * measures the existing content, then admits as much of the typed text as still fits under
 * maxLength.
 */
package com.zaltatro.android.kuqun.authlive;

import android.text.InputFilter;
import android.text.Spanned;

import com.zaltatro.common.utils.DebugLog;

/**
 * 按长度限制输入：ASCII 字符计 1，其余字符计 2
 */
public class ByteLengthFilter implements InputFilter {
    /**
     * Weighted-length ceiling, fixed at construction.
     */
    private int maxLength;


    public ByteLengthFilter(int limit) {
        maxLength = limit;
    }

    /**
     * Length of text as this filter counts it: ASCII 1, any other character 2.
     */
    public static int getLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        String s = text.toString();
        int length = 0;
        // Steps by code point, so a surrogate pair counts once, as 2, rather than as two chars.
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            length += s.codePointAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (DebugLog.isDebug) {
            DebugLog.debug("", "current dest :--" + dest.toString());
            DebugLog.info("", "current source : --" + source);
            DebugLog.debug("", "source length :" + source.length());
            DebugLog.debug("", "dest length :" + dest.length());
        }
        int dl = dest.length();
        // The existing text is weighed per code point, so a supplementary character adds 2, not 4.
        int ll = dest.toString().codePointCount(0, dl);
        int curDestLength = 0;
        for (int i = 0; i < ll; i++) {
            int j = dest.toString().offsetByCodePoints(0, i);
            boolean dd = dest.toString().codePointAt(j) < 128;
            curDestLength += (dd ? 1 : 2);
        }
        // At or over the limit already, so every inserted character is rejected by returning an
        // empty replacement.
        if (curDestLength >= maxLength) {
            source = "";
        } else {
            int sl = source.length();
            int cl = source.toString().codePointCount(0, sl);
            int singalChar = 1;

            int i = 0;
            for (; curDestLength <= maxLength && i < cl; i++) {
                int j = source.toString().offsetByCodePoints(0, i);
                singalChar = source.toString().codePointAt(j) < 128 ? 1 : 2;
                curDestLength += singalChar;
            }
            // 超出时去掉最后一个计入的字符
            if (curDestLength > maxLength) {
                // Example with maxLength 20 and existing weight 18: typing "abc" adds 1 and 1,
                // then 1 more because the loop still runs at 20, giving 21. Only the first two are
                // kept, as "ab".
                source = source.subSequence(0, i - 1);
            }
        }
        return source;
    }

}
