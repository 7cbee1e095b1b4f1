// Stand-in for the host app's HttpEntityUtils: the host is not part of this module; only what the module calls.
// The parameters as a form body.
package com.zaltatro.fanxing.util;

public class HttpEntityUtils {
    public HttpEntityUtils() {
    }
    public static org.apache.http.HttpEntity createEntity(java.util.Hashtable params) {
        return com.zaltatro.common.network.HostHttp.formEntity(params);
    }
    public static org.apache.http.HttpEntity buildEntity(java.util.Hashtable params) {
        return com.zaltatro.common.network.HostHttp.formEntity(params);
    }
}
