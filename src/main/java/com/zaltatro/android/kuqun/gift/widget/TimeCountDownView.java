/*
 * Turns a Chronometer into a countdown. startCountDown stores a total and restarts the clock from
 * now. On each tick the listener subtracts the elapsed whole seconds and writes the remainder in
 * the units chosen by maxFormat. Text and visibility go to an attached TextView when one is set,
 * otherwise to the chronometer itself. When the remainder drops below zero the clock stops and the
 * end text is shown.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;
import android.widget.TextView;

/**
 * 倒计时控件
 */

public class TimeCountDownView extends Chronometer {

    private long totalSeconds;//总的秒数
    private TextView textView;
    private StringBuilder contentBuilder;
    /**
     * Any value other than 0, 1 or 2 shows seconds only.
     */
    private int maxFormat = 0;// 格式 0 XX天  xx小时 xx分钟 xx秒 1 XX小时 xx分钟 xx秒  2 XX分钟 xx秒

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    /**
     * With an external TextView the chronometer's own text is blanked, so only one copy of the
     * time appears.
     */
    public void setContentText(CharSequence text) {
        if(textView != null){
            textView.setText(text);
            setText("");
        } else {
            setText(text);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if(textView != null) {
            textView.setVisibility(visibility);
        }
        super.setVisibility(visibility);

    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Example with 90061 seconds left: format 0 gives 1天1时1分1秒, format 1 gives 25时1分1秒 because
     * hours are not capped, and format 2 gives 1501分1秒.
     */
    private OnChronometerTickListener tickListener = new OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            long baseTime = chronometer.getBase();
            long nowTime = SystemClock.elapsedRealtime();
            // Integer division floors the elapsed time, so the display changes once per full
            // second.
            long seconds = (nowTime - baseTime)/1000;
            contentBuilder.setLength(0);
            long newSeconds = totalSeconds - seconds;
            // A remainder of zero is still shown; the end text appears on the first tick where the
            // remainder is negative.
            if (newSeconds >= 0) {
                long intervalSeconds = newSeconds;
                if (maxFormat == 0 ) {
                    long day = intervalSeconds / (24 * 60 * 60);
                    day = day > 0 ? day : 0;
                    intervalSeconds = intervalSeconds - day * 24 * 60 * 60;
                    contentBuilder.append(String.format("%d天", day));
                }
                if (maxFormat == 0 || maxFormat == 1) {
                    long hour = intervalSeconds / (60 * 60);
					hour = hour > 0 ? hour : 0;
                    intervalSeconds = intervalSeconds - hour * 60 * 60;
                    contentBuilder.append(String.format("%d时", hour));
                }
                if (maxFormat == 0 || maxFormat == 1 || maxFormat == 2) {
                    long minute = intervalSeconds / 60;
					minute = minute > 0 ? minute : 0;
                    intervalSeconds = intervalSeconds - minute * 60;
                    contentBuilder.append(String.format("%d分", minute));
                }
                contentBuilder.append(String.format("%d秒", intervalSeconds));
                ((TimeCountDownView)chronometer).setContentText(contentBuilder);
            } else {
                chronometer.stop();
                setZero(false);
            }
        }
    };

    /**
     * Runs while maxFormat is still 0, so the initial placeholder uses the day format whatever
     * format is set later, until the first tick.
     */
    private void init() {
        contentBuilder = new StringBuilder();
        setZero(true);
        setOnChronometerTickListener(tickListener);
    }

    /**
     *
     * @param maxFormat 格式 0 格式 XX天  xx小时 xx分钟 xx秒 1 格式 XX小时 xx分钟 xx秒 2 格式 XX分钟 xx秒
     */
    public void setMaxFormat(int maxFormat) {
        this.maxFormat = maxFormat;
    }

    /**
     * Resetting the base to now makes elapsed time start at zero, so the first tick shows the full
     * total; calling this again restarts from the new total.
     */
    public void startCountDown(long totalSeconds) {
        this.totalSeconds = totalSeconds;
        stop();
        long base = SystemClock.elapsedRealtime();
        setBase(base);
        start();
    }


    /**
     * true shows zeros in the current format, and false shows the end text.
     */
    private void setZero(boolean countDownState) {
        String content;
        if (countDownState) {
            if(maxFormat == 0) {
                content = String.format("%d天%d时%d分%d秒", 0, 0, 0, 0);
            } else if(maxFormat == 1) {
                content = String.format("%d时%d分%d秒", 0,0,0);
            } else if(maxFormat == 2) {
                content = String.format("%d分%d秒",0,0);
            } else {
                content = String.format("%d秒",0);
            }
        } else {
            content = "已经结束";
        }
        setContentText(content);
    }
}
