/*
 * Hosts a swipeable row of group tabs: after the view is created it either shows a deferred prompt
 * or loads, checks the network, asks KuqunPresenter for tabs, and receives them through setTabs.
 * setTabs filters the list, builds one sub-fragment per tab, appends queued extra tabs and wires
 * the pager, adapter and tab strip together. currentIndex is the shared selection state: page
 * swipes and tab clicks both go through switchSubFragment and then onTabChanged, and the swipe
 * checker, resume hooks and stop statistics read it. A static message observer forwards read
 * messages to type-2 tabs, and a login receiver reposts login changes on EventBus. onDestroyView
 * undoes the registrations and resets the tab state so a new view can load again.
 */
package com.zaltatro.android.kuqun.main.merge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.tabting.x.KGXMineSwipeTabViewScrollContainer;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.load.LoadHelper.LoadCallback;
import com.zaltatro.android.kuqun.main.CoolGroupSubFragmentBase;
import com.zaltatro.android.kuqun.main.TabFragment;
import com.zaltatro.android.kuqun.main.TabListener;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;
import com.zaltatro.android.kuqun.main.KuqunCacheManager;
import com.zaltatro.android.kuqun.main.KuqunPageListener;
import com.zaltatro.android.kuqun.main.KuqunStartStat;
import com.zaltatro.android.kuqun.main.KuqunTabManager;
import com.zaltatro.android.kuqun.main.KuqunPresenter;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.main.redirect.RedirectStateHolder;
import com.zaltatro.android.kuqun.adh5.KuqunAdH5Manager;
import com.zaltatro.android.kuqun.adh5.ServerTimeManager;
import com.zaltatro.android.kuqun.packprop.PackPropManager;
import com.zaltatro.common.gate.LoadGate;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgObserver;
import com.zaltatro.common.skinpro.widget.SkinAware;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.AssertUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeCornerTabView;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeCornerTabView2;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@com.zaltatro.common.base.page.PageInfo(id = 371791662)
public class KuqunKtvMergeMainFragment extends KtvSwipeBaseFragment implements View.OnClickListener, KuqunPageListener,
        CoolGroupSubFragmentBase.Host, TabListener, SkinAware {

    private View emptyView, errorView;
    private SwipeViewPage viewPager;
    private KGXMineSwipeTabViewScrollContainer scrollContainer;
    /**
     * Held as the concrete KtvSwipeCornerTabView2 type; onConfigurationChanged looks the same id
     * up again and checks it against KtvSwipeCornerTabView instead.
     */
    private KtvSwipeCornerTabView2 cornerTabView;

    /**
     * Created anew in each setTabs call and released in onDestroyView; the swipe checker reads its
     * page count.
     */
    private SwipeDelegate.TabPagerAdapter swipeDelegate;
    /**
     * Read once from the arguments in initViews; when true, the pager's bottom margin is zeroed.
     */
    private boolean cancelBottomMargin;
    /**
     * Created with the fragment but only registered with MsgCenter in registerMsgListener and
     * removed in onDestroyView.
     */
    private MsgObserver msgListener = new MsgListener(this);
    /**
     * -1 means no tab is selected yet. switchSubFragment reads it as the previous tab, so it must
     * only be updated afterwards, in onTabChanged.
     */
    private int currentIndex = -1;
    /**
     * Set only inside the setTabs loop, and only the first time a tab of type 1 or type 2 is seen.
     */
    private int firstTypeOneIndex = -1, firstTypeTwoIndex = -1;
    private LoginReceiver loginReceiver;
    /**
     * Position-aligned with the pager pages: index i holds the fragment built for tab i, followed
     * by any merged pending tabs.
     */
    private List<TabFragment> subFragments;
    // tabs of type 2; they are notified when messages are read
    private List<TabFragment> subFragmentsWithPage;
    /**
     * Holds the same list object passed to setTabs, so it reflects the in-place removals done
     * there.
     */
    private ArrayList<KuQunClassifyTabInfo> classifyTabs;
    private RelativeLayout rootLayout;
    /**
     * Keyed by tab position after filtering; tabIds uses the same keys. Both are cleared at the
     * start of each setTabs.
     */
    private SparseArray<String> tabTitles = new SparseArray<>();
    private SparseIntArray tabIds = new SparseIntArray();
    private com.zaltatro.android.kuqun.load.LoadHelper loadHelper;
    /**
     * Set when loadData starts and cleared only in onDestroyView, so the load helper callback
     * cannot start a second load while one view is alive.
     */
    private boolean loadingFlag;
    private KuqunPresenter presenter;
    /**
     * Tabs queued by addPendingTab before the server tabs arrive; mergePendingTabs appends them
     * and empties the queue.
     */
    private List<TabEntry> pendingTabs;
    /**
     * The title list given to the adapter and the tab strip; onTabChanged looks the selected title
     * up by index in it.
     */
    private List<String> tabNames;

    /**
     * True between onFragmentResume and onFragmentPause; onResume only reports the exposure event
     * while it is set.
     */
    public boolean resumed = false;
    public boolean pageSelected = false;

    /**
     * Pairs a queued tab title with its fragment. Entries are compared by fragment identity, so
     * the same title may be queued twice for different fragments.
     */
    private static class TabEntry {
        public String title;
        public TabFragment fragment;

        public TabEntry(String title, TabFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public boolean matchesFragment(TabFragment f) {
            return fragment == f;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the gray-views manager singleton as soon as it is created,
        // before any view exists.
        com.zaltatro.android.kuqun.gray.GrayViewsManager.getInstance().register(KuqunKtvMergeMainFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups happen in onViewCreated after this returns.
        return inflater.inflate(R.layout.fk, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load helper is bound first so its prompt views exist before the deferred branch
        // below may call showPrompt.
        initLoadHelper(view);
        initViews(view);

        com.zaltatro.common.monitor.PageMonitor.onPageCreated();
        registerLoginReceiver();
        // When loading is deferred, only the prompt is shown; the helper's callback later calls
        // loadData unless the result is Wi-Fi-only or a load is already running.
        if (LoadGate.shouldDefer()) {
            if (loadHelper != null) {
                loadHelper.showPrompt();
            }
        } else {
            loadData();
        }
    }

    @Override
    protected void onFragmentInit() {
        super.onFragmentInit();
        // Created here, so presenter is null until the framework calls onFragmentInit; loadTabs
        // and setTabs call it without a null check.
        presenter = new KuqunPresenter(this);

        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onFragmentInit");
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onFragmentFirstStart");
    }

    /**
     * Throws if the fragment was created without arguments, since getArguments is dereferenced
     * directly.
     */
    private void initViews(View view) {
        cancelBottomMargin = getArguments().getBoolean("flag_cancel_changliao_page_player_bar_bottom_margin", false);
        rootLayout = (RelativeLayout) $(R.id.rr);
        emptyView = $(R.id.dn1);
        errorView = $(R.id.adi);
        emptyView.setOnClickListener(this);
        // Applies the theme background now that rootLayout is bound; earlier calls do nothing
        // because of its null check.
        updateBackground();
        initViewPager(rootLayout);
    }

    /**
     * The null guard keeps repeated calls from registering a second receiver; onDestroyView clears
     * the field, so a recreated view registers again.
     */
    private void registerLoginReceiver() {
        if (loginReceiver != null)
            return;

        loginReceiver = new LoginReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.user_login_success");
        filter.addAction("com.zaltatro.android.user_logout");
        com.zaltatro.common.broadcast.BroadcastUtil.registerReceiver(loginReceiver, filter);
    }

    /**
     * Default, solid and custom themes get an opaque #FAFAFA background; every other theme gets a
     * fully transparent one.
     */
    public void updateBackground() {
        if (rootLayout != null) {
            if (com.zaltatro.common.skinpro.util.SkinState.isDefaultTheme() || com.zaltatro.common.skinpro.util.SkinState.isSolidTheme()
                    || com.zaltatro.common.skinpro.util.SkinState.isCustomTheme()) {
                rootLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            } else {
                rootLayout.setBackgroundColor(0x00000000);
            }
        }
    }

    /**
     * Static with a weak reference, so the broadcast registration does not keep the fragment
     * reachable; broadcasts arriving after the fragment is gone or not alive are ignored.
     */
    private static class LoginReceiver extends BroadcastReceiver {

        private final WeakReference<KuqunKtvMergeMainFragment> fragmentRef;

        public LoginReceiver(KuqunKtvMergeMainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            KuqunKtvMergeMainFragment mainFragment = fragmentRef.get();
            if (mainFragment != null && mainFragment.isAlive()) {
                String action = intent.getAction();
                // Login success posts LoginStateEvent(true) and logout posts
                // LoginStateEvent(false); any other action is dropped.
                if ("com.zaltatro.android.user_login_success".equals(action)) {
                    EventBus.getDefault().post(new com.zaltatro.android.kuqun.main.mykuqun.LoginStateEvent(true));
                } else if ("com.zaltatro.android.user_logout".equals(action)) {
                    EventBus.getDefault().post(new com.zaltatro.android.kuqun.main.mykuqun.LoginStateEvent(false));
                }
            }
        }

    }

    /**
     * Static with a weak reference for the same reason as LoginReceiver; the fragment's
     * subFragmentsWithPage list is read directly on each callback.
     */
    private static class MsgListener extends MsgObserver {

        private WeakReference<KuqunKtvMergeMainFragment> fragmentRef;

        public MsgListener(KuqunKtvMergeMainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int onMsgRead(MsgEntity[] ar, boolean isOnlineMsg, int nAllUnReadMsgCount) throws RemoteException {
            // A masked read returns the unread count unchanged and notifies no tab.
            if (isMasked(2, nAllUnReadMsgCount)) {
                if (LogUtil.enabled) {
                    LogUtil.debug("zhpu_chat", "mask read");
                }
                return nAllUnReadMsgCount;
            }
            KuqunKtvMergeMainFragment fragment = fragmentRef.get();
            // Only type-2 tabs that extend CoolGroupSubFragmentBase receive the messages; the list
            // is null until registerMsgListener has run.
            if (fragment != null && fragment.isAlive() && fragment.subFragmentsWithPage != null) {
                for (TabFragment cf : fragment.subFragmentsWithPage) {
                    if (cf instanceof CoolGroupSubFragmentBase) {
                        ((CoolGroupSubFragmentBase) cf).onMsgRead(ar);
                    }
                }
            }
            return 1;
        }

        @Override
        public void onMsgEvent(boolean isOnlineMsg, String strEvent) throws RemoteException {

        }

    }

    /**
     * Returns quietly before initViewPager has bound the views. The scroll is posted so it runs
     * after any layout change queued by the tab selection.
     */
    public void scrollToTab(final int pos) {
        if (scrollContainer == null || cornerTabView == null) {
            return;
        }
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.scrollToTab(cornerTabView, pos, true);
            }
        });
    }

    private void initLoadHelper(View view) {
        // The callback starts a load only when the result is not Wi-Fi-only and no load has
        // started for this view.
        loadHelper = new com.zaltatro.android.kuqun.load.LoadHelper(getActivity(), new LoadCallback() {
            @Override
            public void onResult(boolean isOnlyWifi) {
                if (!isOnlyWifi && !loadingFlag)
                    loadData();
            }
        });
        loadHelper.bindViews(view.findViewById(R.id.df_), view.findViewById(R.id.a7r));
    }

    private void initViewPager(View pagerContainer) {
        scrollContainer = pagerContainer.findViewById(R.id.a7s);
        cornerTabView = pagerContainer.findViewById(R.id.a7t);
        viewPager = pagerContainer.findViewById(R.id.dnq);
        // The margin is only zeroed when the pager's layout params support margins; otherwise the
        // flag has no effect.
        if (cancelBottomMargin) {
            if (viewPager.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).bottomMargin = 0;
            }
        }
        scrollContainer.setKeepSelectItemMiddle(true);
        // When the pager reports reaching an edge, the event is forwarded to the parent fragment
        // if it implements EdgeListener; otherwise it is dropped.
        viewPager.setEdgeListener(new SwipeViewPage.EdgeListener() {
            @Override
            public void onEdgeReached() {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof SwipeViewPage.EdgeListener) {
                    ((SwipeViewPage.EdgeListener) parentFragment).onEdgeReached();
                }
            }
        });
        // Marks the server time manager active as the pager is set up; setTabs reads this state to
        // choose the network type, and onDestroyView clears it.
        ServerTimeManager.getInstance().setActive(true, 2);
    }

    /**
     * Creates the type-2 tab list before any tabs arrive, because setTabs only fills it when it is
     * non-null.
     */
    private void registerMsgListener() {
        if (subFragmentsWithPage == null) {
            subFragmentsWithPage = new ArrayList<>();
        }
        MsgCenter.addListener("TAG_ALL", msgListener);
        ServerTimeManager.getInstance().prepare();
    }

    /**
     * The loading state is shown first, so a failed network check switches straight from loading
     * to the error state without calling the presenter.
     */
    private void loadTabs() {
        showLoading();
        if (!BitmapDecoder.checkNetwork(getContext())) {
            showError();
            return;
        }
        presenter.requestTabs();
    }

    /**
     * Type 0 and types 2 and above get a CoolGroupNormalFragment; any other type yields null. The
     * last flag is accepted but not read. Every tab field is copied into the arguments, and
     * is_show_in_merge_page is set to true.
     */
    private CoolGroupSubFragmentBase createSubFragment(KuQunClassifyTabInfo info, boolean last) {
        if (info == null) {
            return null;
        }
        CoolGroupSubFragmentBase fragment = null;
        if (info.type == 0 || info.type >= 2){
            fragment = new CoolGroupNormalFragment();
        }
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putInt("tab_id", info.id);
            args.putString("tab_name", info.name);
            args.putInt("tab_type", info.type);
            args.putParcelableArrayList("child_tab_info", info.children);
            args.putInt("tab_show_type", info.show);
            args.putInt("tab_special_show_module", info.module);
            args.putBoolean("is_show_in_merge_page", true);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Repeating the current index does nothing; an index out of range or a missing list fails the
     * assertion and leaves currentIndex unchanged.
     */
    private void onTabChanged(int newIndex) {
        if (newIndex == currentIndex) {
            return;
        }
        if (subFragments == null || newIndex < 0 || newIndex >= subFragments.size()) {
            AssertUtil.fail();
            return;
        }
        currentIndex = newIndex;

        // When the newly selected title is exactly "直播", the host page's onLiveTabSelected is
        // called, provided the delegate and host page exist.
        if (tabNames != null && tabNames.size() > currentIndex && "直播".equals(tabNames.get(currentIndex))) {
            ViewPagerFrameworkDelegate vpfd = getDelegate();
            if (vpfd != null && vpfd.getHostPage() != null) {
                vpfd.getHostPage().onLiveTabSelected();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onResume");
        // Only forwards onHostResume when a valid tab is selected, so resuming before tabs load
        // neither notifies nor reports exposure.
        if (subFragments != null && currentIndex >= 0 && currentIndex <= subFragments.size() - 1) {
            TabFragment fragment = subFragments.get(currentIndex);
            if (fragment instanceof CoolGroupSubFragmentBase) {
                ((CoolGroupSubFragmentBase) fragment).onHostResume();
            }
            if (resumed) {
                if (LogUtil.isDebug()) {
                    LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "上报KTV_LIVE_HOME_PAGE_EXPOSE");
                }
                com.zaltatro.ktv.stat.KtvStatistics.onEvent(getContext(), "ktv_live_home_expose", "3");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only relayouts when SystemUtils asks for it and the view still exists; the tab strip's
        // padding is zeroed and its layout refreshed.
        if (!SystemUtils.needsTabRelayout() || getView() == null) {
            return;
        }
        if (getView().findViewById(R.id.a7t) instanceof KtvSwipeCornerTabView) {
            KtvSwipeCornerTabView crsTabView = (KtvSwipeCornerTabView) getView().findViewById(R.id.a7t);
            crsTabView.setTabPadding(0, 0, 0, 0);
            crsTabView.refreshLayout();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onFragmentResume");

        // The exposure event is reported on every fragment resume, even before any tabs exist;
        // only the presenter refresh depends on a valid selection.
        resumed = true;
        if (LogUtil.isDebug()) {
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "上报KTV_LIVE_HOME_PAGE_EXPOSE");
        }
        com.zaltatro.ktv.stat.KtvStatistics.onEvent(getContext(), "ktv_live_home_expose", "3");
        // With no tabs or an invalid index, only an error is logged and the refresh is skipped.
        if (subFragments == null || currentIndex < 0 || currentIndex > subFragments.size() - 1) {
            if (LogUtil.isErrorEnabled()) {
                LogUtil.error("torahlog", " CoolGroupMainFragment.onFragmentResume -- mSubFragment:" + subFragments + " " + currentIndex);
            }
            return;
        } else if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onFragmentPause");

        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onPause");
    }

    /**
     * Rejects a null list, an out-of-range index and the current index. It must run before
     * onTabChanged: for a move from tab 0 to tab 2, tab 2 gets onSelected and tab 0 gets
     * onUnselected while currentIndex still holds 0. In reverse order it would see 2 == 2 and
     * return early.
     */
    private void switchSubFragment(int newIndex) {
        if (subFragments == null || newIndex < 0 || newIndex >= subFragments.size() || newIndex == currentIndex) {
            if (LogUtil.enabled) {
                LogUtil.info("BLUE", "DiscoveryMainFragment switching to a unknown tab");
            }
            return;
        }
        if (newIndex >= 0 && newIndex < subFragments.size()) {
            if (subFragments.get(newIndex) != null)
                subFragments.get(newIndex).onSelected();
        }
        // On the first selection currentIndex is -1, so only onSelected runs.
        if (currentIndex >= 0 && currentIndex < subFragments.size()) {
            if (subFragments.get(currentIndex) != null)
                subFragments.get(currentIndex).onUnselected();
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();

        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onFragmentStop");

        // Records the last selected index, -1 if none, under the "start_kuqun" key each time the
        // fragment stops.
        KuqunStartStat.getInstance().record("start_kuqun", currentIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onDestroyView");

        // Teardown releases shared singletons and registrations set up during loading; the order
        // of the singleton releases is kept as written.
        KuqunCacheManager.getInstance().clear();
        if (presenter != null) {
            presenter.release();
        }
        if (RedirectStateHolder.hasInstance()) {
            RedirectStateHolder.getInstance().setInstallPending(false);
        }
        KuqunTabManager.getInstance().clear();
        KuqunTabManager.releaseInstance();
        MsgCenter.removeListener("TAG_ALL", msgListener);
        if (subFragmentsWithPage != null) {
            subFragmentsWithPage.clear();
        }
        // Merged pending tabs were moved into subFragments and the queue was emptied, so each is
        // destroyed only once here; only tabs still queued are destroyed by the next loop.
        if (subFragments != null) {
            for (TabFragment f : subFragments) {
                if (f != null) {
                    f.onDestroyTab();
                }
            }
        }
        if (pendingTabs != null) {
            for (TabEntry entry : pendingTabs) {
                if (entry != null && entry.fragment != null) {
                    entry.fragment.onDestroyTab();
                }
            }
            pendingTabs.clear();
        }
        // Resetting the list and the index lets a later setTabs on a new view start from a clean
        // selection, with the first switch treated as having no previous tab.
        subFragments = null;
        currentIndex = -1;
        if (swipeDelegate != null) {
            swipeDelegate.release();
        }
        PackPropManager.release();
        ServerTimeManager.getInstance().setActive(false, 5);
        KuqunAdH5Manager.reset();
        ServerTimeManager.releaseInstance();
        if (loginReceiver != null) {
            com.zaltatro.common.broadcast.BroadcastUtil.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (loadHelper != null) {
            loadHelper.release();
        }
        // Cleared so the load helper callback can start loading again for a new view.
        loadingFlag = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getSourcePath() {
        // With arguments present, the formatted "source" value is followed by the literal "首页";
        // otherwise the inherited path is used.
        Bundle args = getArguments();
        if (args != null) {
            String source = args.getString("source");
            return BitmapDecoder.formatSource(source) + "首页";
        }
        return super.getSourcePath();
    }

    /**
     * The loading state hides the tab row and pager and shows the view held in errorView
     * (R.id.adi).
     */
    public void showLoading() {
        scrollContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The error state shows emptyView, whose click listener retries through loadTabs.
     */
    public void showError() {
        scrollContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void showContent() {
        scrollContainer.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Only clicks on emptyView (R.id.dn1) reload tabs; this calls loadTabs directly, so the
     * message listener is not registered a second time.
     */
    public void onLoginClick(View v) {
        switch (v.getId()) {
            case R.id.dn1:{
                loadTabs();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from data collection is swallowed so the click is still handled.
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().collect(v);
        } catch (Throwable t) {
        }
        onLoginClick(v);
    }

    @Override
    public void onRefresh() {
        waitForFragmentFirstStart();
    }

    /**
     * Called with the tab list from the presenter. The list is mutated in place and kept in
     * classifyTabs; a null or empty list, or one emptied by the filters, ends in the error state
     * and keeps the previous tab setup.
     */
    @Override
    public void setTabs(ArrayList<KuQunClassifyTabInfo> list) {
        classifyTabs = list;
        if (list != null && list.size() > 0) {
            // Filtering runs first so the indices used below are positions in the filtered list:
            // types [0, 1, -1, 2] become [0, 2], and the type-2 tab sits at index 1.
            removeTypeOneTabs(list);
            removeHiddenTabs(list);
            // Posted so the content views become visible after the current message, once the pager
            // and tab strip below are configured.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                }
            });
            subFragments = new ArrayList<>(list.size());
            if (subFragmentsWithPage != null) {
                subFragmentsWithPage.clear();
            }
            tabTitles.clear();
            tabIds.clear();
            int initIndex = 0;
            for (int i = 0; i < list.size(); i++) {
                KuQunClassifyTabInfo info = list.get(i);
                subFragments.add(createSubFragment(info, i == list.size() - 1));
                tabTitles.put(i, info.name);
                tabIds.put(i, info.id);
                // The last tab with isDefault == 1 becomes the initial tab; with none, index 0 is
                // used.
                if (info.isDefault == 1) {
                    initIndex = i;
                }
                if (info.type == 2 && subFragmentsWithPage != null) {
                    subFragmentsWithPage.add(subFragments.get(i));
                }
                if (firstTypeOneIndex == -1 && info.type == 1) {
                    firstTypeOneIndex = i;
                } else if (firstTypeTwoIndex == -1 && info.type == 2) {
                    firstTypeTwoIndex = i;
                }
            }

            // This local list shadows the tabTitles field and becomes tabNames, so tabs appended
            // by mergePendingTabs also reach the adapter and the tab strip.
            ArrayList<String> tabTitles = new ArrayList<>();
            for (KuQunClassifyTabInfo info : list) {
                tabTitles.add(info.name);
            }
            tabNames = tabTitles;

            // Pending tabs are appended after the server tabs, so they take positions after the
            // last server tab, and the loop above does not give them tabTitles or tabIds entries.
            mergePendingTabs();

            swipeDelegate = new SwipeDelegate.TabPagerAdapter(getContext(), getChildFragmentManager());
            swipeDelegate.setCacheEnabled(true);
            // Only fragments that extend AbsFrameworkFragment are handed to the adapter.
            ArrayList fgs = new ArrayList();
            for (TabFragment f : subFragments) {
                if (f instanceof AbsFrameworkFragment) {
                    fgs.add((AbsFrameworkFragment) f);
                }
            }
            swipeDelegate.setData(fgs, tabTitles, initIndex);
            setChildFragmentLifecycleManager(new com.zaltatro.page.lifecycle.ChildLifecycleManager(this, viewPager, swipeDelegate, initIndex));
            // A limit of one less than the page count keeps every page alive at once; with a
            // single page the limit is 0.
            viewPager.setOffscreenPageLimit(fgs.size() - 1);
            viewPager.setAdapter(swipeDelegate);
            viewPager.setOnPageChangeListener(pageChangeListener);
            cornerTabView.setTabArray(tabTitles);
            cornerTabView.setOnTabSelectedListener(tabSelectListener);

            // The selection is pushed to the pager, the strip, the sub-fragments and finally
            // currentIndex, in the same order the listeners use.
            viewPager.selectItem(initIndex, true);
            cornerTabView.setCurrentItem(initIndex);
            switchSubFragment(initIndex);
            onTabChanged(initIndex);
            viewPager.setSwipeChecker(new SwipeViewPage.SwipeChecker() {
                @Override
                public boolean canSwipeLeft() {
                    // Swipes are allowed while pages remain on that side: with 3 pages, index 0
                    // blocks left and index 2 blocks right.
                    return currentIndex > 0;
                }

                @Override
                public boolean canSwipeRight() {
                    return currentIndex < swipeDelegate.getCount() - 1;
                }
            });
            // Network type 1 is requested when the server time manager is inactive and 2 when it
            // is active.
            int networkType = !ServerTimeManager.getInstance().isActive() ? 1 : 2;
            presenter.requestData(networkType, true);
        } else {
            showError();
        }
    }

    /**
     * Only stores the flag; onLoginStateChanged also calls this with the login state.
     */
    public void onPageSelected(boolean isPageSelect) {
        pageSelected = isPageSelect;
        if (LogUtil.isDebug())
            LogUtil.debug("KuqunKtvMergeMainFragment-zwy", "onPageSelected:" + isPageSelect);
    }

    /**
     * Swipes keep the tab strip in step: scrolling moves its indicator, and a selected page
     * updates the strip, the adapter, the strip scroll position, the sub-fragments and
     * currentIndex.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int index, float v, int i1) {
            if (cornerTabView != null) {
                cornerTabView.onPageScrolled(index, v, i1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int index) {

        }

        @Override
        public void onPageSelected(int index, boolean selected) {
            try {
                // Any exception from data collection is swallowed so page selection is still
                // handled.
                com.zaltatro.common.datacollect.DataCollector.getInstance().collect(this);
            } catch (Throwable e) {
            }
            handlePageSelected(index, selected);
        }

        @Override
        public void onPageChanged(int index) {
            if (swipeDelegate != null) {
                swipeDelegate.onPageSelected(index);
            }
        }

        // Order matters: switchSubFragment must see the old currentIndex before onTabChanged
        // replaces it.
        private void handlePageSelected(int position, boolean selected) {
            if (cornerTabView != null) {
                cornerTabView.setCurrentItem(position);
            }
            if (swipeDelegate != null) {
                swipeDelegate.onPageSelected(position);
            }
            scrollToTab(position);
            switchSubFragment(position);
            onTabChanged(position);
        }
    };

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onScrollTop() {

    }

    /**
     * Skin changes reach the tab strip, the background and every sub-fragment that is alive and
     * SkinAware; others are skipped.
     */
    @Override
    public void updateSkin() {
        if (cornerTabView != null) {
            cornerTabView.updateSkin();
        }
        updateBackground();
        if (subFragments != null) {
            for (TabFragment f : subFragments) {
                if (f instanceof AbsFrameworkFragment && ((AbsFrameworkFragment) f).isAlive()) {
                    if (f instanceof SkinAware) {
                        ((SkinAware) f).updateSkin();
                    }
                }
            }
        }
    }

    @Override
    public DelegateFragment getHostFragment() {
        return this;
    }

    /**
     * A tab click moves the pager and strip, then runs the same switchSubFragment and onTabChanged
     * pair as a swipe.
     */
    private SwipeTabView.OnTabSelectedListener tabSelectListener = new SwipeTabView.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            if (cornerTabView != null) {
                cornerTabView.setCurrentItem(position);
            }
            switchSubFragment(position);
            onTabChanged(position);
        }
    };

    /**
     * Removes in place through the iterator, so the caller's list itself shrinks.
     */
    private void removeTypeOneTabs(ArrayList<KuQunClassifyTabInfo> list) {
        if (list != null) {
            Iterator<KuQunClassifyTabInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                KuQunClassifyTabInfo info = iterator.next();
                if (info.type == 1) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Any tab with a negative type is removed in place, like removeTypeOneTabs.
     */
    private void removeHiddenTabs(ArrayList<KuQunClassifyTabInfo> list) {
        if (list != null) {
            Iterator<KuQunClassifyTabInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                KuQunClassifyTabInfo info = iterator.next();
                if (info.type < 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The flag is raised before any work so the load helper callback sees the load as started.
     */
    private void loadData() {
        loadingFlag = true;
        loadTabs();
        registerMsgListener();
    }

    /**
     * Adding the same fragment instance twice is ignored. Tabs added after setTabs has run stay
     * queued until the next setTabs call.
     */
    public void addPendingTab(String title, TabFragment fragment) {
        if (pendingTabs == null) {
            pendingTabs = new ArrayList<>();
        } else {
            for (TabEntry entry : pendingTabs) {
                if (entry != null && entry.matchesFragment(fragment)) {
                    return;
                }
            }
        }
        pendingTabs.add(new TabEntry(title, fragment));
    }

    private void mergePendingTabs() {
        // Returns when there is nothing queued, or before setTabs has created tabNames and
        // subFragments; in the latter case the entries stay queued.
        if (!CollectionUtils.isNotEmpty(pendingTabs)) {
            return;
        }
        if (tabNames == null || subFragments == null) {
            return;
        }
        for (TabEntry entry : pendingTabs) {
            tabNames.add(entry.title);
            subFragments.add(entry.fragment);
        }
        pendingTabs.clear();
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Any exception from data collection is swallowed before the login state is passed on as
        // the page-selected flag.
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().collect(this);
        } catch (Throwable e) {
        }
       onPageSelected(isLogin);
    }

}
