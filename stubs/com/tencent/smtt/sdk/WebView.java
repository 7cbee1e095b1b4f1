// Stand-in for the host app's WebView: the host is not part of this module; only what the module calls.
package com.tencent.smtt.sdk;

public class WebView {
    public WebView() {
    }
}
