// Stand-in for the host app's KGConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class KGConstants {
    public KGConstants() {
    }
    public static final java.lang.String CACHE_DIR = "CACHE_DIR";
    public static java.lang.Object IMAGE_DIR;
    /** The start of a recording's file name (the caller adds the time): a file in a folder under the temp dir. */
    public static final java.lang.String RECORD_FILE_PREFIX = PathConstants.KUQUN_RECORD_DIR + "record_";
    public static final java.lang.String STORAGE_ROOT = "STORAGE_ROOT";
    /** The folder of the room's voice messages (the caller adds the time): a folder under the temp dir. */
    public static final java.lang.String KUQUN_RECORD_PATH = System.getProperty("java.io.tmpdir") + java.io.File.separator + "kuqun_voice" + java.io.File.separator;
}
