// Stand-in for the host app's StringEncoder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class StringEncoder {
    public StringEncoder() {
    }
    public static java.lang.String encode(java.lang.String text) {
        // URL-encodes (UTF-8); null becomes "".
        return encode(text, "UTF-8");
    }
    public static java.lang.String encode(java.lang.Object value, java.lang.String charset) {
        if (value == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(java.lang.String.valueOf(value), charset == null ? "UTF-8" : charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return java.lang.String.valueOf(value);
        }
    }
}
