/*
 * Builds a horizontal row with a coin icon on the left and a text value on the right. Each
 * constructor first reads icon size, text size and the text's left margin from XML attributes,
 * then builds both children and applies those values, so readAttributes has to run before
 * initViews. The public setters change the children afterwards, and most of them skip the work
 * when the child is null.
 */
package com.zaltatro.android.kuqun.recharge.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AttrResources;
import com.zaltatro.android.kuqun.KuQunTextUtil;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.util.TintUtils;

/**
 * 一个带图标的金币数显示
 */
public class KuqunCoinItemView extends LinearLayout {

    private ImageView iconView;
    private TextView valueView;

    /**
     * Pixel values read from attributes; they stay 0 when no AttributeSet is passed, which gives a
     * zero-sized icon and a zero text size.
     */
    private float iconSize;
    private float valueTextSize;
    private float valueLeftMargin;

    public KuqunCoinItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);

        initViews(context);
    }

    public KuqunCoinItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);

        initViews(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs == null) {
            return;
        }

        TypedArray ta = getResources().obtainAttributes(attrs, AttrResources.Styleable.KuqunCoinItemView);

        if(ta == null) {
            return;
        }

        // Indices 0 to 2 follow the KuqunCoinItemView styleable order; the fallbacks 16, 14 and 4
        // are raw pixels, not dp, because getDimensionPixelSize returns its default unchanged.
        iconSize = ta.getDimensionPixelSize(0, 16);
        valueTextSize = ta.getDimensionPixelSize(1, 14);
        valueLeftMargin = ta.getDimensionPixelSize(2, 4);

        ta.recycle();
    }

    private void initViews(Context context) {
        // 构建一个图标在左，数量在右的布局
        setOrientation(HORIZONTAL);

        iconView = new ImageView(context);
        valueView = new TextView(context);

        LinearLayout.LayoutParams iconLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconLp);

        iconView.setImageResource(R.drawable.kuqun_ic_coin);
        // Runs after setLayoutParams because setIconSize writes into the existing params; a
        // freshly created ImageView has none.
        setIconSize((int) iconSize);

        KuQunTextUtil.applyDefaultStyle(iconView);

        LinearLayout.LayoutParams valueLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        valueLp.gravity = Gravity.CENTER_VERTICAL;
        // This 4dp margin is replaced right after by setValueMargins with the attribute value.
        valueLp.leftMargin = DisplayUtils.dpToPx(4);
        valueView.setLayoutParams(valueLp);

        setValueTextSizePx(valueTextSize);
        setValueMargins((int) valueLeftMargin, 0, 0, 0);

        addView(iconView);
        addView(valueView);
    }

    /**
     * Changes width and height in place on the icon's params without calling requestLayout.
     */
    public void setIconSize(int iconSize) {
        if(iconView != null) {
            iconView.getLayoutParams().width = iconSize;
            iconView.getLayoutParams().height = iconSize;
        }
    }

    /**
     * Size is in sp, the TextView default unit, unlike setValueTextSizePx, which takes raw pixels.
     */
    public void setValueTextSize(float textSize) {
        if(valueView != null) {
            valueView.setTextSize(textSize);
        }
    }

    public void setValueTextSizePx(float textSize) {
        if(valueView != null) {
            // 像素类型的字号
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setValueTextBold(boolean bold) {
        if(valueView != null) {
            if(bold) {
                valueView.setTypeface(Typeface.defaultFromStyle(
                        Typeface.BOLD));
            }
            else {
                valueView.setTypeface(Typeface.defaultFromStyle(
                        Typeface.NORMAL));
            }
        }
    }

    public void setValueText(String text) {
        if(valueView != null) {
            valueView.setText(text);
        }
    }

    public void setValueTextColor(int color) {
        if(valueView != null) {
            valueView.setTextColor(color);
        }
    }

    /**
     * Margins are pixels and are applied only when the text view holds LinearLayout params, as
     * initViews gives it; no layout request is made.
     */
    public void setValueMargins(int left, int top, int right, int bottom) {
        if(valueView != null) {
            final ViewGroup.LayoutParams params = valueView.getLayoutParams();

            if(params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).setMargins(left, top, right, bottom);
            }
        }
    }

    /**
     * Tints the coin icon through TintUtils with the given color.
     */
    public void setIconTint(int color) {
        TintUtils.tint(iconView, color);
    }
}
