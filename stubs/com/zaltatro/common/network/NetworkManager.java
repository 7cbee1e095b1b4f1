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
    public void request(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
    public void execute(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
    public void sendRequest(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
    public void send(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
}
