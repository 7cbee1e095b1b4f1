/*
 * Shows one category page: a pull-to-refresh scrolling layout with optional header panels (banner,
 * tips, gift ranking) above a pager of child tabs. Which panels appear depends on
 * specialShowModule, tested through NormalPanelPresenter's flag checks. ClassifyTabPageDelegate
 * owns the child pages, and ClassifyTabPagePresenter makes the requests and answers through the
 * ClassifyTabView callbacks (setData, appendData, setBanners, setTopGifts, setCity, showEmpty).
 * onViewCreated reads the arguments and builds the views. onActivityCreated then creates the
 * handler and presenter and either opens the child-tab picker or builds the pager, because loading
 * needs both. needsRefresh gates every load, and isPaused makes data events wait while the page is
 * in the background.
 */
package com.zaltatro.android.kuqun.main.normal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunChatEvent;
import com.zaltatro.android.kuqun.main.CoolGroupSubFragmentBase;
import com.zaltatro.android.kuqun.main.TabFragment;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.mykuqun.RecyclerViewScrollFixLayout;
import com.zaltatro.android.kuqun.main.normal.presenter.LocationResult;
import com.zaltatro.android.kuqun.main.normal.presenter.ClassifyTabPageContract;
import com.zaltatro.android.kuqun.main.normal.presenter.ClassifyTabPagePresenter;
import com.zaltatro.android.kuqun.main.normal.panel.NormalPanelPresenter;
import com.zaltatro.android.kuqun.main.normal.view.ClassifyTabView;
import com.zaltatro.android.kuqun.main.normal.data.BannerFilter;
import com.zaltatro.android.kuqun.main.normal.classify.KuqunClassifyManager;
import com.zaltatro.android.kuqun.main.normal.data.ExposureTracker;
import com.zaltatro.android.kuqun.voicecard.util.VoiceCardConfig;
import com.zaltatro.android.kuqun.widget.KuqunPullToRefreshScrollableLayout;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.event.DataEvent;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.common.widget.XCommonLoadingLayout;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 酷群-普通分类页面
 */
@FragmentInfo(id = 215371818)
public class CoolGroupNormalFragment extends CoolGroupSubFragmentBase implements TabFragment, ClassifyTabView {
    /**
     * Message codes for FragmentHandler: MESSAGE_REFRESH_COMPLETE only ends the pull-to-refresh
     * spinner, while MESSAGE_UPDATE_HEADER rebinds the header panels and refreshes the current tab
     * after the view has been rebuilt.
     */
    private static final int MESSAGE_REFRESH_COMPLETE = 5;
    private static final int MESSAGE_UPDATE_HEADER = 3;

    /**
     * Created once by initPagerAdapter; when the view is rebuilt it is rebound to the new pager,
     * tab strip and scroll layout instead of being replaced, so its pages and loaded data carry
     * over.
     */
    private ClassifyTabPageDelegate tabPagerManager;
    
    /**
     * Created in onActivityCreated, so messages sent before then are silently skipped by the null
     * checks; releasePresenters clears all its pending messages.
     */
    private FragmentHandler handler;

    /**
     * Child-tab picker, built lazily the first time showChildTabPopup runs with needsRefresh set,
     * then reused with reload().
     */
    private com.zaltatro.android.kuqun.main.normal.classify.ClassifyTabView childTabPopup;

