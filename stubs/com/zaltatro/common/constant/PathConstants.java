// Stand-in for the host app's PathConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class PathConstants {
    public PathConstants() {
    }
    /** The host's folder of group voice recordings: a folder under the temp dir. */
    public static final java.lang.String KUQUN_RECORD_DIR = System.getProperty("java.io.tmpdir") + java.io.File.separator + "kuqun_record" + java.io.File.separator;
}
