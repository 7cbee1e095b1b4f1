// Stand-in for the host app's HttpHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpHelper {
    public HttpHelper() {
    }
    /** A response handler of the host's HTTP helper: the same as the protocol handlers. */
    public interface ResponseCallback<T> extends com.zaltatro.common.network.protocol.ResponseHandler<T> {
    }
}
