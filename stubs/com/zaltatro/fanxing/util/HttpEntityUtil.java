// Stand-in for the host app's HttpEntityUtil: the host is not part of this module; only what the module calls.
// The parameters as a form body.
package com.zaltatro.fanxing.util;

public class HttpEntityUtil {
    public HttpEntityUtil() {
    }
    public static org.apache.http.HttpEntity buildEntity(java.util.Hashtable params) {
        return com.zaltatro.common.network.HostHttp.formEntity(params);
    }
}
