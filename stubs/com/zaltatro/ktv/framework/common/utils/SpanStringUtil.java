// Stand-in for the host app's SpanStringUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class SpanStringUtil {
    public SpanStringUtil() {
    }
    public static java.lang.String[] split(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    /** Colours each occurrence of the key (case ignored) in the text; the text is returned. */
    public static com.zaltatro.ktv.framework.common.utils.KtvSpannableString highlight(com.zaltatro.ktv.framework.common.utils.KtvSpannableString a0, java.lang.String keyword) {
        if (a0 == null || keyword == null || keyword.isEmpty()) {
            return a0;
        }
        String text = a0.toString().toLowerCase();
        String key = keyword.toLowerCase();
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            a0.setSpan(new android.text.style.ForegroundColorSpan(0xff2ca3f8), i, i + key.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return a0;
    }
}
