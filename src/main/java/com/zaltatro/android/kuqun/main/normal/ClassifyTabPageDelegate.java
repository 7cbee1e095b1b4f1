/*
 * Manages the pages of a ViewPager whose tabs come from a list of classify tabs. Each page has its
 * own list view, placeholder, empty-text view, failure view and, when needed, a permission view.
 * setTabs builds one PageHolder per tab, or a single untabbed page. The tab controller's selection
 * moves the pager, and the page change listener asks the fragment to load data. The fragment
 * reports results back by tabId through onChildDataLoaded, onPageLoadFailed and similar methods,
 * which set each page's loadState and post the matching view switch. refreshCurrentTab rebuilds
 * the visible views from loadState. The pager adapter keeps its own copy of the page list, so any
 * change to pages must be followed by setPages.
 */
package com.zaltatro.android.kuqun.main.normal;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideNextManager;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.main.KuqunMiniGridAdapter;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyChildTabInfo;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.mykuqun.RecyclerViewScrollFixLayout;
import com.zaltatro.android.kuqun.main.normal.classify.ClassifyTabController;
import com.zaltatro.android.kuqun.main.normal.data.BannerFilter;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.stats.KuqunStatEvent;
import com.zaltatro.android.netmusic.discovery.ui.AbsScrollListener;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.datacollect.view.KgListView;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.failure.FailureHost;
import com.zaltatro.common.failure.FailureReporter;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.jaltador.small.a.f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类tab对应的页面管理
 */
public class ClassifyTabPageDelegate {

    private ViewPager viewPager;
    private HScrollFixRecyclerView tabRecyclerView;//分类tab
    /**
     * One holder per tab, in tab order; looked up by tabId through findPageById. refreshTabs
     * replaces this list with a new one, so keep no outside references to it.
     */
    private List<PageHolder> pages = Collections.synchronizedList(new ArrayList<PageHolder>());
    /**
     * Set to the first page by setTabs and afterwards by selectPage or the page change listener.
     * Exposure reporting and the failure toast only apply to this page.
     */
    private PageHolder currentPage;
    private TabPagerAdapter pagerAdapter;
    private List<KuQunClassifyChildTabInfo> classifyTabs;
    /**
     * Becomes true on the first setTabs call, even when that call receives no tabs.
     */
    private boolean initialized = false;
    private ClassifyTabController tabController;
    private String sourceName;
    private RecyclerViewScrollFixLayout scrollLayout;
    /**
     * Last centerY passed to syncScroll; scrollToCenter subtracts it to place the placeholder
     * views vertically.
     */
    private int scrollOffset = 0;

    /**
     * Unknown tab ids are ignored, as in every tabId-keyed method below, because findPageById
     * returns null for them.
     */
    public void setPageState(int tabId, int state) {
        PageHolder page = findPageById(tabId);
        if (null != page) {
            page.getInfo().loadState = state;
        }
    }

    public PageHolder getCurrentPage() {
        return currentPage;
    }

    /**
     * Only changes which page the delegate treats as current; the pager's position is not moved
     * here.
     */
    public void selectPage(int tabId) {
        PageHolder page = findPageById(tabId);
        if (null != page) {
            currentPage = page;
        }
    }

