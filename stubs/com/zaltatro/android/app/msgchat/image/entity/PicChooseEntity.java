// Stand-in for the host app's PicChooseEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.msgchat.image.entity;

public class PicChooseEntity {
    public PicChooseEntity() {
    }
    public java.lang.String getPath() {
        return null;
    }
    public boolean isOriginal() {
        return false;
    }
    public long getSize() {
        return 0L;
    }
}
