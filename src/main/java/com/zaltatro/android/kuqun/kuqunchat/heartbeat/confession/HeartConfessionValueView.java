package com.zaltatro.android.kuqun.kuqunchat.heartbeat.confession;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartViewStyle;

/**
 * The heart value of one confession pair, shown over the pair's first seat.
 */
public class HeartConfessionValueView extends TextView {

    public HeartConfessionValueView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        HeartViewStyle.applyStyle(this, 12);
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }

    /** Shifts the view left by half its width, so it centres over the seat. */
    public int getLeftOffset() {
        return -getMeasuredWidth() / 2;
    }
}
