// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunVoiceUtils {
    public KuqunVoiceUtils() {
    }
    public java.lang.Object openOrDownload(android.support.v4.app.FragmentActivity activity, int groupId, com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask openTrace, com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask downloadTrace) {
        return null;
    }
    public java.lang.Object checkVoicePermission(android.support.v4.app.FragmentActivity a0, int a1, java.lang.Runnable a2) {
        return null;
    }

    // ---- the group voice app that pages send users to: the host knows its package; it is not on
    // this device, so it counts as not installed and nothing opens ----

    public static boolean isAppInstalled(android.content.Context context) {
        return false;
    }

    /** Whether the voice app is installed (see isAppInstalled). */
    public static boolean getInstallState(android.content.Context context) {
        return isAppInstalled(context);
    }

    /** The mine page shows the voice app's entry only where the app can be opened. */
    public static boolean shouldShowVoiceEntrance(android.content.Context context) {
        return isAppInstalled(context);
    }

    /** Opens the voice app (not installed here: nothing opens). */
    public void openApp(android.support.v4.app.FragmentActivity activity, int groupId,
                        com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask trace, boolean ownerEntry) {
        openOrDownload(activity, groupId, trace, null);
    }

    /** Opens this group in the voice app, else the app's download (traced by the two tasks). */
    public void openGroupInApp(android.support.v4.app.FragmentActivity activity, int groupId,
                               com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask openTrace,
                               com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask downloadTrace) {
        openOrDownload(activity, groupId, openTrace, downloadTrace);
    }

    /** The guide's "open the group in the app" (see openGroupInApp). */
    public void launchGroup(android.support.v4.app.FragmentActivity activity, int groupId,
                            com.zaltatro.common.statistics.tasks.base.AbsStatisticsTask openTrace,
                            com.zaltatro.common.statistics.tasks.base.AbsStatisticsTask downloadTrace) {
        // The guide's tasks are not trace tasks: the open goes without them.
        openOrDownload(activity, groupId, null, null);
    }

    /** What the redirect entry reports as its source: whether the voice app is installed. */
    public static boolean getRedirectSource(android.content.Context context) {
        return getInstallState(context);
    }
}
