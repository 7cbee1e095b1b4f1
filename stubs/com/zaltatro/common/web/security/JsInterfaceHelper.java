// Stand-in for the host app's JsInterfaceHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.web.security;

public class JsInterfaceHelper {
    public JsInterfaceHelper() {
    }
    public static void removeJavascriptInterface(java.lang.Object a0) {
    }
}
