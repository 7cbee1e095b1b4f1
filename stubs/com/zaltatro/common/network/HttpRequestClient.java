// Stand-in for the host app's HttpRequestClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpRequestClient {
    public HttpRequestClient() {
    }
    public static com.zaltatro.common.network.HttpRequestClient getInstance() {
        return null;
    }
    public java.lang.Object execute(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
