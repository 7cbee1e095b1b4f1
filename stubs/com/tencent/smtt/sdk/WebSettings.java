// Stand-in for the host app's WebSettings: the host is not part of this module; only what the module calls.
package com.tencent.smtt.sdk;

public class WebSettings {
    public WebSettings() {
    }
}