    /**
     * The position-0 banner taken out of the list in setBanners; kept so it can be rebound after a
     * configuration change or a rebuilt view.
     */
    public KuQunBannerBean banner;
    /**
     * Set by the first load that loadCurrentTab starts; until then onFragmentResume reports no
     * exposure.
     */
    private boolean hasLoadedOnce = false;
    /**
     * Changed only by onFragmentPause/onFragmentResume; onDataEvent uses it to decide whether to
     * refresh now or just mark hasPendingUpdate.
     */
    public boolean isPaused = true;
    /**
     * Set by both the fragment-resume callbacks and the platform onResume/onPause, so it follows
     * whichever ran last.
     */
    public boolean isResumed = false;
    /**
     * Set in onDestroyView. loadCurrentTab clears it when it finds the current page already loaded
     * and fresh, and posts MESSAGE_UPDATE_HEADER so the headers are rebound onto the new view.
     */
    private boolean viewDestroyed = false;
    /**
     * Set when a DataEvent arrives while the page is paused.
     */
    public boolean hasPendingUpdate = false;
    public long lastUpdateTime = 0L;
    public boolean needsReload;
    /**
     * Gate for loadCurrentTab and showChildTabPopup. onTabVisible and the picker's selection set
     * it; a started load or MESSAGE_UPDATE_HEADER clears it, so one visibility leads to at most
     * one load.
     */
    private boolean needsRefresh;
    /**
     * Returned by getTabId, and compared with 3 by isSpecialTabType when there are no child tabs.
     */
    public int tabType;
    /**
     * Key for the saved child-tab choice in KuqunClassifyManager; it is also copied into
     * requestInfo, where loadHeaderData uses it as the banner key.
     */
    public int tabId;
    public String tabName;
    private ClassifyTabPageContract presenter;
    private KuqunPullToRefreshScrollableLayout refreshLayout;
    private HScrollFixRecyclerView tabRecycler;
    private RecyclerViewScrollFixLayout scrollFixLayout;
    public LinearLayout container;
    /**
     * The refreshable view inside refreshLayout; its helper tracks which list currently receives
     * nested scrolling.
     */
    private KtvScrollableLayout scrollableLayout;
    /**
     * One object serves the banner, tips and gift-ranking panels; setupHeaderViews creates it only
     * when at least one of those flags is set, so it may stay null.
     */
    private NormalPanelPresenter bannerHeader;
    private boolean isViewCreated = false;
    public boolean isInRadioFragment = false;
    /**
     * Copy of the last gift avatar URLs, replayed onto the gift view by MESSAGE_UPDATE_HEADER
     * after the view is rebuilt.
     */
    private ArrayList<String> tagList = new ArrayList<>();
    private XCommonLoadingLayout loadingLayout;
    /**
     * loadCurrentTab does nothing until this is true, so an early onTabVisible cannot start a
     * request before the presenter exists.
     */
    private boolean isActivityCreated;
    /**
     * Created lazily, by whichever comes first of the first resume after loading, setData or
     * setBanners.
     */
    private ExposureTracker tabLoader;
    private SwipeViewPage viewPager;
    public boolean isLastTab;
    /**
     * Defaults to 1 when the argument is absent.
     */
    public int tabShowType = 1;
    /**
     * Header-panel selector read from "tab_special_show_module", 0 when absent; every header
     * decision tests it through NormalPanelPresenter.
     */
    public int specialShowModule = 0;
    public boolean pendingRefresh = false;
    /**
     * True only when the "child_tab_alert_config" argument equals 1; without it the picker never
     * appears and saved choices are not applied at start.
     */
    private boolean hasChildTabAlert = false;
    /**
     * Sorted in place by sortChildTabs, so the selected child is always first; prepareChildTabs
     * compares element 0 against the saved choice.
     */
    public ArrayList<KuQunClassifyChildTabInfo> childTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and without attaching; the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.br, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onEventMainThread only runs while
        // a view exists.
        EventBus.getDefault().register(this);
        // Must run before initViews: setupHeaderViews reads specialShowModule, which initArguments
        // sets.
        initArguments();
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new FragmentHandler(this);
        // The presenter is created after the views because its callbacks touch refreshLayout and
        // the header panels.
        presenter = new ClassifyTabPagePresenter(this, this);
        isActivityCreated = true;
        // Fills requestInfo's location before any data request is sent.
        initPresenterData();
        // needsRefresh is still false here, so showChildTabPopup does nothing yet; the picker only
        // opens when onTabVisible sets the flag and calls it through prepareChildTabs.
        if (shouldShowChildTabPopup()) {
            showChildTabPopup();
        } else {
            initPagerAdapter();
            loadCurrentTab();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the page adapters and the picker layout for the new configuration, then rebinds
        // the saved banner only when the banner panel exists and the banner flag is set.
        if (tabPagerManager != null) {
            tabPagerManager.refreshAdapters();
        }
        if (childTabPopup != null) {
            childTabPopup.relayout();
        }
        if (bannerHeader == null || bannerHeader.getBannerView() == null ||
                !NormalPanelPresenter.hasBannerFlag(specialShowModule)) {
            return;
        }
        if (banner != null) {
            bannerHeader.bindBanner(this.banner, false);
        }
    }

    @Override
    public int getTabId() {
        // Reports tabType, not tabId, as the tab identifier.
        return tabType;
    }

    @Override
    public void onTabVisible() {
        // Asks for a load; loadCurrentTab clears the flag once a request really starts.
        needsRefresh = true;

        // Without the child-tab alert, or when prepareChildTabs reports that no picker is needed,
        // the current page is loaded directly.
        if (!hasChildTabAlert || !prepareChildTabs()) {
            loadCurrentTab();
        }
    }

    /**
     * Returns true only when the picker must be shown, in which case loading waits for a
     * selection. Otherwise it closes an open picker and builds the pager, or re-applies the saved
     * choice to a pager that is already built.
     */
    private boolean prepareChildTabs() {
        if (shouldShowChildTabPopup()) {
            if (!isChildTabPopupShowing()) {
                showChildTabPopup();
            }
            return true;
        }

        if (isChildTabPopupShowing()) {
            showNormalTabs();
        } else if (tabPagerManager != null && tabPagerManager.isInitialized()) {
            int cachedType = KuqunClassifyManager.getInstance().getSelectedType(tabId);
            // Example: saved type 7 and children ordered [5, 7] means element 0 differs, so the
            // list becomes [7, 5], page 7 is selected and refreshed.
            if (childTabs.get(0).id != cachedType) {
                sortChildTabs(cachedType);
                tabPagerManager.selectPage(cachedType);
                tabPagerManager.refreshCurrentTab();
            }
        }
        return false;
    }

