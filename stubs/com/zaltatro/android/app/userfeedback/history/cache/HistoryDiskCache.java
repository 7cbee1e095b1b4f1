// Stand-in for the host app's HistoryDiskCache: the host is not part of this module; only what the module calls.
// Reads the HistoryCache stand-in's store.
package com.zaltatro.android.app.userfeedback.history.cache;

public class HistoryDiskCache {
    private static final HistoryDiskCache INSTANCE = new HistoryDiskCache();

    public HistoryDiskCache() {
    }
    public static HistoryDiskCache getInstance(android.app.Activity a0) {
        return INSTANCE;
    }
    public byte[] read(java.lang.String key) {
        return HistoryCache.getInstance(null).getBytes(key);
    }
}
