// Stand-in for the host app's ImageFileUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ImageFileUtils {
    public ImageFileUtils() {
    }
    public static byte[] read(java.lang.String a0) {
        return null;
    }
    public static void write(java.lang.String a0, byte[] a1) {
    }
    public static void clearCache() {
    }
}
