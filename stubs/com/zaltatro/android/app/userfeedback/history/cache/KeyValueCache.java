// Stand-in for the host app's KeyValueCache: the host is not part of this module; only what the module calls.
// Reads and writes the HistoryCache stand-in's store; the lifetime is not kept.
package com.zaltatro.android.app.userfeedback.history.cache;

public class KeyValueCache {
    private static final KeyValueCache INSTANCE = new KeyValueCache();

    public KeyValueCache() {
    }
    public static KeyValueCache getInstance(android.content.Context a0) {
        return INSTANCE;
    }
    public static KeyValueCache get(android.content.Context a0) {
        return INSTANCE;
    }
    public void put(java.lang.String key, byte[] data, int seconds) {
        HistoryCache.getInstance(null).putBytes(key, data);
    }
    public java.lang.String getString(java.lang.String key) {
        return HistoryCache.getInstance(null).getString(key);
    }
}
