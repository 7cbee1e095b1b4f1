// Stand-in for the host app's UrlProvider: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class UrlProvider {
    public UrlProvider() {
    }
    public static java.lang.Object getUrl(java.lang.Object a0, java.lang.String a1) {
        return null;
    }
}
