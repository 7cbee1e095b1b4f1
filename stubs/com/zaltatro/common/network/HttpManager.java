// Stand-in for the host app's HttpManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpManager {
    public HttpManager() {
    }
    private static com.zaltatro.common.network.HttpManager sInstance;
    public static synchronized com.zaltatro.common.network.HttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.network.HttpManager();
        }
        return sInstance;
    }
    public java.lang.Object request(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
