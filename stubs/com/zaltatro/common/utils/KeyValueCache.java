// Stand-in for the host app's KeyValueCache: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class KeyValueCache extends com.zaltatro.android.app.userfeedback.history.cache.KeyValueCache {
    public KeyValueCache() {
    }
}
