// Stand-in for the host app's HttpEntityUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.util;

public class HttpEntityUtils {
    public HttpEntityUtils() {
    }
    public static org.apache.http.HttpEntity createEntity(java.util.Hashtable a0) {
        return null;
    }
    public static org.apache.http.HttpEntity buildEntity(java.util.Hashtable a0) {
        return null;
    }
}
