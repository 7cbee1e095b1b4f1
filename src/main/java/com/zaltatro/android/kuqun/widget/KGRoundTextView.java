package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tag label of the group head: text centred in a filled circle of the given colour, sized
 * width x height. place is the label's number as KuQunHeadLayout lays them out; nothing reads it.
 */
public class KGRoundTextView extends TextView {

    public KGRoundTextView(Context context, int width, int height, int color, int place) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setSize(width, height);
        setBackgroundDrawable(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setMaxLines(2);
    }
}
