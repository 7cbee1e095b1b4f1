/*
 * Hosts the emotion panel: a swipeable pager of EmotionPageView pages under a scrolling strip of
 * icon tabs. setupTabs builds the strip and one page per tab, wires the adapter, page-change
 * listener and swipe callback, and selects page 0. Tab clicks move the pager and scroll the strip.
 * Page changes go through selectPage, which highlights the tab, calls the page's onSelected and
 * updates currentItem. The swipe callback reads currentItem to decide whether the pager may swipe
 * further. The EmotionListener must be set before setupTabs, because each page receives it at
 * construction.
 */
package com.zaltatro.android.kuqun.emotion.top;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.app.msgchat.widget.VisibleListenerRelativeLayout;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.inner.EmotionItem;
import com.zaltatro.android.kuqun.emotion.sort.EmotionSortFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionTopContainerLayout extends VisibleListenerRelativeLayout implements View.OnClickListener{

    private SwipeViewPage mViewPager;
    private SwipeScrollTabImageView mScrollTabView;
    private SwipeTabImageView mTabView;
    private  DelegateFragment delegateFragment;
    private EmotionTopContainerAdapter mPagerAdapter;
    private EmotionListener mEmotionListener;
    /**
     * -1 means no page is selected yet, so the first selectPage(0) is not skipped by the
     * same-position check.
     */
    private int currentItem = -1;
    private List<EmotionTab> containers;

    /**
     * Moving the pager here also fires the page-change listener, which runs selectPage for the new
     * position.
     */
    private SwipeTabImageView.OnTabSelectedListener tabChangeListener = new SwipeTabImageView.OnTabSelectedListener(){

        @Override
        public void onTabSelected(int pos) {

            if (mViewPager != null)
                mViewPager.setCurrentItem(pos);
            if (mScrollTabView != null)
                mScrollTabView.scrollToTab(pos);
        }
    };

    /**
     * Only a(int, boolean) does work: it tracks the change and forwards to onPageSelected; the
     * other callbacks are empty.
     */
    private ViewPager.e onPageChangeListener = new ViewPager.e() {
        public void onPageSelected(int selectPage, boolean safeItem) {
            LogUtil.debug("xinshen_emotion", "onPageSelected position = " + selectPage);
            selectPage(selectPage);
            if (mScrollTabView != null)
                mScrollTabView.scrollToTab(selectPage);
        }

        @Override
        public void b_(int state) {

        }

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void a(int position, boolean fromUser) {
            // The tracking call is wrapped so any failure in it never stops the page from being
            // selected.
            try {
                DataCollector.getInstance().trackPageChange(this);
            } catch (Throwable e) {
            }
            onPageSelected(position, fromUser);
        }

        @Override
        public void ak_(int state) {

        }
    };

    public EmotionTopContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public EmotionTopContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        mViewPager = (SwipeViewPage) findViewById(R.id.v6);
        mScrollTabView = (SwipeScrollTabImageView) findViewById(R.id.v7);
        // The tab row is the scroll view's own inner SwipeTabImageView, not a separate view from
        // the layout.
        mTabView = mScrollTabView.getTabView();
        // Both views route clicks through onClick, but handleClick acts only on v9.
        findViewById(R.id.v9).setOnClickListener(this);
        findViewById(R.id.v8).setOnClickListener(this);
    }

    private void selectPage(int position) {

        // Needs mPagerAdapter and containers from setupTabs; positions outside the page range are
        // ignored.
        if (position < 0 || position > mPagerAdapter.getCount() - 1)
            return;

        // A repeated position does nothing, so onSelected runs once per real change.
        if (this.currentItem == position) return;
        this.currentItem = position;
        mTabView.setCurrentItem(this.currentItem);
        if (containers.get(this.currentItem) != null)
            containers.get(this.currentItem).getPage().onSelected();
    }

    @Override
    public void onClick(View view) {
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
        }
        handleClick(view);
    }

    public void setEmotionListener(EmotionListener listener) {
        this.mEmotionListener = listener;
    }

    public void setDelegateFragment(DelegateFragment  fragment) {
        this.delegateFragment = fragment;
    }

    public void setupTabs(List<EmotionTopItem> tabs) {
        // A null or empty list keeps whatever tabs and pages were set before.
        if (!CollectionUtils.isNotEmpty(tabs))
                return;
        // Reset so the selectPage(0) below runs even if page 0 was already selected.
        this.currentItem = -1;
        mScrollTabView.setTabSize(tabs);
        mTabView.setTabList(tabs);
        mTabView.setOnTabSelectedListener(tabChangeListener);

        // Page i takes the id of EmotionManager's panel i, so the manager must hold at least as
        // many panels as there are tabs, in the same order.
        final int len = mScrollTabView.getTabSize();
        this.containers = new ArrayList<EmotionTab>();

        for (int i = 0; i < len; i++) {
            EmotionTab tab = new EmotionTab(
                    new EmotionPageView(getContext(), mEmotionListener, EmotionManager.getInstance().getPannels().get(i).getId()));
            containers.add(tab);
        }
        this.mPagerAdapter = new EmotionTopContainerAdapter(this.containers);
        mViewPager.setAdapter(this.mPagerAdapter);
        this.mPagerAdapter.notifyDataSetChanged();
        this.mViewPager.setOnPageChangeListener(onPageChangeListener);
        this.mViewPager.setSwipeCallback(swipeCallback);
        this.mViewPager.a(0, true);
        // Called directly because the listener may not fire for page 0; with currentItem reset,
        // this highlights the first tab and selects its page.
        selectPage(0);
    }

    public void updateEmotionData(List<EmotionItem> data, int type) {
        if (LogUtil.isEnabled()) {
            LogUtil.debug("xinshen_emotion", "EmotionTopContainerLayout setEmotionData = " + type);
        }
        if (!CollectionUtils.isNotEmpty(containers))
            return;
        // Only the first page whose type matches receives the data.
        for (EmotionTab tab : containers) {
            EmotionPage container = tab.getPage();
            if (container == null)
                continue;
           if (container.getType() == type) {
               container.setEmotionData(data);
               break;
           }
        }
    }

    public void handleClick(View v) {
        switch (v.getId()){
            case R.id.v9:
                // The sort screen opens only when a host fragment was set and is still alive.
                if (this.delegateFragment != null && this.delegateFragment.isAlive())
                    this.delegateFragment.startFragment(EmotionSortFragment.class, null);
                break;
            default:
                break;
        }
    }


    protected int getLayout() {
        return R.layout.kuqun_emotion_top_container;
    }

    /**
     * Left swipe means going back, right swipe going forward. With 3 pages and currentItem 2,
     * canLeftSwipe gives true and canRightSwipe gives 2 < 2, false.
     */
    private SwipeViewPage.SwipeCallback swipeCallback = new SwipeViewPage.SwipeCallback() {
        @Override
        public boolean canLeftSwipe() {
            if (LogUtil.isEnabled())
                LogUtil.debug("xinshen_emotion", "EmotionTopContainerLayout canLeftSwipe mCurrentItem = " + currentItem);

            return currentItem > 0;
        }

        @Override
        public boolean canRightSwipe() {
            // This count is read only for the log; the return re-reads it.
            final int adapterCount = mPagerAdapter.getCount();
            if (LogUtil.isEnabled()) {
                LogUtil.debug("xinshen_emotion", "EmotionTopContainerLayout canRightSwipe mCurrentItem = " + currentItem +", adapterCount = " + adapterCount);
            }

            return currentItem < mPagerAdapter.getCount() - 1 ;
        }
    };
}
