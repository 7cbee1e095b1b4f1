// Stand-in for the host app's UploadChecker: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class UploadChecker {
    public UploadChecker() {
    }
    /** The host's check before an upload (network up): the stand-in device is online. */
    public static boolean canUpload(android.content.Context a0) {
        return true;
    }
}
