// Stand-in for the host app's FileUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Only exists, mkdirs and getFileSize touch the disk; the other methods give null or false, or do
 * nothing.
 */
public class FileUtils {
    public FileUtils() {
    }
    public static java.lang.String getFilePath(java.lang.String a0) {
        return null;
    }
    public static void deleteFile(java.io.File a0) {
    }
    public static boolean isFileExist(java.lang.String a0) {
        return false;
    }
    public static boolean isFileReadable(java.lang.String a0) {
        return false;
    }
    public static boolean exists(java.lang.String path) {
        return path != null && new java.io.File(path).exists();
    }
    public static boolean mkdirs(java.lang.String path) {
        java.io.File dir = new java.io.File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
    public static int getFileSize(java.lang.String path) {
        return (int) new java.io.File(path).length();
    }
    public static void delete(java.lang.String a0) {
    }
    public static java.lang.String getFileName(java.lang.String a0) {
        return null;
    }
    public static boolean isFilePath(java.lang.String a0) {
        return false;
    }
    public static void deleteDirectory(java.lang.String a0) {
    }
}
