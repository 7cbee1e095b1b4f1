// Stand-in for the host app's KeyValueCache: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.userfeedback.history.cache;

public class KeyValueCache {
    public KeyValueCache() {
    }
    public static java.lang.Object getInstance(android.content.Context a0) {
        return null;
    }
    public static java.lang.Object get(android.content.Context a0) {
        return null;
    }
}
