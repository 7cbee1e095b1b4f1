// Stand-in for the host app's SongTextSplitter: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.ipc.core.util;

public class SongTextSplitter {
    public SongTextSplitter() {
    }
    public static java.lang.String[] split(java.lang.String a0) {
        return null;
    }
    public static java.lang.String[] splitFileName(java.lang.String a0) {
        return null;
    }
}
