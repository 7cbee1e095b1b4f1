// Stand-in for the host app's DiskCache: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.userfeedback.history.cache;

public class DiskCache {
    public DiskCache() {
    }
    public static java.lang.Object getInstance(android.content.Context a0) {
        return null;
    }
}
