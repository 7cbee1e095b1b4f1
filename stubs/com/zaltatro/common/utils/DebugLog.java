// Stand-in for the host app's DebugLog: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class DebugLog {
    public DebugLog() {
    }
    public static boolean isLoggable() {
        return true;
    }
    public static void log(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static boolean DEBUG = true;
    public static void logError(java.lang.String a0, java.lang.Exception a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void e(org.json.JSONException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void logException(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void e(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printError(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    /** A release build of the host: not a debug build (its debug-only checks and toasts stay off). */
    public static boolean isDebug() {
        return false;
    }
    public static boolean enabled = true;
    public static void debug(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static boolean isDebug = true;
    public static void printException(android.content.ActivityNotFoundException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printMessage(java.lang.String a0) {
        android.util.Log.d("DebugLog", String.valueOf(a0));
    }
    public static void trace(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void info(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static boolean isDebugEnabled = true;
    public static void printStackTrace(java.lang.IllegalArgumentException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static boolean isLogEnabled() {
        return true;
    }
    public static void printException(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static boolean isEnabled() {
        return true;
    }
    public static void logInfo(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void log(java.lang.String a0, java.lang.Object a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void trace(java.lang.String a0) {
        android.util.Log.d("DebugLog", String.valueOf(a0));
    }
    public static void error(java.lang.String a0, java.lang.String a1) {
        android.util.Log.e(String.valueOf(a0), String.valueOf(a1));
    }
    public static void logException(java.lang.String a0, org.json.JSONException a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logException(java.lang.String a0, java.io.IOException a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void printException(java.lang.SecurityException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static boolean c() {
        return true;
    }
    public static void b(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void a(java.lang.String a0, java.lang.Exception a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static boolean isDebugEnabled() {
        return true;
    }
    public static void logDebug(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void logError(java.lang.String a0, java.lang.Throwable a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logException(java.lang.SecurityException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static boolean debugEnabled = true;
    public static void e(java.io.UnsupportedEncodingException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void exception(java.lang.String a0, org.json.JSONException a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logException(java.lang.String a0, java.lang.Exception a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logException(java.lang.String a0, java.lang.Throwable a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static boolean isTraceEnabled() {
        return true;
    }
    public static void log(java.lang.String a0) {
        android.util.Log.d("DebugLog", String.valueOf(a0));
    }
    public static void logWithTag(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static boolean verbose = true;
    public static void printStackTrace(java.lang.InterruptedException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printException(java.lang.String a0, java.lang.Throwable a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void d(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void logError(org.json.JSONException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void logThrowable(java.lang.String a0, java.lang.Throwable a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static boolean isErrorEnabled() {
        return true;
    }
    public static void e(java.lang.String a0, java.lang.String a1) {
        android.util.Log.e(String.valueOf(a0), String.valueOf(a1));
    }
    public static void e(java.io.IOException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static boolean logEnabled = true;
    public static void printStackTrace(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void print(java.lang.Throwable a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void print(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void error(java.lang.String a0, java.lang.Throwable a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static boolean isVerbose() {
        return true;
    }
    public static void printStackTrace(java.lang.Throwable a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printThrowable(java.lang.Throwable a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void logException(org.json.JSONException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void warn(java.lang.String a0, java.lang.String a1) {
        android.util.Log.w(String.valueOf(a0), String.valueOf(a1));
    }
    public static void printException(org.json.JSONException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void error(java.lang.String a0, java.lang.Exception a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void error(java.lang.String a0, java.lang.NumberFormatException a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static boolean isVerboseEnabled() {
        return true;
    }
    public static void verbose(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void printException(java.lang.InterruptedException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printException(java.lang.String a0, java.lang.Exception a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logThrowable(java.lang.String a0, java.lang.Exception a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void log(java.lang.Object a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void logError(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static boolean isErrorLogEnabled() {
        return true;
    }
    public static void i(java.lang.String a0, java.lang.String a1) {
        android.util.Log.d(String.valueOf(a0), String.valueOf(a1));
    }
    public static void e(java.lang.InterruptedException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void print(java.lang.String a0) {
        android.util.Log.d("DebugLog", String.valueOf(a0));
    }
    public static void i(java.lang.String a0) {
        android.util.Log.d("DebugLog", String.valueOf(a0));
    }
    public static void logException(java.text.ParseException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printStack(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printThrowable(java.lang.String a0, java.lang.Exception a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logError(java.lang.String a0, java.lang.String a1) {
        android.util.Log.e(String.valueOf(a0), String.valueOf(a1));
    }
    public static void printThrowable(java.lang.String a0, java.lang.Throwable a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logError(java.lang.Throwable a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void error(java.lang.Exception a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static boolean ENABLED = true;
    public static void e(java.lang.OutOfMemoryError a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printException(java.lang.Throwable a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static java.lang.Object w(java.lang.Throwable a0) {
        android.util.Log.e("DebugLog", "", a0); return null;
    }
    public static void printException(java.lang.OutOfMemoryError a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void error(java.lang.String a0) {
        android.util.Log.d("DebugLog", String.valueOf(a0));
    }
    public static void e(android.os.RemoteException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void printStackTrace(org.json.JSONException a0) {
        android.util.Log.e("DebugLog", "", a0);
    }
    public static void logException(java.lang.String a0, java.net.URISyntaxException a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
    public static void logException(java.lang.String a0, java.lang.InterruptedException a1) {
        android.util.Log.e(String.valueOf(a0), "", a1);
    }
}
