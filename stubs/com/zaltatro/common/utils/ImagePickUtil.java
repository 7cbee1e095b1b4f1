// Stand-in for the host app's ImagePickUtil: the host is not part of this module; only what the module calls.
// Starts the camera (request 12, the photo written to cameraPhotoPath) and the gallery (request 11) for a
// fragment's result, as the host does; the result comes back to the fragment's onActivityResult.
package com.zaltatro.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

public class ImagePickUtil {
    public ImagePickUtil() {
    }
    /** True from a photo being asked of the camera until the fragment has read it. */
    public static boolean cameraPending;
    /** Where the camera writes the photo it takes. */
    public static java.lang.String cameraPhotoPath;
    public static void takePhoto(java.lang.Object fragment) {
        if (!(fragment instanceof Fragment) || ((Fragment) fragment).getContext() == null) {
            return;
        }
        Fragment f = (Fragment) fragment;
        java.io.File file = new java.io.File(f.getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraPhotoPath = file.getPath();
        cameraPending = true;
        f.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), 12);
    }
    public static void pickPhoto(java.lang.Object fragment) {
        if (!(fragment instanceof Fragment)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Fragment) fragment).startActivityForResult(intent, 11);
    }
    /** An intent for one of the host's activities (the crop screen). */
    public static android.content.Intent createIntent(com.zaltatro.android.common.activity.AbsBaseActivity activity, java.lang.Class clazz) {
        return new Intent(activity, clazz);
    }
}
