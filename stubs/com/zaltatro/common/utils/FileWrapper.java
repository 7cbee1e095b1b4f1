// Stand-in for the host app's FileWrapper: the host is not part of this module; only what the module calls.
// A file on this device (as java.io.File).
package com.zaltatro.common.utils;

public class FileWrapper extends java.io.File {
    public FileWrapper() {
        super("");
    }
    public FileWrapper(java.lang.String path) {
        super(path == null ? "" : path);
    }
}
