// Stand-in for the host app's NetworkManager: the host is not part of this module; only what the module calls.
// Each form sends the request synchronously on the calling thread through HostHttp to the stand-in backend
// and fills the handler; the caller then reads the answer from its handler.
package com.zaltatro.common.network;

public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    public NetworkManager() {
    }
    public static com.zaltatro.common.network.NetworkManager getInstance() {
        return INSTANCE;
    }
    public void request(java.lang.Object a0, java.lang.Object a1) {
        HostHttp.deliver(a0, a1);
    }
    public void execute(java.lang.Object a0, java.lang.Object a1) {
        HostHttp.deliver(a0, a1);
    }
    public void sendRequest(java.lang.Object a0, java.lang.Object a1) {
        HostHttp.deliver(a0, a1);
    }
    public void send(java.lang.Object a0, java.lang.Object a1) {
        HostHttp.deliver(a0, a1);
    }
}
