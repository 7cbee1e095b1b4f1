// Stand-in for the host app's FileWrapper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class FileWrapper {
    public FileWrapper() {
    }
    public FileWrapper(java.lang.String a0) {
    }
}
