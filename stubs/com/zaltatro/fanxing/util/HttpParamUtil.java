// Stand-in for the host app's HttpParamUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.util;

public class HttpParamUtil {
    public HttpParamUtil() {
    }
    public static java.util.List toNameValuePairs(java.util.Map a0) {
        return null;
    }
}
