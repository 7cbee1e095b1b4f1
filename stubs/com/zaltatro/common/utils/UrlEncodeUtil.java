// Stand-in for the host app's UrlEncodeUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class UrlEncodeUtil {
    public UrlEncodeUtil() {
    }
    /** Percent-encodes a query value as UTF-8. */
    public static java.lang.String encode(java.lang.String text) {
        try {
            return java.net.URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }
}
