// Stand-in for the host app's FileHolder: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class FileHolder {
    public FileHolder() {
    }
    private int holderId;
    private java.lang.String holderName;
    public FileHolder(int holderId, java.lang.String holderName) {
        this.holderId = holderId;
        this.holderName = holderName;
    }
    public int getHolderId() {
        return holderId;
    }
    public java.lang.String getHolderName() {
        return holderName;
    }
}
