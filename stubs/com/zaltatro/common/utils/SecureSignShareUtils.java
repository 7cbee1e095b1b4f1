// Stand-in for the host app's SecureSignShareUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class SecureSignShareUtils {
    public SecureSignShareUtils() {
    }
    public static java.util.Hashtable signWithBody(java.util.Hashtable a0, java.util.Hashtable a1, java.lang.String a2, long a3) {
        return null;
    }
    public static java.util.Hashtable sign(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signParams(java.util.Hashtable a0, java.util.Hashtable a1, java.lang.String a2, long a3) {
        return null;
    }
    public static java.util.Hashtable signParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable buildSignedPostParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static org.apache.http.HttpEntity toPostEntity(java.util.Hashtable a0) {
        return null;
    }
    public static java.util.Hashtable buildSignedParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signPostParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static org.apache.http.HttpEntity createPostEntity(java.util.Hashtable a0) {
        return null;
    }
    public static java.util.Hashtable getSignedParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signForForm(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signForQuery(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signForEntity(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static org.apache.http.HttpEntity toEntity(java.util.Hashtable a0) {
        return null;
    }
    public static org.apache.http.HttpEntity buildPostEntity(java.util.Hashtable a0) {
        return null;
    }
    public static java.lang.Object signWithMillis(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signWithSeconds(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static org.apache.http.HttpEntity toFormEntity(java.util.Hashtable a0) {
        return null;
    }
    public static java.util.Hashtable signGetParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.lang.String buildSignedParams(java.util.Hashtable a0, java.lang.Object a1, java.lang.String a2, long a3) {
        return null;
    }
    public static java.util.Hashtable signForPost(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static org.apache.http.HttpEntity buildEntity(java.util.Hashtable a0) {
        return null;
    }
    public static void addSignature(java.util.Hashtable a0, java.lang.String a1, long a2) {
    }
    public static org.apache.http.HttpEntity toHttpEntity(java.util.Hashtable a0) {
        return null;
    }
    public static java.util.Hashtable sign(java.util.Hashtable a0, java.lang.Object a1, java.lang.String a2, long a3) {
        return null;
    }
    public static java.util.Hashtable signFormParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signQueryParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signParamsWithSeconds(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signParams(java.util.Hashtable a0, java.lang.Object a1, java.lang.String a2, long a3) {
        return null;
    }
    public static java.util.Hashtable getSignedPostParams(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signBasic(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.lang.Object signParamsWithExtra(java.util.Hashtable a0, java.lang.Object a1, java.lang.String a2, long a3) {
        return null;
    }
    public static org.apache.http.HttpEntity createEntity(java.util.Hashtable a0) {
        return null;
    }
    public static java.util.Hashtable signParamsV2(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signForGet(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
    public static java.util.Hashtable signParamsInSeconds(java.util.Hashtable a0, java.lang.String a1, long a2) {
        return null;
    }
}
