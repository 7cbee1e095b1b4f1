/*
 * A menu row for the group chat side menu, built as a stack of one MenuInnerView followed by an
 * optional divider. The constructor reads its texts, view type, line type and height from XML
 * attributes, builds the inner view and the divider, then lays them out and applies the texts;
 * most setters simply forward to the inner view. lineType decides which divider, if any, follows
 * the inner view, and updateSkin recolors only that divider.
 */
package com.zaltatro.android.kuqun.kuqunchat.rightmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.AppAttrs;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.DeviceUtils;

public class KuqunMenuItemView extends LinearLayout implements SkinUpdatable {
    private Context context;
    private int lineType;
    private int viewType;
    private MenuInnerViewBase innerView;
    private View dividerView;
    private int itemHeight;
    private String keyText;
    private String valueText;
    private String keyTipText;

    public KuqunMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initInnerViews must run before updateLayout and the text setters because they all use
     * innerView and dividerView, and itemHeight must be read first because initInnerViews passes
     * it on.
     */
    public KuqunMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(1);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.KuqunMenuItemView);
        if (typedArray != null) {
            // Indices read here: 0 key text, 1 tip text, 2 value text, 3 line type, 4 view type, 5
            // height; a missing height gives 0, which the inner view replaces with its own
            // default.
            keyText = typedArray.getString(0);
            keyTipText = typedArray.getString(1);
            valueText = typedArray.getString(2);
            viewType = typedArray.getInt(4, 0);
            lineType = typedArray.getInt(3, 0);
            itemHeight = typedArray.getDimensionPixelOffset(5, 0);
            typedArray.recycle();
        }

        initInnerViews(context, attrs, defStyle);
        updateLayout(viewType, lineType);
        setKeyStr(keyText);
        setValueStr(valueText);
        setKeyTipStr(keyTipText);
    }

    private void initInnerViews(Context context, AttributeSet attrs, int defStyle) {
        // The inner view builds its children in its own constructor, so they exist before
        // setViewHeight and setViewType are called on it.
        innerView = new MenuInnerView(context, attrs, defStyle);
        innerView.setViewHeight(itemHeight);
        dividerView = new View(context);
        // The divider starts at the thin-line size; updateLayout overwrites its height and margin
        // for each line type.
        LayoutParams layoutParams = new LayoutParams(-1, DeviceUtils.dip2px(context, 0.5F));
        layoutParams.leftMargin = DeviceUtils.dip2px(context, 15.0F);
        dividerView.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds the row from scratch: lineType 0 shows no divider, 1 a 0.5dp line inset 15dp on the
     * left, 2 an 8dp bar with no inset; any other value leaves the row with no children. The
     * arguments are not stored, so getViewType and updateSkin keep using the fields.
     */
    public void updateLayout(int viewType, int lineType) {
        // Removing first lets the same innerView and dividerView be added again, since adding a
        // view that still has a parent throws IllegalStateException.
        removeAllViews();
        // Setting the type makes the inner view rebuild its own children for that type.
        innerView.setViewType(viewType);
        if (lineType == 0) {
            addView(innerView);
        } else if (lineType == 1) {
            addView(innerView);
            LayoutParams layoutParams = (LayoutParams) dividerView.getLayoutParams();
            layoutParams.height = DeviceUtils.dip2px(context, 0.5F);
            layoutParams.leftMargin = DeviceUtils.dip2px(context, 15.0F);
            dividerView.setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorKey.LINE));
            addView(dividerView);
        } else if (lineType == 2) {
            addView(innerView);
            LayoutParams layoutParams = (LayoutParams) dividerView.getLayoutParams();
            layoutParams.height = DeviceUtils.dip2px(context, 8.0F);
            layoutParams.leftMargin = DeviceUtils.dip2px(context, 0.0F);
            dividerView.setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorKey.BOLD_LINE));
            addView(dividerView);
        }
        invalidate();
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Uses the stored lineType, so a row without a divider is left alone; the inner view's colors
     * are not refreshed here.
     */
    public void updateSkin() {
        if (lineType == 1) {
            dividerView.setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorKey.LINE));
        } else if (lineType == 2) {
            dividerView.setBackgroundColor(SkinColorManager.getInstance().getColor(SkinColorKey.BOLD_LINE));
        }
    }

    public void setKeyStr(String keyString) {
        if (innerView != null) {
            innerView.setKeyStr(keyString);
        }

    }

    public void setValueStr(String valueString) {
        if (innerView != null) {
            innerView.setValueStr(valueString);
        }

    }

    private void setKeyTipStr(String tipString) {
        if (innerView != null) {
            innerView.setKeyTipStr(tipString);
        }

    }

    public void setTipVisibility(int visibility) {
        if (innerView != null) {
            innerView.setTipVisible(visibility);
        }

    }

    /**
     * Stores the new type before rebuilding so that later updateSkin calls pick the matching
     * divider color.
     */
    public void setCurLineType(int lineType) {
        this.lineType = lineType;
        updateLayout(viewType, lineType);
    }

    public void setSlideMenuClickListener(OnSlideMenuClickListener listener) {

        if (innerView != null) {
            innerView.setSlideMenuClickListener(listener);
        }

    }

    public void setSlideMenuState(boolean isChecked) {

        if (innerView != null) {
            innerView.setSlideMenuChecked(isChecked);
        }

    }

    public void setRedDotTips(boolean isRedDot) {

        if (innerView != null) {
            innerView.setReddotTips(isRedDot);
        }

    }
}
