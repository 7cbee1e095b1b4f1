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
    public synchronized java.lang.Object getList(java.lang.String key) {
        return values.get(key);
    }
    public static HistoryCache with(android.content.Context a0) {
        return INSTANCE;
    }
    public synchronized java.lang.Object put(java.lang.String key, java.lang.String value) {
        return values.put(key, value);
    }
    public synchronized java.lang.Object putBytes(java.lang.String key, byte[] bytes) {
        return values.put(key, bytes);
    }
    public synchronized java.lang.String get(java.lang.String key) {
        Object v = values.get(key);
        if (v instanceof byte[]) {
            return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
        }
        return v == null ? null : v.toString();
    }
    public synchronized byte[] getBytes(java.lang.String key) {
        Object v = values.get(key);
        if (v == null || v instanceof byte[]) {
            return (byte[]) v;
        }
        return v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
    public java.lang.Object putString(java.lang.String key, java.lang.String value) {
        return put(key, value);
    }
    public java.lang.String getString(java.lang.String key) {
        return get(key);
    }
    public java.lang.Object putJsonArray(java.lang.String key, org.json.JSONArray array) {
        return put(key, array == null ? null : array.toString());
    }
    public org.json.JSONArray getJsonArray(java.lang.String key) {
        String s = get(key);
        if (s == null) {
            return null;
        }
        try {
            return new org.json.JSONArray(s);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
    public synchronized java.lang.Object putList(java.lang.String key, java.util.ArrayList list) {
        return values.put(key, list);
    }
    public byte[] read(java.lang.String key) {
        return getBytes(key);
    }
}
