/*
 * Scrolls a single SwipeTabImageView sideways, with every tab the same width taken from resources.
 * setTabSize must run before scrollToTab, because the tab count and the effective strip width set
 * how far scrollToTab moves toward the selected tab.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

public class SwipeScrollTabImageView extends HorizontalScrollView {

    private SwipeTabImageView tabView;
    private int tabCount;
    private int tabWidth;
    private int totalWidth;

    public SwipeScrollTabImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeScrollTabImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        initView();
    }

    private void initView() {
        tabView = new SwipeTabImageView(getContext());
        tabView.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.b8)));

        tabView.setBackgroundColor(Color.TRANSPARENT);
        addView(tabView);
        tabWidth = (int) getContext().getResources().getDimension(R.dimen.au);
        // Starts as screen width minus one tab; setTabSize can only lower it.
        totalWidth = DisplayUtil.getScreenWidth(getContext()) - tabWidth;

        tabView.setCustomWidth(tabWidth);
    }

    public SwipeTabImageView getTabView() {
        return this.tabView;
    }

    public int getTabSize() {
        return this.tabCount;
    }

    public void setTabSize(List<EmotionTopItem> tabs) {
        if (CollectionUtils.isNotEmpty(tabs)) {
            tabCount = tabs.size();
        } else {
            tabCount = 0;
        }

        // min against the previous value means repeated calls never widen the span, even with more
        // tabs.
        totalWidth = Math.min(totalWidth , tabWidth * tabCount);
    }

    public void scrollToTab(int pos) {
        // True when pos is in the first half. With 8 tabs, pos 1 gives 4 - 2 >= 0, so true; pos 4
        // gives 4 - 5, so false.
        boolean left = (tabCount / 2 - (pos + 1)) >= 0;
        int scrollX = computeScrollX(pos);
        // With tabWidth 100 and totalWidth 500, pos 4 scrolls to |400 - 200| = 200. Pos 1 gives
        // -100, which the scroll view clamps to its start.
        smoothScrollTo(left ? -scrollX : scrollX, 0);
    }

    private int computeScrollX(int pos) {
        return Math.abs((tabWidth * pos) -  (totalWidth - tabWidth) / 2);
    }
}
