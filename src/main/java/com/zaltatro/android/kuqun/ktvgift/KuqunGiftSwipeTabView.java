/*
 * Adapts the shared SwipeTabView for the gift panel. Tab item backgrounds are cleared and the
 * indicator is drawn white. In live mode, every selection change restyles the tab titles and
 * recolors an optional icon. updateSelectedTab is the single hook for this, so refreshSelectedTab,
 * the base class's own selection changes and a reset back to position 0 all pass through
 * updateTabColors. addIconToTab attaches an icon to one tab after a short delay and records it
 * with its tab index, so later selections can recolor it.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * 礼物面板使用的SwipeTab
 */
public class KuqunGiftSwipeTabView extends SwipeTabView {
    /**
     * Only when this is true does updateTabColors change title sizes and colors or the icon tint.
     */
    private boolean liveMode = false;
    /**
     * The icon and tab index are written together inside the delayed runnable of addIconToTab, so
     * until it runs the icon is null and nothing is recolored.
     */
    private ImageView indicatorIcon;
    private int indicatorIndex;
    private int sendGiftType = 0;

    public KuqunGiftSwipeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuqunGiftSwipeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the first integer of the ap styleable, defaulting to 0; the two-argument
        // constructor skips this, so sendGiftType stays 0 there unless set by a caller.
        TypedArray a = context.obtainStyledAttributes(attrs, KuqunRes.Styleable.ap, defStyle, 0);
        sendGiftType = a.getInteger(0, 0);
        a.recycle();
    }

    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
        if(liveMode) {
            // Clearing goes one way: passing false later does not bring a background back.
            setBackgroundDrawable(null);
        }
    }

    @Override
    protected void initView(){
        super.initView();
        setTabIndicatorColor(Color.WHITE);
    }

    @Override
    protected View getItemView() {
        View itemView = super.getItemView();
        // Color 0 is fully transparent, so each tab shows whatever lies behind the strip.
        itemView.setBackgroundColor(0);
        return itemView;
    }

    public int getSendGiftType() {
        return sendGiftType;
    }

    public void setSendGiftType(int sendGiftType) {
        this.sendGiftType = sendGiftType;
    }

    public void addIconToTab(final int indicatorIndex, final int res, final int color, final int size, final View.OnClickListener clickListener) {
        // An index outside the current tabs, or a tab view that is not a RelativeLayout, adds
        // nothing.
        if (indicatorIndex >= 0 && indicatorIndex < tabContainer.getChildCount()) {
            final View v = getTabView(indicatorIndex);
            if(v instanceof RelativeLayout) {
                // Deferred by 100 ms; calling twice adds a second icon, and the fields then track
                // only the newer one.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        indicatorIcon = new ImageView(getContext());
                        indicatorIcon.setImageResource(res);
                        // The first tint is the caller's color when this tab is already selected,
                        // else #7fffffff; later recoloring in live mode uses white instead of that
                        // color.
                        indicatorIcon.setColorFilter(KuqunGiftSwipeTabView.this.currentPosition == indicatorIndex? color : Color.parseColor("#7fffffff"), PorterDuff.Mode.SRC_IN);
                        indicatorIcon.setOnClickListener(clickListener);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        // The size-by-size box in pixels is pinned to the tab's top-right corner,
                        // 6 dp below the top, converted to pixels for this screen.
                        params.topMargin = DisplayUtils.dip2px(getContext(), 6);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        indicatorIcon.setLayoutParams(params);
                        ((RelativeLayout)v).addView(indicatorIcon);
                        KuqunGiftSwipeTabView.this.indicatorIndex = indicatorIndex;
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void updateSelectedTab(int position) {
        super.updateSelectedTab(position);
        updateTabColors(position);
    }

    @Override
    protected void resetTabs() {
        // Set before super.resetTabs so the base reset already sees position 0.
        currentPosition = 0;
        super.resetTabs();
    }

    private void updateTabColors(int selectedPosition) {
        if(liveMode) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                // Each tab child must contain a kg_swipe_tab2_title TextView for this cast and
                // lookup to succeed.
                TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(R.id.kg_swipe_tab2_title);
                if (i == selectedPosition) {
                    // Example: with tabs 0 to 2 and selectedPosition 1, tab 1 becomes 18 sp white,
                    // and tabs 0 and 2 become 15 sp #7fffffff.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setTextColor(Color.parseColor("#7fffffff"));
                }
            }
            if(indicatorIcon != null) {
                indicatorIcon.setColorFilter(selectedPosition == indicatorIndex ? Color.WHITE : Color.parseColor("#7fffffff"), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * 刷新选中的tab
     */
    public  void refreshSelectedTab(){
        // Re-runs the selection styling for the current tab, for instance after live mode was
        // switched on or an icon was added.
        updateSelectedTab(currentPosition);
    }
}
