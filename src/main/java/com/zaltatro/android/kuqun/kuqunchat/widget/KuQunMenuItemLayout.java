// Own type of the module, written from its caller (the my-kuqun menu): one menu row with a title on
// the left, an optional text on the right (plain or on a rounded background), an arrow and a divider.
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;

public class KuQunMenuItemLayout extends LinearLayout {
    private static final float RIGHT_TEXT_SIZE = 13f;

    private final TextView titleView;
    private final TextView rightTextView;
    private final TextView arrowView;
    private final View dividerView;
    private int rightTextDrawableColor = Color.TRANSPARENT;

    public KuQunMenuItemLayout(Context context) {
        this(context, null);
    }

    public KuQunMenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightTextView = new TextView(context);
        row.addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowView = new TextView(context);
        arrowView.setText(">");
        row.addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dividerView = new View(context);
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        resetRightTextStyle();
        updateSkin();
    }

    /** Title and right text; the arrow and the bottom divider show as asked. */
    public void setupItem(String title, String rightText, boolean showArrow, boolean showDivider) {
        titleView.setText(title);
        setRightText(rightText);
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightTextVisible(boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }

    /** Plain right text again: no background, no padding, the secondary text colour. */
    public void resetRightTextStyle() {
        rightTextView.setBackgroundDrawable(null);
        rightTextView.setPadding(0, 0, 0, 0);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, RIGHT_TEXT_SIZE);
        rightTextView.setTextColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT));
    }

    public void setRightTextDrawableColor(int color) {
        rightTextDrawableColor = color;
    }

    /** The text on a rounded background of the colour set by setRightTextDrawableColor. */
    public void setRightTextWithBackground(CharSequence text, boolean withBackground) {
        setRightText(text);
        if (withBackground) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(rightTextDrawableColor);
            bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics()));
            rightTextView.setBackgroundDrawable(bg);
        } else {
            rightTextView.setBackgroundDrawable(null);
        }
    }

    /** Colour, size in dp and padding (left, top, right, bottom) of the right text. */
    public void setRightTextStyle(int color, float textSize, int[] padding) {
        rightTextView.setTextColor(color);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (padding != null && padding.length == 4) {
            rightTextView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }

    public void updateSkin() {
        titleView.setTextColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
        arrowView.setTextColor(SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT));
        dividerView.setBackgroundColor(SkinManager.getInstance().getColor(SkinColors.DIVIDER));
    }
}