    private boolean isChildTabPopupShowing() {
        return childTabPopup != null && childTabPopup.isShown();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        this.isPaused = true;
        this.isResumed = false;
        if (tabPagerManager != null) {
            // Pauses every page, not just the visible one.
            tabPagerManager.pauseAll();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.isPaused = false;
        this.isResumed = true;

        // Coming back to the page: a spinner left from before is ended unless the page is still
        // loading more, then the adapter is reattached and the page refreshed.
        if (tabPagerManager != null && tabPagerManager.getCurrentPage() != null) {
            if (!tabPagerManager.getCurrentPage().isLoadingMore() &&
                    refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.onRefreshComplete();
            }
            tabPagerManager.getCurrentPage().attachAdapter();
            tabPagerManager.refreshCurrentTab();
        }

        // Exposure is reported only after the first load and when the tab has a name; the visible
        // banner items are exposed only when the banner flag is set.
        if (!TextUtils.isEmpty(tabName) && tabPagerManager != null && bannerHeader != null && hasLoadedOnce) {
            tabPagerManager.reportPageExposure(tabPagerManager.getCurrentPage());

            if (tabLoader == null) {
                tabLoader = new ExposureTracker(this, tabPagerManager, bannerHeader);
            }

            if (NormalPanelPresenter.hasBannerFlag(specialShowModule)) {
                tabLoader.exposeVisibleItems();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only isResumed is updated here; isPaused follows the fragment-resume callbacks.
        this.isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Re-applies the skin to the header panel, the tab strip and the picker.
        if (bannerHeader != null) {
            bannerHeader.resumePanel();
        }
        if (tabPagerManager != null) {
            tabPagerManager.refreshTabController();
        }
        if (childTabPopup != null) {
            childTabPopup.refreshSkin();
        }
    }

    @Override
    public void onFragmentDetach() {
        // Drops the handler messages and presenter work, destroys the header panel and releases
        // the pager. The presenter and header references are then nulled, so later callbacks that
        // check for null return early.
        releasePresenters();
        
        if (bannerHeader != null) {
            bannerHeader.destroy();
        }
        if (tabPagerManager != null) {
            tabPagerManager.release();
        }
        bannerHeader = null;
        presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        // Read by initArguments and loadCurrentTab when the view is rebuilt.
        viewDestroyed = true;
        isViewCreated = false;

        if (container != null) {
            // Removing the header views here lets setupHeaderViews add the same panel views to the
            // next container.
            container.removeAllViews();
        }
        releasePresenters();
    }

    
    @Override
    public ListView getTabListView() {
        return tabPagerManager != null && tabPagerManager.getCurrentPage() != null ?
                tabPagerManager.getCurrentPage().getViews().listView : null;
    }

    
    @Override
    public void refreshTab() {
        if (tabPagerManager != null && tabPagerManager.getCurrentPage() != null) {
            tabPagerManager.refreshCurrentTab();
        }
    }

    @Override
    public void onTabDeselected() {
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
    }

    public KuqunPullToRefreshScrollableLayout getRefreshLayout() {
        return refreshLayout;
    }

    public ExposureTracker getScrollTracker() {
        return tabLoader;
    }

    @Override
    public void showRefreshLayout() {
        if (scrollableLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends any spinner, then lets the pager redraw the page; loadCurrentTab passes the page's
     * tabId as the index.
     */
    @Override public void showEmpty(int pageIndex) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
        if (tabPagerManager != null) {
            tabPagerManager.reloadPage(pageIndex);
        }
    }
    
    @Override public void showLoadFailed(int pageIndex) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
        if (tabPagerManager != null) {
            tabPagerManager.onPageLoadFailed(pageIndex);
        }
    }
    
    @Override public void refreshPage(int pageIndex) {
        if (tabPagerManager != null) {
            tabPagerManager.refreshPage(pageIndex);
        }
    }
    
    /**
     * The list must really be an ArrayList, because of the cast. The first page of data also
     * creates the exposure tracker and, with the banner flag, tries a single exposure now that
     * data exists.
     */
    @Override public void setData(List<MiniChildBean> children, int pageIndex) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.onRefreshComplete();
        }
        if (tabPagerManager != null) {
            tabPagerManager.onChildDataLoaded(pageIndex, (ArrayList<MiniChildBean>) children, false);
        }
        if (tabLoader == null) {
            tabLoader = new ExposureTracker(this, tabPagerManager, bannerHeader);
        }
        if (NormalPanelPresenter.hasBannerFlag(specialShowModule)) {
            tabLoader.setDataLoaded(true);
            tabLoader.tryExposeOnce();
        }
    }
    
    /**
     * Same path as setData with the append flag set, for load-more results; the spinner and
     * exposure are left alone.
     */
    @Override public void appendData(List<MiniChildBean> children, int pageIndex) {
        if (tabPagerManager != null) {
            tabPagerManager.onChildDataLoaded(pageIndex, (ArrayList<MiniChildBean>) children, true);
        }
    }
    
    /**
     * The first argument is passed to the pager as the page's has-more state.
     */
    @Override public void setHasMore(boolean success, int pageIndex) {
        if (tabPagerManager != null) {
            tabPagerManager.setPageHasMore(pageIndex, success);
        }
    }
    
    /**
     * Shows the tips panel only when createTipsView returns a view.
     */
    public void refreshHeader() {
        if (bannerHeader != null && bannerHeader.createTipsView(container) != null) {
            bannerHeader.setTipsVisible(true);
        }
    }
    
    /**
     * Needs the gift-ranking view; tagList is replaced only for a non-null list, so a null update
     * keeps the previous avatars for replay.
     */
    @Override public void setTopGifts(ArrayList<String> tags) { if (bannerHeader != null && bannerHeader.getGiftRankView() != null) { bannerHeader.setAvatarUrls(tags); if (tags != null) { tagList.clear(); tagList.addAll(tags); } } }
    /**
     * Needs both a city and the gift-ranking view; the city is shown with the current requestInfo.
     */
    @Override public void setCity(CityEntity city) { if (city != null && bannerHeader != null && bannerHeader.getGiftRankView() != null) { bannerHeader.setCityInfo(city, requestInfo); } }

    /**
     * Built in initArguments; carries tab id, tab type and coordinates to every presenter request,
     * and initPresenterData fills in location later.
     */
    public ClassifyTabRequestInfo requestInfo;

    private void initArguments() {
        // getArguments() must return a bundle; without one the first getInt call throws
        // NullPointerException.
        Bundle args = getArguments();
        requestInfo = new ClassifyTabRequestInfo();
        // loadHeaderData sends requestInfo.tabId as the banner key.
        tabId = args.getInt("tab_id");
        requestInfo.tabId = tabId;
        requestInfo.tabType = args.getInt("tab_type");
        tabType = requestInfo.tabType;
        // tabTitle, from the base class, also receives the name; getTabName falls back to it when
        // no page is current.
        tabTitle = tabName = args.getString("tab_name");
        isInRadioFragment = args.getBoolean("is_in_radio_fragment", false);
        childTabs = args.getParcelableArrayList("child_tab_info");
        isLastTab = args.getBoolean("is_last_tab_index", false);
        tabShowType = args.getInt("tab_show_type", 1);
        specialShowModule = args.getInt("tab_special_show_module", 0);
        hasChildTabAlert = args.getInt("child_tab_alert_config", 0) == 1;

        // On the first creation viewDestroyed is false, so the saved child choice is applied.
        // After a rebuilt view it is skipped and the list keeps the order it already has.
        if (!viewDestroyed) {
            loadChildTabSelection();
        }
    }

    /**
     * -1 means no saved choice. A saved type that is among the children is moved to the front. A
     * saved type that is no longer listed is reset to -1, so shouldShowChildTabPopup will ask
     * again.
     */
    private void loadChildTabSelection() {
        if (childTabs == null || childTabs.size() == 0 || !hasChildTabAlert) {
            return;
        }

        int cachedType = KuqunClassifyManager.getInstance().getSelectedType(tabId);
        if (cachedType != -1) {
            boolean hasValidCachedType = false;
            for (KuQunClassifyChildTabInfo tab : childTabs) {
                if (tab.id == cachedType) {
                    hasValidCachedType = true;
                    break;
                }
            }

            if (hasValidCachedType) {
                sortChildTabs(cachedType);
                return;
            }

            KuqunClassifyManager.getInstance().saveSelectedType(tabId, -1, "");
            return;
        }

        if (DebugLog.isEnabled()) {
            DebugLog.log("ClassifyTabPageDelegate", "会弹出选择标签页面");
        }
    }

    /**
     * Leaves the picker for normal pages: puts the saved choice first, hides the picker, shows the
     * refresh layout and builds or rebinds the pager.
     */
    private void showNormalTabs() {
        int cachedType = KuqunClassifyManager.getInstance().getSelectedType(tabId);
        sortChildTabs(cachedType);
        childTabPopup.setShown(false);
        refreshLayout.setVisibility(View.VISIBLE);
        initPagerAdapter();
    }

    /**
     * Example: children present, alert config 1 and saved type -1 means the picker is shown; once
     * a choice is saved it is not shown again.
     */
    private boolean shouldShowChildTabPopup() {
        return CollectionUtils.isNotEmpty(childTabs) && hasChildTabAlert &&
                KuqunClassifyManager.getInstance().getSelectedType(tabId) == -1;
    }

    private void showChildTabPopup() {
        // Does nothing unless a load was requested, so the picker appears only when the tab is
        // actually visible.
        if (needsRefresh) {
            if (childTabPopup == null) {
                childTabPopup = new com.zaltatro.android.kuqun.main.normal.classify.ClassifyTabView(this, new com.zaltatro.android.kuqun.main.normal.classify.ClassifyTabView.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(KuQunClassifyChildTabInfo selectedTab) {
                        // A selection reorders the children, swaps the picker for the pager and
                        // forces a load of the now-first page.
                        if (selectedTab != null) {
                            sortChildTabs(selectedTab.id);
                            childTabPopup.setShown(false);
                            refreshLayout.setVisibility(View.VISIBLE);
                            initPagerAdapter();
                            needsRefresh = true;
                            loadCurrentTab();
                        }
                    }
                });
            } else {
                childTabPopup.reload();
            }
            childTabPopup.setData(childTabs);
            childTabPopup.setShown(true);
            // The refresh layout is hidden while the picker is up, so the pager and headers are
            // not reachable until a choice is made.
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the child whose id equals selectedType first and orders the rest by descending sort.
     * Example: selected 4 with (id 1, sort 2), (id 4, sort 1), (id 3, sort 5) gives ids [4, 3, 1].
     */
    private void sortChildTabs(final int selectedType) {
        if (CollectionUtils.isNotEmpty(childTabs)) {
            Collections.sort(childTabs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareTabs((KuQunClassifyChildTabInfo) o1, (KuQunClassifyChildTabInfo) o2);
                }

                public int compareTabs(KuQunClassifyChildTabInfo tab1, KuQunClassifyChildTabInfo tab2) {
                    if (tab1.id == selectedType && tab2.id != selectedType) {
                        return -1;
                    }
                    if (tab1.id != selectedType && tab2.id != selectedType) {
                        return tab2.sort - tab1.sort;
                    }
                    return tab1.id == selectedType ? 0 : 1;
                }
            });
        }
    }

