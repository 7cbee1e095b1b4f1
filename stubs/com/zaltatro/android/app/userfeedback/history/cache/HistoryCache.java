// Stand-in for the host app's HistoryCache: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.userfeedback.history.cache;

public class HistoryCache {
    public HistoryCache() {
    }
    public static com.zaltatro.android.app.userfeedback.history.cache.HistoryCache getInstance(android.content.Context a0) {
        return null;
    }
    public java.lang.Object getList(java.lang.String a0) {
        return null;
    }
    public static java.lang.Object with(android.content.Context a0) {
        return null;
    }
    public java.lang.Object put(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.String get(java.lang.String a0) {
        return null;
    }
    public byte[] getBytes(java.lang.String a0) {
        return null;
    }
    public java.lang.Object putString(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.String getString(java.lang.String a0) {
        return null;
    }
    public java.lang.Object putJsonArray(java.lang.String a0, org.json.JSONArray a1) {
        return null;
    }
    public org.json.JSONArray getJsonArray(java.lang.String a0) {
        return null;
    }
    public java.lang.Object putList(java.lang.String a0, java.util.ArrayList a1) {
        return null;
    }
    public byte[] read(java.lang.String a0) {
        return null;
    }
}
