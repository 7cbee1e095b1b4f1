// Stand-in for the host app's HistoryCache: the host is not part of this module; only what the module calls.
// One in-memory store for the process; the host's other caches (DiskCache, KeyValueCache, HistoryDiskCache) write into it too.
package com.zaltatro.android.app.userfeedback.history.cache;

import java.util.HashMap;
import java.util.Map;

public class HistoryCache {
    private static final HistoryCache INSTANCE = new HistoryCache();
    private final Map<String, Object> values = new HashMap<>();

    public HistoryCache() {
    }
    public static com.zaltatro.android.app.userfeedback.history.cache.HistoryCache getInstance(android.content.Context a0) {
        return INSTANCE;
    }
    public synchronized java.lang.Object getList(java.lang.String a0) {
        return values.get(a0);
    }
    public static HistoryCache with(android.content.Context a0) {
        return INSTANCE;
    }
    public synchronized java.lang.Object put(java.lang.String a0, java.lang.String a1) {
        return values.put(a0, a1);
    }
    public synchronized java.lang.Object putBytes(java.lang.String a0, byte[] a1) {
        return values.put(a0, a1);
    }
    public synchronized java.lang.String get(java.lang.String a0) {
        Object v = values.get(a0);
        if (v instanceof byte[]) {
            return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
        }
        return v == null ? null : v.toString();
    }
    public synchronized byte[] getBytes(java.lang.String a0) {
        Object v = values.get(a0);
        if (v == null || v instanceof byte[]) {
            return (byte[]) v;
        }
        return v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
    public java.lang.Object putString(java.lang.String a0, java.lang.String a1) {
        return put(a0, a1);
    }
    public java.lang.String getString(java.lang.String a0) {
        return get(a0);
    }
    public java.lang.Object putJsonArray(java.lang.String a0, org.json.JSONArray a1) {
        return put(a0, a1 == null ? null : a1.toString());
    }
    public org.json.JSONArray getJsonArray(java.lang.String a0) {
        String s = get(a0);
        if (s == null) {
            return null;
        }
        try {
            return new org.json.JSONArray(s);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
    public synchronized java.lang.Object putList(java.lang.String a0, java.util.ArrayList a1) {
        return values.put(a0, a1);
    }
    public byte[] read(java.lang.String a0) {
        return getBytes(a0);
    }
}
