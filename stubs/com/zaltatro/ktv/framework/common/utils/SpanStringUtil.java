// Stand-in for the host app's SpanStringUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class SpanStringUtil {
    public SpanStringUtil() {
    }
    public static java.lang.String[] split(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public static com.zaltatro.ktv.framework.common.utils.KtvSpannableString highlight(com.zaltatro.ktv.framework.common.utils.KtvSpannableString a0, java.lang.String a1) {
        return null;
    }
}
