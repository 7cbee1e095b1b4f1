/*
 * Measures one socket session and the paused intervals within it, then logs them. onStart records
 * the first start time, onPause and onResume store each paused span as a TimeRange, and onEnd
 * closes any open pause, logs the whole session followed by each pause, and resets for the next
 * session. All public methods are synchronized, so the fields change under one lock.
 */
package com.zaltatro.android.kuqun.msgsocket.report;

import com.zaltatro.common.push.socket.SocketEvent;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.framework.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SocketTimeTracker
{
    private List<TimeRange> ranges = new ArrayList();

    private long startTime;

    private long pauseStartTime;

    public synchronized void onStart(SocketEvent event)
    {
        // Repeated starts are ignored until onEnd clears startTime.
        if (this.startTime != 0L) {
            return;
        }
        this.startTime = System.currentTimeMillis();
    }

    public synchronized void onEnd(SocketEvent event)
    {
        if (this.startTime == 0L) {
            return;
        }
        // A pause still open at the end is closed here, so it is included in the log.
        onResume(event);
        logTimes(event);
    }

    public synchronized void onPause(SocketEvent event)
    {
        // A second pause before a resume keeps the first pause's start time.
        if (this.pauseStartTime != 0L) {
            return;
        }
        this.pauseStartTime = System.currentTimeMillis();
    }

    public synchronized void onResume(SocketEvent event)
    {
        if (this.pauseStartTime == 0L) {
            return;
        }
        this.ranges.add(new TimeRange(this.pauseStartTime, System.currentTimeMillis()));
        this.pauseStartTime = 0L;
    }

    private static String formatRange(String type, TimeRange range)
    {
        StringBuilder builder = new StringBuilder();

        // Duration is in whole seconds by integer division: 125400 ms gives 125.
        builder.append(type).append("").append(DateUtils.format(range.start, "")).append("").append(DateUtils.format(range.end, "")).append("").append((range.end - range.start) / 1000L).append("");

        return builder.toString();
    }

    private void logTimes(SocketEvent event)
    {
        long endTime = System.currentTimeMillis();
        long startTime = this.startTime;
        StringBuilder builder = new StringBuilder();
        TimeRange summary = new TimeRange(startTime, endTime);
        builder.append(formatRange("", summary));
        if (this.ranges.size() > 0) {
            for (TimeRange range : this.ranges) {
                builder.append(formatRange("", range));
            }
        }
        // Reset after logging so the next onStart begins a new session.
        this.startTime = 0L;
        this.ranges.clear();
        builder.append("\n\n");
        if (DebugLog.isDebugEnabled()) {
            DebugLog.info("MsgSocketLog", builder.toString());
        }
    }

    public static class TimeRange
    {
        long start;
        long end;

        public TimeRange(long start, long end)
        {
            this.start = start;
            this.end = end;
        }
    }
}
