// Stand-in for the host app's PhotoUtils: the host is not part of this module; only what the module calls.
// The camera is a plain stand-in: "taking a photo" writes a small solid JPEG to photoPath and hands the
// fragment the camera result (request 12); "the album" hands it that picture as a picked image (request 11).
package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {
    public PhotoUtils() {
    }

    /** Where the last photo was written. */
    public static String photoPath;
    /** True from a photo being taken until the fragment has read it. */
    public static boolean takePhotoPending;

    public static void takePhoto(Object fragment) {
        if (!(fragment instanceof Fragment)) {
            return;
        }
        Fragment f = (Fragment) fragment;
        File file = writePhoto(f);
        if (file == null) {
            return;
        }
        photoPath = file.getPath();
        takePhotoPending = true;
        f.onActivityResult(12, Activity.RESULT_OK, new Intent());
    }

    public static void pickFromAlbum(Object fragment) {
        if (!(fragment instanceof Fragment)) {
            return;
        }
        Fragment f = (Fragment) fragment;
        File file = writePhoto(f);
        if (file == null) {
            return;
        }
        f.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File writePhoto(Fragment f) {
        if (f.getContext() == null) {
            return null;
        }
        File file = new File(f.getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x4a, 0x90, 0xe2));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
