/*
 * Builds one inflated item per EmotionTopItem when setTabList is called. Each item shows an icon
 * from a URL or a resource and an optional badge, and carries its item as a tag. Clicking an item
 * reads the index from that tag, highlights it and notifies the OnTabSelectedListener.
 * setCurrentItem highlights without notifying. tabViews keeps each item's background view by
 * position for highlightTab.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.helper.DrawableHelper;
import com.zaltatro.android.kuqun.stat.StatKeys;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.event.EventStatistics;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab items built from EmotionTopItem. The selected tab gets a transparent background and
 * the rest get unselectedColor.
 */
public class SwipeTabImageView extends LinearLayout {

    public static interface OnTabSelectedListener {
        public void onTabSelected(int pos);
    }

    /**
     * Null until the first setTabList, then rebuilt with one entry per tab.
     */
    private View[] tabViews;
    private int currentIndex;
    private int unselectedColor;
    private List<EmotionTopItem> tabs;
    /**
     * Applied only while items are built, so setCustomWidth must come before setTabList to take
     * effect.
     */
    private int itemWidth;
    private int itemHeight;

    private OnTabSelectedListener tabSelectedListener;

    public SwipeTabImageView(Context context) {
        super(context);
        init();
    }

    public SwipeTabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeTabImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.tabs = new ArrayList<EmotionTopItem>();
        this.currentIndex = 0;
        this.itemWidth = 0;
        this.itemHeight = 0;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        this.unselectedColor = getResources().getColor(R.color.o);
    }

    private View getItemView() {
        // Inflated with this as parent but not attached, so the item gets layout params that
        // addTab can resize before adding it.
        return LayoutInflater.from(getContext()).inflate(R.layout.cq, this, false);
    }

    private void rebuildTabs() {
        // Old items and the old array are dropped so a rebuild replaces the row rather than
        // appending to it.
        removeAllViews();

        final int size = this.tabs.size();
        this.tabViews = new View[size];
        for (int i = 0; i < size; i++) {
            final EmotionTopItem tabInfo = this.tabs.get(i);
            addTab(tabInfo, i);
        }
    }


    private void addTab(EmotionTopItem item, int pos) {
        View itemView = getItemView();
        ImageView target = (ImageView) itemView.findViewById(R.id.v4);
        ImageView badge = (ImageView) itemView.findViewById(R.id.v5);
        this.tabViews[pos] = itemView.findViewById(R.id.v3);
        itemView.setOnClickListener(itemClickListener);
        // A URL wins over a resource id; with neither, the icon keeps its layout default.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            DrawableHelper.loadImage(getContext(), target, item.getIconUrl());
        } else if (item.getIconRes() != 0) {
            target.setImageResource(item.getIconRes());
        }
        // The badge is shown only when a badge URL exists; otherwise its visibility stays as the
        // layout sets it.
        if (!TextUtils.isEmpty(item.getBadgeUrl())){
            Glide.with(getContext()).load(item.getBadgeUrl()).into(badge);
            badge.setVisibility(View.VISIBLE);
        }
        itemView.setTag(item);
        // Fixed width for every item; 0 if setCustomWidth was never called.
        itemView.getLayoutParams().width = itemWidth;
        addView(itemView);
    }

    protected final OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }

            onTabItemClick(v);
        }

        public void onTabItemClick(View v) {
            final Object tag = v.getTag();
            if (tag != null && tag instanceof EmotionTopItem) {
                final EmotionTopItem tab = (EmotionTopItem) tag;
                // The index comes from the item, not from the clicked view's position, so it must
                // match its position in the list for the right view to light up.
                currentIndex = tab.getIndex();
                highlightTab(currentIndex);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(currentIndex);
                }
                // The click is reported only when the tab's type differs from the panel id the
                // manager holds as current.
                if (tab.getType() != EmotionManager.getInstance().getCurrentPannelId())
                    EventStatistics.report(StatKeys.EMOTION_TAB_CLICK);
            }
        }
    };


    private void highlightTab(int pos) {
        // Ignores calls before any tabs exist and positions out of range.
        if (this.tabViews == null || this.tabViews.length == 0 || pos < 0 || pos >= this.tabViews.length)
            return;
        for (int i = 0; i < this.tabViews.length; i++) {
            if (i == pos) {
                this.tabViews[i].setBackgroundColor(Color.TRANSPARENT);
            } else {
                this.tabViews[i].setBackgroundColor(unselectedColor);
            }
        }
    }

    public void setTabList(List<EmotionTopItem> tabList) {
        // A null or empty list keeps the existing tabs.
        if (!CollectionUtils.isNotEmpty(tabList))
            return;

        if (this.tabs == null) {
            this.tabs = new ArrayList<EmotionTopItem>();
        } else {
            this.tabs.clear();
        }
        this.tabs.addAll(tabList);
        rebuildTabs();
    }

    public void setCustomWidth(int width) {
        this.itemWidth = width;
    }

    public void setCustomHeight(int height) {
        this.itemHeight = height;
    }

    public void setCurrentItem(int pos) {
        // Unlike a click, this does not call the listener, so the pager can drive the highlight
        // without selecting its page again.
        this.currentIndex = pos;
        highlightTab(currentIndex);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }
}
