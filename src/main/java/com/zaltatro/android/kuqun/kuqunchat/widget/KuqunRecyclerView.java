/*
 * A KgDataRecylerView that catches IndexOutOfBoundsException thrown during layout and touch
 * handling, prints the stack trace and carries on instead of letting the exception escape.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.common.datacollect.view.KgDataRecylerView;

public class KuqunRecyclerView extends KgDataRecylerView {
    public KuqunRecyclerView(Context context) {
        // Passes null attributes to the two-argument constructor.
        this(context, null);
    }

    public KuqunRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only IndexOutOfBoundsException from the superclass call is caught; any other exception
        // type still propagates.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {// swallow index errors raised during layout
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        try {
            handled = super.onTouchEvent(e);
        } catch (IndexOutOfBoundsException ie) { // treat the event as unhandled on index errors
            ie.printStackTrace();
        }
        return handled;
    }
}
