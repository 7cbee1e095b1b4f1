// Stand-in for the host app's FileCache: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileCache {
    public FileCache() {
        this(null);
    }
    private final java.io.File dir;

    private FileCache(java.io.File dir) {
        this.dir = dir;
    }
    /** The app's small key-value file cache (one file per key in the cache dir). */
    public static FileCache get(android.content.Context context) {
        return new FileCache(new java.io.File(context.getCacheDir(), "filecache"));
    }
    /** The text kept under key, or null. */
    public java.lang.String getAsString(java.lang.String key) {
        if (dir == null) {
            return null;
        }
        java.io.File f = new java.io.File(dir, key);
        if (!f.isFile()) {
            return null;
        }
        try {
            return new java.lang.String(java.nio.file.Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