    /**
     * Creates the page delegate or rebinds it to the current views. Tabs are set only while it is
     * not yet initialized, so rebuilding the view keeps existing pages, and the current list
     * becomes the scroll target.
     */
    private void initPagerAdapter() {
        if (tabPagerManager == null) {
            tabPagerManager = new ClassifyTabPageDelegate(this, viewPager, scrollFixLayout, tabRecycler);
        } else {
            tabPagerManager.rebind(viewPager, tabRecycler, scrollFixLayout);
        }

        if (tabPagerManager != null && !tabPagerManager.isInitialized()) {
            tabPagerManager.setTabs(childTabs);
        }

        updateScrollContainer(true);
    }

    private void initViews(View view) {
        refreshLayout = (KuqunPullToRefreshScrollableLayout) view.findViewById(R.id.p6);
        scrollableLayout = refreshLayout.getRefreshableView();
        // Pull from the top only, and the content cannot scroll while a refresh is running.
        refreshLayout.setScrollingWhileRefreshingEnabled(false);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        loadingLayout = (XCommonLoadingLayout) refreshLayout.getHeaderLayout()
                .findViewById(com.zaltatro.common.R.id.x_comm_loading_bg);
        AvatarLoader.applyStyle(refreshLayout);
        container = (LinearLayout) view.findViewById(R.id.p7);
        scrollFixLayout = (RecyclerViewScrollFixLayout) view.findViewById(R.id.p8);
        tabRecycler = (HScrollFixRecyclerView) view.findViewById(R.id.p9);
        viewPager = (SwipeViewPage) view.findViewById(R.id.p_);
        viewPager.setup();

        setupListeners();
        setupHeaderViews();
    }

