// Stand-in for the host app's HashUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class HashUtils {
    public HashUtils() {
    }
    /** The MD5 of the text's UTF-8 bytes, 32 lower-case hex digits ("" for null). */
    public static java.lang.String hash(java.lang.String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
