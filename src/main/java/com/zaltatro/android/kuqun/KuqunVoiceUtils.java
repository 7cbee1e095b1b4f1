// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunVoiceUtils {
    public KuqunVoiceUtils() {
    }
    public java.lang.Object openOrDownload(android.support.v4.app.FragmentActivity a0, int a1, com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a2, com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask a3) {
        return null;
    }
    public java.lang.Object checkVoicePermission(android.support.v4.app.FragmentActivity a0, int a1, java.lang.Runnable a2) {
        return null;
    }
}
