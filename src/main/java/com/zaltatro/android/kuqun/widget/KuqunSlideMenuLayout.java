package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A slide switch of the chat menus: its background is the on or off drawable, and its thumb (the
 * child views) sits on the right when on, on the left when off. refreshState applies the state.
 */
public class KuqunSlideMenuLayout extends FrameLayout {

    private Drawable onDrawable;
    private Drawable offDrawable;
    private boolean checked;

    public KuqunSlideMenuLayout(Context context) {
        super(context);
    }

    public KuqunSlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchDrawables(Drawable on, Drawable off) {
        this.onDrawable = on;
        this.offDrawable = off;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void refreshState() {
        setBackgroundDrawable(checked ? onDrawable : offDrawable);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) child.getLayoutParams()).gravity =
                        (checked ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
                child.requestLayout();
            }
        }
    }
}
