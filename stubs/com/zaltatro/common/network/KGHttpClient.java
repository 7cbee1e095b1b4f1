// Stand-in for the host app's KGHttpClient: the host is not part of this module; only what the module calls.
// Sends the request synchronously through HostHttp to the stand-in backend and fills the handler.
package com.zaltatro.common.network;

public class KGHttpClient {
    private static final KGHttpClient INSTANCE = new KGHttpClient();

    public KGHttpClient() {
    }
    public static com.zaltatro.common.network.KGHttpClient getInstance() {
        return INSTANCE;
    }
    public void request(java.lang.Object a0, java.lang.Object a1) {
        HostHttp.deliver(a0, a1);
    }
    public void execute(java.lang.Object a0, java.lang.Object a1) {
        HostHttp.deliver(a0, a1);
    }
}
