// Stand-in for the host app's FileHolderType: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class FileHolderType {
    public FileHolderType() {
    }
    public static java.lang.Object KUQUN_PROP;
    public static java.lang.Object GIFT_RES;
}
