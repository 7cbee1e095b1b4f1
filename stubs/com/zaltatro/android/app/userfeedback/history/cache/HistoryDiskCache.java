// Stand-in for the host app's HistoryDiskCache: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.userfeedback.history.cache;

public class HistoryDiskCache {
    public HistoryDiskCache() {
    }
    public static java.lang.Object getInstance(android.app.Activity a0) {
        return null;
    }
}
