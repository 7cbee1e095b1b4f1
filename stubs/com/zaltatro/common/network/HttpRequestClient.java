// Stand-in for the host app's HttpRequestClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpRequestClient {
    public HttpRequestClient() {
    }
    private static com.zaltatro.common.network.HttpRequestClient sInstance;
    public static synchronized com.zaltatro.common.network.HttpRequestClient getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.network.HttpRequestClient();
        }
        return sInstance;
    }
    public java.lang.Object execute(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
