// Stand-in for the host app's HttpManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpManager {
    public HttpManager() {
    }
    public static com.zaltatro.common.network.HttpManager getInstance() {
        return null;
    }
    public java.lang.Object request(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
