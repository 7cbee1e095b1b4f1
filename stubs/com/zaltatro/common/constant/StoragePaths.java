// Stand-in for the host app's StoragePaths: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class StoragePaths {
    public StoragePaths() {
    }
    /** The host's image folder: the picture cache (DirConstants). */
    public static java.lang.Object IMAGE_DIR = DirConstants.PIC_CACHE_DIR;
    /** The folder relativePath on the device's storage. */
    public static java.lang.String getPath(java.lang.String relativePath) {
        return android.os.Environment.getExternalStorageDirectory().getPath() + relativePath;
    }
}
