// Stand-in for the host app's NetworkManager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class NetworkManager {
    public NetworkManager() {
    }
    private static com.zaltatro.common.network.NetworkManager sInstance;
    public static synchronized com.zaltatro.common.network.NetworkManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.network.NetworkManager();
        }
        return sInstance;
    }
    public java.lang.Object request(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object execute(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object request(java.lang.Object a0, com.zaltatro.common.network.protocol.ResponseHandler a1) {
        return null;
    }
    public java.lang.Object execute(com.zaltatro.common.network.protocol.ProtocolBase a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object sendRequest(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object send(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
