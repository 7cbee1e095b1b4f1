// Stand-in for the host app's DebugLog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

/**
 * Every logging method in this stub passes its arguments to android.util.Log, wrapping tags and
 * messages in String.valueOf so that a null prints as "null". Methods that take only a message, or
 * only an exception, use "DebugLog" as the tag, and calls with an exception log an empty message
 * plus its stack trace. Each boolean check returns a fixed true, except isDebug, which returns
 * false. The public flags all start true, and nothing in this stub reads them.
 */
public class DebugLog {
    public DebugLog() {
    }
    public static boolean isLoggable() {
        return true;
    }
    public static void log(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean DEBUG = true;
    public static void logError(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void e(org.json.JSONException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void logException(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void e(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printError(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    /** A release build of the host: not a debug build (its debug-only checks and toasts stay off). */
    public static boolean isDebug() {
        return false;
    }
    public static boolean enabled = true;
    public static void debug(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean isDebug = true;
    public static void printException(android.content.ActivityNotFoundException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printMessage(java.lang.String msg) {
        android.util.Log.d("DebugLog", String.valueOf(msg));
    }
    public static void trace(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void info(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean isDebugEnabled = true;
    public static void printStackTrace(java.lang.IllegalArgumentException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static boolean isLogEnabled() {
        return true;
    }
    public static void printException(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static boolean isEnabled() {
        return true;
    }
    public static void logInfo(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void log(java.lang.String tag, java.lang.Object msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void trace(java.lang.String msg) {
        android.util.Log.d("DebugLog", String.valueOf(msg));
    }
    public static void error(java.lang.String tag, java.lang.String msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }
    public static void logException(java.lang.String tag, org.json.JSONException e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void logException(java.lang.String tag, java.io.IOException e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void printException(java.lang.SecurityException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static boolean c() {
        return true;
    }
    public static void b(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void a(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static boolean isDebugEnabled() {
        return true;
    }
    public static void logDebug(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void logError(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static void logException(java.lang.SecurityException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static boolean debugEnabled = true;
    public static void e(java.io.UnsupportedEncodingException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void exception(java.lang.String tag, org.json.JSONException e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void logException(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void logException(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static boolean isTraceEnabled() {
        return true;
    }
    public static void log(java.lang.String msg) {
        android.util.Log.d("DebugLog", String.valueOf(msg));
    }
    public static void logWithTag(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static boolean verbose = true;
    public static void printStackTrace(java.lang.InterruptedException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printException(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static void d(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void logError(org.json.JSONException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void logThrowable(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static boolean isErrorEnabled() {
        return true;
    }
    public static void e(java.lang.String tag, java.lang.String msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }
    public static void e(java.io.IOException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static boolean logEnabled = true;
    public static void printStackTrace(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void print(java.lang.Throwable throwable) {
        android.util.Log.e("DebugLog", "", throwable);
    }
    public static void print(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void error(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static boolean isVerbose() {
        return true;
    }
    public static void printStackTrace(java.lang.Throwable throwable) {
        android.util.Log.e("DebugLog", "", throwable);
    }
    public static void printThrowable(java.lang.Throwable throwable) {
        android.util.Log.e("DebugLog", "", throwable);
    }
    public static void logException(org.json.JSONException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void warn(java.lang.String tag, java.lang.String msg) {
        android.util.Log.w(String.valueOf(tag), String.valueOf(msg));
    }
    public static void printException(org.json.JSONException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void error(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void error(java.lang.String tag, java.lang.NumberFormatException e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static boolean isVerboseEnabled() {
        return true;
    }
    public static void verbose(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void printException(java.lang.InterruptedException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printException(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void logThrowable(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void log(java.lang.Object tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void logError(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static boolean isErrorLogEnabled() {
        return true;
    }
    public static void i(java.lang.String tag, java.lang.String msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
    public static void e(java.lang.InterruptedException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void print(java.lang.String msg) {
        android.util.Log.d("DebugLog", String.valueOf(msg));
    }
    public static void i(java.lang.String msg) {
        android.util.Log.d("DebugLog", String.valueOf(msg));
    }
    public static void logException(java.text.ParseException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printStack(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printThrowable(java.lang.String tag, java.lang.Exception e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void logError(java.lang.String tag, java.lang.String msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }
    public static void printThrowable(java.lang.String tag, java.lang.Throwable throwable) {
        android.util.Log.e(String.valueOf(tag), "", throwable);
    }
    public static void logError(java.lang.Throwable throwable) {
        android.util.Log.e("DebugLog", "", throwable);
    }
    public static void error(java.lang.Exception e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static boolean ENABLED = true;
    public static void e(java.lang.OutOfMemoryError e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printException(java.lang.Throwable throwable) {
        android.util.Log.e("DebugLog", "", throwable);
    }
    /**
     * Logs the throwable at error level and always returns null.
     */
    public static java.lang.Object w(java.lang.Throwable throwable) {
        android.util.Log.e("DebugLog", "", throwable); return null;
    }
    public static void printException(java.lang.OutOfMemoryError e) {
        android.util.Log.e("DebugLog", "", e);
    }
    /**
     * Despite its name, this logs the message at debug level (Log.d), unlike the other error
     * methods, which use Log.e.
     */
    public static void error(java.lang.String msg) {
        android.util.Log.d("DebugLog", String.valueOf(msg));
    }
    public static void e(android.os.RemoteException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void printStackTrace(org.json.JSONException e) {
        android.util.Log.e("DebugLog", "", e);
    }
    public static void logException(java.lang.String tag, java.net.URISyntaxException e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
    public static void logException(java.lang.String tag, java.lang.InterruptedException e) {
        android.util.Log.e(String.valueOf(tag), "", e);
    }
}
