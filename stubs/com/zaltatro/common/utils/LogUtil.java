// Stand-in for the host app's LogUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Writes nothing: every logging method has an empty body, print only forwards to the empty debug,
 * and each check reports false; the public flags stay false unless set.
 */
public class LogUtil {
    public LogUtil() {
    }
    public static boolean DEBUG;
    public static void logException(java.lang.String a0, java.lang.Exception a1) {
    }
    public static void debug(java.lang.String a0, java.lang.String a1) {
    }
    public static void logException(java.lang.Throwable a0) {
    }
    public static boolean isDebugEnabled() {
        return false;
    }
    public static boolean isEnabled() {
        return false;
    }
    public static boolean isDebug() {
        return false;
    }
    public static void warn(java.lang.String a0, java.lang.String a1) {
    }
    public static void error(java.lang.String a0, java.lang.String a1) {
    }
    public static void error(org.json.JSONException a0) {
    }
    public static void error(java.lang.Exception a0) {
    }
    public static void error(java.io.FileNotFoundException a0) {
    }
    public static void error(java.io.IOException a0) {
    }
    public static void log(java.lang.String a0, java.lang.String a1) {
    }
    public static boolean enabled;
    public static void info(java.lang.String a0, java.lang.String a1) {
    }
    public static boolean isDebug;
    public static void printException(android.content.ActivityNotFoundException a0) {
    }
    public static void logError(java.lang.String a0) {
    }
    public static boolean isErrorEnabled() {
        return false;
    }
    public static void d(java.lang.String a0, java.lang.String a1) {
    }
    public static void print(java.lang.String tag, java.lang.String msg) {
        debug(tag, msg);
    }
}
