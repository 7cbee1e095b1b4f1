package com.zaltatro.android.kuqun.voicecard.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
//目前只适用于粗略的倒计时,毫秒调取不精准
public abstract class CountDownTimer2 {

    /**
     * Elapsed-realtime millis when the countdown should stop.
     */
    private long finishTime;
    /**
     * Elapsed time recorded when pause is called and again when MSG_PAUSE is handled. resume
     * shifts finishTime by the span since then.
     */
    private long pauseTime;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long millisInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call to
     *                          {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
        handler.removeMessages(MSG_PAUSE);
    }

    /**
     * Paused at 10,000 with finish 15,000 and resumed at 13,000, the finish becomes 18,000, so
     * 5,000 still remain. The next tick runs ahead of other queued messages.
     */
    public final void resume() {
        handler.removeMessages(MSG_PAUSE);
        finishTime = finishTime + SystemClock.elapsedRealtime() - pauseTime;
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG));
    }

    /**
     * 暂停
     */
    public final void pause() { // 暂停
        pauseTime = SystemClock.elapsedRealtime();
        handler.removeMessages(MSG);
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_PAUSE));
    }


    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer2 start() {
        // Clearing cancelled lets start follow cancel. A non-positive duration calls onFinish
        // synchronously and posts nothing.
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        // The first tick comes one interval after start, not immediately.
        handler.sendMessageDelayed(handler.obtainMessage(MSG), countDownInterval);
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onPauseTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;
    private static final int MSG_PAUSE = 2;


    // handles counting down
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer2.this) {
                // Drops messages that were already queued before cancel.
                if (cancelled) {
                    return;
                }
                if (msg.what == MSG) {


                    final long millisStart = SystemClock.elapsedRealtime();
                    final long millisLeft = finishTime - millisStart;

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countDownInterval) {
                        // tick once, then just delay until done
                        onTick(millisLeft);
                        // The last tick comes less than an interval before the end, so the next
                        // message lands on the finish time.
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = millisStart + countDownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) {
                            delay += countDownInterval;
                        }

                        // With an onTick taking 2300, the delay -1300 becomes 700 after two steps.
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                } else if (msg.what == MSG_PAUSE) {

                    pauseTime = SystemClock.elapsedRealtime();
                    // The remaining time is measured when the message is handled.
                    onPauseTick(finishTime - SystemClock.elapsedRealtime());
                }

            }
        }
    };

}
