/*
 * Hosts a tabbed, swipeable set of gift-rank pages and keeps the tab strip, the pager, the visible
 * sub-page, event listeners and stats in step. The "rank_type" argument chooses the layout: type 0
 * builds three kuqun-rank pages at once, and type 1 builds two user-rank pages only when a caller
 * runs loadIfNeeded. Setup goes through initSubFragments, setupViews and bindSubFragments, and
 * ends with page 0 selected. After that, a swipe or a tab tap goes through pageListener or
 * tabListener to selectSubPage and notifyRankPage, which posts a GiftRankChangeEvent and reports a
 * stat. Resume, view teardown and skin changes are forwarded to every live sub-fragment.
 */
package com.zaltatro.android.kuqun.gift.framgent.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.event.GiftRankChangeEvent;
import com.zaltatro.android.kuqun.gift.framgent.kuqun.KuqunGiftKuqunRankFragment;
import com.zaltatro.android.kuqun.gift.framgent.user.KuqunGiftUserRankFragment;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.reporter.StatisticsReporter;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@FragmentInfo(id = 929175269)
public class KuqunGiftRankViewPagerFragment extends DelegateFragment {

    private RankPagerAdapter pagerAdapter;
    /**
     * Tab titles for rank type 0. bindSubFragments also matches these exact strings to pick each
     * page's sub_rank_type, so changing the text changes that mapping.
     */
    private final String[] allTitles = new String[]{
            "当前热榜",
            "日榜",
            "周榜",
    };
    /**
     * Tab titles for rank type 1. They must stay equal to the last two entries of allTitles to
     * keep the day and week sub_rank_type values.
     */
    private final String[] userTitles = new String[]{
            "日榜",
            "周榜",
    };
    private int rankType;
    private SwipeViewPage viewPager;
    private SwipeTabView tabView;
    /**
     * Pages held in position order. RankPagerAdapter serves these same instances, and its count is
     * this array's length.
     */
    private KuqunGiftRankSubFragment[] subFragments;
    /**
     * -1 means no page has been selected yet, so the first selectSubPage(0) call is not skipped as
     * a repeat.
     */
    private int currentPosition = -1;

