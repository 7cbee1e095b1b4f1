// Stand-in for the host app's BackgroundServiceUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service.util;

public class BackgroundServiceUtil {
    public BackgroundServiceUtil() {
    }
    public static void trace(com.zaltatro.framework.statistics.easytrace.EasyTraceKeys a0) {
    }
    public static java.lang.String[] parseFileName(java.lang.String a0) {
        return null;
    }
    public static void trace(com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a0) {
    }
    /** A display name "singer - song" as {singer, song}; without the separator the whole name is the song. */
    public static java.lang.String[] splitDisplayName(java.lang.String displayName) {
        int at = displayName == null ? -1 : displayName.indexOf(" - ");
        return at < 0 ? new java.lang.String[]{"", displayName} : new java.lang.String[]{displayName.substring(0, at), displayName.substring(at + 3)};
    }
    public static void trace(com.zaltatro.framework.statistics.easytrace.task.DurationTraceTask a0) {
    }
    public static java.lang.Object trace(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object instantTrace(java.lang.Object a0, android.content.Context a1) {
        return null;
    }
}
