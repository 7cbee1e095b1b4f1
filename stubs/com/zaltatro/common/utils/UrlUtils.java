// Stand-in for the host app's UrlUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class UrlUtils {
    public UrlUtils() {
    }
    /** The host completes a relative image path with its image server; a full URL stays as it is. */
    public static java.lang.String formatImageUrl(java.lang.String a0) {
        return a0;
    }
    public static int getFileSize(java.lang.String path) {
        return path == null ? 0 : (int) new java.io.File(path).length();
    }
    public static void deleteFile(java.io.File a0) {
    }
    public static java.lang.String getFileName(java.lang.String a0) {
        return null;
    }
    /** Whether a file or folder is at the path. */
    public static boolean isValidPath(java.lang.String path) {
        return isExist(path);
    }
    public static boolean isAvailable(java.lang.String a0) {
        return true;
    }
    public static boolean exists(java.lang.String path) {
        return isExist(path);
    }
    public static boolean isFile(java.lang.String path) {
        return isFileExists(path);
    }
    /** Whether a file is at the path (the camera's photo). */
    public static boolean isFileExists(java.lang.Object path) {
        return path != null && new java.io.File(path.toString()).isFile();
    }
    /** Whether the file or folder at the path exists. */
    public static boolean isExist(java.lang.Object path) {
        return path != null && new java.io.File(path.toString()).exists();
    }
    public static void deleteFile(java.lang.String path) {
        if (path != null) {
            new java.io.File(path).delete();
        }
    }
}
