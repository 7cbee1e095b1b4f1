// Stand-in for the host app's ParamUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.util;

public class ParamUtils {
    public ParamUtils() {
    }
    /** The map's entries as form fields, in the map's order (values as text). */
    public static java.util.List<org.apache.http.NameValuePair> toNameValuePairs(java.util.Map<?, ?> params) {
        java.util.List<org.apache.http.NameValuePair> pairs = new java.util.ArrayList<>();
        for (java.util.Map.Entry<?, ?> e : params.entrySet()) {
            pairs.add(new org.apache.http.message.BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
        }
        return pairs;
    }
}
