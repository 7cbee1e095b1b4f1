// Stand-in for the host app's PhotoUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class PhotoUtils {
    public PhotoUtils() {
    }
    public static void takePhoto(java.lang.Object a0) {
    }
    public static void pickFromAlbum(java.lang.Object a0) {
    }
    public static boolean takePhotoPending;
    public static java.lang.Object photoPath;
}
