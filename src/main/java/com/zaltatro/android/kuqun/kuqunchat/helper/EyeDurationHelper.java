/*
 * Measures how long a page stays visible, in whole seconds, and reports it as a stay-duration stat
 * labelled with how the page was left. start records a timestamp and end turns it into one report;
 * setPageState can still change the label of a report that is waiting.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * 统计停留时长
 */
public class EyeDurationHelper {

    private long startTime;
    /**
     * Volatile because the delayed report reads it on a background thread while end and
     * setPageState write it from the caller's thread.
     */
    private volatile int pageState;

    public void start() {
        startTime = System.nanoTime();
    }

    public void end(final int state, final String page) {
        // Zero means start was never called or end already used this interval, so a second end
        // reports nothing.
        if (startTime == 0) {
            if (DebugLog.isErrorLogEnabled()) {
                DebugLog.error("torahlog", " KuqunEyeDurationHelper.end -- startTimeMills:" + startTime + " " + page);
            }
            return;
        }
        // Nanoseconds divided down to seconds and truncated: 2.7 s elapsed gives 2.
        final long duration = (System.nanoTime() - startTime) / 1000L / 1000L / 1000L;

        startTime = 0;

        pageState = state;
        // 进入其他页面时延迟上报，上报时读取最新的页面状态
        if (state == 2) {
            // When leaving for another page, the report waits 400 ms and then reads pageState, so
            // a setPageState call within that window decides the label.
            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    trackDuration(page, describeState(pageState), duration);
                }
            });
        } else {
            trackDuration(page, describeState(state), duration);
        }
    }

    public void setPageState(int state) {
        pageState = state;
    }

    private void trackDuration(String page, String state, long duration) {
        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.stayDuration)
                .setIvar1(String.valueOf(duration))
                .setFo(page)
                .setSvar1(state));
    }


    /**
     * Any code other than 1, 2 or 3, including 0, is labelled 未知.
     */
    public String describeState(int state) {
        String label;
        switch (state) {
            case 3:
                label = "退出当前页面";
                break;
            case 1:
                label = "后台运行";
                break;
            case 2:
                label = "进入其他页面";
                break;
            default:
                label = "未知";
                break;
        }
        return label;
    }

}
