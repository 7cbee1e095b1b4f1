// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.gift;

public class GiftResourceUtil {
    public GiftResourceUtil() {
    }
    /** A package file's stored name (its config applied). */
    public static java.lang.String getResName(java.lang.String name) {
        return GiftResFileUtils.getEncodedName(name);
    }
    public static boolean isFileExist(java.lang.String path) {
        return GiftResFileUtils.isFileExists(path);
    }
    public static java.lang.String resolveFileName(java.lang.String a0) {
        return null;
    }
    public static boolean isFrameResourceReady(int a0, java.lang.String a1) {
        return false;
    }
    public static boolean isFramesReady(int a0, java.lang.String a1) {
        return false;
    }
    public static java.lang.String getFrameFileName(java.lang.String a0) {
        return null;
    }
    public static java.lang.Object readFile(java.lang.String a0) {
        return null;
    }
    public static java.lang.Object parseConfig(java.lang.Object a0) {
        return null;
    }
}
