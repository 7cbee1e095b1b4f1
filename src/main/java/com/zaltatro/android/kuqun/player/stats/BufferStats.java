/*
 * Accumulates playback stall time and count and reports them as APM events once a minute.
 * startBuffer marks a stall start and endBuffer closes it, while addBufferDuration adds a stall
 * measured elsewhere; both closing paths bump the count and record the given param. The
 * synchronized methods share one monitor with the timer handler, which runs on its own
 * HandlerThread, calls sendApm and reschedules itself every 60 seconds until stopPeriodicSend
 * removes the pending message.
 */
package com.zaltatro.android.kuqun.player.stats;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zaltatro.common.apm.core.ApmManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class BufferStats {
    private long bufferDuration = 0;
    /**
     * 0 means no stall is in progress; otherwise it holds an elapsedRealtime value in
     * milliseconds.
     */
    private long bufferStartTime = 0;
    private int bufferCount = 0;
    private int param;
    private TimerHandler handler = null;

    public BufferStats() {
        HandlerThread handlerThread = new HandlerThread("KuqunLive");
        handlerThread.start();
        this.handler = new TimerHandler(handlerThread.getLooper());
    }

    public synchronized void startBuffer() {
        // Repeated calls during one stall keep the first start time.
        if (this.bufferStartTime == 0) {
            this.bufferStartTime = SystemClock.elapsedRealtime();
        }
        if (KGLog.DEBUG) {
            KGLog.d("xinshen_live", "setBufferStartTime : bufferStartTime = " + this.bufferStartTime);
        }
    }

    public synchronized void endBuffer(int param) {
        // Without a prior startBuffer this call does nothing. A start at 5000 ms and an end at
        // 7500 ms add 2500 ms and one to the count.
        if (bufferStartTime > 0) {
            this.bufferDuration += SystemClock.elapsedRealtime() - bufferStartTime;
            this.bufferStartTime = 0;
            incrementBufferCount();
            setParam(param);
            if (KGLog.DEBUG) {
                KGLog.d("xinshen_live", "calBufferDuration : bufferDuration = " + this.bufferDuration);
            }
        }
    }

    public synchronized void addBufferDuration(long duration, int param) {
        this.bufferDuration += duration;
        incrementBufferCount();
        setParam(param);
        if (KGLog.DEBUG) {
            KGLog.d("xinshen_live", "owner calBufferDuration : bufferDuration = " + this.bufferDuration);
        }
    }

    public synchronized void incrementBufferCount() {
        this.bufferCount++;
    }

    public synchronized void setParam(int param) {
        this.param = param;
    }

    /**
     * reset(false) keeps an open stall's start time and its param, so a stall spanning a report
     * tick is counted wholly in the next period; reset(true) clears the start as well.
     */
    public synchronized void reset(boolean all) {
        if (all) {
            this.bufferStartTime = 0;
        }
        if (this.bufferStartTime == 0) {
            this.param = 0;
        }
        this.bufferDuration = 0;
        this.bufferCount = 0;
    }

    public synchronized void sendApm(String key) {
        if (KGLog.DEBUG) {
            KGLog.d("xinshen_live", "sendKuqunLiveBufferApm");
        }
        ApmManager.getInstance().start(key);
        ApmManager.getInstance().addParam(key, "buf_cnt", String.valueOf(bufferCount));
        ApmManager.getInstance().addParam(key, "buf_time", String.valueOf(bufferDuration));
        ApmManager.getInstance().addParam(key, "para", String.valueOf(param));
        ApmManager.getInstance().end(key);
        // Clears the counters after each report so every event covers one period.
        reset(false);
    }

    public void startPeriodicSend() {
        reset(true);
        // Removing pending messages first keeps repeated calls from stacking timers.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 60 * 1000);
    }

    public void stopPeriodicSend() {
        handler.removeMessages(1);
        reset(true);
    }

    private class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // APM key depends on whether the current member is the DJ
                    if (PlaybackServiceUtil.isMemberDj()) {
                        sendApm("40120");
                    } else {
                        sendApm("40119");
                    }
                    sendEmptyMessageDelayed(1, 60 * 1000);
                    break;
            }
        }
    }

}
