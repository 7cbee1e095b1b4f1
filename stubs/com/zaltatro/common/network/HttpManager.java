// Stand-in for the host app's HttpManager: the host is not part of this module; only what the module calls.
// Sends the request synchronously through HostHttp to the stand-in backend and fills the handler.
package com.zaltatro.common.network;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public HttpManager() {
    }
    public static com.zaltatro.common.network.HttpManager getInstance() {
        return INSTANCE;
    }
    public void request(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
    public void execute(java.lang.Object request, java.lang.Object handler) {
        HostHttp.deliver(request, handler);
    }
}
