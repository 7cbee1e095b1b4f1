// Stand-in for the host app's LogUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class LogUtils {
    public LogUtils() {
    }
    public static void reportError() {
    }
    public static void printException(java.lang.Exception a0) {
    }
    public static boolean DEBUG;
    public static void log(java.lang.String a0) {
    }
    public static boolean isDebug() {
        return false;
    }
    public static void d(java.lang.String tag, java.lang.String msg) {
    }
}