    public void rebind(ViewPager viewPager, HScrollFixRecyclerView tabRecyclerView, RecyclerViewScrollFixLayout recycleView) {
        // The page containers are added to whichever pager holds the adapter, so a different pager
        // that held it before is detached first.
        if (null != pagerAdapter && null != this.viewPager && this.viewPager != viewPager) {
            this.viewPager.setAdapter(null);
        }
        this.viewPager = viewPager;
        this.tabRecyclerView = tabRecyclerView;
        this.scrollLayout = recycleView;
        // The tab controller is pointed at the new tab strip and scroll layout before the adapter
        // is reattached.
        if (null != tabController) {
            tabController.setup(this.scrollLayout, this.tabRecyclerView);
        }
        if (null != pagerAdapter) {
            this.viewPager.setAdapter(pagerAdapter);
        }

        // The listener is registered on the new pager, because it is what drives loading and
        // exposure when pages change.
        this.viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Package-visible because the permission helper classes read it through the delegate.
     */
    CoolGroupNormalFragment fragment;
    private Context context;

    /**
     * Pages stay empty until setTabs runs; only the adapter, the listener and the tab controller
     * are prepared here.
     */
    public ClassifyTabPageDelegate(CoolGroupNormalFragment fragment, ViewPager viewPager, RecyclerViewScrollFixLayout recycleView,
                                   HScrollFixRecyclerView tabRecyclerView) {
        this.viewPager = viewPager;
        this.tabRecyclerView = tabRecyclerView;
        this.scrollLayout = recycleView;
        pagerAdapter = new TabPagerAdapter();
        sourceName = fragment.tabName;
        this.viewPager.setOnPageChangeListener(pageChangeListener);
        this.fragment = fragment;
        this.context = viewPager.getContext();
        tabController = new ClassifyTabController(this.scrollLayout, this.tabRecyclerView);
    }

    /**
     * With at least one tab, one page is built per tab, copying its id, name, type and sort. With
     * null or empty tabs, the tab strip is hidden and one page is built with tabId 0 and the
     * fragment's name, type and show type. Example: source "Home" and tab {id 5, name "Hot"} give
     * pageName "Home/Hot" and pageKey "Hot". Old holders are discarded and new views are created.
     * The first page always becomes current.
     */
    public void setTabs(List<KuQunClassifyChildTabInfo> tabs) {
        initialized = true;
        boolean hasTabs = null != tabs && tabs.size() > 0;
        if (hasTabs) {
            this.classifyTabs = tabs;
            this.tabController.setTabs(tabs, 0);
            this.tabController.setSelectionListener(new ClassifyTabController.TabSelectionListener() {
                @Override
                public void onTabSelected(int tabPosition, KuQunClassifyChildTabInfo tab) {
                    // The controller may report positions that have no page, so only positions
                    // within pages move the pager.
                    if (tabPosition >= 0 && tabPosition < pages.size()) {
                        viewPager.setCurrentItem(tabPosition);
                    }
                }

                @Override
                public void onScrollStart() {
                    ((CoolGroupMainFragment) fragment.getParentFragment()).updateDelegateState(false, fragment.tabIndex);
                }

                @Override
                public void onScrollEnd(int newState) {
                    if (newState == 2) {
                        ((CoolGroupMainFragment) fragment.getParentFragment()).updateDelegateState(false, fragment.tabIndex);
                    } else {
                        ((CoolGroupMainFragment) fragment.getParentFragment()).updateDelegateState(false, fragment.tabIndex);
                    }
                }
            });
        } else {
            this.tabController.getScrollLayout().setVisibility(View.GONE);
        }
        int count = hasTabs ? tabs.size() : 1;
        // count is at least 1, so pages.get(0) below always has an element.
        this.pages.clear();
        for (int i = 0; i < count; i++) {
            PageHolder mPage = createPage();
            mPage.getInfo().tabId = hasTabs ? tabs.get(i).id : 0;
            mPage.getInfo().pageName = hasTabs ? sourceName + "/" + tabs.get(i).name : sourceName;
            mPage.getInfo().pageKey = hasTabs ? tabs.get(i).name : sourceName;
            mPage.getInfo().pageType = hasTabs ? tabs.get(i).type : fragment.tabType;
            mPage.getInfo().pageSort = hasTabs ? tabs.get(i).sort : fragment.tabShowType;
            this.pages.add(mPage);
        }

        this.pagerAdapter.setPages(this.pages);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.currentPage = this.pages.get(0);
    }

    /**
     * Reorders the existing pages to match classifyTabs. This runs only on wifi with two or more tabs
     * whose first id differs from the first page's. Pages are reused, so their states and items
     * are kept. Tabs with no matching page are dropped.
     */
    public void refreshTabs(boolean isWifi) {
        if (null != pagerAdapter) {
            List<KuQunClassifyChildTabInfo> tabs = this.classifyTabs;
            // The first condition is whether the tab order's first id differs from the first
            // page's id; when it matches, the existing order is kept.
            if (isWifi && null != tabs && tabs.size() > 1 && this.pages.size() > 1 && tabs.get(0).id != this.pages.get(0).getInfo().tabId) {
                List<PageHolder> tempList = new ArrayList<>();

                for (KuQunClassifyChildTabInfo tab : tabs) {
                    PageHolder page = findPageById(tab.id);
                    if (null != page) {
                        tempList.add(page);
                    }
                }
                this.pages.clear();
                this.pages = tempList;
                this.pagerAdapter.setPages(this.pages);
                // indexOfPage returns 0 when the current page was dropped from the new order.
                int index = indexOfPage(this.currentPage);
                // isWifi is already true at this point, so this block always runs.
                if (isWifi) {
                    // Clearing the adapter and setting it again makes the pager rebuild its pages
                    // at the new positions, then restores the current page's index.
                    this.viewPager.setAdapter(null);
                    this.viewPager.setAdapter(this.pagerAdapter);
                    this.viewPager.setCurrentItem(index);
                    if (null != tabController) {
                        tabController.refreshTabs(tabs, index);
                    }
                }
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A null list means the request failed. On a first load, the failure view is shown. On a
     * load-more, pageNum is stepped back: the scroll listener raised it from 1 to 2, so it returns
     * to 1 and the next attempt asks for page 2 again. An empty list on a first load clears the
     * page and shows the empty-text view. An empty list on a load-more only hides the footer.
     */
    public void onChildDataLoaded(int tabId, ArrayList<MiniChildBean> list, boolean isLoadMore) {
        PageHolder page = findPageById(tabId);
        if (null == page) return;
        if (DebugLog.isDebug()) {
            DebugLog.log("ClassifyTabPageDelegate", "分发数据- pageName" + page.getInfo().pageName + " pageId:" + page.getInfo().tabId + "pageNum:" + page.getInfo().pageNum + " 是否上拉加载更多:" + isLoadMore);
        }
        if (null == list) {
            if (!isLoadMore)
                showLoading(page);
            else {
                page.getInfo().pageNum--;
                this.setLoadingVisible(page, false);
                page.getInfo().loadState = PAGE_STATE_LOADED;
            }
            return;
        }

        if (list.size() == 0) {
            if (!isLoadMore) {
                page.clearChildData();
                showErrorView(page);
            } else {
                this.setLoadingVisible(page, false);
                page.getInfo().loadState = PAGE_STATE_LOADED;
            }
            return;
        }
        this.applyChildList(page, list, isLoadMore);
    }

    /**
     * Banners always go to the first page. An adapter is created when missing, so banners that
     * arrive before items are kept. A null list is ignored.
     */
    public void setBannerData(List<KuQunBannerBean> bannerList) {
        if (null == bannerList) return;
        if (this.pages.size() > 0) {
            PageHolder page = this.pages.get(0);
            if (page != null) {
                if (page.getChildAdapter() == null) {
                    page.setChildAdapter(createChildAdapter(page));
                }
                page.getChildAdapter().setBanners(bannerList);
                page.getChildAdapter().notifyDataSetChanged();
            }
        }
    }

    public void setPageHasMore(int tabId, boolean hasMore) {
        PageHolder page = findPageById(tabId);
        if (null != page) {
            page.getInfo().hasMore = hasMore;
        }
    }

    /**
     * Clears the items and shows the empty-text view; showErrorView marks the page LOADED.
     */
    public void reloadPage(int tabId) {
        PageHolder page = findPageById(tabId);
        if (null != page) {
            page.clearChildData();
            this.showErrorView(page);
        }
    }

    /**
     * A page with no items switches to the failure view. A page that still shows items keeps them
     * and is marked LOADED. The toast only appears when that page is current and the fragment is
     * not in the background.
     */
    public void onPageLoadFailed(int tabId) {
        PageHolder pageAtIndex = findPageById(tabId);
        if (pageAtIndex == null) return;
        if (pageAtIndex.isEmpty()) {
            this.showLoading(pageAtIndex);
        } else {
            if (null != this.currentPage && this.currentPage == pageAtIndex && !fragment.isInBackground) {
                FailureReporter.getInstance().with(fragment).tab(fragment.tabId).build().showToast("网络异常，请稍后再试");
            }
            pageAtIndex.getInfo().loadState = PAGE_STATE_LOADED;
        }
    }

    /**
     * The argument is matched against tabId. The page switches to the permission view, whose
     * button starts a permission request.
     */
    public void refreshPage(int currentItem) {
        PageHolder pageAtIndex = findPageById(currentItem);
        if (pageAtIndex == null) return;
        showCustomView(pageAtIndex);
    }

    /**
     * Shows the placeholder container only; loadState is left as it was.
     */
    public void markEmpty(PageHolder page) {
        if (null != page) {
            this.showEmptyState(page);
        }
    }

    /**
     * Keeps its own copy of the page list. Each page's FrameLayout container serves as both the
     * pager view and the key object, and isViewFromObject compares them by identity.
     */
    private static class TabPagerAdapter extends PagerAdapter {
        private List<PageHolder> pages = new ArrayList<PageHolder>();

        public void setPages(List<PageHolder> list) {
            if (list != null) {
                this.pages.clear();
                this.pages.addAll(list);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position >= 0 && position < pages.size()) {
                PageHolder pageAtIndex = pages.get(position);
                if (pageAtIndex != null) {
                    container.addView(pageAtIndex.getViews().container);
                }
            }
            return pages.get(position).getViews().container;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the container is detached. The holder keeps its views, so re-instantiating the
            // page adds the same container back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * NORMAL means never requested, LOADING means a load-more is running (set by the scroll
     * listener), LOADED means a result was handled, and ERROR is set by showLoading and
     * showCustomView.
     */
    public static final int PAGE_STATE_NORMAL = 1;
    public static final int PAGE_STATE_LOADING = 2;
    public static final int PAGE_STATE_LOADED = 3;
    private static final int PAGE_STATE_ERROR = 4;

    /**
     * Logs the page name, a login flag of "1" or "0", and the parent's source path when the parent
     * is a CoolGroupMainFragment.
     */
    public void reportPageExposure(PageHolder page) {
        if (null != page) {
            KuqunStatEvent scrollDetail = new KuqunStatEvent(fragment.getContext(), KuqunEasyTraceEvents.kuqunHomeExposure);
            scrollDetail.setSvar1(page.getInfo().pageName);
            scrollDetail.setIvar1(EnvironmentHelper.isLogin() ? "1" : "0");
            scrollDetail.setPluginInfo(f.d());
            if (fragment.getParentFragment() instanceof CoolGroupMainFragment) {
                scrollDetail.setFo(((CoolGroupMainFragment) fragment.getParentFragment()).getSourcePath());
            }
            StatisticsReporter.report(scrollDetail);
        }
    }

    /**
     * Only the current page is searched. Every item with the given groupId gets role and
     * unreadCount reset to 0. The isEmpty guard also ensures the adapter exists.
     */
    public void resetChildStatus(int groupId) {
        if (null == this.currentPage) return;
        PageHolder holder = this.currentPage;
        KuqunMiniGridAdapter adapter = holder.getInfo().childAdapter;
        if (!holder.isEmpty()) {
            for (MiniChildBean child : adapter.getItems()) {
                if (child.groupId == groupId) {
                    child.role = 0;
                    child.unreadCount = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isFirstPageVisible() {
        // The while(true) is used as a breakable block. The result is true only when the current
        // page is the first page, has both an adapter and a list view, and the adapter reports
        // exposure within the visible range; the header count is passed along with that range.
        boolean boo = false;
        while (true) {
            if (!(this.pages.size() > 0 && this.currentPage == this.pages.get(0))) break;
            if (this.currentPage.getChildAdapter() == null || this.currentPage.getListView() == null) {
                break;
            }
            int firstVisiblePos = this.currentPage.getListView().getFirstVisiblePosition();
            int lastVisiblePos = this.currentPage.getListView().getLastVisiblePosition();
            int position = this.currentPage.getListView().getHeaderViewsCount();
            boo = this.currentPage.getChildAdapter().hasExposureInRange(firstVisiblePos, lastVisiblePos, position);
            break;
        }
        return boo;
    }

    /**
     * The controller is reselected at the current index. Then each page's view is rebuilt from its
     * loadState. LOADED pages show the list or the empty text. ERROR pages show the permission
     * view if it was visible, otherwise the failure view. NORMAL pages show the placeholder.
     * LOADING pages with items show the list and become LOADED. LOADING pages without items show
     * the failure view once 10 s have passed since the last load mark; otherwise they retry.
     * Example: marked at 5,000 ms and checked at 12,000 ms gives 7,000, so the page retries.
     */
    public void refreshCurrentTab() {
        this.tabController.setTabs(this.classifyTabs, indexOfPage(this.currentPage));
        List<KuQunClassifyChildTabInfo> tabs = this.classifyTabs;
        if (null != tabs && tabs.size() != 0) {
            // 如果classifyTab不为null并且size != 0
            this.scrollLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < pages.size(); i++) {
                PageHolder page = pages.get(i);
                if (page.isLoaded()) {
                    // Only LOADED pages get their adapter reattached in this loop.
                    pages.get(i).attachAdapter();
                    if (page.isEmpty()) {
                        showErrorView(page);
                    } else {
                        showListView(page);
                    }
                } else if (page.isFailed()) {
                    if (!page.isCustomViewShown()) {
                        showLoading(page);
                    } else {
                        showCustomView(page);
                    }
                } else if (page.isNotLoaded()) {
                    showEmptyState(page);
                } else if (page.isLoadingMore()) {
                    if (!page.isEmpty()) {
                        showListView(page);
                        page.getInfo().loadState = ClassifyTabPageDelegate.PAGE_STATE_LOADED;
                    } else {
                        if (page.isStale()) {
                            showLoading(page);
                        } else {
                            retryPage(page);
                        }
                    }
                }
                // Every page is scrolled back to its first row, whatever its state.
                page.resetScroll();
            }
            // 设置当前位置
            this.viewPager.setCurrentItem(indexOfPage(this.currentPage));
        } else {// 如果classifyTab = null 或者 size == 0
            // Without tabs, exactly one page is expected and it must be current. Any other shape
            // only produces a debug log.
            this.scrollLayout.setVisibility(View.GONE);
            if (pages.size() == 1 && this.currentPage != null && pages.get(0) == this.currentPage) {
                // 恢复当前页面
                this.currentPage.attachAdapter();
                this.currentPage.resetScroll();
                if (this.currentPage.isLoaded()) {
                    if (this.currentPage.isEmpty()) {
                        showErrorView(currentPage);
                    } else {
                        showListView(this.currentPage);
                        this.currentPage.getInfo().loadState = ClassifyTabPageDelegate.PAGE_STATE_LOADED;
                    }
                } else if (this.currentPage.isFailed()) {
                    if (!this.currentPage.isCustomViewShown()) {
                        showLoading(this.currentPage);
                    } else {
                        showCustomView(this.currentPage);
                    }
                } else if (this.currentPage.isNotLoaded()) {
                    showEmptyState(this.currentPage);
                } else if (this.currentPage.isLoadingMore()) {
                    if (!this.currentPage.isEmpty()) {
                        showListView(this.currentPage);
                        this.currentPage.getInfo().loadState = ClassifyTabPageDelegate.PAGE_STATE_LOADED;
                    } else {
                        if (this.currentPage.isStale()) {
                            showLoading(this.currentPage);
                        } else {
                            retryPage(this.currentPage);
                        }
                    }
                }
            } else {
                // 如果出现这种情况，说明发生异常了，需要检测代码
                if (DebugLog.isDebug()) {
                    DebugLog.log("ClassifyTabPageDelegate", "恢复出现了异常");
                }
            }
        }
    }

    /**
     * Passes true to every adapter, the same value the scroll listener uses while a list is
     * moving.
     */
    public void pauseAll() {
        for (PageHolder page : pages) {
            if (null != page.getChildAdapter()) {
                page.getChildAdapter().setBannersPlaying(true);
            }
        }
    }

    /**
     * Clears every adapter's exposure flags so items can be reported again.
     */
    public void resumeAll() {
        for (PageHolder page : pages) {
            if (null != page.getChildAdapter()) {
                page.getChildAdapter().clearExposureFlags();
            }
        }
    }

    /**
     * True as soon as one page has at least one item; false when there are no pages.
     */
    public boolean hasAnyContent() {
        for (PageHolder page : pages) {
            if (!page.isEmpty()) return true;
        }
        return false;
    }

    public void refreshAdapters() {
        for (PageHolder page : pages) {
            if (page.getInfo().childAdapter != null) {
                page.getInfo().childAdapter.init();
                page.getInfo().childAdapter.notifyDataSetChanged();
            }
        }
    }

    public void refreshTabController() {
        if (null != this.tabController) {
            tabController.refreshSkin();
        }
    }

    /**
     * Pairs a page's state (PageInfo) with its views (PageViews). The state predicates below each
     * compare loadState with one constant.
     */
    public static class PageHolder {

        private PageInfo info = new PageInfo();
        private PageViews views = new PageViews();

        /**
         * Defaults: NORMAL, pageNum 1, pageSize 20, hasMore true, loadTime 0. pageNum is raised
         * before each load-more request and lowered again if that request fails.
         */
        public class PageInfo {
            public int tabId;
            public String pageName;
            public String pageKey;
            public int pageType;
            public int pageSort;
            public int loadState;
            public int pageNum;
            public int pageSize;
            public boolean hasMore;
            public KuqunMiniGridAdapter childAdapter;
            public long loadTime;

            public PageInfo() {
                loadState = ClassifyTabPageDelegate.PAGE_STATE_NORMAL;
                pageNum = 1;
                pageSize = 20;
                hasMore = true;
                loadTime = 0;
            }
        }

        /**
         * The container stacks the list view, placeholder (emptyContainer), empty-text view
         * (listContainer), failure view (loadingContainer) and optional permission view
         * (customView). onScroll keeps firstVisible, lastVisible and savedPosition up to date,
         * with savedPosition holding the total item count. headerView holds the inner view of the
         * list footer.
         */
        public class PageViews {
            public FrameLayout container;
            public CommonLoadingView loadingView;
            public View listContainer;
            public View emptyContainer;
            public View loadingContainer;
            public ListView listView;
            public TextView emptyText;
            public ImageView emptyImage;
            public int firstVisible;
            public int lastVisible;
            public int savedPosition;
            public View headerView;
            public View customView;
        }

        public PageInfo getInfo() {
            return info;
        }

        public PageViews getViews() {
            return views;
        }

        public FrameLayout getContainer() {
            return views.container;
        }

        public boolean isLoadingMore() {
            return info.loadState == ClassifyTabPageDelegate.PAGE_STATE_LOADING;
        }

        public boolean isEmpty() {
            // A page with no adapter also counts as empty.
            return info.childAdapter == null || info.childAdapter.itemCount() <= 0;
        }

        public boolean hasAdapter() {
            return info.childAdapter != null;
        }

        public boolean isLoaded() {
            return info.loadState == ClassifyTabPageDelegate.PAGE_STATE_LOADED;
        }

        public boolean isFailed() {
            return info.loadState == ClassifyTabPageDelegate.PAGE_STATE_ERROR;
        }

        public boolean isNotLoaded() {
            return info.loadState == ClassifyTabPageDelegate.PAGE_STATE_NORMAL;
        }

        public boolean isCustomViewShown() {
            return views.customView != null && views.customView.getVisibility() == View.VISIBLE;
        }

        public void attachAdapter() {
            // Runs only when the list has no adapter yet, so calling it again does not reset an
            // attached list.
            if (this.getViews().listView != null && this.getInfo().childAdapter != null && this.getViews().listView.getAdapter() == null) {
                this.getViews().listView.setAdapter(this.getInfo().childAdapter);
                this.getInfo().childAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Jumps to the first row and takes the last visible position as both lastVisible and
         * savedPosition.
         */
        public void resetScroll() {
            if (this.getListView() != null) {
                this.getListView().setSelection(0);
                views.firstVisible = 0;
                views.lastVisible = this.getListView().getLastVisiblePosition();
                views.savedPosition = views.lastVisible;
            }
        }

        public KuqunMiniGridAdapter getChildAdapter() {
            return this.info.childAdapter;
        }

        public void clearChildData() {
            // Clears the adapter's own item list in place and redraws.
            if (hasAdapter() && this.getChildAdapter().getItems() != null) {
                this.getChildAdapter().getItems().clear();
                this.getChildAdapter().notifyDataSetChanged();
            }
        }

        public ListView getListView() {
            return this.views.listView;
        }

        public boolean hasTabId() {
            // tabId 0 is the untabbed page that setTabs builds when there are no tabs.
            return this.info.tabId != 0;
        }

        public String getPageName() {
            return this.info.pageName;
        }

        public String describe() {
            // Locale.CHINA fixes the locale used to format the numbers.
            return String.format(Locale.CHINA, "pageName: %s pageId: %d  pageType: %d",
                    getInfo().pageName, getInfo().tabId, getInfo().pageType);
        }

        public void markLoadTime() {
            this.info.loadTime = SystemClock.elapsedRealtime();
        }

        public boolean isStale() {
            // True when at least 10,000 ms have passed since markLoadTime; with loadTime still 0
            // it is measured from device boot.
            return SystemClock.elapsedRealtime() - this.info.loadTime >= 10000;
        }

        public void setChildAdapter(KuqunMiniGridAdapter adapter) {
            this.info.childAdapter = adapter;
        }
    }

    /**
     * The order of addView sets the stacking order, because later FrameLayout children draw on
     * top. The list view is at the bottom, then the placeholder, the empty-text view and the
     * failure view. Every layer starts hidden, and the show methods pick one. The two
     * createListView overloads differ: (page, context) builds the list, and (context, page)
     * inflates the empty-text view.
     */
    private PageHolder createPage() {
        PageHolder page = new PageHolder();
        FrameLayout container = new FrameLayout(this.context);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        page.getViews().container = container;
        container.setLayoutParams(params);
        container.addView(createListView(page, this.context));
        page.getViews().emptyContainer = createPlaceholderView(this.context);
        container.addView(page.getViews().emptyContainer);
        page.getViews().listContainer = createListView(this.context, page);
        container.addView(page.getViews().listContainer);

        page.getViews().loadingContainer =
                this.createRetryView(this.context, page);
        container.addView(page.getViews().loadingContainer,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        page.getViews().emptyContainer.setVisibility(View.GONE);
        page.getViews().listContainer.setVisibility(View.GONE);
        page.getViews().loadingContainer.setVisibility(View.GONE);
        page.getListView().setVisibility(View.GONE);
        return page;
    }

    /**
     * Builds the page's list with a scroll listener that drives load-more, and a footer that holds
     * the loading indicator.
     */
    private ListView createListView(final PageHolder page, final Context context) {
        KgListView listView = new KgListView(context);
        listView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
        listView.setOnScrollListener(new AbsScrollListener() {

            public void updateGlideState(int pState) {
                if (pState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(context).pauseRequests();
                } else {
                    Glide.with(context).resumeRequests();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // When scrolling stops, the banners get false and visible items are reported; any
                // other scroll state gives true.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (null != page.getChildAdapter()) {
                        page.getChildAdapter().setBannersPlaying(false);
                    }
                    refreshPageView(page);
                } else {
                    if (null != page.getChildAdapter()) {
                        page.getChildAdapter().setBannersPlaying(true);
                    }
                }
                // Load-more starts when scrolling stops at the bottom, no load is running, the
                // page has items, hasMore is set and the user is logged in. Example: first visible
                // item 15, 5 visible, 20 total gives lastVisible 20 >= savedPosition 20, so
                // pageNum goes from 1 to 2 and page 2 is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        page.getViews().lastVisible >=
                                page.getViews().savedPosition &&
                        !page.isLoadingMore() && !page.isEmpty()) {
                    if (!page.getInfo().hasMore) {
                        return;
                    }
                    if (!LoginChecker.isLoggedIn(context)) {
                        return;
                    }
                    // LOADING is set before the request, so another idle event does not start a
                    // second load.
                    page.getInfo().loadState = ClassifyTabPageDelegate.PAGE_STATE_LOADING;
                    page.getInfo().pageNum++;
                    fragment.requestPageData(page, true);
                    setLoadingVisible(page, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The header count is passed so the tracker can map list positions to adapter
                // items.
                if (ClassifyTabPageDelegate.this.fragment.getScrollTracker() != null) {
                    ClassifyTabPageDelegate.this.fragment.getScrollTracker().reportExposure(page.getInfo().childAdapter, firstVisibleItem, visibleItemCount, listView.getHeaderViewsCount());
                }
                page.getViews().firstVisible = firstVisibleItem;
                page.getViews().lastVisible =
                        firstVisibleItem + visibleItemCount;
                page.getViews().savedPosition = totalItemCount;
            }
        });
        // The footer is added once and cannot be selected. Only its inner view is shown or hidden
        // later, so the footer row itself stays in the list.
        View retryView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130973302, null);
        View loadingView = retryView.findViewById(R.id.g9w);
        loadingView.setVisibility(View.GONE);
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(retryView, null, false);
        }
        page.getViews().listView = listView;
        page.getViews().headerView = loadingView;
        page.getViews().loadingView = (CommonLoadingView) loadingView.findViewById(R.id.g9z);
        return listView;
    }

    /**
     * Exposure is reported only when the user is logged in, the network is available and the
     * fragment is alive. A click hides the keyboard and stops when offline. Otherwise it logs a
     * generic click, then a cell click with a one-based position. Groups with a positive id hand
     * the page's items to SlideNextManager and launch the group. Other clicks only send the cell
     * event immediately.
     */
    private KuqunMiniGridAdapter createChildAdapter(final PageHolder page) {
        KuqunMiniGridAdapter adapter = new KuqunMiniGridAdapter(fragment, new KuqunMiniGridAdapter.ItemEventListener() {
            @Override
            public void onItemsExposed(List<Integer> exposedList) {
                if (EnvironmentHelper.isLogin()) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (fragment != null && fragment.isAlive())
                            fragment.reportExposure(exposedList);
                    }
                }
            }

            @Override
            public void onItemClick(MiniChildBean groupInfo, int pos) {
                DisplayUtils.hideSoftInput(fragment.getActivity());

                if (!KuqunUtils2.isOnlineAvailable(fragment.getContext())) {
                    return;
                }

                // 统计点击的事件
                StatisticsReporter.report(new EasyTraceTask(fragment.getActivity(),
                        EasyTraceKeys.kuqunItemClick).setFo(fragment.getSourcePath())
                        .setIvar1(EnvironmentHelper.isLogin() ? "1" : "0")
                );

                EasyTraceTask task = new EasyTraceTask(fragment.getActivity(),
                        KuqunEasyTraceEvents.kuqunHomeCellClick);
                task.setSvar1(page.getInfo().pageName);
                task.setIvar1(EnvironmentHelper.isLogin() ? "1" : "0");
                if (groupInfo != null) {
                    task.setSvar2(KuqunUtils.getRoleText(groupInfo.role, groupInfo.groupType))
                            .setIvar3(String.valueOf(groupInfo.groupId)).setAbsSvar3(groupInfo.groupName)
                            .setSvar4(String.valueOf(groupInfo.role > 0 ? groupInfo.liveCount : groupInfo.memberCount))
                            .setIvar4(String.valueOf(pos + 1));
                    if (groupInfo.tags != null && groupInfo.tags.size() > 0) {
                        task.setAbsSvar5(groupInfo.tags.get(0));
                    }
                    task.setAbsSvar6(KuqunUtils.getLabelText(groupInfo.labelType, groupInfo.labelText, groupInfo.groupType));

                }
                if (groupInfo != null && groupInfo.groupId > 0) {
                    SlideNextManager.getInstance().setChildren(page.getChildAdapter().getItems(), groupInfo.groupId);

                    String path = fragment.getSourcePath();
                    // Tabbed pages extend the path with their key. Example: "Home" becomes
                    // "Home/Hot"; the untabbed page keeps the fragment path.
                    if (page.hasTabId() && !TextUtils.isEmpty(page.getInfo().pageKey)) {
                        path = path + "/" + page.getInfo().pageKey;
                    }
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("STARTAPP_TAB_ID", fragment.tabId);
                        payload.put("STARTAPP_CHILD_TAB_ID", fragment.getChildTabId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    com.zaltatro.android.kuqun.KuqunStatEvent.Builder builder = new com.zaltatro.android.kuqun.KuqunStatEvent.Builder()
                            .setEventId(groupInfo.groupId).setTag(path)
                            .setFlags(groupInfo.role).setTask(task).setPayload(payload);
                    // pageType 2 is launched with source 4, and every other type with source 0.
                    if (page.getInfo().pageType == 2) {
                        builder.setSource(4);
                    } else {
                        builder.setSource(0);
                    }
                    KuQunLauncher.launch(fragment.getCurrentFragment(), builder);
                } else {
                    StatisticsReporter.reportImmediately(task);
                }
            }
        });

        // Top padding is used for tabbed pages, or when the fragment container has no children.
        // The display flags come from pageSort, and prices are shown for pageType 3.
        adapter.setNeedsTopPadding(page.hasTabId() || !ClassifyTabPageDelegate.this.hasChildViews());
        adapter.setDisplayFlags(page.getInfo().pageSort);
        adapter.setShowPrice(ClassifyTabPageDelegate.this.isSpecialType(page));
        return adapter;
    }

    private View createPlaceholderView(Context context) {
        View view = LayoutInflater.from(context).inflate(2130973301, null);
        // Being clickable keeps touches from reaching the list beneath.
        view.setClickable(true);
        return view;
    }

    private View createListView(Context context, final PageHolder page) {
        View view = LayoutInflater.from(context).inflate(R.layout.g2, null);
        view.setClickable(true);
        TextView mEmptyText = (TextView) view.findViewById(R.id.a7s);
        mEmptyText.setText(R.string.a7);
        ImageView mEmptyImage = (ImageView) view.findViewById(
                R.id.a4o);
        // Tapping the image retries the page. The tracking call is wrapped so that a tracking
        // error never blocks the retry.
        mEmptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().track(v);
                } catch (Throwable e) {

                }
                if (null != page) {
                    ClassifyTabPageDelegate.this.retryPage(page);
                }
            }

        });
        ((LinearLayout.LayoutParams) mEmptyText.getLayoutParams()).topMargin = DisplayUtils.dip2px(20.0F);
        page.getViews().emptyText = mEmptyText;
        page.getViews().emptyImage = mEmptyImage;
        return view;
    }

    /**
     * The whole failure view retries on click. showLoading casts it to FailureHost.
     */
    private View createRetryView(Context context, final PageHolder page) {
        View overtimeLoading =
                new KGLoadFailureCommonView1(context);
        overtimeLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().track(v);
                } catch (Throwable e) {

                }
                if (null != page) {
                    ClassifyTabPageDelegate.this.retryPage(page);
                }
            }

        });
        return overtimeLoading;
    }

