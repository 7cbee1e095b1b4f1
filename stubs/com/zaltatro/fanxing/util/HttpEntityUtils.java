// Stand-in for the host app's HttpEntityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.util;

public class HttpEntityUtils {
    public HttpEntityUtils() {
    }
    // A form body of the table, as the host's network layer sends it.
    public static org.apache.http.HttpEntity createEntity(java.util.Hashtable a0) {
        return com.zaltatro.common.utils.SecureSignShareUtils.toPostEntity(a0);
    }
    public static org.apache.http.HttpEntity buildEntity(java.util.Hashtable a0) {
        return com.zaltatro.common.utils.SecureSignShareUtils.toPostEntity(a0);
    }
}
