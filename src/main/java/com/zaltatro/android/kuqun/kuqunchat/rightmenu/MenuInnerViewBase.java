/*
 * Base for the inner content of a menu row: the constructor stores the context and then calls
 * initGravity, createViews and refreshViews in that order, while every setter is a no-op unless a
 * subclass overrides it.
 */
package com.zaltatro.android.kuqun.kuqunchat.rightmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class MenuInnerViewBase extends RelativeLayout {
    public Context context;

    public MenuInnerViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The hooks run inside super(), before the subclass's field initializers and constructor body,
     * so they must not depend on either.
     */
    public MenuInnerViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initGravity();
        createViews();
        refreshViews();
    }

    public abstract void initGravity();

    public abstract void createViews();

    public abstract void refreshViews();

    public void setViewType(int viewType) {
    }

    public void setKeyStr(String keyString) {
    }

    public void setValueStr(String valueString) {
    }

    public void setKeyTipStr(String keyTipStr) {
    }

    public void setTipVisible(int visibility) {
    }

    public void setClickListener(OnClickListener listener) {
    }

    public void setSlideMenuClickListener(OnSlideMenuClickListener listener) {
    }

    public void setSlideMenuChecked(boolean isChecked) {
    }

    public void setViewHeight(int height) {
    }

    public void setReddotTips(boolean isRedDot) {
    }
}
