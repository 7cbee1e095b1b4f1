// Stand-in for the host app's KGConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class KGConstants {
    public KGConstants() {
    }
    public static final java.lang.String CACHE_DIR = "CACHE_DIR";
    public static java.lang.Object IMAGE_DIR;
    public static final long RECORD_FILE_PREFIX = 1015;
    public static final java.lang.String STORAGE_ROOT = "STORAGE_ROOT";
    public static final long KUQUN_RECORD_PATH = 1016;
}