    /**
     * Permission view whose button starts a permission request for this page through
     * PermissionRetryClickListener.
     */
    private View createEmptyView(Context context, final PageHolder page) {
        View view = LayoutInflater.from(context).inflate(R.layout.fc, null);
        view.setClickable(true);
        final Button requestPermission =
                (Button) view.findViewById(R.id.a4n);
        requestPermission.setOnClickListener(
                new PermissionRetryClickListener(ClassifyTabPageDelegate.this, page)
        );
        return view;
    }

    /**
     * Does nothing when the user is not logged in or the fragment is not alive. Otherwise it shows
     * the placeholder and reloads: pageType 3 goes through requestTabRefresh, every other type
     * reloads both the tab data and the header data.
     */
    final void retryPage(final PageHolder page) {
        if (!LoginChecker.isLoggedIn(context)) {
            return;
        }
        if (fragment.isAlive()) {
            showEmptyState(page);
            if (page.getInfo().pageType == 3) {
                fragment.requestTabRefresh(page, false, true);
            } else {
                fragment.loadTabData(page, false);
                fragment.loadHeaderData();
            }
        }
    }

    public static final String TAG = "ClassifyTabPageDelegate";

    /**
     * loadState becomes LOADED right away. The view changes are posted to the container, so they
     * run on its UI thread after pending work. The empty-text layer is shown with the default text
     * and image and then centered.
     */
    private void showErrorView(final PageHolder page) {
        if (null != page) {
            page.getInfo().loadState = PAGE_STATE_LOADED;
            page.getContainer().post(new Runnable() {
                @Override
                public void run() {
                    page.getViews().loadingContainer.setVisibility(View.GONE);
                    page.getViews().listContainer.setVisibility(View.VISIBLE);
                    page.getListView().setVisibility(View.GONE);
                    page.getViews().emptyContainer.setVisibility(View.GONE);
                    page.getViews().emptyText.setText(R.string.a7);
                    page.getViews().emptyImage.setImageResource(2130839083);
                    if (page.getViews().customView != null) {
                        page.getViews().customView.setVisibility(View.GONE);
                    }
                    scrollToCenter(page.getViews().listContainer);
                }
            });
        }
    }