    /**
     * Cleared when setup finishes or when the view is destroyed. After either, loadIfNeeded does
     * nothing until a new view is created.
     */
    private boolean needsInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        findViews(view);
        // Reset on every new view so that a recreated view builds its pager again, even if the old
        // one finished setup or was destroyed.
        needsInit = true;
        currentPosition = -1;
        if (args != null) {
            int rankType = args.getInt("rank_type");
            this.rankType = rankType;
            // Any type other than 0 waits for an outside loadIfNeeded call. With no arguments
            // nothing loads and rankType keeps its old value.
            if (rankType != 0)
                return;
            // 属于延迟加载模式的，暂不初始化
            loadIfNeeded();
        }
    }

    private void findViews(View view) {
        tabView = (SwipeTabView) view.findViewById(R.id.n6);
        viewPager = (SwipeViewPage) view.findViewById(R.id.n8);
    }

    public void loadIfNeeded() {
        if (needsInit)
            initSubFragments();
    }

    private void initSubFragments() {
        if (rankType == 0) {
            // An existing array is reused, so pages built for an earlier view are bound again
            // rather than recreated.
            if (subFragments == null) {
                subFragments = new KuqunGiftRankSubFragment[3];
            }
        } else if (rankType == 1) {
            if (subFragments == null) {
                subFragments = new KuqunGiftRankSubFragment[2];
            }
        }
        setupViews();
    }

    private void setupViews() {
        // 根据类型生成滑动tab标题和热榜视图
        switch (rankType) {
            case 0: {
                bindSubFragments(rankType, allTitles);
                break;
            }
            case 1: {
                bindSubFragments(rankType, userTitles);
                break;
            }
            default:
                break;
        }

        // Binding arguments does not need attachment, but child fragments and the pager do.
        // Returning here leaves needsInit true, so a later loadIfNeeded tries again.
        if (!isAdded())
            return;
        pagerAdapter = new RankPagerAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageListener);
        // TAB栏处理
        List<String> tabsData = new ArrayList<>();
        if (rankType == 0) {
            for (String title : allTitles) {
                tabsData.add(title);
            }
        } else if (rankType == 1) {
            for (String title : userTitles) {
                tabsData.add(title);
            }
        }
        tabView.setTabArray(tabsData);
        tabView.setOnTabSelectedListener(tabListener);
        // 边界滑动监听
        viewPager.setEdgeCallback(new SwipeViewPage.EdgeCallback() {
            @Override
            public boolean hasPrevious() {
                // Both edge checks read currentPosition, so they are only correct once
                // selectSubPage has run for the shown page.
                return currentPosition > 0;
            }

            @Override
            public boolean hasNext() {
                return currentPosition != pagerAdapter.getCount() - 1;
            }
        });
        // 默认选中第一页
        viewPager.setCurrentItem(0, false);
        // Called directly because setCurrentItem(0) on a fresh pager may not reach pageListener.
        // The -1 start value makes sure this call goes through.
        selectSubPage(0);
        // Only type 0 posts the first rank event here. Type 1 posts its events only from later
        // page changes and resumes.
        if (rankType == 0) {
            notifyRankPage(0);
        }
        // Cleared only after a full setup, so repeated loadIfNeeded calls do not rebuild the
        // adapter.
        this.needsInit = false;
    }

    private void bindSubFragments(int type, String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            String val = titles[i];

            // Pages are created lazily per slot: type 0 fills with kuqun rank pages and any other
            // type with user rank pages.
            if (subFragments[i] == null) {
                if (type == 0) {
                    subFragments[i] = new KuqunGiftKuqunRankFragment();
                } else {
                    subFragments[i] = new KuqunGiftUserRankFragment();
                }
            }

            // The page keeps the rank page's arguments (the province), as this page got them from it.
            Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            int showType;
            // The title sets the page mode: the first type-0 title gives 2, the day title 0, the
            // week title 1, and any unknown title falls back to 0.
            if ("当前热榜".equals(val)) {
                showType = 2;
            } else if ("日榜".equals(val)) {
                showType = 0;
            } else if ("周榜".equals(val)) {
                showType = 1;
            } else {
                showType = 0;
            }
            args.putInt("sub_rank_type", showType);
            subFragments[i].setArguments(args);

        }
    }

    private void selectSubPage(int position) {
        // A repeat select is ignored, so onVisible does not fire twice for one page.
        if (position == currentPosition)
            return;

        // An out-of-range index is reported and ignored, and currentPosition stays unchanged.
        if (subFragments == null || position < 0 || position >= subFragments.length) {
            LogUtils.reportError();
            return;
        }
        currentPosition = position;
        KuqunGiftRankSubFragment fragment = subFragments[position];
        if (fragment != null)
            fragment.onVisible();
    }

    /**
     * 分页改变的回调
     */
    private ViewPager.e pageListener = new ViewPager.e() {

        @Override
        public void b_(int position) {
        }

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards the pager's scroll offsets so the tab indicator tracks the finger during a
            // swipe.
            if (tabView != null) {
                tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void ak_(int state) {

        }

        @Override
        public void a(final int position, final boolean continuity) {
            try {
                DataCollector.getInstance().unregister(this);
            } catch (Throwable e) {
            }
            // The single place where a pager-driven page change updates the visible page, the
            // event and the tab strip.
            handlePageChange(position, continuity);
        }

        public void handlePageChange(final int position, boolean continuity) {
            selectSubPage(position);
            notifyRankPage(position);
            if (tabView != null)
                tabView.setCurrentItem(position);
        }

    };

    /**
     * 通知热榜
     */
    private void notifyRankPage(int position) {
        // The first value in the event gives the page's place: 1 for the first page, 2 for the
        // last, 0 otherwise. Worked out, type 0 pages 0, 1 and 2 post 1, 0 and 2, and type 1 pages
        // 0 and 1 post 1 and 2.
        if (position == 0) {
            EventBus.getDefault().post(new GiftRankChangeEvent(1, rankType));
        } else if (position == subFragments.length -1) {
            EventBus.getDefault().post(new GiftRankChangeEvent(2, rankType));
        } else {
            EventBus.getDefault().post(new GiftRankChangeEvent(0, rankType));
        }

        reportRankStat(position);
    }

    /**
     * 数据报表
     */
    private void reportRankStat(int position) {
        // Each position maps to a fixed label under the stat key for its rank type. A position
        // with no match reports nothing.
        if (rankType == 0) {

            if (position == 0) {
                StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.KUQUN_RANK_TAB_SHOW)
                        .setSvar1("本小时榜"));
            } else if (position == 1) {
                StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.KUQUN_RANK_TAB_SHOW)
                        .setSvar1("日榜"));
            } else if (position == 2) {
                StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.KUQUN_RANK_TAB_SHOW)
                        .setSvar1("周榜"));
            }

        } else if (rankType == 1) {

            if (position == 0) {
                StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.USER_RANK_TAB_SHOW)
                        .setSvar1("日榜"));
            } else if (position == 1) {
                StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.USER_RANK_TAB_SHOW)
                        .setSvar1("周榜"));
            }

        }
    }

    /**
     * TAB选择的监听
     */
    private SwipeTabView.OnTabSelectedListener tabListener = new SwipeTabView.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            // Moves both views so the strip updates at once, whether or not the pager then reports
            // the change through pageListener.
            if (tabView != null)
                tabView.setCurrentItem(position);
            if (viewPager != null)
                viewPager.setCurrentItem(position);
        }


    };

    /**
     * 热榜分页Adapter
     */
    private class RankPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fragmentManager;

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance, so a page the adapter restores is the same object
            // the parent forwards lifecycle calls to.
            return subFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow rankType: type 0 uses allTitles and any other type uses userTitles.
            String pageTitle = rankType == 0 ? allTitles[position] :
                    userTitles[position];
            return pageTitle;
        }

        @Override
        public int getCount() {
            return subFragments.length;
        }

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (subFragments != null) {
            for (AbsFrameworkFragment subFragment : subFragments) {
                if (subFragment != null && subFragment.isAlive())
                    subFragment.onFragmentResume();
            }
            // Posts the current page's rank event and stat again, so listeners and reports line up
            // after a resume.
            notifyRankPage(currentPosition);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Together with the reset in onViewCreated, this stops loadIfNeeded from building against
        // a view that no longer exists.
        needsInit = false;
        if (subFragments != null) {
            for (KuqunGiftRankSubFragment subFragment : subFragments) {
                if (subFragment != null && subFragment.isAlive()) {
                    subFragment.onDestroyView();
                }
            }
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (subFragments != null) {
            for (KuqunGiftRankSubFragment subFragment : subFragments) {
                if (subFragment != null && subFragment.isAlive()) {
                    subFragment.onSkinAllChanged();
                }
            }
        }
    }

}
