// Stand-in for the host app's SignUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.network.sign;

public class SignUtil {
    public SignUtil() {
    }
    public static java.lang.String getSign(java.util.Map a0) {
        return null;
    }
    /** md5 over the parameters sorted by key ("k=v" joined), with the key around them. */
    public static java.lang.String getSign(java.lang.String a0, java.util.Hashtable params, java.lang.Object a2) {
        java.util.TreeMap<String, Object> sorted = new java.util.TreeMap<>();
        for (Object k : params.keySet()) {
            sorted.put(String.valueOf(k), params.get(k));
        }
        StringBuilder sb = new StringBuilder(a0 == null ? "" : a0);
        for (java.util.Map.Entry<String, Object> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(a0 == null ? "" : a0);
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
