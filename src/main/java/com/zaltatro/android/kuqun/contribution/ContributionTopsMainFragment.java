/*
 * Hosts the daily, weekly and all-time ranking tabs in a swipe tab container under a title bar,
 * whose button opens the contribution rules web page. onActivityCreated enables the title and
 * swipe delegates and then builds the tabs. Each tab fragment is either created fresh with this
 * fragment's arguments or, after a state restore, looked up in the child fragment manager by its
 * fixed tag. selectTab records the current tab and sends one trace event for each real change,
 * including the initial selection. Skin changes are forwarded to each live child.
 */
package com.zaltatro.android.kuqun.contribution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.SwipeTabDelegate;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.AssertUtils;
import com.zaltatro.framework.module.service.ModuleServiceManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

/**
 * 贡献榜的主 Fragment<br/>
 * 贡献榜子页面<br/>
 * 目前把每日，总，周Fragment分开了
 */
public class ContributionTopsMainFragment extends DelegateFragment implements SwipeTabDelegate.OnPageChangeListener, TitleBarDelegate.OnTitleButtonClickListener {

    // 可复用Fragment的Tag
    private final String[] tabTags = new String[]{
            "contribution_tops_fragment_day",
            "contribution_tops_fragment_week",
            "contribution_tops_fragment_total"
    };
    /**
     * Filled by the three create methods in tab order, so indices 0, 1 and 2 match tabTags and the
     * swipe positions. After a restore, an entry is null if its tag lookup finds nothing, which
     * onSkinAllChanged checks for.
     */
    private ContributionSubBaseFragment[] subFragments = new ContributionSubBaseFragment[3];
    /**
     * -1 means no tab is selected yet, so the first selectTab(0) counts as a change and is traced.
     */
    private int currentTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.am, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The delegates are enabled and initialised before initSubFragments, which passes the tab
        // factory to getSwipeDelegate().
        enableTitleDelegate();
        enableSwipeDelegate(this);
        initDelegates();
        initSubFragments(savedInstanceState);

        getTitleDelegate().setBackButtonVisible(false);
        getTitleDelegate().setMenuButtonVisible(false);
        getTitleDelegate().setOnTitleButtonClickListener(this);
        getTitleDelegate().setTitle(getContext().getString(2131820828));
    }

    private void initSubFragments(Bundle savedInstanceState) {
        SwipeDelegate.TabFactory factory = new SwipeDelegate.TabFactory();
        // The order in which tabs are added fixes the page positions that selectTab and
        // onPageSelected use: 0 is day, 1 is week, 2 is total.
        factory.addTab(createDayFragment(savedInstanceState), getString(2131820829), this.tabTags[0]);
        factory.addTab(createWeekFragment(savedInstanceState), getString(2131820886), this.tabTags[1]);
        factory.addTab(createTotalFragment(savedInstanceState), getString(2131820885), this.tabTags[2]);
        getSwipeDelegate().setTabFactory(factory);
        // The initial selection is made explicitly, and it also sends the day-tab trace.
        selectTab(0); // 默认选择第一个
    }

    /**
     * 今日贡献榜
     */
    private DelegateFragment createDayFragment(Bundle savedInstanceState) {
        // On restore the child manager already holds the fragment under this tag, so it is reused
        // instead of adding a second copy. A fresh instance shares the parent's arguments.
        if (savedInstanceState != null)
            subFragments[0] = (ContributionSubBaseFragment) getChildFragmentManager().findFragmentByTag(tabTags[0]);
        else {
            subFragments[0] = new ContributionSubDayFragment();
            subFragments[0].setArguments(getArguments());
        }
        return subFragments[0];
    }

    /**
     * 本周贡献榜周星榜
     */
    private DelegateFragment createWeekFragment(Bundle savedInstanceState) {
        // Same restore-or-create rule as the day tab, using tag index 1.
        if (savedInstanceState != null)
            subFragments[1] = (ContributionSubBaseFragment) getChildFragmentManager().findFragmentByTag(tabTags[1]);
        else {
            subFragments[1] = new ContributionSubWeekFragment();
            subFragments[1].setArguments(getArguments());
        }
        return subFragments[1];
    }

    /**
     * 贡献榜总榜
     */
    private DelegateFragment createTotalFragment(Bundle savedInstanceState) {
        // Same restore-or-create rule as the day tab, using tag index 2.
        if (savedInstanceState != null)
            subFragments[2] = (ContributionSubBaseFragment) getChildFragmentManager().findFragmentByTag(tabTags[2]);
        else {
            subFragments[2] = new ContributionSubTotalFragment();
            subFragments[2].setArguments(getArguments());
        }
        return subFragments[2];
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change goes through selectTab, which ignores a position that is already
        // current.
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrollCompleted(int position) {

    }

    /**
     * 选择Tab，记录当前Tab并上报统计
     */
    private void selectTab(int pos) {
        // 只处理有效且与当前不同的Tab
        if ((pos == 0 || pos == 1 || pos == 2) && pos != currentTab) {
            // Guards the array index. On failure AssertUtils.fail() is called and the method
            // returns without changing currentTab.
            if (subFragments == null || pos < 0 || pos >= subFragments.length) {
                AssertUtils.fail();
                return;
            }
            // currentTab is updated before tracing, so a position is traced once per change:
            // swiping 0 to 1 to 1 sends the week event once.
            currentTab = pos;
            // tab点击事件
            switch (currentTab) {
                case 0:
                    // 今日贡献榜点击
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CONTRIBUTION_TAB_DAY));
                    break;
                case 1:
                    // 本周贡献榜点击
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CONTRIBUTION_TAB_WEEK));
                    break;
                case 2:
                    // 贡献总榜点击
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CONTRIBUTION_TAB_TOTAL));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Only children that are non-null and report isAlive are notified, and each child then
        // refreshes its own adapter's skin.
        for (ContributionSubBaseFragment fragment : subFragments) {
            if (fragment != null && fragment.isAlive())
                fragment.onSkinAllChanged();
        }
    }

    /**
     * 显示贡献规则H5页面
     */
    public void onTitleButtonClick(View view) {
        // The web-page service is fetched from the module service registry at click time and asked
        // to open the rules page.
        IKugouWebUtilsDele webUtils = (IKugouWebUtilsDele) ModuleServiceManager.getInstance().getService(IKugouWebUtilsDele.class);
        webUtils.openWebFragment("", "http://m.app-host.example/chat/static/rule_contribute.html", false);
    }

}
