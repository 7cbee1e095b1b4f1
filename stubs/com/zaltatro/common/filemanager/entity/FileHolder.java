// Stand-in for the host app's FileHolder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class FileHolder {
    public FileHolder() {
    }
}
