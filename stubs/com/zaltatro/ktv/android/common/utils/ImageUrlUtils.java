// Stand-in for the host app's ImageUrlUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.utils;

public class ImageUrlUtils {
    public ImageUrlUtils() {
    }
    public static java.lang.String formatUrl(java.lang.String a0) {
        return null;
    }
    public static java.lang.Object getFullImageUrl(java.lang.String a0) {
        return null;
    }
    public static java.lang.String getPicFormat(java.lang.String a0) {
        return null;
    }
    public static java.lang.String selectUrl(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public static java.lang.String format(java.lang.String a0) {
        return null;
    }
}
