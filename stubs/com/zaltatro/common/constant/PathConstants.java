// Stand-in for the host app's PathConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class PathConstants {
    public PathConstants() {
    }
    public static final long KUQUN_RECORD_DIR = 1020;
}
