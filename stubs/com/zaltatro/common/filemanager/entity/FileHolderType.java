// Stand-in for the host app's FileHolderType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class FileHolderType {
    public FileHolderType() {
    }
    public static final FileHolderType KUQUN_PROP = new FileHolderType(31, "kuqun_prop");
    public static final FileHolderType GIFT_RES = new FileHolderType(32, "kuqun_gift_res");
    private int id;
    private java.lang.String name;
    public FileHolderType(int id, java.lang.String name) {
        this.id = id;
        this.name = name;
    }
    public int getId() {
        return id;
    }
    public java.lang.String getName() {
        return name;
    }
}
