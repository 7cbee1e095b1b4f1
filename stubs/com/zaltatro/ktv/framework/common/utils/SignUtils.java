// Stand-in for the host app's SignUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.framework.common.utils;

public class SignUtils {
    public SignUtils() {
    }
    public static java.lang.String getSign(java.util.Map params) {
        // md5 of the params as k=v in key order
        StringBuilder sb = new StringBuilder();
        for (Object k : new java.util.TreeMap<Object, Object>(params).keySet()) {
            sb.append(k).append('=').append(params.get(k));
        }
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
