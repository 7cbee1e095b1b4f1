// Stand-in for the host app's SwipeTabView: the host is not part of this module; only what the module calls.
// A row of tab titles with the selected one marked; tapping a title selects its tab.
package com.zaltatro.common.swipeTab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SwipeTabView extends LinearLayout {
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    protected LinearLayout tabContainer;
    public View bottomLine;
    public int currentPosition;
    private final List<CharSequence> titles = new ArrayList<CharSequence>();
    private OnTabSelectedListener onTabSelectedListener;
    private int indicatorColor = 0xFF1E88E5;
    private boolean hideIndicator;

    public SwipeTabView(Context context) {
        super(context);
        initView();
    }
    public SwipeTabView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public SwipeTabView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        if (tabContainer != null) {
            return;
        }
        setOrientation(VERTICAL);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setId(com.zaltatro.android.kuqun.R.id.swipe_tab_content);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomLine = new View(getContext());
        bottomLine.setBackgroundColor(0x22000000);
        addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** One tab item: a frame holding the title (R.id.kg_swipe_tab2_title). */
    protected View getItemView() {
        FrameLayout item = new FrameLayout(getContext());
        TextView title = new TextView(getContext());
        title.setId(com.zaltatro.android.kuqun.R.id.kg_swipe_tab2_title);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(15);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        item.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    protected void resetTabs() {
        initView();
        tabContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            View item = getItemView();
            TextView title = (TextView) item.findViewById(com.zaltatro.android.kuqun.R.id.kg_swipe_tab2_title);
            if (title != null) {
                title.setText(titles.get(i));
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectedTab(position);
                    if (onTabSelectedListener != null) {
                        onTabSelectedListener.onTabSelected(position);
                    }
                }
            });
            // the row's width is shared equally; in a scroller each tab is as wide as its name and the row scrolls
            tabContainer.addView(item, getParent() instanceof android.widget.HorizontalScrollView ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        updateSelectedTab(Math.min(currentPosition, Math.max(0, titles.size() - 1)));
    }

    protected void updateSelectedTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView t = getTabTextView(i);
            if (t != null) {
                t.setTextColor(i == position ? indicatorColor : Color.DKGRAY);
                t.setSelected(i == position);
            }
            View item = tabContainer.getChildAt(i);
            item.setBackgroundColor(i == position && !hideIndicator ? (indicatorColor & 0x00FFFFFF) | 0x22000000 : 0);
        }
    }

    public void setTabArray(java.util.List tabArray) {
        titles.clear();
        if (tabArray != null) {
            for (Object o : tabArray) {
                titles.add(o instanceof CharSequence ? (CharSequence) o : String.valueOf(o));
            }
        }
        resetTabs();
    }
    public void setTabArray(java.util.ArrayList tabArray) {
        setTabArray((java.util.List) tabArray);
    }
    public void setTitle(java.lang.String text, int position) {
        if (position >= 0 && position < titles.size()) {
            titles.set(position, text);
            TextView t = getTabTextView(position);
            if (t != null) {
                t.setText(text);
            }
        }
    }
    public void setOnTabSelectedListener(java.lang.Object listener) {
        onTabSelectedListener = listener instanceof OnTabSelectedListener ? (OnTabSelectedListener) listener : null;
    }
    public void setCurrentTab(int position) {
        updateSelectedTab(position);
    }
    public void setCurrentItem(int position) {
        updateSelectedTab(position);
    }
    public void refreshSelection() {
        updateSelectedTab(currentPosition);
    }
    public void onPageScrolled(int a0, float a1, int a2) {
    }
    public android.view.View getTabView(int index) {
        return index >= 0 && index < tabContainer.getChildCount() ? tabContainer.getChildAt(index) : null;
    }
    public android.widget.TextView getTabTextView(int index) {
        View v = getTabView(index);
        return v == null ? null : (TextView) v.findViewById(com.zaltatro.android.kuqun.R.id.kg_swipe_tab2_title);
    }
    public android.widget.TextView getTabTitle(int index) {
        return getTabTextView(index);
    }
    public int getItemCount() {
        return tabContainer.getChildCount();
    }
    /** The tabs' text style, the indicator drawable and the text size (sp). */
    public void setTabStyle(int textAppearance, int indicatorRes, int textSizeSp) {
    }
    public void setTabIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        refreshSelection();
    }
    public void setHideIndicator(boolean hideIndicator) {
        this.hideIndicator = hideIndicator;
        refreshSelection();
    }
    public void setBottomLineVisible(boolean bottomLineVisible) {
        bottomLine.setVisibility(bottomLineVisible ? VISIBLE : GONE);
    }
    public java.lang.Object setIndicatorPaddingBottom(int a0) {
        return null;
    }
    public java.lang.Object setTabItemColor(java.lang.Object a0) {
        return null;
    }
}
