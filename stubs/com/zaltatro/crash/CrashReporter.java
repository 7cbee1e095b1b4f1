// Stand-in for the host app's CrashReporter: the host is not part of this module; only what the module calls.
package com.zaltatro.crash;

public class CrashReporter {
    public CrashReporter() {
    }
    public static void report(java.lang.Exception a0, java.lang.String a1, boolean a2) {
    }
    public static void report(java.io.IOException a0, java.lang.String a1, boolean a2) {
    }
    public static void report(java.lang.Throwable a0) {
    }
}
