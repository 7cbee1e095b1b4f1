// Stand-in for the host app's KGLog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Sends each logging call straight to android.util.Log, passing tags and messages through
 * String.valueOf so that a null shows as "null"; calls with no tag use the tag "KGLog". Plain
 * messages mostly go at debug level, while exceptions go at error level with their stack trace.
 * The debug checks report false, but isEnabled and isVerbose report true, and isLogEnabled follows
 * DEBUG. logInfo and the one-argument log write nothing.
 */
public class KGLog {
    public KGLog() {
    }
    /** A release build of the host (as DebugLog.isDebug): its debug-only logs and checks stay off. */
    public static boolean DEBUG = false;
    public static void debug(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void d(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void trace(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean isDebug = false;
    public static void printException(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void printException(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static void log(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void logWarn(java.lang.String tag, java.lang.String msg) {
        android.util.Log.w(String.valueOf(tag), String.valueOf(msg));
    }
    public static void logDebug(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void printException(java.lang.Throwable throwable) {
        android.util.Log.e("KGLog", "", throwable);
    }
    public static void logException(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static void info(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean isDebug() {
        return false;
    }
    public static void print(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void warn(java.lang.String tag, java.lang.String msg) {
        android.util.Log.w(String.valueOf(tag), String.valueOf(msg));
    }
    public static void error(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static void printException(org.json.JSONException e) {
        android.util.Log.e("KGLog", "", e);
    }
    public static void e(java.lang.Exception e) {
        android.util.Log.e("KGLog", "", e);
    }
    public static void e(java.lang.String tag, java.lang.String msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }
    public static void printException(java.lang.Exception e) {
        android.util.Log.e("KGLog", "", e);
    }
    public static void logException(java.lang.Throwable throwable) {
        android.util.Log.e("KGLog", "", throwable);
    }
    public static void error(java.lang.Throwable throwable) {
        android.util.Log.e("KGLog", "", throwable);
    }
    public static void logException(org.json.JSONException e) {
        android.util.Log.e("KGLog", "", e);
    }
    public static void error(java.lang.String msg) {
        android.util.Log.d("KGLog", String.valueOf(msg));
    }
    public static void error(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void error(java.lang.String tag, java.lang.String msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean isDebugEnabled() {
        return false;
    }
    public static void logError(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static void d(java.lang.String tag, java.lang.Object msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void e(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void i(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean isEnabled() {
        return true;
    }
    public static boolean isVerbose() {
        return true;
    }
    public static void note(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void printVerbose(java.lang.String tag, java.lang.String msg) {
        android.util.Log.v(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean isLogEnabled() {
        return DEBUG;
    }
    public static void logInfo(String a0, String a1) {
    }
    public static void logException(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void log(java.lang.String a0) {
    }
}
