// Stand-in for the host app's InjectedChromeClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.web.inject;

public class InjectedChromeClient {
    public InjectedChromeClient() {
    }
    public static void removeJavascriptInterface(java.lang.Object a0) {
    }
    public static boolean Is_Injected_Open;
    public InjectedChromeClient(java.lang.String a0, java.lang.Class a1) {
    }
    public void onProgressChanged(com.tencent.smtt.sdk.WebView a0, int a1) {
    }
}
