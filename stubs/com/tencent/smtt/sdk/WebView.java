// Stand-in for the host app's WebView: the host is not part of this module; only what the module calls.
package com.tencent.smtt.sdk;

public class WebView extends android.webkit.WebView {
    public WebView(android.content.Context context) {
        super(context);
    }
    public WebView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public WebView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