    /**
     * Marks the page ERROR and shows the failure view through FailureReporter. This relies on
     * loadingContainer being the FailureHost built in createRetryView.
     */
    private void showLoading(final PageHolder page) {
        if (null != page) {
            page.getInfo().loadState = PAGE_STATE_ERROR;
            page.getContainer().post(new Runnable() {
                @Override
                public void run() {
                    FailureReporter.getInstance().with((FailureHost) page.getViews().loadingContainer).tab(fragment.tabId).build().showFailure();
                    page.getViews().listContainer.setVisibility(View.GONE);
                    page.getListView().setVisibility(View.GONE);
                    page.getViews().emptyContainer.setVisibility(View.GONE);
                    if (page.getViews().customView != null) {
                        page.getViews().customView.setVisibility(View.GONE);
                    }
                    scrollToCenter(page.getViews().loadingContainer);
                }
            });
        }
    }

    /**
     * The permission view is created once and added on top of the other layers; later calls reuse
     * it. loadState becomes ERROR.
     */
    private void showCustomView(final PageHolder page) {
        if (null != page) {
            page.getInfo().loadState = PAGE_STATE_ERROR;
            if (page.getViews().customView == null) {
                View empty = this.createEmptyView(context, page);
                page.getViews().customView = empty;
                page.getViews().container.addView(empty);
            }
            page.getContainer().post(new Runnable() {
                @Override
                public void run() {
                    page.getViews().loadingContainer.setVisibility(View.GONE);
                    page.getViews().listContainer.setVisibility(View.GONE);
                    page.getViews().customView.setVisibility(View.VISIBLE);
                    page.getListView().setVisibility(View.GONE);
                    page.getViews().emptyContainer.setVisibility(View.GONE);
                    scrollToCenter(page.getViews().customView);
                }
            });
        }
    }

