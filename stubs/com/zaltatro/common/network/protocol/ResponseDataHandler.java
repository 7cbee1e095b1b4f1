// Stand-in for the host app's ResponseDataHandler: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.protocol;

public class ResponseDataHandler {
    public ResponseDataHandler() {
    }
    public java.lang.Object getResponseData(java.lang.Object a0) {
        return null;
    }
}
