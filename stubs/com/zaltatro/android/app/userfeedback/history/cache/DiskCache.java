// Stand-in for the host app's DiskCache: the host is not part of this module; only what the module calls.
// Writes into the HistoryCache stand-in's store; the lifetime is not kept.
package com.zaltatro.android.app.userfeedback.history.cache;

public class DiskCache {
    private static final DiskCache INSTANCE = new DiskCache();

    public DiskCache() {
    }
    public static DiskCache getInstance(android.content.Context a0) {
        return INSTANCE;
    }
    public void put(java.lang.String key, byte[] data, int seconds) {
        HistoryCache.getInstance(null).putBytes(key, data);
    }
}
