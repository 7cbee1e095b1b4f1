// Stand-in for the host app's StringEncoder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class StringEncoder {
    public StringEncoder() {
    }
    public static java.lang.String encode(java.lang.String a0) {
        // URL-encodes (UTF-8); null becomes "".
        return encode(a0, "UTF-8");
    }
    public static java.lang.String encode(java.lang.Object a0, java.lang.String a1) {
        if (a0 == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(java.lang.String.valueOf(a0), a1 == null ? "UTF-8" : a1);
        } catch (java.io.UnsupportedEncodingException e) {
            return java.lang.String.valueOf(a0);
        }
    }
}
