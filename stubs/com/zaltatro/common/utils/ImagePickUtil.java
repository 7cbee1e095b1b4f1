// Stand-in for the host app's ImagePickUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImagePickUtil {
    public ImagePickUtil() {
    }
    public static boolean cameraPending;
    public static java.lang.String cameraPhotoPath;
    public static void takePhoto(java.lang.Object a0) {
    }
    public static void pickPhoto(java.lang.Object a0) {
    }
    public static android.content.Intent createIntent(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Class a1) {
        return null;
    }
}
