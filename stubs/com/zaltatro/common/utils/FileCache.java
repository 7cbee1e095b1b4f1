// Stand-in for the host app's FileCache: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileCache {
    public FileCache() {
    }
    public static java.lang.Object get(android.content.Context a0) {
        return null;
    }
}
