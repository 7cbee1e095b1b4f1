// Stand-in for the host app's WebView: the host is not part of this module; only what the module calls.
package com.tencent.smtt.sdk;

public class WebView extends android.webkit.WebView {
    public WebView(android.content.Context a0) {
        super(a0);
    }
    public WebView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public WebView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
