/*
 * Hosts a two-tab gift ranking page whose tabs are switched by tapping, not by swiping.
 * onViewCreated reads the province arguments, caches the province list in CityCache, sets up a
 * title bar with a hidden title and a hidden banner, then builds the tabs. Each tab holds a child
 * KuqunGiftRankViewPagerFragment that gets a copy of this page's arguments plus a "rank_type"
 * equal to its tab index. A tab selection goes through onTabSelected to onTabChanged, which asks
 * the child to load if needed and shows the banner only on the second tab. Resume, pause, view
 * destruction and skin changes are passed on to the children by hand. The EventBus registration
 * made in onActivityCreated is removed in onDestroyView.
 */
package com.zaltatro.android.kuqun.gift.framgent.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.SwipeListeners;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.kuqun.KuQunTextUtil;
import com.zaltatro.android.kuqun.KuqunPageOpener;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.CityCache;
import com.zaltatro.android.kuqun.gift.event.GiftRankEvent;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.annotation.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinColorUtil;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@PageInfo(id = 968257174)
public class KuqunGiftRankMainFragment extends DelegateFragment implements
        TitleDelegate.OnBannerClickListener,
        SwipeListeners.OnPageChangeListener
{
    private SwipeTabView tabView;
    private String[] tabTitles;

    /**
     * Indexed by tab position (0 or 1) and filled by obtainRankFragment. The tags at the same
     * index name the child in the child fragment manager, so a restored child can be found again.
     */
    private final KuqunGiftRankViewPagerFragment[] fragments = new KuqunGiftRankViewPagerFragment[2];
    private int currentTabIndex = -1;
    private ArrayList<CityEntity.CityBase> provinceList;
    private String provinceAdcode = "";
    private final String[] fragmentTags = new String[]{"kuqun_gift_kuqun_rank", "kuqun_gift_user_rank"};

    private SwipeDelegate.PageItems swipeItems;
    private SwipeDelegate swipeDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f0, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The titles must exist before setupSwipeTab runs, because it reads tabTitles[0] and
        // tabTitles[1].
        this.tabTitles = new String[]{
                KuQunTextUtil.formatTitle(getString(R.string.c2e)),
                getString(R.string.c2h)
        };
        if(arguments != null) {
            // Bundle.getString returns null for a missing key, so this can replace the "" default
            // with null.
            this.provinceAdcode = arguments.getString("kuqun_province_adcode");
            this.provinceList = arguments.getParcelableArrayList("kuqun_province_list");
            CityCache.setCities(this.provinceList);
        }
        // The title delegate must be created here, before any of the getTitleDelegate() calls
        // below.
        initTitleDelegate();
        getTitleDelegate().enableBackButton();
        getTitleDelegate().setupTitle();
        getTitleDelegate().setTitleVisibility(View.GONE);
        getTitleDelegate().setTitleClickable(false);
        getTitleDelegate().setOnBannerClickListener(this);
        getTitleDelegate().setBannerVisible(false);
        setupSwipeTab(savedInstanceState);
        tintTitleIcon();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化TabLayout
     */
    private void setupSwipeTab(Bundle savedInstanceState)
    {
        this.tabView = (SwipeTabView) this.findViewById(R.id.dyu);
        final SwipeViewPage viewPager = (SwipeViewPage) this.findViewById(R.id.dk1);
        this.tabView.setTabIndicatorColor(this.getResources().getColor(R.color.transparent));
        this.tabView.setHideIndicator(true);
        this.tabView.setBottomLineVisible(false);
        this.tabView.setVisibility(View.VISIBLE);
        this.swipeDelegate = new SwipeDelegate(this, this);
        this.swipeDelegate.bindViews(this.tabView, viewPager);
        // The tab count comes from fragmentTags (two), so it must match the number of pages added
        // below.
        this.swipeDelegate.setTabCount(this.fragmentTags.length);
        this.swipeItems = new SwipeDelegate.PageItems();
        // Swiping between pages is turned off, so only a tab tap changes the page.
        this.swipeDelegate.setScrollEnabled(false);
        // The order of the add calls fixes each page's index: the first call is tab 0 and the
        // second is tab 1.
        swipeItems.add(obtainRankFragment(savedInstanceState, 0), tabTitles[0], fragmentTags[0]);
        swipeItems.add(obtainRankFragment(savedInstanceState, 1), tabTitles[1], fragmentTags[1]);
        swipeDelegate.setPages(swipeItems, 0);
        styleTabView(this.tabView);
        adjustTabMargins();
        this.tabView.setOnTabSelectedListener(new SwipeTabView.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(int index)
            {
                // Guards the only two page indices that exist, 0 and 1.
                if(0 <= index && index <= 1)
                    viewPager.setCurrentItem(index);
            }
        });

        this.swipeDelegate.selectTab(0, false);
    }

    /**
     * 获取以前的Fragment，没有则新建
     */
    private DelegateFragment obtainRankFragment(Bundle savedInstanceState, int index)
    {
        // After a restore, the fragment manager has already recreated the children. Looking them
        // up by tag reuses those instances instead of adding duplicates.
        if(savedInstanceState != null)
        {
            this.fragments[index] = (KuqunGiftRankViewPagerFragment) this.getChildFragmentManager()
                    .findFragmentByTag(this.fragmentTags[index]);
        }
        if(this.fragments[index] == null)
        {
            KuqunGiftRankViewPagerFragment rankViewPagerFragment = new KuqunGiftRankViewPagerFragment();
            // The arguments are copied so that putting "rank_type" does not change this fragment's
            // own Bundle. For example, index 1 gets rank_type 1 and the tag
            // "kuqun_gift_user_rank".
            Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
            bundle.putInt("rank_type", index);
            rankViewPagerFragment.setArguments(bundle);
            this.fragments[index] = rankViewPagerFragment;
        }
        if(this.isFragmentFirstStartInvoked())
        {
            this.fragments[index].setInvokeFragmentFirstStartBySelf();
        }
        return this.fragments[index];
    }

    private void styleTabView(SwipeTabView tabView)
    {
        if (tabView == null)
            return;
        // A colour of 0 is fully transparent.
        tabView.setBackgroundColor(0);
        tabView.setTabStyle(
                2131756827,
                R.drawable.ao,
                17);
        // Called again from onSkinAllChanged, so every colour here is read fresh from SkinManager
        // to follow a skin change.
        tabView.setCurrentTab(0);
        tabView.setTabIndicatorColor(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT));
        // Two tab text colours are built from the primary text colour: one at half alpha and one
        // at full strength.
        tabView.setTabItemColor(UiUtils.createColorStateList(
                SkinColorUtil.withAlpha(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT), 0.5f),
                SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT)));
    }

    /***
     * 重新调整Tab的距离
     */
    private void adjustTabMargins()
    {
        // The cast assumes the tab view sits inside a RelativeLayout. The params are changed in
        // place during onViewCreated, before the first layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.tabView.getLayoutParams();
        // Converts 100dp to pixels, giving equal left and right margins that pull the tabs toward
        // the centre.
        int margin = UiUtils.dipToPx(KGCommonApplication.getContext(), 100f);
        layoutParams.setMargins(margin, 0, margin, 0);
    }

    private void tintTitleIcon()
    {
        this.getTitleDelegate().getTitleIcon().setColorFilter(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
    }


    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        // Only children whose activity has been created get the resume. A child that was never
        // attached is skipped.
        for(DelegateFragment fragment : this.fragments) {
            if(fragment != null && fragment.isActivityCreated())
                fragment.onFragmentResume();
        }
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
        for(DelegateFragment fragment : this.fragments) {
            if(fragment != null && fragment.isAlive())
                fragment.onFragmentPause();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Passes the view destruction on to the children that are still alive, then removes the
        // EventBus registration made in onActivityCreated.
        for(AbsFrameworkFragment fragment : fragments)
            if(fragment != null && fragment.isAlive())
                fragment.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSkinAllChanged()
    {
        super.onSkinAllChanged();
        // 换肤
        for(KuqunGiftRankViewPagerFragment fragment : this.fragments)
            if(fragment != null && fragment.isAlive())
                fragment.onSkinAllChanged();
        // The tab colours and title icon tint are set by hand, so they are reapplied after the
        // children have re-skinned.
        styleTabView(this.tabView);
        tintTitleIcon();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onViewCreated, when swipeDelegate has not been created yet, so
        // null is checked.
        if(this.swipeDelegate != null)
            this.swipeDelegate.setVisibleHint(isVisibleToUser);
    }

    public void onEventMainThread(GiftRankEvent event){

    }

    @Override
    public int getStatusBarActionType() {
        return 3;
    }

    @Override
    public boolean hasKuqunMiniBar() {
        return true;
    }

    @Override
    public boolean hasFakeNavigationBar() {
        return false;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    public void onTabChanged(int tabIndex)
    {
        // tabIndex must be 0 or 1, or the array access throws. The child is asked to load only
        // when this tab is shown, so the second tab's data loads on first use.
        if (fragments[tabIndex] != null) {
            fragments[tabIndex].loadIfNeeded();
        }
        this.tabView.setCurrentTab(tabIndex);
        // The banner is shown only for tab 1, the user ranking tab.
        this.getTitleDelegate().setBannerVisible(tabIndex == 1);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onTabSelected(int index) {
        try {
            // Any failure in analytics tracking is swallowed so that it never stops the tab
            // change.
            DataCollector.getInstance().trackPageEvent(this);
        } catch (Throwable throwable) {
        }
        onTabChanged(index);
    }

    public void onBannerClick(View view)
    {
        // Without network the banner tap does nothing.
        if (!com.zaltatro.android.netmusic.musicstore.NetworkChecker.checkNetwork(getContext())) {
            return;
        }
        KuqunPageOpener.open("", "");
    }
}
