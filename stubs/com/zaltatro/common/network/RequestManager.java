// Stand-in for the host app's RequestManager: the host is not part of this module; only what the module calls.
// Sends the request synchronously through HostHttp to the stand-in backend and fills the handler.
package com.zaltatro.common.network;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public RequestManager() {
    }
    public static com.zaltatro.common.network.RequestManager getInstance() {
        return INSTANCE;
    }
    public void request(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
    public void execute(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
}
