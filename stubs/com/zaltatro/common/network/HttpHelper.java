// Stand-in for the host app's HttpHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpHelper {
    public HttpHelper() {
    }
    /** A response handler of the host's HTTP helper: the same as the protocol handlers. */
    /** Marks a handler of the host's HTTP helper; the handler methods come from its ResponseHandler. */
    public interface ResponseCallback {
    }
}
