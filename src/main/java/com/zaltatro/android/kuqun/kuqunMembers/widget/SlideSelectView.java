/*
 * Draws the 27 index letters as equal bands down the view's height and turns touch positions into
 * letters. onTouchEvent maps the touch's y to a band, stores it as choose and tells the listener
 * only when the band changes, so dragging within one letter reports it once. onDraw paints the
 * chosen band in the highlight colour and the rest in dark gray.
 */
package com.zaltatro.android.kuqun.kuqunMembers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z and # side bar of a member list (own type written from its caller, the host picker):
 * touching a letter tells the listener, setChoose highlights one.
 */
public class SlideSelectView extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String headerPos);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * An index into LETTERS; -1 means no letter is highlighted.
     */
    private int choose = -1;

    public SlideSelectView(Context context) {
        super(context);
    }

    public SlideSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setChoose(int choose) {
        this.choose = choose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets height/27; the text is 70% of that, at least 1 so a zero-height view
        // still has a valid text size.
        float itemHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.max(1f, itemHeight * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x33, 0xA3, 0xF4) : Color.DKGRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2f;
            // The baseline sits a fifth of a band above the band's bottom, e.g. a height of 270
            // gives bands of 10 and a baseline of 8 for "A".
            canvas.drawText(LETTERS[i], x, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // E.g. height 540 and y 100: 100/540*27 truncates to 5, the letter "F"; indexes outside 0
        // to 26 are skipped below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Lifting or cancelling the touch reports nothing and keeps the current highlight.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL
                && index >= 0 && index < LETTERS.length && index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            invalidate();
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
