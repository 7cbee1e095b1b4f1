// Stand-in for the host app's CollectWebViewClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.datacollect.view.web;

public class CollectWebViewClient {
    public CollectWebViewClient() {
    }
    public java.lang.String getCurrentUrl() {
        return null;
    }
    public void onReceivedError(com.tencent.smtt.sdk.WebView a0, int a1, java.lang.String a2, java.lang.String a3) {
    }
    public void onPageFinished(com.tencent.smtt.sdk.WebView a0, java.lang.String a1) {
    }
}
