// Stand-in for the host app's KGFile: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/** The host's file: a java.io.File for a path. */
public class KGFile extends java.io.File {
    public KGFile() {
        super("");
    }
    public KGFile(java.lang.Object path) {
        super(String.valueOf(path));
    }
}
