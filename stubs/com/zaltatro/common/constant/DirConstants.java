// Stand-in for the host app's DirConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class DirConstants {
    public DirConstants() {
    }
    public static final java.lang.String PIC_CACHE_DIR = "PIC_CACHE_DIR";
}
