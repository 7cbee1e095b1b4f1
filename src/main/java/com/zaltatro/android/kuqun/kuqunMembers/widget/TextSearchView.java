/*
 * Draws a text view whose left compound drawable and text are centered together horizontally, and
 * tints every compound drawable with one of two skin color filters. onDraw measures the text and
 * drawable, shifts the canvas by half the free width, then lets the base class draw. updateSkin
 * builds both filters from the skin manager and applies them. drawableStateChanged reapplies them
 * whenever the view's state changes. Until updateSkin has run, both filters are null, so state
 * changes pass null to setColorFilter.
 */
package com.zaltatro.android.kuqun.kuqunMembers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSupport;

public class TextSearchView extends TextView implements SkinSupport {

    @SuppressWarnings("unused")
    private static final String TAG = TextSearchView.class.getSimpleName();

    /**
     * Built from the skin's NORMAL_ICON color, while pressedFilter comes from PRESSED_ICON.
     */
    private ColorFilter normalFilter;
    private ColorFilter pressedFilter;

    public TextSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The array holds the left, top, right and bottom drawables, and only the left one affects
        // centering.
        final Drawable drawables[] = getCompoundDrawables();
        Drawable mLeftDrawable = null;
        float mTextWidth = 0;
        int cmp_dr_padding = 0;
        float minusX = 0;

        if (drawables != null) {
            mLeftDrawable = drawables[0];
            // Center the left drawable together with the text horizontally
            if (mLeftDrawable != null) {
                mTextWidth = getPaint().measureText(getText().toString());
                cmp_dr_padding = getCompoundDrawablePadding();
                float contentWidth = mTextWidth + mLeftDrawable.getIntrinsicWidth() + cmp_dr_padding;
                // Half of the space left after the content and paddings. For example, width 300,
                // paddings 10 and 10, text 100, drawable 24 and gap 8 give content 132, so the
                // shift is (300 - 132 - 20) / 2 = 74. Content wider than the space gives a
                // negative shift.
                minusX = (getWidth() - contentWidth - getPaddingLeft() - getPaddingRight()) / 2.0f;
                canvas.translate(minusX, 0);
            }
            // Text and drawable are drawn on the shifted canvas, so they move as one block. With
            // no left drawable, no shift is applied.
            super.onDraw(canvas);
        }
    }

    private void loadColorFilters() {
        int pressedColor = SkinManager.getInstance().getColor(SkinColors.NORMAL_ICON);
        int pressedbg = SkinManager.getInstance().getColor(SkinColors.PRESSED_ICON);

        normalFilter = SkinManager.getInstance().getColorFilter(pressedColor);
        pressedFilter = SkinManager.getInstance().getColorFilter(pressedbg);
    }

    private void applyColorFilters() {
        Drawable[] ds = getCompoundDrawables();
        if (ds == null) return;

        for (Drawable d : ds) {
            if (d != null) {
                // Any one of pressed, selected or focused is enough to pick the pressed filter.
                d.setColorFilter(isPressed() || isSelected() || isFocused() ? pressedFilter : normalFilter);
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyColorFilters();
    }

    @Override
    public void updateSkin() {
        loadColorFilters();
        applyColorFilters();
    }
}
