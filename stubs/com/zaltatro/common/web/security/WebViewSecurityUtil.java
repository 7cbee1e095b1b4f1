// Stand-in for the host app's WebViewSecurityUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.web.security;

public class WebViewSecurityUtil {
    public WebViewSecurityUtil() {
    }
    public static void removeJavascriptInterface(java.lang.Object a0) {
    }
}
