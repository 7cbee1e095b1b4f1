/*
 * Tracks which LinkSpan a finger went down on and when. On lift over that same span after the
 * long-press timeout, it calls onLongPress and consumes the event. Otherwise the base
 * LinkMovementMethod handles the touch as a normal tap.
 */
package com.zaltatro.android.kuqun.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * LinkMovementMethod that also gives a LinkSpan held longer than the long-press timeout its
 * onLongPress instead of its onClick.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * One shared instance, created lazily without locking. Its pressed span and down time are
     * shared by every text view that uses it.
     */
    private static LinkTouchMovementMethod instance;

    private LinkSpan pressedSpan;
    private long downTime;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(widget, buffer, event);
            downTime = event.getEventTime();
        } else if (action == MotionEvent.ACTION_UP) {
            LinkSpan span = spanAt(widget, buffer, event);
            // Held time runs from the down event's timestamp to the up event's. A lift at or past
            // the timeout counts as long, and the long press fires only on lift, not while the
            // finger is held.
            boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
            if (span != null && span == pressedSpan && longPress) {
                pressedSpan = null;
                span.onLongPress(widget);
                // Returning here skips super, so onClick is not also called for the same touch.
                return true;
            }
            // Short taps, and lifts over a different span, fall through to super, which calls
            // onClick on a span under the finger.
            pressedSpan = null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressedSpan = null;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static LinkSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        LinkSpan[] spans = buffer.getSpans(offset, offset, LinkSpan.class);
        // When several LinkSpans cover the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
