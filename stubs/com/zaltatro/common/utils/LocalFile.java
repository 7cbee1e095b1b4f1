// Stand-in for the host app's LocalFile: the host is not part of this module; only what the module calls.
// A file on this device (exists, isFile... as java.io.File).
// A file on the device (a java.io.File).
package com.zaltatro.common.utils;

public class LocalFile extends java.io.File {
    public LocalFile() {
        super("");
    }
    public LocalFile(java.lang.String path) {
        super(path);
    }
    public boolean exists() {
        return super.exists();
    }
    public boolean isFile() {
        return super.isFile();
    }
}
