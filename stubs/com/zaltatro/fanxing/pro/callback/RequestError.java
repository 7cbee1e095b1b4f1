// Stand-in for the host app's RequestError: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.callback;

public class RequestError {
    public RequestError() {
    }
}
