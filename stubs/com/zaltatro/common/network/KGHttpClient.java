// Stand-in for the host app's KGHttpClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class KGHttpClient {
    public KGHttpClient() {
    }
    public static com.zaltatro.common.network.KGHttpClient getInstance() {
        return null;
    }
    public java.lang.Object request(java.lang.Object a0, com.zaltatro.common.network.protocol.ResponseHandler a1) {
        return null;
    }
    public java.lang.Object request(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
