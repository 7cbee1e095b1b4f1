// Stand-in for the host app's FileHolderTypes: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class FileHolderTypes {
    public FileHolderTypes() {
    }
    /** The app's own downloads (the redirect's apk). */
    public static final FileHolderType DOWNLOAD = new FileHolderType(1, "download");
}
