/*
 * Shows the group discovery tab as a ListView, and hands view binding, data loading and most
 * lifecycle work to a DiscoveryPresenter. The ListView gets two fixed headers on view creation.
 * After that, EventBus events add or remove a self-scrolling "latest live" banner header and a
 * tips header. Loading needs both onActivityCreated and a refreshTab request, and each request is
 * used up by one load. Banner auto-scroll stops when the tab is deselected, the view is destroyed
 * or a BooleanState event says so, and it will not advance while the fragment is paused or a menu
 * is open.
 */
package com.zaltatro.android.kuqun.main.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClientOption;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.infiniteloopvp.AutoRunViewPagerForInListView;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.widget.SkinBEIconText;
import com.zaltatro.android.kuqun.main.BooleanState;
import com.zaltatro.android.kuqun.main.ChildBeanList;
import com.zaltatro.android.kuqun.main.ChildPagerAdapter;
import com.zaltatro.android.kuqun.main.CoolGroupSubFragmentBase;
import com.zaltatro.android.kuqun.main.FlagBox;
import com.zaltatro.android.kuqun.main.KuqunMainStub;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveFragment;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmStatisticsManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LocationHelper;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class KuqunDiscoveryFragment extends CoolGroupSubFragmentBase {
    /**
     * Created with the fragment; the list view, the headers and the tips view all come from this
     * presenter, and every lifecycle callback below is forwarded to it.
     */
    private DiscoveryPresenter presenter = new DiscoveryPresenter(this, false, -1);
    /**
     * True while the banner root is attached as a list header, so the banner is never added twice;
     * it is reset whenever the header is removed or the view is destroyed.
     */
    boolean headerAdded; // 是否add组件

    private ListView listView;

    /**
     * Tracks whether tipsView is currently a list header; every add or remove of the tips header
     * checks and updates it so the same view is not attached twice.
     */
    boolean tipsShown;
    /**
     * Both must be true for tryLoadData to load: activityCreated is set once in onActivityCreated,
     * dataLoaded is a one-shot request set by refreshTab and cleared after the load.
     */
    private boolean activityCreated, dataLoaded;
    /**
     * Makes presenter.firstLoad(false) run once per fragment instance, since onDestroyView does
     * not reset it.
     */
    private boolean statsReported = false;
    /**
     * Read by the banner's canGoNextPage so auto-run does not move pages while the fragment is
     * paused.
     */
    private boolean paused;

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is initialized and typed here, before onViewCreated binds views to it.
        presenter.init();
        presenter.setType(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.a8, null, false);
    }

    /**
     * Fetched from presenter.getTipsView() the first time it is needed and reused afterwards, even
     * across header removals and view recreation.
     */
    View tipsView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enables the onEventMainThread overloads below; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);
        presenter.bindView(view);
        presenter.initViews();
        presenter.initAdapter();
        presenter.initListeners();
        presenter.initHeaders();
        listView = presenter.getListView();
        // The two presenter headers are added before any event can add the banner or tips, so they
        // stay at the top; headers are added with no data and as not selectable.
        listView.addHeaderView(presenter.getFirstHeaderView(), null, false);
        listView.addHeaderView(presenter.getSecondHeaderView(), null, false);
        requestLocation();// 请求位置信息
    }

    @Override
    public int getTabId() {
        return 1;
    }

    @Override
    public void refreshTab() {
        // refreshTab only marks a load as wanted and records the APM event; the load itself waits
        // in tryLoadData until the activity exists.
        dataLoaded = true;
        KuQunUtils.log("ApmStatisticsMgr: 发送统计: 发现");
        ApmStatisticsManager.getInstance().record(ApmDataEnum.KUQUN_DISCOVERY, -2L);
        tryLoadData();
    }

    /**
     * 请求定位
     */
    private void requestLocation() {
        // Location is asked for only when the network check passes, in battery-saving mode and
        // with no listener passed from here.
        if (MusicStoreUtil.checkNetwork(getContext())) {
            ApmStatisticsManager.getInstance().record(ApmDataEnum.KUQUN_LOCATION, -2L);
            LocationHelper instance = LocationHelper.getInstance();
            instance.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            instance.startLocation((LocationHelper.LocationListener) null);
        }
    }

    @Override
    public void onTabDeselected() {
        // Does nothing before onActivityCreated; banner is null until the first ChildBeanList
        // event, hence the checks before stopping auto-run.
        if (activityCreated) {
            presenter.onHide();
            if (banner != null && banner.viewPager != null) {
                banner.viewPager.stopAutoRun();
            }
        }
    }

    @Override
    public void onTabVisible() {
        tryLoadData();
    }

    /**
     * Example: refreshTab before onActivityCreated sets dataLoaded but loads nothing;
     * onActivityCreated then calls here and loads once, clearing dataLoaded, so a later
     * onTabVisible does nothing until the next refreshTab.
     */
    private void tryLoadData() {
        if (activityCreated && dataLoaded) {
            presenter.loadData();
            dataLoaded = false;

            if (!statsReported) {
                presenter.firstLoad(false);
                statsReported = true;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (KGLog.DEBUG) {
            KGLog.debug("dev_kuqun", "onresume");
        }
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Header flags are reset because the next onViewCreated starts with a list holding no
        // banner or tips header; the banner and tipsView objects themselves are kept for later
        // events.
        presenter.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (banner != null && banner.viewPager != null) {
            banner.viewPager.stopAutoRun();
            banner.viewPager.removeAllViews();
        }
        headerAdded = false;
        tipsShown = false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        // paused is cleared before auto-run restarts so canGoNextPage lets the pager advance.
        paused = false;
        if (banner != null && banner.viewPager != null) {
            banner.viewPager.startAutoRun();
        }
        presenter.onFragmentResume();
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        paused = true;
        presenter.onHide();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (KGLog.DEBUG) {
            KGLog.debug("dev_kuqun", "onpause");
        }
        presenter.onPause();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (presenter != null) {
            presenter.onSkinAllChanged();
        }
    }

    public void refresh(boolean autoRun) {
        presenter.refresh(true);
    }

    /**
     * Base for holders that build their views from an inflater kept for subclasses.
     */
    private abstract class InflaterHolder {
        protected LayoutInflater inflater;

        public InflaterHolder(LayoutInflater inflater) {
            this.inflater = inflater;
        }
    }

    /**
     * 最新开播模块数据
     */
    private ArrayList<ChildBean> childBeans;
    /**
     * Built lazily by the first ChildBeanList event, so every other user checks it for null first.
     */
    private KuqunDiscoveryFragment.BannerHolder banner;

    /**
     * 最新直播模块
     */
    private class BannerHolder extends InflaterHolder {

        private View rootView;
        private SkinBEIconText moreButton;
        AutoRunViewPagerForInListView viewPager;
        /**
         * pagerAdapter wraps the real ChildBean list and loopAdapter wraps pagerAdapter for
         * endless paging; refreshBanner replaces both each time a non-empty list arrives.
         */
        ChildPagerAdapter pagerAdapter;
        InfiniteLoopPagerAdapter loopAdapter;

        BannerHolder(DelegateFragment fragment, LayoutInflater inflater) {
            super(inflater);
            rootView = inflater.inflate(R.layout.bf, null);
            moreButton = (SkinBEIconText) rootView.findViewById(R.id.hu);
            viewPager = (AutoRunViewPagerForInListView) (Object) rootView.findViewById(R.id.hv);
            // Pages advance every 5000 ms while auto-run is on and canGoNextPage allows it.
            viewPager.setAutoRunInterval(5000);
            viewPager.setOnPreNextPageListener(new AutoRunViewPagerForInListView.OnPreNextPageListener() {

                @Override
                public boolean canGoNextPage() {
                    return !isMenuOpen() && !paused;
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without network nothing happens; otherwise the click is traced and
                    // RecentLiveFragment opens with the presenter's category under
                    // "CATEGORY_SHOW_KEY".
                    if (MusicStoreUtil.checkNetwork(getContext())) {
                        Bundle bundle = new Bundle();
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.KUQUN_RECENT_LIVE_MORE, "查看更多").setSource("酷群/发现/最新开播/查看更多"));
                        bundle.putParcelable("CATEGORY_SHOW_KEY", presenter.getCategory());
                        startFragment(RecentLiveFragment.class, bundle);
                    }
                }
            });
            viewPager.setOnClickListener(new AutoRunViewPagerForInListView.OnPageClickListener() {

                @Override
                public void onPageClick(View page, int position) {
                    // Checked in order: no network shows a toast, offline mode shows offline tips,
                    // and only then is the clicked ChildBean's group chat opened.
                    if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                        showToast(R.string.gd);
                    } else if (!EnvManager.isOnline()) {
                        DeviceUtils.showOfflineTips(getActivity());
                    } else {
                        ChildBean childBean = pagerAdapter.getItem(position);
                        if (childBean != null) {
                            BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.KUQUN_RECENT_LIVE_ITEM).setSource("/电台/酷群/发现/最新开播/"));
                            KuqunNavigator.openChatWithSourceAndCount(presenter.getFragment(),
                                    childBean.groupId, "/电台/酷群/发现/最新开播", -1);
                        }
                    }
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Set when the user starts dragging and cleared on the next idle state, but only
                // while the loop adapter holds items.
                private boolean dragging = false;

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            if (viewPager != null && pagerAdapter != null && loopAdapter.getRealCount() > 0 && dragging) {
                                dragging = false;
                            }
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            dragging = true;
                    }

                }
            });
        }

        public View getRootView() {
            return rootView;
        }
    }


    /**
     * 刷新最新开播数据
     *
     * @param bean 最新直播模块
     */
    public void onEventMainThread(ChildBeanList bean) {
        // The banner is created on the first event and reused for all later ones.
        if (banner == null)
            banner = new KuqunDiscoveryFragment.BannerHolder(KuqunDiscoveryFragment.this, getLayoutInflater());
        childBeans = bean.children;
        refreshBanner();
        if (KGLog.DEBUG) {
            KGLog.debug("dev_view", "ChildBeansEvent");
        }
        // The banner header goes in once a non-empty list arrives; if tips were already shown they
        // are removed here and re-added by the block below, so tips always sit after the banner.
        if (!headerAdded && childBeans != null && !childBeans.isEmpty()) {
            presenter.updateHeader(0);
            listView.addHeaderView(banner.getRootView(), null, false);
            headerAdded = true;
            if (tipsShown && tipsView != null) {
                listView.removeHeaderView(tipsView);
                tipsShown = false;
            }
        }
        // Whatever happened above, the tips header ends up attached exactly once.
        if (!tipsShown) {
            if (tipsView == null)
                tipsView = presenter.getTipsView();
            listView.addHeaderView(tipsView, null, false);
            tipsShown = true;
        }
    }

    /**
     * 移除最新开播横幅
     */
    public void onEventMainThread(KuqunMainStub info) {
        // Detaches the banner, stops auto-run, returns to page 0 without animation and drops its
        // pages; updateHeader(0) and the tips check run even when no banner exists yet.
        if (banner != null && banner.getRootView() != null) {
            if (KGLog.DEBUG) {
                KGLog.debug("dev_view", "RemoveRecBannerEvent");
            }
            listView.removeHeaderView(banner.getRootView());
            headerAdded = false;

            banner.viewPager.stopAutoRun();
            banner.viewPager.setCurrentItem(0, false);
            banner.viewPager.removeAllViews();
        }
        presenter.updateHeader(0);
        if (KGLog.DEBUG) {
            KGLog.debug("dev_view", "RemoveRecBannerEvent  hasShowTips:" + tipsShown);
        }
        if (!tipsShown) {

            if (tipsView == null) {
                tipsView = presenter.getTipsView();
            }

            listView.addHeaderView(tipsView, null, false);
            tipsShown = true;
        }
    }

    /**
     * Called only after banner is created. A null or empty list detaches the banner header. A list
     * of, say, three children gets a new ChildPagerAdapter over those three, wrapped in an
     * InfiniteLoopPagerAdapter and set on the pager.
     */
    private void refreshBanner() {

        if ((childBeans == null || childBeans.isEmpty()) && listView != null) {
            listView.removeHeaderView(banner.getRootView());
            headerAdded = false;
        }
        if (childBeans != null && childBeans.size() > 0) {
            banner.pagerAdapter = new ChildPagerAdapter(getActivity(), childBeans);
            banner.loopAdapter = new InfiniteLoopPagerAdapter(banner.pagerAdapter);
            banner.viewPager.setAdapter(banner.loopAdapter);
            if (KGLog.DEBUG) {
                KGLog.debug("dev_live_adapter", "position  " + banner.viewPager.getCurrentItem());
            }

        }
        if (banner.loopAdapter != null && childBeans != null && childBeans.size() <= 0) {
            if (KGLog.DEBUG) {
                KGLog.debug("dev_live", "removeview");
            }
            listView.removeFooterView(banner.getRootView());
            headerAdded = false;
        }
    }

    /**
     * A true flag restarts banner auto-run and false stops it; the event is ignored until the
     * banner exists.
     */
    public void onEventMainThread(BooleanState event) {
        if (banner != null && banner.getRootView() != null) {
            if (KGLog.DEBUG) {
                KGLog.debug("dev_view", "StopViewPagerEvent");
            }
            if (event.getFlag()) {
                banner.viewPager.startAutoRun();
            } else {
                banner.viewPager.stopAutoRun();
            }
        }
    }

    /**
     * 根据事件显示或隐藏提示视图
     */
    public void onEventMainThread(FlagBox event) {
        // A null event is ignored; a true flag attaches the tips header if absent, creating it on
        // first use, and false detaches it if present.
        if (event == null)
            return;
        if (event.flag) {
            if (!tipsShown) {

                if (tipsView == null) {
                    tipsView = presenter.getTipsView();
                }

                listView.addHeaderView(tipsView, null, false);
                tipsShown = true;
            }
        } else {
            if (tipsShown && tipsView != null) {
                listView.removeHeaderView(tipsView);
                tipsShown = false;
            }

        }
    }

}
