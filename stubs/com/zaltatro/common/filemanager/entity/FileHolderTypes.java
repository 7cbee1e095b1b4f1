// Stand-in for the host app's FileHolderTypes: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class FileHolderTypes {
    public FileHolderTypes() {
    }
    public static java.lang.Object DOWNLOAD;
}
