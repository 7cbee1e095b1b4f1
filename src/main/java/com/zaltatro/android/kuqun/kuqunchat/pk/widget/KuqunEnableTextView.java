/*
 * Text view that switches its text colour and rounded background colour between two sets read from
 * XML, according to setValid. The constructor reads the four colours, fixes an 18 dp corner radius
 * and applies the invalid style. So the view starts in the invalid look until setValid(true) is
 * called.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.android.kuqun.utils.DrawableUtils;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 可以根据可用性改变样式的文字
 */
public class KuqunEnableTextView extends TextView {

    /**
     * Unset attributes leave these at 0, a fully transparent colour.
     */
    private int validTextColor;
    private int validBgColor;
    private int invalidTextColor;
    private int invalidBgColor;
    private int cornerRadius;


    public KuqunEnableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunEnableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        cornerRadius = DensityUtils.dip2px(context, 18f);
        setValid(false);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Read by position: indices 0 to 3 go to valid text, valid background, invalid text
            // and invalid background, in that order.
            TypedArray array = getResources().obtainAttributes(attrs, KuqunRes.Styleable.KuqunEnableTextView);
            if (array != null) {
                validTextColor = array.getColor(0, 0);
                validBgColor = array.getColor(1, 0);
                invalidTextColor = array.getColor(2, 0);
                invalidBgColor = array.getColor(3, 0);
                array.recycle();
            }
        }
    }


    public void setValid(boolean valid) {
        setTextColor(valid ? validTextColor : invalidTextColor);
        Drawable background = getBackground();
        int bgColor = valid ? validBgColor : invalidBgColor;
        // With no background yet, a rounded drawable is created. An existing background is
        // recoloured in place and must be a GradientDrawable for the cast.
        if (background == null) {
            background = DrawableUtils.createRoundDrawable(bgColor, cornerRadius);
        } else {
            ((GradientDrawable) background).setColor(bgColor);
        }
        DrawableUtils.setViewBackground(this, background);
    }


}
