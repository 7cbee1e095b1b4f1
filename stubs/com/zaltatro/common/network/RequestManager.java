// Stand-in for the host app's RequestManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class RequestManager {
    public RequestManager() {
    }
    private static com.zaltatro.common.network.RequestManager sInstance;
    public static synchronized com.zaltatro.common.network.RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.network.RequestManager();
        }
        return sInstance;
    }
    public java.lang.Object request(java.lang.Object a0, com.zaltatro.common.network.protocol.ResponseHandler a1) {
        return null;
    }
}
