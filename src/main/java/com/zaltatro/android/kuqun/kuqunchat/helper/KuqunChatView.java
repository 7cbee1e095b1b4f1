/*
 * RelativeLayout that calls an optional OnLayoutListener after its own layout pass, but only when
 * its bounds changed. The listener sits in one field, so setListener replaces any earlier one and
 * null stops notifications.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KuqunChatView extends RelativeLayout {

    public interface OnLayoutListener {
        void onLayoutComplete();
    }

    private OnLayoutListener listener;

    public void setListener(OnLayoutListener listener) {
        this.listener = listener;
    }

    public KuqunChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are already placed by the superclass at this point, so the callback sees final
        // positions.
        if (changed) {
            if (listener != null) {
                listener.onLayoutComplete();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
