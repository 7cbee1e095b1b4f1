// Stand-in for the host app's KGHttpClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class KGHttpClient {
    public KGHttpClient() {
    }
    private static com.zaltatro.common.network.KGHttpClient sInstance;
    public static synchronized com.zaltatro.common.network.KGHttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.network.KGHttpClient();
        }
        return sInstance;
    }
    public java.lang.Object request(java.lang.Object a0, com.zaltatro.common.network.protocol.ResponseHandler a1) {
        return null;
    }
    public java.lang.Object request(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
