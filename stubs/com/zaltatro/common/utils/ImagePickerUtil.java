// Stand-in for the host app's ImagePickerUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImagePickerUtil {
    public ImagePickerUtil() {
    }
    public static void startCamera(com.zaltatro.android.common.delegate.DelegateFragment a0) {
    }
    public static void startGallery(com.zaltatro.android.common.delegate.DelegateFragment a0) {
    }
    public static boolean cameraPhotoTaken;
    public static java.lang.Object cameraPhotoPath;
    public static android.content.Intent createIntent(com.zaltatro.android.common.activity.AbsBaseActivity a0, java.lang.Class a1) {
        return null;
    }
}
