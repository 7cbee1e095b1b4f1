// Stand-in for the host app's EncodeUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class EncodeUtils {
    public EncodeUtils() {
    }
    /** The value as a URL-encoded string (null stays null). */
    public static java.lang.String encode(java.lang.Object value) {
        if (value == null) {
            return null;
        }
        try {
            return java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
