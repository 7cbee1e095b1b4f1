// Stand-in for the host app's LocalFile: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class LocalFile {
    public LocalFile() {
    }
    public LocalFile(java.lang.String a0) {
    }
    public boolean exists() {
        return false;
    }
    public boolean isFile() {
        return false;
    }
}
