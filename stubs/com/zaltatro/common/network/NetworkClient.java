// Stand-in for the host app's NetworkClient: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetworkClient {
    public NetworkClient() {
    }
    public static com.zaltatro.common.network.NetworkClient getInstance() {
        return null;
    }
    public java.lang.Object request(java.lang.Object a0, com.zaltatro.common.network.protocol.ResponsePackage a1) {
        return null;
    }
    public java.lang.Object execute(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
