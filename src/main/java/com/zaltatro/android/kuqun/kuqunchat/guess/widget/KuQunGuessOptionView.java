package com.zaltatro.android.kuqun.kuqunchat.guess.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the guess initiate page: an icon, a title, the chosen value and, after it, a small
 * icon (the coin mark on the coin row). The page opens its picker when the row is tapped.
 */
public class KuQunGuessOptionView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleText;
    private final TextView valueText;
    private final ImageView imgSmall;

    public KuQunGuessOptionView(Context context) {
        this(context, null);
    }

    public KuQunGuessOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueText = new TextView(context);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imgSmall = new ImageView(context);
        addView(imgSmall, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A resource id of 0 leaves its icon empty; an id the resources do not hold is ignored too.
     */
    public void setup(String title, int iconRes, String value, int smallIconRes) {
        titleText.setText(title);
        setImage(iconView, iconRes);
        setValue(value);
        setImage(imgSmall, smallIconRes);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    public String getValue() {
        return valueText.getText().toString();
    }

    public ImageView getImgSmall() {
        return imgSmall;
    }

    private void setImage(ImageView view, int resId) {
        if (resId == 0) {
            view.setImageDrawable(null);
            return;
        }
        try {
            view.setImageResource(resId);
        } catch (android.content.res.Resources.NotFoundException e) {
            view.setImageDrawable(null);
        }
    }
}