    /**
     * Shows the placeholder without touching loadState.
     */
    private void showEmptyState(final PageHolder page) {
        if (null != page) {
            page.getContainer().post(new Runnable() {
                public void run() {
                    page.getViews().loadingContainer.setVisibility(View.GONE);
                    page.getViews().listContainer.setVisibility(View.GONE);
                    page.getListView().setVisibility(View.GONE);
                    page.getViews().emptyContainer.setVisibility(View.VISIBLE);
                    if (page.getViews().customView != null) {
                        page.getViews().customView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Hides the empty-text layer as well, so only the list is visible.
     */
    private void showListView(final PageHolder page) {
        if (null != page) {
            page.getContainer().post(new Runnable() {
                public void run() {
                    page.getViews().loadingContainer.setVisibility(View.GONE);
                    page.getViews().listContainer.setVisibility(View.GONE);
                    page.getListView().setVisibility(View.VISIBLE);
                    page.getViews().emptyContainer.setVisibility(View.GONE);
                    if (page.getViews().customView != null) {
                        page.getViews().customView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The offset is stored even when there is no current page. If the current page shows its
     * empty-text or failure view, that view is moved by (bottom - centerY) / 2. Example: bottom
     * 1200 and centerY 400 give 400 px.
     */
    public void syncScroll(int centerY, int bottom, int top) {
        this.scrollOffset = centerY;
        if (null == this.currentPage) return;
        boolean loadingViewShown = this.currentPage.getViews().loadingContainer.getVisibility() == View.VISIBLE;
        boolean emptyContainerShown = this.currentPage.getViews().listContainer.getVisibility() == View.VISIBLE;
        if (emptyContainerShown || loadingViewShown) {
            View target = emptyContainerShown ? this.currentPage.getViews().listContainer : this.currentPage.getViews().loadingContainer;
            if (fragment.container.getHeight() > 0) {
                target.scrollTo(0, (bottom - centerY) / 2);
            }
        }
    }

    private boolean isScrollLayoutShown() {
        return fragment.container != null && fragment.container.getHeight() > 0;
    }

    /**
     * Applies an offset of (container height - scrollOffset) / 2. Example: height 1000 and
     * scrollOffset 400 give 300 px. It does nothing until the container has been laid out.
     */
    private void scrollToCenter(View target) {
        if (target != null && fragment.container != null && fragment.container.getHeight() > 0) {
            target.scrollTo(0, (fragment.container.getHeight() - scrollOffset) / 2);
        }
    }

    private boolean hasChildViews() {
        return fragment.container != null && fragment.container.getChildCount() > 0;
    }

    /**
     * A first load replaces the items. A load-more drops duplicates of items already present,
     * appends the rest, and logs the load with its page number. The list is then shown, its
     * adapter attached if missing, and the footer hidden after appending. loadState becomes LOADED
     * last, after every other step.
     */
    private void applyChildList(PageHolder page, ArrayList<MiniChildBean> list, boolean append) {
        if (page.getChildAdapter() == null) {
            page.setChildAdapter(createChildAdapter(page));
        }

        if (!append) {
            page.getChildAdapter().setItems(list);
        } else {
            List<MiniChildBean> filtered =
                    BannerFilter.removeDuplicateChildren(page.getChildAdapter().getItems(), list);

            page.getChildAdapter().appendItems(filtered);
            EasyTraceTask easyTraceTask = new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.kuqunHomeLoadMoreSwipe);
            easyTraceTask.setSvar1(String.valueOf(page.getInfo().pageNum))
                    .setSvar2(page.getInfo().pageName)
                    .setIvar1(EnvironmentHelper.isLogin() ? "1" : "0");
            StatisticsReporter.report(easyTraceTask);

        }
        ListView listView = page.getListView();
        if (listView != null) {
            this.showListView(page);
            if (listView.getAdapter() != null) {
                page.getChildAdapter().notifyDataSetChanged();
            } else {
                listView.setAdapter(page.getChildAdapter());
                page.getChildAdapter().notifyDataSetChanged();
            }
            if (append) {
                setLoadingVisible(page, false);
            }
            // Exposure waits 300 ms and applies only to the current page while the fragment is
            // visible to the user.
            if (null != currentPage && currentPage == page && fragment.isUserVisible) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // exposeChildren repeats these checks, because the page may no longer be
                        // current once the delay ends.
                        ClassifyTabPageDelegate.this.exposeChildren(page, append);
                    }
                }, 300);
            }
        }
        page.getInfo().loadState = ClassifyTabPageDelegate.PAGE_STATE_LOADED;
    }

    /**
     * Returns without reporting unless the page is current, the fragment is visible, and the page
     * has an adapter, a list and items.
     */
    private void exposeChildren(PageHolder page, boolean isLoadMore) {
        if (null == this.currentPage || this.currentPage != page || !fragment.isUserVisible || null == page || null == page.getChildAdapter() || null == page.getListView()
                || page.isEmpty())
            return;
        page.getChildAdapter().reportExposure(page.getListView(), page.getPageName(), isLoadMore, isScrollLayoutShown());
    }

    public void refreshPageView(PageHolder page) {
        exposeChildren(page, false);
    }

    /**
     * Showing the footer jumps to savedPosition (the total item count) so the footer comes into
     * view, then starts the animation. Hiding it stops the animation.
     */
    private void setLoadingVisible(final PageHolder page, final boolean show) {
        if (null != page) {
            if (!show) {
                page.getViews().headerView.setVisibility(View.GONE);
                page.getViews().loadingView.getLoadingPresenter().stopAnim();
            } else {
                page.getViews().headerView.setVisibility(View.VISIBLE);
                page.getViews().listView.setSelection(page.getViews().savedPosition);
                page.getViews().loadingView.getLoadingPresenter().startAnim();
            }
        }
    }

    /**
     * The pager calls onPageChanged, which passes the event on to onPageSelected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(final int position, boolean isManualTrigger) {
            if (position >= 0 && position < pages.size()) {
                PageHolder newPage = pages.get(position);
                if (null == newPage) return;
                if (DebugLog.isDebug())
                    DebugLog.log(TAG, "选中 tabName:" + newPage.getInfo().pageName + " tabId:" + newPage.getInfo().tabId);
                boolean changed = ClassifyTabPageDelegate.this.currentPage != newPage;
                // On a real change, the fragment is told which page was left. currentPage was set
                // by setTabs before any page change.
                if (changed) {
                    String productTab = ClassifyTabPageDelegate.this.currentPage.getPageName();
                    ClassifyTabPageDelegate.this.fragment.onTabLeave(productTab);
                }
                ClassifyTabPageDelegate.this.currentPage = newPage;
                // A page that was never loaded shows the failure view when the user is logged out.
                // Otherwise it shows the placeholder and loads. pageType 3 loads the tab data only
                // when coordinates exist, and passes true as the last requestTabRefresh argument
                // when they do not.
                if (newPage.isNotLoaded()) {
                    if (!LoginChecker.isLoggedIn(context)) {
                        ClassifyTabPageDelegate.this.showLoading(newPage);
                    } else {
                        ClassifyTabPageDelegate.this.showEmptyState(newPage);
                        if (ClassifyTabPageDelegate.this.isSpecialType(newPage)) {
                            if (fragment.hasCoordinates()) {
                                fragment.loadTabData(newPage, false);
                            }
                            fragment.requestTabRefresh(newPage, false, !fragment.hasCoordinates());
                        } else {
                            fragment.loadTabData(newPage, false);
                        }
                    }
                } else {
                    // A page that already has data gets its exposure marks cleared and is reported
                    // again.
                    onPageHidden(newPage);
                    ClassifyTabPageDelegate.this.refreshPageView(newPage);

                }
                ClassifyTabPageDelegate.this.reportPageExposure(newPage);
                ClassifyTabPageDelegate.this.fragment.updateHeaderState(false);
                ClassifyTabPageDelegate.this.fragment.onTabSwitched();
            }
        }

        @Override
        public void onPageChanged(final int position, boolean isManualTrigger) {
            try {
                DataCollector.getInstance().track(this);
            } catch (Throwable e) {

            }
            onPageSelected(position, isManualTrigger);
        }

        @Override
        public void onPageReselected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * Clears the adapter's exposure marks so that the next exposure pass reports those items
     * again.
     */
    public void onPageHidden(PageHolder page) {
        if (null != page && null != page.getChildAdapter()) {
            page.getChildAdapter().clearExposed();
        }
    }

    /**
     * pageType 3 also turns on price display and chooses the requestTabRefresh path in retryPage.
     */
    public boolean isSpecialType(PageHolder page) {
        return page.getInfo().pageType == 3;
    }

    /**
     * Returns the first page with a matching tabId, or null. The untabbed page matches 0.
     */
    private PageHolder findPageById(int pageId) {
        for (int i = 0; i < this.pages.size(); i++) {
            if (this.pages.get(i).getInfo().tabId == pageId) {
                return this.pages.get(i);
            }
        }
        return null;
    }

    /**
     * Compares by identity and returns 0 when the page is absent or null, so callers fall back to
     * the first position.
     */
    private int indexOfPage(PageHolder page) {
        for (int i = 0; i < this.pages.size(); i++) {
            if (this.pages.get(i) == page) {
                return i;
            }
        }
        return 0;
    }

    public void release() {
    }
}
