// Stand-in for the host app's SecureSignShareUtils: the host is not part of this module; only what the module calls.
// Signing here only copies the parameters and adds the request time; entities are form bodies of them.
package com.zaltatro.common.utils;

public class SecureSignShareUtils {
    public SecureSignShareUtils() {
    }
    public static java.util.Hashtable signWithBody(java.util.Hashtable params, java.util.Hashtable extraParams, java.lang.String a2, long time) {
        return signed(merge(params, extraParams), time);
    }
    public static java.util.Hashtable sign(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signParams(java.util.Hashtable params, java.util.Hashtable extraParams, java.lang.String a2, long time) {
        return signed(merge(params, extraParams), time);
    }
    public static java.util.Hashtable signParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable buildSignedPostParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static org.apache.http.HttpEntity toPostEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static java.util.Hashtable buildSignedParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signPostParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static org.apache.http.HttpEntity createPostEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static java.util.Hashtable getSignedParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signForForm(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signForQuery(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signForEntity(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static org.apache.http.HttpEntity toEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static org.apache.http.HttpEntity buildPostEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static java.util.Hashtable signWithMillis(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signWithSeconds(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static org.apache.http.HttpEntity toFormEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static java.util.Hashtable signGetParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.lang.String buildSignedParams(java.util.Hashtable params, java.lang.Object a1, java.lang.String a2, long time) {
        return com.zaltatro.common.network.HostHttp.encodeParams(signed(params, time));
    }
    public static java.util.Hashtable signForPost(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static org.apache.http.HttpEntity buildEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static void addSignature(java.util.Hashtable params, java.lang.String a1, long time) {
        params.put("clienttime", time);
    }
    public static org.apache.http.HttpEntity toHttpEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static java.util.Hashtable sign(java.util.Hashtable params, java.lang.Object a1, java.lang.String a2, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signFormParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signQueryParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signParamsWithSeconds(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signParams(java.util.Hashtable params, java.lang.Object a1, java.lang.String a2, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable getSignedPostParams(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signBasic(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signParamsWithExtra(java.util.Hashtable params, java.lang.Object a1, java.lang.String a2, long time) {
        return signed(params, time);
    }
    public static org.apache.http.HttpEntity createEntity(java.util.Hashtable params) {
        return formEntity(params);
    }
    public static java.util.Hashtable signParamsV2(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signForGet(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }
    public static java.util.Hashtable signParamsInSeconds(java.util.Hashtable params, java.lang.String a1, long time) {
        return signed(params, time);
    }

    /** A copy of the parameters with the request time added (the stand-in backend checks no signature). */
    static java.util.Hashtable signed(java.util.Hashtable params, long time) {
        java.util.Hashtable t = new java.util.Hashtable();
        if (params != null) {
            t.putAll(params);
        }
        if (!t.containsKey("clienttime")) {
            t.put("clienttime", time > 100000000000L ? time / 1000 : time);
        }
        return t;
    }
    static java.util.Hashtable merge(java.util.Hashtable params, java.util.Hashtable extraParams) {
        java.util.Hashtable t = new java.util.Hashtable();
        if (params != null) {
            t.putAll(params);
        }
        if (extraParams != null) {
            t.putAll(extraParams);
        }
        return t;
    }
    /** The parameters as a form body. */
    static org.apache.http.HttpEntity formEntity(java.util.Hashtable params) {
        return new org.apache.http.entity.StringEntity(com.zaltatro.common.network.HostHttp.encodeParams(params),
                org.apache.http.entity.ContentType.APPLICATION_FORM_URLENCODED);
    }
}