    private void setupListeners() {
        // onPullScrollChanged runs once per pull gesture; pending goes back to true only when the
        // pull distance returns to 0. The flag passed says whether a banner was playing outside
        // the radio page and without a special skin.
        refreshLayout.setPullScrollListener(new PullToRefreshBase.OnPullScrollListener() {
            private boolean pending = true;

            @Override public void onPullScroll(int pullDistance, boolean fromStart) {
                if (bannerHeader != null && bannerHeader.isBannerPlaying() &&
                        !isInRadioFragment && !com.zaltatro.common.skinpro.util.SkinStateUtils.isSpecialSkin()) {
                    if (pending) {
                        onPullScrollChanged(refreshLayout, true);
                        pending = false;
                    }
                } else if (pending) {
                    CoolGroupNormalFragment.this.onPullScrollChanged(refreshLayout, false);
                    pending = false;
                }
                if (pullDistance == 0) {
                    pending = true;
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<KtvScrollableLayout>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<KtvScrollableLayout> refreshView) {
                // getParentFragment() must be non-null. Without a network the spinner ends at
                // once; a page that is loading more also ends it, so the two requests cannot
                // overlap.
                if (!NetworkUtils.isNetworkAvailable(getParentFragment().getActivity())) {
                    refreshLayout.onRefreshComplete();
                } else if (tabPagerManager != null) {
                    ClassifyTabPageDelegate.PageHolder tab = tabPagerManager.getCurrentPage();
                    if (tab != null) {
                        if (tab.isLoadingMore()) {
                            refreshLayout.onRefreshComplete();
                        } else if (hasTabData(tab)) {
                            // A page with data is refreshed through the presenter's location
                            // refresh, and an empty page gets a full first-page load.
                            requestTabRefresh(tabPagerManager.getCurrentPage(), true, true);
                        } else if (tabPagerManager != null) {
                            loadTabData(tab, true);
                        }
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<KtvScrollableLayout> refreshView) {
            }
        });

        refreshLayout.getRefreshableView().setOnScrollListener(new KtvScrollableLayout.OnScrollListener() {
            public void onAction(MotionEvent event, int x, int y, int z) {
            }

            // Turns banner auto-play on or off depending on whether the scroll position is above
            // or below the banner's height, then passes every scroll to the pager so the pages
            // stay in step.
            public void onScroll(int scrollY, int maxY, int minY) {
                if (bannerHeader != null && bannerHeader.getBannerView() != null) {
                    if (scrollY < bannerHeader.getBannerView().getHeight()) {
                        if (!bannerHeader.isBannerAutoPlay()) {
                            bannerHeader.setBannerAutoPlay(false);
                        }
                    } else if (bannerHeader.isBannerAutoPlay()) {
                        bannerHeader.setBannerAutoPlay(true);
                    }
                }
                if (tabPagerManager != null) {
                    tabPagerManager.syncScroll(scrollY, maxY, minY);
                }
            }
        });
    }

    /**
     * With true, the current list becomes the scroll container only if none is registered yet.
     * With false, it is set only when a current list exists.
     */
    public void updateScrollContainer(boolean scrollable) {
        boolean isValidScrollContainer = true;

        if (scrollable) {
            if (scrollableLayout.getHelper().hasScrollableView()) {
                isValidScrollContainer = false;
            }
        } else if (getTabListView() == null) {
            isValidScrollContainer = false;
        }

        if (scrollableLayout != null && scrollableLayout.getHelper() != null && isValidScrollContainer) {
            scrollableLayout.getHelper().setCurrentScrollableContainer(getTabListView());
        }
    }

    /**
     * Drops any pending completion message before sending a new one, so repeated calls end the
     * spinner only once.
     */
    public void onRefreshRequestedByHandler() {
        if (handler != null) {
            handler.removeMessages(MESSAGE_REFRESH_COMPLETE);
            handler.sendEmptyMessage(MESSAGE_REFRESH_COMPLETE);
        }
    }

    /**
     * The location is fetched only when this tab or a child tab has type 3, and the city is loaded
     * only when the gift-ranking panel is shown.
     */
    private void initPresenterData() {
        if (presenter != null) {
            if (isSpecialTabType()) {
                LocationResult location = presenter.obtainLocation(false, false);
                requestInfo.adcode = location.adcode;
                requestInfo.longitude = location.longitude;
                requestInfo.latitude = location.latitude;
            }

            if (NormalPanelPresenter.hasGiftFlag(specialShowModule)) {
                presenter.loadCityInfo();
            }
        }
    }

    /**
     * All three values must be non-zero; for example adcode 0 with valid coordinates still counts
     * as having no location.
     */
    public boolean hasCoordinates() {
        return requestInfo != null && requestInfo.adcode != 0 &&
                requestInfo.longitude != 0.0d && requestInfo.latitude != 0.0d;
    }

    /**
     * When child tabs exist only their types count and this tab's own tabType is ignored;
     * otherwise tabType alone decides.
     */
    private boolean isSpecialTabType() {
        if (CollectionUtils.isNotEmpty(childTabs)) {
            for (KuQunClassifyChildTabInfo childTab : childTabs) {
                if (childTab != null && childTab.type == 3) {
                    return true;
                }
            }
        } else {
            return tabType == 3;
        }
        return false;
    }

    /**
     * Adds the banner, tips and gift-ranking panels to container in that order, depending on the
     * flags. Before adding, each panel is taken off its old parent by clearing that parent's
     * children.
     */
    private void setupHeaderViews() {
        if (NormalPanelPresenter.hasBannerFlag(specialShowModule)) {
            if (bannerHeader == null) {
                bannerHeader = new NormalPanelPresenter(this);
            }

            if (container.indexOfChild(bannerHeader.getBannerView()) == -1) {
                ViewParent parent = bannerHeader.getBannerView().getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                container.addView(bannerHeader.getBannerView());
            }

            // The banner starts hidden; setBanners shows it once a position-0 banner with items
            // arrives.
            bannerHeader.setBannerVisible(false);
        }

        if (NormalPanelPresenter.hasTipsFlag(specialShowModule)) {
            if (bannerHeader == null) {
                bannerHeader = new NormalPanelPresenter(this);
            }

            if (container.indexOfChild(bannerHeader.createTipsView(container)) == -1) {
                ViewParent parent = bannerHeader.createTipsView(container).getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                View headerView = bannerHeader.createTipsView(container);
                container.addView(headerView);
            }
        }

        if (NormalPanelPresenter.hasGiftFlag(specialShowModule)) {
            if (bannerHeader == null) {
                bannerHeader = new NormalPanelPresenter(this);
            }

            View tagView = bannerHeader.getGiftRankView();
            if (container.indexOfChild(tagView) == -1) {
                ViewParent parent = tagView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                // When the voice-card config is enabled, adding the gift-ranking panel hides the
                // banner.
                if (VoiceCardConfig.isEnabled()) {
                    bannerHeader.setBannerVisible(false);
                }
                container.addView(bannerHeader.getGiftRankView());
                // Updates the panel's top margin after the gift-ranking view is added.
                bannerHeader.updateTopMargin();
            }
        }
    }

    private void onPullScrollChanged(PullToRefreshBase refreshView, boolean scrolled) {
    }

    /**
     * False for a null page as well as for an empty one.
     */
    public boolean hasTabData(ClassifyTabPageDelegate.PageHolder tab) {
        return tab != null && !tab.isEmpty();
    }
    
    /**
     * Needs network and a presenter. A page that is loading more is left alone, apart from ending
     * a pull spinner. Otherwise the first page is requested, and the load time is recorded only
     * for non-pull loads. Header data is reloaded even when tab is null.
     */
    public void loadTabData(ClassifyTabPageDelegate.PageHolder tab, boolean refresh) {
        if (NetworkUtils.isNetworkAvailable(getContext()) && presenter != null) {
            if (tab != null) {
                if (tab.isLoadingMore()) {
                    if (refresh && refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.onRefreshComplete();
                    }
                    return;
                } else {
                    if (!refresh) {
                        tab.markLoadTime();
                    }
                    requestPageData(tab, false);
                }
            }
            loadHeaderData();
        }
    }
    /**
     * The page state is updated before the request goes out. A first-page load resets pageNum to 1
     * and the scroll position, and load-more sends the page's current pageNum.
     */
    public void requestPageData(ClassifyTabPageDelegate.PageHolder tab, boolean loadMore) {
        if (presenter != null && tab != null && tabPagerManager != null) {
            tabPagerManager.setPageState(tab.getInfo().tabId, 2);
            if (!loadMore) {
                tab.getInfo().pageNum = 1;
                tab.resetScroll();
                presenter.loadTabData(requestInfo, tab.getInfo().tabId, tab.getInfo().pageType, tab.getInfo().pageNum, tab.getInfo().pageSize);
            } else {
                presenter.loadMoreTabData(requestInfo, tab.getInfo().tabId, tab.getInfo().pageType, tab.getInfo().pageNum, tab.getInfo().pageSize);
            }

            if (DebugLog.isEnabled()) {
                DebugLog.log("ClassifyTabPageDelegate", "请求 tab【" + tab.getInfo().pageName + "】 id=" + tab.getInfo().tabId + " 的第" + tab.getInfo().pageNum + "页数据");
            }
        }
    }
    /**
     * Refresh goes through the presenter's location refresh, so the coordinates can be updated
     * before the page is fetched again.
     */
    public void requestTabRefresh(ClassifyTabPageDelegate.PageHolder tab, boolean forced, boolean animated) {
        if (presenter != null) presenter.refreshLocation(tab, forced, animated);
    }

    public void pausePresenter() {
        if (presenter != null) presenter.release();
    }

    /**
     * Requests one item per header flag: banners keyed by tabId, top gifts, and a local tips
     * refresh that needs the header panel.
     */
    public void loadHeaderData() {
        if (presenter != null) {
            if (NormalPanelPresenter.hasBannerFlag(specialShowModule)) presenter.loadBanners(String.valueOf(requestInfo.tabId));
            if (NormalPanelPresenter.hasGiftFlag(specialShowModule)) presenter.loadTopGifts();
            if (NormalPanelPresenter.hasTipsFlag(specialShowModule) && bannerHeader != null) {
                refreshHeader();
                bannerHeader.updateTopMargin();
            }
        }
    }

    /**
     * Runs only after onActivityCreated, when a load has been requested and the pager exists. A
     * page that was never loaded or has gone stale is loaded, or marked empty without a network. A
     * loaded and fresh page after a rebuilt view only has its headers rebound.
     */
    private void loadCurrentTab() {
        if (needsRefresh && isActivityCreated && tabPagerManager != null) {
            ClassifyTabPageDelegate.PageHolder tab = tabPagerManager.getCurrentPage();
            if (tab != null) {
                if (tab.isNotLoaded() || tab.isStale()) {
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        showEmpty(tab.getInfo().tabId);
                    } else if (presenter != null) {
                        if (!tab.isEmpty()) {
                            tab.markLoadTime();
                            requestTabRefresh(tab, true, true);
                        } else {
                            loadTabData(tab, false);
                        }
                        // The exposure of the first page that is loaded is reported only once for
                        // the life of this fragment.
                        if (!hasLoadedOnce) {
                            hasLoadedOnce = true;
                            if (tabPagerManager != null) {
                                tabPagerManager.reportPageExposure(tab);
                            }
                        }
                        // Cleared only when a request was really sent; with no network or no
                        // presenter the next call tries again.
                        needsRefresh = false;
                    }
                } else if (viewDestroyed) {
                    viewDestroyed = false;
                    KuqunUtils.sendMessage(handler, MESSAGE_UPDATE_HEADER);
                }
            }
        }
    }

    
    /**
     * Joins the parent's source path with this tab's name. Example: parent "/a", tab "b" gives
     * "/a/b"; a null tabName is appended as the text "null".
     */
    @Override
    public String getSourcePath() {
        StringBuilder sb = new StringBuilder();
        Fragment parent = getParentFragment();
        if (parent instanceof DelegateFragment) {
            sb.append(((DelegateFragment) parent).getSourcePath());
        }
        sb.append("/").append(tabName);
        return sb.toString();
    }

    /**
     * While paused the refresh is only marked as pending; otherwise the current tab refreshes at
     * once.
     */
    @Override
    public void onDataEvent(DataEvent event) {
        if (isPaused) {
            hasPendingUpdate = true;
        } else if (presenter != null) {
            refreshTab();
        }
    }
    
    /**
     * After filtering, the last banner at position 0 with items becomes the header banner
     * (positions [0, 1, 0] pick index 2), and the rest go to the pager. Without the banner flag,
     * nothing happens after the filtering.
     */
    @Override public void setBanners(List<KuQunBannerBean> banners) {
        if (banners == null || banners.size() == 0) {
            return;
        }
        
        BannerFilter.filterBannerItems(banners);
        BannerFilter.removeInvalidBanners(banners);

        int bannerIndex = 0;
        boolean hasBanner = false;
        for (int i = 0; i < banners.size(); i++) {
            if (banners.get(i).position == 0 && banners.get(i).items.size() > 0) {
                bannerIndex = i;
                hasBanner = true;
            }
        }

        if (NormalPanelPresenter.hasBannerFlag(specialShowModule)) {
            if (hasBanner) {
                banner = banners.remove(bannerIndex);
                if (bannerHeader != null) {
                    if (banner != null && banner.items != null && banner.items.size() > 0) {
                        bannerHeader.setBannerVisible(true);
                        bannerHeader.bindBanner(banner, false);
                    } else {
                        bannerHeader.setBannerVisible(false);
                    }
                }
                // Runs after the header banner has been removed, so only the remaining list loses
                // its zero-type entries.
                BannerFilter.removeZeroTypeBanners(banners);
            } else {
                if (bannerHeader != null) {
                    bannerHeader.setBannerAutoPlay(true);
                    bannerHeader.setBannerVisible(false);
                }
                banner = null;
            }

            // Skipped when the fragment is no longer alive, so results arriving after teardown do
            // not reach the pager.
            if (tabPagerManager != null && isAlive()) {
                tabPagerManager.setBannerData(banners);
            }

            if (tabLoader == null) {
                tabLoader = new ExposureTracker(this, tabPagerManager, bannerHeader);
            }
            tabLoader.setVisibleToUser(true);
            // Marks the page as visible and tries one exposure now that the banner state is known.
            tabLoader.tryExposeOnce();
        }
    }

    @Override
    public String getTabName() { return tabPagerManager != null && tabPagerManager.getCurrentPage() != null ? tabPagerManager.getCurrentPage().getPageName() : tabTitle; }
    
    /**
     * For the current tab, true only when the banner view exists, the content is scrolled no
     * further than the banner's height, the banner flag is set and a banner is held; for other
     * tabs, true when any page has content.
     */
    public boolean canShowBanner(boolean isCurrentTab) {
        if (isCurrentTab) {
            if (bannerHeader != null) {
                View bannerView = bannerHeader.getBannerView();
                if (bannerView != null && scrollableLayout.getScrollY() <= bannerView.getHeight() && NormalPanelPresenter.hasBannerFlag(specialShowModule) && banner != null) return true;
            }
            return false;
        } else {
            return tabPagerManager != null ? tabPagerManager.hasAnyContent() : false;
        }
    }

    /**
     * Shared by onDestroyView and onFragmentDetach; it stops pending messages and requests but
     * keeps the objects, so a rebuilt view can rebind them.
     */
    private void releasePresenters() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (presenter != null) presenter.release();
        if (bannerHeader != null) bannerHeader.reset();
        if (tabPagerManager != null) tabPagerManager.release();
    }
    
    /**
     * Delivered on the main thread by EventBus; it resets the status of the child entries for the
     * event's group.
     */
    public void onEventMainThread(KuqunChatEvent event) { if (tabPagerManager != null) { tabPagerManager.resetChildStatus(event.groupId); } }

    /**
     * Holds the fragment weakly, so queued messages do not keep a finished fragment in memory;
     * every case checks for null first.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<CoolGroupNormalFragment> fragmentRef;

        public FragmentHandler(CoolGroupNormalFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CoolGroupNormalFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case MESSAGE_REFRESH_COMPLETE:
                    if (fragment != null) {
                        fragment.refreshLayout.onRefreshComplete();
                    }
                    break;
                    
                // After a rebuilt view: shows the refresh layout, ends any spinner, rebinds or
                // hides the saved banner, replays the gift avatars from tagList, refreshes the
                // current tab and clears needsRefresh.
                case MESSAGE_UPDATE_HEADER:
                    if (fragment != null && fragment.isAlive()) {
                        fragment.showRefreshLayout();

                        if (fragment.refreshLayout != null && fragment.refreshLayout.isRefreshing()) {
                            fragment.refreshLayout.onRefreshComplete();
                        }

                        if (NormalPanelPresenter.hasBannerFlag(fragment.specialShowModule) && fragment.bannerHeader != null) {
                            if (fragment.banner != null) {
                                fragment.bannerHeader.bindBanner(fragment.banner, false);
                                fragment.bannerHeader.setBannerVisible(true);
                                if (fragment.tabLoader != null) {
                                    fragment.tabLoader.exposeVisibleItems();
                                }
                            } else {
                                fragment.bannerHeader.setBannerVisible(false);
                            }
                        }

                        if (NormalPanelPresenter.hasGiftFlag(fragment.specialShowModule) && fragment.bannerHeader != null && fragment.bannerHeader.getGiftRankView() != null) {
                            fragment.bannerHeader.setAvatarUrls(fragment.tagList);
                        }

                        if (fragment.tabPagerManager != null) {
                            fragment.tabPagerManager.refreshCurrentTab();
                            fragment.needsRefresh = false;
                        }
                    }
                    break;
            }
        }
    }
}
