// Stand-in for the host app's DirConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class DirConstants {
    public DirConstants() {
    }
    /** The host's picture cache: a folder under the temp dir (made when first named). */
    public static final java.lang.String PIC_CACHE_DIR = picCacheDir();
    private static java.lang.String picCacheDir() {
        java.io.File dir = new java.io.File(System.getProperty("java.io.tmpdir"), "kuqun_pic_cache");
        dir.mkdirs();
        return dir.getAbsolutePath() + java.io.File.separator;
    }
}
