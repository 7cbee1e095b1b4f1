// Stand-in for the host app's HttpHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network;

public class HttpHelper {
    public HttpHelper() {
    }
}
