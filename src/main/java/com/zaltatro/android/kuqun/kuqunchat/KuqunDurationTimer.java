/*
 * Keeps a process-wide start time and an unrelated active flag in static fields. getElapsedTime
 * gives the milliseconds since start() as text. It gives "0" when the timer was never started, has
 * been reset, or no time has passed.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.common.utils.KGLog;

/**
 * 记录开始时间并计算经过的时长
 */
public class KuqunDurationTimer {
    public static long startTime;
    public static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        KuqunDurationTimer.active = active;
    }

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    public static String getElapsedTime() {
        if (startTime > 0) {
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 0) {
                if (KGLog.isDebug) {
                    KGLog.debug("kuqunTime", "real duration :" + duration);
                }
                return String.valueOf(duration);
            }
        }
        return "0";
    }

    public static void reset() {
        startTime = 0L;
    }
}
