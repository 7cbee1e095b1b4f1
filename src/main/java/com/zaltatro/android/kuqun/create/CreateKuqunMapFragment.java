/*
 * Runs a location picker screen. It first gets four POI category names, either from cached shared
 * state or from a server request run on the work looper. It then makes sure a position is known,
 * either from the fragment arguments or from a fresh location fix, and runs one nearby POI search
 * per category tab plus a keyword search list, paging each list as the user scrolls near its end.
 * Requests go as messages to WorkHandler, and search and location replies go as messages to
 * MainHandler, which fills the adapters and switches between the loading, no-network, searching,
 * network-error, error, tab-list, keyword-list and empty views. A picked item is either stored in
 * KuqunSongSelection before the screen closes (create mode), or sent as an update for kuqunId with
 * the screen closing on success (edit mode).
 */
package com.zaltatro.android.kuqun.create;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.b.b;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.MessageDialog;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableHelper;
import com.zaltatro.android.kuqun.create.adapter.PoiAdapter;
import com.zaltatro.android.kuqun.create.auth.KuqunInfoRequest;
import com.zaltatro.android.kuqun.create.auth.KuqunInfoResult;
import com.zaltatro.android.kuqun.detail.KuqunDetailCache;
import com.zaltatro.android.kuqun.detail.KuqunUpdateLoader;
import com.zaltatro.android.kuqun.detail.UpdateResult;
import com.zaltatro.android.mymusic.widget.SkinSearchTextView;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LocationStatistics;
import com.zaltatro.common.utils.LocationHelper;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Location picker for creating a kuqun or changing its position; shows four POI category tabs plus
 * a keyword search list. isCreateMode decides whether a pick is written to KuqunSongSelection or sent
 * to the server for kuqunId.
 */
public class CreateKuqunMapFragment extends DelegateFragment {

    private RelativeLayout searchLayout;
    private RelativeLayout searchPanel;
    private EditText searchEdit;
    private ImageView backButton;
    private ImageView clearButton;
    private TextView cancelButton;

    private LinearLayout searchEntry;
    private LinearLayout tabContainer;
    private SkinTabView tabView;
    /**
     * One list per category tab, indexed by the TAB_ constants; poiListView below holds keyword
     * search results instead.
     */
    private ListView[] listViews = new ListView[4];
    private ListView poiListView;
    private View maskView;
    private LinearLayout noResultLayout;
    private LinearLayout loadingLayout = null;
    private LinearLayout noNetworkLayout = null;
    private Button noNetworkRetryButton = null;
    private LinearLayout searchingLayout = null;
    private LinearLayout networkErrorLayout = null;
    private Button retryButton = null;
    private RelativeLayout errorLayout;
    private LocationCallback locationListener;
    private WorkHandler workHandler = null;
    private MainHandler mainHandler = null;
    /**
     * One adapter per tab list, plus poiListAdapter for the keyword list; all are built with the
     * same poiItemListener and isCreateMode, so a pick behaves the same from any list.
     */
    private PoiAdapter[] poiAdapters = new PoiAdapter[4];
    private PoiAdapter poiListAdapter;
    /**
     * Five flags: indexes 0 to 3 are the tabs and index 4 (TAB_LIST) is the keyword list. A flag
     * is set when a request is sent and cleared when its reply arrives, so the many onScroll calls
     * during one fling send only one request.
     */
    private boolean[] listLoading = {false, false, false, false, false};
    /**
     * Number of non-empty replies added to each tab's adapter so far; loadMore passes it as the
     * index for the next request, and 0 means the first reply is still pending.
     */
    private int[] pageCounts = {0, 0, 0, 0};
    /**
     * Keyword-list counterpart of pageCounts. requestPoi resets it to 0 for every new search text,
     * and MSG_REQUEST_LIST_SUCCESS advances it only on a non-empty reply.
     */
    private int currentPage = 0;
    /**
     * Passed to every query requestPoi builds, both the per-tab and the keyword queries.
     */
    private static int pageSize = 30;
    /**
     * Tab whose list may be shown; -1 until a tab is chosen. showTabList ignores replies for any
     * other tab, and the retry button resets values outside 0 to 3.
     */
    private int selectType = -1;
    /**
     * Tab indexes double as array indexes into listViews, poiAdapters, poiQueries, poiSearches,
     * poiResults, pageCounts and listLoading; TAB_LIST exists only as the fifth listLoading slot
     * and as arg2 of keyword search messages.
     */
    private int TAB_FIRST = 0;
    private int TAB_SECOND = 1;
    private int TAB_THIRD = 2;
    private int TAB_FOURTH = 3;
    private int TAB_LIST = 4;

    /**
     * Per tab: the last accepted reply (read by loadMore), the current query and the search
     * object. requestPoi replaces poiQueries[tab] each time, and onPoiSearched drops replies whose
     * query does not equal it. onDestroyView sets poiSearches to null, which later loadMore and
     * requestPoi calls check for.
     */
    private com.amap.api.services.b.a[] poiResults = new com.amap.api.services.b.a[4];
    private b.Query[] poiQueries = new b.Query[4];
    /**
     * Single query, search and last reply for the keyword list, checked the same way by
     * listPoiListener.
     */
    private b.Query poiQuery;
    private com.amap.api.services.b.b[] poiSearches = new com.amap.api.services.b.b[4];
    private com.amap.api.services.b.b poiSearch;
    private com.amap.api.services.b.a poiResult;

    /**
     * Hint read from the layout in onActivityCreated; restored when the search text becomes empty
     * or the field loses focus.
     */
    private String defaultHint = "";

    private boolean locationReady = false;
    /**
     * True when the arguments say so in create mode, or after a location fix with errCode 0. The
     * worker sends no POI request while it is false, and the text watcher sends no keyword search.
     */
    private boolean locatedSuccess = false;
    /**
     * Set only for location errCodes 12 and 13; it stops a later failed type request from
     * replacing the error view with the no-network view.
     */
    private boolean locationFailed = false;
    /**
     * Becomes true in setPoiTypes even when some names are empty; showTab then shows the network
     * error for an empty tab instead of waiting.
     */
    private boolean poiTypesLoaded = false;// 是否已经请求到poi搜索所需的四个类型
    /**
     * Written only through setPoiTypes, which turns null into "", so an empty entry means the tab
     * cannot be searched.
     */
    private String[] poiTypeNames = new String[4];
    /**
     * requestPoi sends nothing while this is null. In create mode it is always built from the
     * arguments, with Bundle.getDouble giving 0.0 for a missing key.
     */
    private LatLonPoint currentLatLon = null;
    private Double latitude;
    private Double longitude;
    private String city;

    /**
     * Stays true when there are no arguments, so the screen then acts as the create flow.
     */
    private boolean isCreateMode = true;// 判断是创建酷群还是修改酷群
    private KuqunSongSelection kuqunInfo;
    private KuqunDetailCache kuqunDetail;
    private int kuqunId;
    /**
     * Kept from the last pick so the main handler can copy it into kuqunDetail once the edit-mode
     * update succeeds.
     */
    private String poiName;// 地址的简要表述
    /**
     * Non-null while a dialog is showing; showLocationDialog does nothing while it is set, and
     * onPositiveClick clears it.
     */
    private MessageDialog dialog = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bs, container, false);
    }

    /**
     * Only finds views and installs the scroll paging listeners here; adapters, click handlers and
     * the first request come in onActivityCreated, once the handlers exist.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchLayout = (RelativeLayout) view.findViewById(R.id.k2);
        searchPanel = (RelativeLayout) view.findViewById(R.id.k3);
        searchEdit = (EditText) view.findViewById(R.id.g2);
        backButton = (ImageView) view.findViewById(R.id.k4);
        clearButton = (ImageView) view.findViewById(R.id.g3);
        cancelButton = (TextView) view.findViewById(R.id.g1);

        searchEntry = (LinearLayout) view.findViewById(R.id.k5);
        ((SkinSearchTextView) searchEntry.findViewById(com.zaltatro.android.kuqun.R.id.zm)).setText("搜索附近小区/商用楼/学校");
        this.tabContainer = (LinearLayout) view.findViewById(R.id.k6);
        tabView = (SkinTabView) view.findViewById(R.id.k7);
        listViews[TAB_FIRST] = (ListView) view.findViewById(R.id.k9);
        listViews[TAB_SECOND] = (ListView) view.findViewById(R.id.k_);
        listViews[TAB_THIRD] = (ListView) view.findViewById(R.id.ka);
        listViews[TAB_FOURTH] = (ListView) view.findViewById(R.id.kb);
        poiListView = (ListView) view.findViewById(R.id.k8);
        maskView = view.findViewById(R.id.jp);
        noResultLayout = (LinearLayout) view.findViewById(R.id.ke);

        // tab is a final copy of i, so each anonymous listener keeps its own tab index instead of
        // the loop variable.
        for (int i = TAB_FIRST; i <= TAB_FOURTH; i++) {
            final int tab = i;
            listViews[i].setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires within the last two rows: with 30 rows, 25 first visible and 4
                    // visible, 29 > 28 loads more. It also fires on an empty list (0 > -2), where
                    // loadMore returns because poiResults[tab] is still null.
                    if (firstVisibleItem + visibleItemCount > (totalItemCount - 2)) {
                        loadMore(tab);
                    }
                }
            });
        }
        poiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount > totalItemCount - 2) {
                    // Pages only after a first keyword reply exists (poiResult set) and while no
                    // keyword request is pending.
                    if (!listLoading[TAB_LIST] && MusicStoreUtil.isNetworkAvailable(getContext()) && poiQuery != null && poiSearch != null && poiResult != null) {
                        // currentPage is at most 7 when sent, so the keyword list takes at most
                        // eight non-empty replies; the reply's a() value must also exceed
                        // currentPage.
                        if (poiResult.a() > currentPage && currentPage <= 7) {
                            listLoading[TAB_LIST] = true;
                            poiQuery.a(currentPage);
                            poiSearch.b();
                        }
                    }
                }
            }
        });
        searchingLayout = (LinearLayout) view.findViewById(R.id.kd);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.kc);
        retryButton = (Button) networkErrorLayout.findViewById(R.id.b6y);

        loadingLayout = (LinearLayout) view.findViewById(R.id.kg);

        noNetworkLayout = (LinearLayout) view.findViewById(R.id.kf);
        // Both retry buttons use the same id, so each is found inside its own parent layout to get
        // the right one.
        noNetworkRetryButton = (Button) noNetworkLayout.findViewById(R.id.b6y);
        errorLayout = (RelativeLayout) view.findViewById(R.id.kh);
    }

    /**
     * The handlers and locationListener are created before requestPoiData, because it posts to
     * workHandler at once and the worker may start location with locationListener.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        workHandler = new WorkHandler(getWorkLooper(), this);
        mainHandler = new MainHandler(this);
        if (getArguments() != null) {
            isCreateMode = getArguments().getBoolean("is_create_kuqun");
            if (isCreateMode) {
                locatedSuccess = getArguments().getBoolean("located_success");
                latitude = getArguments().getDouble("current_latitude");
                longitude = getArguments().getDouble("current_longitude");
                city = getArguments().getString("current_city");
                currentLatLon = new LatLonPoint(latitude, longitude);
            } else {
                // Edit mode reads no position from the arguments, so locatedSuccess stays false
                // and the first POI request starts a location fix first.
                kuqunId = getArguments().getInt("kuqun_id");
            }
        }
        // Shared instances: POI types, location and picks written here are read by whatever else
        // uses these objects, and the types cached on them let a later visit skip the server
        // request.
        kuqunInfo = KuqunSongSelection.getInstance();
        kuqunDetail = KuqunDetailCache.getInstance();
        // SkinTabView reports a position that onTabSelected uses directly as a tab index, so the
        // label order must match TAB_FIRST to TAB_FOURTH.
        ArrayList<Integer> tabs = new ArrayList<Integer>();
        tabs.add(R.string.ccg);
        tabs.add(R.string.ccm);
        tabs.add(R.string.cch);
        tabs.add(R.string.ccv);
        tabView.setTabArrays(tabs);

        tabView.setOnTabSelectedListener(tabSelectListener);
        for (int i = 0; i < 4; i++) {
            poiAdapters[i] = new PoiAdapter(getContext(), poiItemListener, isCreateMode);
            listViews[i].setAdapter(poiAdapters[i]);
        }
        poiListAdapter = new PoiAdapter(getContext(), poiItemListener, isCreateMode);
        poiListView.setAdapter(poiListAdapter);

        backButton.setOnClickListener(this.clickListener);
        clearButton.setOnClickListener(this.clickListener);

        cancelButton.setOnClickListener(this.clickListener);
        searchEntry.setOnClickListener(this.clickListener);
        noResultLayout.setOnClickListener(this.clickListener);
        searchLayout.setOnClickListener(this.clickListener);
        maskView.setOnClickListener(this.clickListener);

        // Reruns the whole flow, including the type request, because the no-network view can come
        // from a failed type request or a failed location fix.
        noNetworkRetryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestPoiData();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // selectType can still be -1 or a stale value here; showTab is called directly,
                // not through onTabSelected, so the retry runs even when the tab did not change.
                if (selectType < TAB_FIRST || selectType > TAB_FOURTH) {
                    setSelectType(TAB_FIRST);
                }
                showTab(selectType);
            }
        });

        searchEdit.addTextChangedListener(this.searchTextWatcher);
        searchEdit.setOnFocusChangeListener(this.focusListener);
        this.defaultHint = this.searchEdit.getHint().toString();
        // Must exist before requestPoiData, since the worker passes fragment.locationListener to
        // startLocation when no position is known yet.
        locationListener = new LocationCallback(this);
        requestPoiData();
    }

    @Override
    public void onScreenStateChanged(int screenstate) {
        super.onScreenStateChanged(screenstate);
        if (screenstate != 0 && searchEdit != null) {
            searchEdit.clearFocus();
        }
    }

    /**
     * Stops location and drops every pending message on both handlers (a null token matches all),
     * so no queued work touches the views after they are gone.
     */
    public void onDestroyView() {
        if (KGLog.isDebug) {
            KGLog.debug("CreateKuqunMapFragment", "onDestroyView");
        }
        super.onDestroyView();
        LocationHelper.getInstance().stopLocation();
        this.workHandler.removeCallbacksAndMessages(null);
        this.mainHandler.removeCallbacksAndMessages(null);
        // The array is emptied and then set to null; loadMore and requestPoi check for null, so
        // later scrolls or late messages send no new searches.
        if (poiSearches != null) {
            for (int i = 0; i < poiSearches.length; i++) {
                poiSearches[i] = null;
            }
        }
        poiSearches = null;
        poiSearch = null;
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public boolean hasMenu() {
        return false;
    }

    private void initTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setExtraButtonVisible(false);
        getTitleDelegate().setTitle("选择位置");
    }

    /**
     * Without a network only the no-network view is shown. Otherwise the loading view appears, a
     * type request is queued unless all four cached names are present, and the first-tab request
     * is queued after it on the same worker looper, so it runs after the type request.
     */
    private void requestPoiData() {
        if (!MusicStoreUtil.isNetworkAvailable(getContext())) {
            showNoNetworkState();
        } else {
            showLoadingState();
            if (isCreateMode) {
                if (TextUtils.isEmpty(kuqunInfo.text1) || TextUtils.isEmpty(kuqunInfo.text2) || TextUtils.isEmpty(kuqunInfo.text3) || TextUtils.isEmpty(kuqunInfo.text4)) {
                    if (KGLog.isDebug) {
                        KGLog.debug("CreateKuqunMapFragment", "请求poi类型");
                    }
                    // Removing first leaves at most one type request queued, even after repeated
                    // retries.
                    workHandler.removeMessages(2);
                    this.workHandler.sendEmptyMessage(2);
                } else {
                    setPoiTypes(kuqunInfo.text1, kuqunInfo.text2, kuqunInfo.text3, kuqunInfo.text4);
                }
            } else {
                if (TextUtils.isEmpty(kuqunDetail.poiType1) || TextUtils.isEmpty(kuqunDetail.poiType2) || TextUtils.isEmpty(kuqunDetail.poiType3) || TextUtils.isEmpty(kuqunDetail.poiType4)) {
                    if (KGLog.isDebug) {
                        KGLog.debug("CreateKuqunMapFragment", "请求poi类型");
                    }
                    workHandler.removeMessages(2);
                    this.workHandler.sendEmptyMessage(2);
                } else {
                    setPoiTypes(kuqunDetail.poiType1.toString(), kuqunDetail.poiType2.toString(), kuqunDetail.poiType3.toString(), kuqunDetail.poiType4.toString());
                }
            }
            // Posted after known types are set here, so the worker sees them.
            this.workHandler.obtainMessage(1, 1, TAB_FIRST).sendToTarget();
        }
    }

    /**
     * Sends the next page for a tab only when nothing is pending, the network is up and a first
     * reply exists for that tab. Example: after two non-empty replies pageCounts[tab] is 2, so 2
     * is passed to poiQueries[tab].a before the search is sent again.
     */
    private void loadMore(int tab) {
        if (listLoading[tab] || !MusicStoreUtil.isNetworkAvailable(getContext()) || poiQueries[tab] == null || poiSearches == null || poiSearches[tab] == null || poiResults[tab] == null) {
            return;
        }
        // The first tab may go on until pageCounts reaches 8 (last index sent 7), the other tabs
        // until 3 (last index sent 2); the reply's a() value must also exceed the count.
        if (tab == TAB_FIRST) {
            if (poiResults[tab].a() > pageCounts[tab] && pageCounts[tab] <= 7) {
                listLoading[tab] = true;
                poiQueries[tab].a(pageCounts[tab]);
                poiSearches[tab].b();
            }
        } else {
            if (poiResults[tab].a() > pageCounts[tab] && pageCounts[tab] <= 2) {
                listLoading[tab] = true;
                poiQueries[tab].a(pageCounts[tab]);
                poiSearches[tab].b();
            }
        }
    }

    /**
     * Shared reply path for the four tab listeners, each passing its own tab index; it runs on
     * whatever thread the search calls back on and hands list data to mainHandler.
     */
    private void onPoiSearched(com.amap.api.services.b.a result, int rCode, int tab) {
        if (KGLog.isDebug) {
            KGLog.trace("xinshen", "rCode = " + rCode + "type = " + tab + "selectType = " + selectType);
        }
        // Cleared for every reply, success or not, so scrolling can request again.
        listLoading[tab] = false;
        if (rCode == 1000 && result != null) {
            // A reply for a query that requestPoi has since replaced is dropped, so a late answer
            // cannot add items to the wrong list.
            if (result.b() != null && result.b().equals(poiQueries[tab])) {
                poiResults[tab] = result;
                ArrayList<PoiItem> poiItems = result.c();
                mainHandler.removeMessages(MSG_REQUEST_POI_SUCCESS);
                mainHandler.obtainMessage(MSG_REQUEST_POI_SUCCESS, tab, 0, poiItems).sendToTarget();
            }
        } else if (pageCounts[tab] == 0 && tab == selectType) {// 首页请求失败
            mainHandler.removeMessages(MSG_POI_SEARCH_FAILED);
            mainHandler.obtainMessage(MSG_POI_SEARCH_FAILED, tab, 0).sendToTarget();
        }
    }

    /**
     * The four tab listeners differ only in the tab index they pass to onPoiSearched; requestPoi
     * attaches the one matching the tab.
     */
    private b.a nearbyPoiListener = new b.a() {
        public void a(PoiItem item, int rCode) {
        }

        public void a(com.amap.api.services.b.a result, int rCode) {
            onPoiSearched(result, rCode, TAB_FIRST);
        }
    };

    private b.a shoppingPoiListener = new b.a() {
        public void a(PoiItem item, int rCode) {
        }

        public void a(com.amap.api.services.b.a result, int rCode) {
            onPoiSearched(result, rCode, TAB_SECOND);
        }
    };

    private b.a thirdPoiListener = new b.a() {
        public void a(PoiItem item, int rCode) {
        }

        public void a(com.amap.api.services.b.a result, int rCode) {
            onPoiSearched(result, rCode, TAB_THIRD);
        }
    };

    private b.a fourthPoiListener = new b.a() {
        public void a(PoiItem item, int rCode) {
        }

        public void a(com.amap.api.services.b.a result, int rCode) {
            onPoiSearched(result, rCode, TAB_FOURTH);
        }
    };
    /**
     * Keyword replies other than rCode 1000 only clear the loading flag; no error view is shown
     * for them.
     */
    private b.a listPoiListener = new b.a() {
        public void a(PoiItem item, int rCode) {
        }

        public void a(com.amap.api.services.b.a result, int rCode) {
            listLoading[TAB_LIST] = false;
            if (rCode == 1000) {
                if (result != null && result.b() != null && result.b().equals(poiQuery)) {
                    poiResult = result;
                    ArrayList<PoiItem> poiItems = result.c();
                    mainHandler.removeMessages(MSG_REQUEST_LIST_SUCCESS);
                    mainHandler.obtainMessage(MSG_REQUEST_LIST_SUCCESS, poiItems).sendToTarget();
                }
            }
        }
    };


    /**
     * What values are read per handler: on workHandler 1 means send a POI request, 2 means fetch
     * the types and 3 means send the edit update; on mainHandler 1 means tab items arrived, 2
     * means keyword items arrived and 3 means the update result.
     */
    private static final int MSG_REQUEST_POI_SUCCESS = 1;
    private static final int REQUEST_POI_TYPE = 2;
    private static final int MSG_CONFIG_KUQUN_SUCCESS = 3;
    private static final int MSG_REQUEST_LOCATION = 4;
    private static final int MSG_POI_SEARCH_FAILED = 5;
    private static final int MSG_REQUEST_NEW_POI_SUCCESS = 6;
    /**
     * Same value as REQUEST_POI_TYPE; this is only sent to mainHandler and the other only to
     * workHandler, so the two do not clash.
     */
    private static final int MSG_REQUEST_LIST_SUCCESS = 2;

    private static final int MSG_LOCATION_FAILED = 7;


    /**
     * Holds the fragment only weakly, so a listener kept by LocationHelper does not keep the
     * fragment reachable; every update is dropped once the fragment is gone or not alive.
     */
    private static class LocationCallback implements LocationHelper.LocationListener {
        private WeakReference<CreateKuqunMapFragment> mActivityRef;

        private LocationCallback(CreateKuqunMapFragment fragment) {
            mActivityRef = new WeakReference<CreateKuqunMapFragment>(fragment);
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            CreateKuqunMapFragment fragment = mActivityRef.get();
            if (fragment != null && fragment.isAlive()) {
                if (KGLog.isDebug) {
                    KGLog.trace("xinshen", "onLocationChanged--定位成功");
                }
                fragment.locationReady = true;
                if (aMapLocation != null) {
                    int errCode = aMapLocation.getErrorCode();
                    // Each callback with a location is reported with its errCode and a code that
                    // differs between the create and edit flows.
                    LocationStatistics.report(errCode, 4, fragment.isCreateMode ? 131 : 133);
                    if (errCode == 0) {
                        fragment.latitude = aMapLocation.getLatitude();
                        fragment.longitude = aMapLocation.getLongitude();
                        fragment.city = aMapLocation.getCity();
                        StringBuilder sb = new StringBuilder();
                        // Joins province, city and district, then an empty field (the "||"), then
                        // road, POI name and adCode, all separated by "|".
                        sb.append(aMapLocation.getProvince()).append("|").append(aMapLocation.getCity()).append("|").append(aMapLocation.getDistrict()).append("||").append(aMapLocation.getRoad()).append("|").append(aMapLocation.getPoiName()).append("|").append(aMapLocation.getAdCode());
                        String address = sb.toString();
                        fragment.currentLatLon = new LatLonPoint(fragment.latitude, fragment.longitude);
                        fragment.locatedSuccess = true;

                        // With a fix: if the first tab's type is known, the main thread selects
                        // the first tab, which sends its request; if types arrived but the first
                        // is empty, the no-network view is shown; if types are still pending, the
                        // type request sees locatedSuccess and sends the first-tab request itself.
                        if (fragment.isPoiTypeAvailable(fragment.TAB_FIRST)) {
                            if (KGLog.isDebug) {
                                KGLog.trace("xinshen", "selectType = " + fragment.selectType);
                            }
                            fragment.mainHandler.removeMessages(MSG_REQUEST_NEW_POI_SUCCESS);
                            fragment.mainHandler.obtainMessage(MSG_REQUEST_NEW_POI_SUCCESS, fragment.TAB_FIRST, 0).sendToTarget();
                        } else if (fragment.poiTypesLoaded) {
                            if (KGLog.isDebug) {
                                KGLog.trace("xinshen", "selectType = " + fragment.selectType + "isLoadPoiSueccess = " + fragment.poiTypesLoaded);
                            }
                            fragment.mainHandler.removeMessages(MSG_REQUEST_LOCATION);
                            fragment.mainHandler.obtainMessage(MSG_REQUEST_LOCATION).sendToTarget();
                        }
                        // Create mode writes the fix into scoreA, scoreB and author of the
                        // selection; edit mode writes it into kuqunDetail, where the worker later
                        // copies it into the update.
                        if (fragment.isCreateMode) {
                            fragment.kuqunInfo.scoreA = fragment.latitude;
                            fragment.kuqunInfo.scoreB = fragment.longitude;
                            fragment.kuqunInfo.author = address;
                        } else {
                            fragment.kuqunDetail.latitude = fragment.latitude;
                            fragment.kuqunDetail.longitude = fragment.longitude;
                            fragment.kuqunDetail.position = address;
                        }
                    } else {
                        // errCodes 12 and 13 show the error layout and send a trace event; any
                        // other non-zero code, like a null location below, shows the no-network
                        // view so the user can retry.
                        if (errCode == 12 || errCode == 13) {
                            fragment.locationFailed = true;
                            fragment.mainHandler.removeMessages(MSG_LOCATION_FAILED);
                            fragment.mainHandler.obtainMessage(MSG_LOCATION_FAILED).sendToTarget();
                            BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(),
                                    EasyTraceKeys.GS));
                        } else {
                            fragment.mainHandler.removeMessages(MSG_REQUEST_LOCATION);
                            fragment.mainHandler.obtainMessage(MSG_REQUEST_LOCATION, 0, 0).sendToTarget();
                        }
                    }
                } else {
                    fragment.mainHandler.removeMessages(MSG_REQUEST_LOCATION);
                    fragment.mainHandler.obtainMessage(MSG_REQUEST_LOCATION, 0, 0).sendToTarget();
                }

            }
        }
    }

    /**
     * Created on the thread that runs onActivityCreated, so it uses that thread's looper; every
     * case changes views or adapters and so must run there.
     */
    class MainHandler extends Handler {
        private final WeakReference<CreateKuqunMapFragment> mActivityRef;

        public MainHandler(CreateKuqunMapFragment fragment) {
            mActivityRef = new WeakReference<CreateKuqunMapFragment>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONFIG_KUQUN_SUCCESS:// 修改酷群的位置poi
                    dismissProgressDialog();
                    // arg1 holds the update status and arg2 the errcode; the worker sends 0 and 0
                    // when the update threw.
                    if (msg.arg1 == 1) {
                        showToastLong("修改成功");
                        Hashtable<String, Object> hashtable = (Hashtable<String, Object>) msg.obj;
                        // The table is the one built when the POI was picked, so the fields copied
                        // into kuqunDetail are the values that were sent.
                        if (hashtable != null && hashtable.size() > 0) {
                            kuqunDetail.poiName = poiName;// 地址的简要表述
                            kuqunDetail.poiLatitude = (Double) hashtable.get("poi_latitude");
                            kuqunDetail.poiLongitude = (Double) hashtable.get("poi_longitude");
                            kuqunDetail.poi = (String) hashtable.get("poi");
                        }
                        finish();
                    } else {
                        if (msg.arg2 == 0) {// 未知错误
                            showToastLong("修改失败");
                        } else {
                            // A non-zero errcode is handed to KuqunUtils2 instead of the generic
                            // failure text.
                            KuqunUtils2.showErrorMsg(msg.arg2);
                        }
                    }
                    break;
                case MSG_REQUEST_POI_SUCCESS:// 成功返回数据
                    ArrayList<PoiItem> list = (ArrayList<PoiItem>) msg.obj;
                    int tab = msg.arg1;
                    if (isCreateMode) {// 创建酷群
                        // Keyed on the first tab having no pages yet, whichever tab replied.
                        // kuqunInfo.locked lives on the shared KuqunSongSelection, so the review
                        // dialog appears once per form, not once per fragment.
                        if (pageCounts[TAB_FIRST] == 0) {
                            if (kuqunInfo != null && !kuqunInfo.locked) {
                                showLocationDialog(false);
                                kuqunInfo.locked = true;
                            }
                        }
                    }
                    // An empty reply leaves pageCounts unchanged, so a later loadMore passes the
                    // same index again.
                    if (list != null && list.size() > 0) {
                        poiAdapters[tab].addData(list);
                        poiAdapters[tab].notifyDataSetChanged();
                        pageCounts[tab]++;
                    }
                    // Has no effect unless tab is still the selected one, so a late reply for a
                    // tab the user left only fills that tab's adapter.
                    showTabList(tab);
                    break;
                case MSG_REQUEST_NEW_POI_SUCCESS:// 定位成功后选中对应tab
                    // Goes through onTabSelected, so nothing is sent if selectType already equals
                    // the first tab.
                    onTabSelected(msg.arg1);
                    break;
                case MSG_REQUEST_LOCATION:// 定位或poi类型请求失败
                    showNoNetworkState();
                    break;
                // With currentPage 0 a reply replaces the old results of an earlier search text;
                // later pages append. An empty first reply clears the list and shows the no-result
                // view, and an empty later page changes nothing.
                case MSG_REQUEST_LIST_SUCCESS:
                    ArrayList<PoiItem> items = (ArrayList<PoiItem>) msg.obj;
                    if (items != null && items.size() > 0) {
                        if (currentPage == 0) {
                            poiListAdapter.setData(items);
                        } else {
                            poiListAdapter.addData(items);
                        }
                        currentPage++;
                        poiListAdapter.notifyDataSetChanged();
                        showPoiList();
                    } else {
                        if (currentPage == 0) {
                            poiListAdapter.clearData();
                            poiListAdapter.notifyDataSetChanged();
                            showEmptyState();
                        }
                    }
                    break;
                case MSG_POI_SEARCH_FAILED:
                    showNetworkErrorState();
                    break;
                case MSG_LOCATION_FAILED:
                    showErrorState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the request steps on the looper passed in: POI requests, the type request and the edit
     * update. Results go back only through mainHandler messages.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<CreateKuqunMapFragment> mActivityRef;

        public WorkHandler(Looper looper, CreateKuqunMapFragment fragment) {
            super(looper);
            mActivityRef = new WeakReference<CreateKuqunMapFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateKuqunMapFragment fragment = mActivityRef.get();
            switch (msg.what) {
                case MSG_REQUEST_POI_SUCCESS: {
                    // POI requests wait for a known position; until then they are replaced by a
                    // location start.
                    if (fragment.locatedSuccess) {
                        int tab = msg.arg2;
                        // Keyword messages carry arg2 4 (TAB_LIST), which leaves selectType
                        // unchanged so closing the search returns to the same tab.
                        if (tab >= fragment.TAB_FIRST && tab <= fragment.TAB_FOURTH) {
                            fragment.selectType = tab;
                        }
                        if (fragment.isPoiTypeAvailable(fragment.TAB_FIRST)) {
                            // arg1 is 1 for tab requests from requestPoiData and showTab and 2 for
                            // the text watcher, so only the latter builds a keyword query from
                            // msg.obj.
                            fragment.requestPoi(msg.arg1 != 1, (String) msg.obj, tab);// 手动请求或者是自动定位成功后请求列表poi详情
                        }
                    } else {
                        // The request that was asked for is not kept; once location succeeds the
                        // callback selects the first tab, which posts a new request.
                        ApmManager.getInstance().record(ApmDataEnum.L, -2L);
                        LocationHelper.getInstance().startLocation(fragment.locationListener);// 重新定位
                    }
                    break;
                }

                case REQUEST_POI_TYPE: {// 请求四种POI关键字
                    // Runs on the work looper so the blocking request stays off the main thread;
                    // an exception is printed and handled like a failed reply.
                    try {
                        KuqunInfoRequest request = new KuqunInfoRequest(fragment.getContext());
                        KuqunInfoResult result = request.request();
                        if (result != null && result.status == 1) {
                            // The names are stored in poiTypeNames first, then in the shared cache
                            // with null turned into "", so requestPoiData treats an incomplete set
                            // as missing on the next visit.
                            fragment.setPoiTypes(result.getPoiType1(), result.getPoiType2(), result.getPoiType3(), result.getPoiType4());
                            if (fragment.isCreateMode) {
                                fragment.kuqunInfo.text1 = result.getPoiType1() == null ? "" : result.getPoiType1();
                                fragment.kuqunInfo.text2 = result.getPoiType2() == null ? "" : result.getPoiType2();
                                fragment.kuqunInfo.text3 = result.getPoiType3() == null ? "" : result.getPoiType3();
                                fragment.kuqunInfo.text4 = result.getPoiType4() == null ? "" : result.getPoiType4();
                            } else {
                                fragment.kuqunDetail.poiType1 = result.getPoiType1() == null ? "" : result.getPoiType1();
                                fragment.kuqunDetail.poiType2 = result.getPoiType2() == null ? "" : result.getPoiType2();
                                fragment.kuqunDetail.poiType3 = result.getPoiType3() == null ? "" : result.getPoiType3();
                                fragment.kuqunDetail.poiType4 = result.getPoiType4() == null ? "" : result.getPoiType4();
                            }
                            // Without a position nothing more happens here; the location callback
                            // later sees the types and starts the first-tab request itself.
                            if (fragment.locatedSuccess) {
                                if (KGLog.isDebug) {
                                    KGLog.trace("xinshen", "isLoadPoiSueccess = " + fragment.poiTypesLoaded);
                                }
                                if (fragment.isPoiTypeAvailable(fragment.TAB_FIRST)) {
                                    if (KGLog.isDebug) {
                                        KGLog.trace("xinshen", "isPoiTypeAvailable");
                                    }
                                    // Marks the first tab selected so its reply passes the
                                    // selectType check in showTabList.
                                    fragment.setSelectType(fragment.TAB_FIRST);
                                    fragment.requestPoi(false, "", fragment.TAB_FIRST);
                                } else {
                                    fragment.mainHandler.removeMessages(MSG_REQUEST_LOCATION);
                                    fragment.mainHandler.sendEmptyMessage(MSG_REQUEST_LOCATION);
                                }
                            }
                        } else {
                            // On failure the no-network view is shown unless location has
                            // already failed with errCode 12/13. Those codes already show
                            // the error layout.
                            if (!fragment.locationFailed) {
                                fragment.mainHandler.removeMessages(MSG_REQUEST_LOCATION);
                                fragment.mainHandler.sendEmptyMessage(MSG_REQUEST_LOCATION);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!fragment.locationFailed) {
                            fragment.mainHandler.removeMessages(MSG_REQUEST_LOCATION);
                            fragment.mainHandler.sendEmptyMessage(MSG_REQUEST_LOCATION);
                        }
                    }
                    break;
                }
                // Adds the current kuqunDetail location to the picked-POI table and sends it for
                // kuqunId. Hashtable rejects null values, so a null position lands in the catch
                // and is reported as a failure with status 0.
                case MSG_CONFIG_KUQUN_SUCCESS: {
                    Hashtable<String, Object> hashtable = (Hashtable<String, Object>) msg.obj;
                    if (hashtable != null) {
                        try {
                            KuqunUpdateLoader loader = new KuqunUpdateLoader(fragment.getContext());
                            hashtable.put("position", fragment.kuqunDetail.position);
                            hashtable.put("longitude", fragment.kuqunDetail.longitude);
                            hashtable.put("latitude", fragment.kuqunDetail.latitude);
                            UpdateResult result = loader.loadUpdate(fragment.kuqunId, hashtable);
                            fragment.mainHandler.removeMessages(MSG_CONFIG_KUQUN_SUCCESS);
                            // The same table goes back with the result so the main thread can copy
                            // the POI fields after success.
                            fragment.mainHandler.obtainMessage(MSG_CONFIG_KUQUN_SUCCESS, result.status, result.errcode, hashtable).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                            fragment.mainHandler.removeMessages(MSG_CONFIG_KUQUN_SUCCESS);
                            fragment.mainHandler.obtainMessage(MSG_CONFIG_KUQUN_SUCCESS, 0, 0, hashtable).sendToTarget();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * True only for tabs 0 to 3 with a non-empty type name; TAB_LIST and -1 are always false.
     */
    private boolean isPoiTypeAvailable(int tab) {
        return poiTypeNames != null && tab >= TAB_FIRST && tab <= TAB_FOURTH && poiTypeNames[tab] != null && !TextUtils.isEmpty(poiTypeNames[tab]);
    }

    private boolean hasAdapterData(int tab) {
        return (poiAdapters != null && tab < poiAdapters.length && poiAdapters[tab] != null && poiAdapters[tab].getCount() > 0);
    }

    /**
     * Marks the tab selected, then shows its list if the adapter already has items. Otherwise it
     * shows the network error when offline, queues a request when the type is known, shows the
     * network error when types arrived without one for this tab, and leaves the current view when
     * types are still pending.
     */
    private void showTab(int tab) {
        setSelectType(tab);
        if (!hasAdapterData(tab)) {// 如果还没有数据则请求poi;
            if (!MusicStoreUtil.isNetworkAvailable(getContext())) {
                showNetworkErrorState();
            } else if (isPoiTypeAvailable(tab)) {// 如果poi类型已经有了
                showSearchingState();
                workHandler.removeMessages(1);
                workHandler.obtainMessage(1, 1, tab).sendToTarget();
            } else if (poiTypesLoaded) {
                showNetworkErrorState();
            }
        } else {
            showTabList(tab);
        }
    }

    /**
     * Handles a tap in any list. It builds a "|"-joined address from six PoiItem values, with
     * poiName taken from item.g() and the coordinates from item.h().
     */
    private PoiAdapter.PoiSelectListener poiItemListener = new PoiAdapter.PoiSelectListener() {
        @Override
        public void onPoiSelected(PoiItem item) {
            if (item != null) {
                hideSoftInput();
                poiName = item.g();
                double longitude = item.h().b();
                double latitude = item.h().a();
                StringBuilder sb = new StringBuilder();
                sb.append(item.d()).append("|").append(item.c()).append("|").append(item.b()).append("|").append(item.a()).append("|").append(item.g()).append("|").append(item.e());
                String address = sb.toString();
                // Create mode only records the pick in KuqunSongSelection and closes. Edit mode needs
                // the network, because the change is sent for kuqunId on the worker and the page
                // closes only on success.
                if (isCreateMode) {
                    kuqunInfo.notice = poiName;
                    kuqunInfo.scoreC = longitude;
                    kuqunInfo.scoreD = latitude;
                    kuqunInfo.cover = address;
                    for (PoiAdapter adapter : poiAdapters) adapter.notifyDataSetChanged();
                    poiListAdapter.notifyDataSetChanged();
                    finish();
                } else {
                    // Offline, an edit-mode tap does nothing: no request, no dialog.
                    if (MusicStoreUtil.isNetworkAvailable(getContext())) {
                        // Carries poi, poi_type, poi_longitude and poi_latitude; the worker adds
                        // the current position fields before sending. poi_type always takes the
                        // first tab's type, whichever list the item came from.
                        Hashtable<String, Object> hashtable = new Hashtable<String, Object>(1);
                        hashtable.put("poi", address);
                        hashtable.put("poi_type", kuqunDetail.poiType1);
                        hashtable.put("poi_longitude", longitude);
                        hashtable.put("poi_latitude", latitude);
                        workHandler.removeMessages(MSG_CONFIG_KUQUN_SUCCESS);
                        workHandler.obtainMessage(MSG_CONFIG_KUQUN_SUCCESS, hashtable).sendToTarget();
                        for (PoiAdapter adapter : poiAdapters) adapter.notifyDataSetChanged();
                        poiListAdapter.notifyDataSetChanged();
                        // The progress dialog stays up until MSG_CONFIG_KUQUN_SUCCESS reaches the
                        // main thread, which dismisses it in both outcomes.
                        showProgressDialog();
                    }
                }
            }
        }
    };

    /**
     * Switches the window's soft input mode while the search field has focus and switches back on
     * blur; losing focus also restores the hint.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setAdjustPanMode();
                return;
            }
            setAdjustNothingMode();
            searchEdit.setHint(defaultHint);
        }
    };

    private SkinTabView.OnTabSelectedListener tabSelectListener = new SkinTabView.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            CreateKuqunMapFragment.this.onTabSelected(position);
        }
    };

    /**
     * Ignores a tap on the tab that is already selected, so no duplicate request is sent.
     */
    public void onTabSelected(int tab) {
        if (selectType != tab) {
            this.showTab(tab);
        }
    }

    private void setSelectType(int tab) {
        selectType = tab;
    }

    /**
     * Recreates the array if it was set to null, turns each null into "" and then marks the types
     * as loaded.
     */
    private void setPoiTypes(String type1, String type2, String type3, String type4) {
        if (poiTypeNames == null) {
            poiTypeNames = new String[4];
        }
        poiTypeNames[TAB_FIRST] = type1 == null ? "" : type1;
        poiTypeNames[TAB_SECOND] = type2 == null ? "" : type2;
        poiTypeNames[TAB_THIRD] = type3 == null ? "" : type3;
        poiTypeNames[TAB_FOURTH] = type4 == null ? "" : type4;
        poiTypesLoaded = true;
    }

    /**
     * Each show*State method sets every overlay layout, so exactly one of loading, no-network,
     * error, searching or network-error is visible at a time.
     */
    private void showLoadingState() {
        searchEntry.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);
        for (ListView listView : listViews) {
            listView.setVisibility(View.GONE);
        }
        poiListView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);
        searchingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showNoNetworkState() {
        searchEntry.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);
        for (ListView listView : listViews) {
            listView.setVisibility(View.GONE);
        }
        poiListView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);
        searchingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showErrorState() {
        searchEntry.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);
        for (ListView listView : listViews) {
            listView.setVisibility(View.GONE);
        }
        poiListView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);
        searchingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the loading and no-network views, searching and network-error keep the search entry
     * and tab bar visible so the user can switch tabs.
     */
    private void showSearchingState() {
        searchEntry.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.VISIBLE);
        for (ListView listView : listViews) {
            listView.setVisibility(View.GONE);
        }
        poiListView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);
        searchingLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showNetworkErrorState() {
        searchEntry.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.VISIBLE);
        for (ListView listView : listViews) {
            listView.setVisibility(View.GONE);
        }
        poiListView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);
        searchingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Acts only for the selected tab: it shows that tab's list, hides every other list and
     * overlay, and clears search focus. With selectType -1 or 4 no tab list ends up visible.
     */
    private void showTabList(int tab) {
        if (tab == selectType) {
            for (int i = 0; i < listViews.length; i++) {
                if (i == tab) {
                    listViews[i].setVisibility(View.VISIBLE);
                } else {
                    listViews[i].setVisibility(View.GONE);
                }
            }
            searchEntry.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.VISIBLE);
            searchingLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            poiListView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            if (searchEdit != null) {
                searchEdit.clearFocus();
            }
        }
    }

    private void showPoiList() {
        poiListView.setVisibility(View.VISIBLE);
        searchEntry.setVisibility(View.GONE);
        tabContainer.setVisibility(View.GONE);
        for (ListView listView : listViews) {
            listView.setVisibility(View.GONE);
        }
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);
        noResultLayout.setVisibility(View.GONE);
        searchingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the search entry and search panel as they are, so the user can edit the text that
     * found nothing.
     */
    public void showEmptyState() {
        poiListView.setVisibility(View.GONE);
        for (ListView listView : listViews) {
            listView.setVisibility(View.GONE);
        }
        maskView.setVisibility(View.GONE);
        maskView.setClickable(false);
        tabContainer.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }


    /**
     * Marks the list as loading, then builds and sends a query only when a position is known.
     * Manual searches need a non-empty key; other calls build a per-tab query with an empty
     * keyword, the tab's type and the current pageCounts value.
     */
    protected void requestPoi(boolean isManualSearch, String key, int tab) {
        if (MusicStoreUtil.isNetworkAvailable(getContext())) {
            listLoading[tab] = true;
            if (isManualSearch && key != null && !TextUtils.isEmpty(key)) {
                currentPage = 0;
                // The keyword query always uses the first tab's type name and the city from the
                // arguments or the last fix.
                poiQuery = new b.Query(key, poiTypeNames[TAB_FIRST], city);
                poiQuery.a(currentPage); // 设置查第一页
                poiQuery.b(pageSize);
                if (currentLatLon != null) {
                    poiSearch = new com.amap.api.services.b.b(getContext(), poiQuery);
                    poiSearch.a(listPoiListener);// 设置查询监听器
                    poiSearch.a(new com.amap.api.services.b.b.c(currentLatLon, 5000, true));// 设置查询距离
                    poiSearch.b();// 发送请求
                }
            } else {
                poiQueries[tab] = new b.Query("", poiTypeNames[tab], city);
                poiQueries[tab].a(pageCounts[tab]); // 设置查询页码
                poiQueries[tab].b(pageSize);
                // A null poiSearches after onDestroyView stops new tab searches from being sent.
                if (currentLatLon != null && poiSearches != null) {
                    poiSearches[tab] = new com.amap.api.services.b.b(getContext(), poiQueries[tab]);
                    // The attached listener decides which tab index onPoiSearched receives, so a
                    // tab without a branch here would never get its replies.
                    if (tab == TAB_FIRST) {
                        poiSearches[tab].a(nearbyPoiListener);
                    } else if (tab == TAB_SECOND) {
                        poiSearches[tab].a(shoppingPoiListener);
                    } else if (tab == TAB_THIRD) {
                        poiSearches[tab].a(thirdPoiListener);
                    } else if (tab == TAB_FOURTH) {
                        poiSearches[tab].a(fourthPoiListener);
                    }
                    poiSearches[tab].a(new com.amap.api.services.b.b.c(currentLatLon, 5000, true));// 设置查询距离
                    poiSearches[tab].b();// 发送请求
                }
            }
        }
    }

    @TargetApi(11)
    private void setAdjustNothingMode() {
        getActivity().getWindow().setSoftInputMode(50);
    }

    private void setAdjustPanMode() {
        getActivity().getWindow().setSoftInputMode(34);
    }

    /**
     * Ids are matched against the views found in onViewCreated: k5 is searchEntry, k4 backButton,
     * g3 clearButton and g1 cancelButton. Taps on the mask, the no-result view or the search
     * layout only hide the keyboard.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.k5) {// 搜索入口
                searchPanel.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                maskView.setClickable(true);
                searchEntry.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                // The title bar buttons are hidden while the search panel is open and shown again
                // on cancel.
                getTitleDelegate().setLeftViewVisibility(View.INVISIBLE);
                getTitleDelegate().setRightViewVisibility(View.INVISIBLE);
                searchEdit.requestFocus();
                showSoftInput();
            } else if (viewId == R.id.k4) {
                // 回退按钮点击不做处理
            } else if (viewId == R.id.g3) {// 清空
                searchEdit.setText(null);
            } else if (viewId == R.id.g1) {// 取消
                searchPanel.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                maskView.setClickable(false);
                searchEntry.setVisibility(View.VISIBLE);
                getTitleDelegate().setLeftViewVisibility(View.VISIBLE);
                getTitleDelegate().setRightViewVisibility(View.VISIBLE);
                // Returns to the selected tab's list; the keyword results stay in poiListAdapter
                // but are hidden.
                showTabList(selectType);
                hideSoftInput();
            } else {
                hideSoftInput();
            }
        }
    };

    private String getSearchText(EditText editText) {
        return DrawableHelper.getText(editText);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Each change cancels any pending worker message 1 and posts a new keyword search after a
        // delay that depends on the network type, so only text that stays unchanged for that long
        // is searched.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (KGLog.isDebug) {
                KGLog.debug("syd", "onTextChanged : " + s);
            }
            String foot = getSearchText(searchEdit);
            if (TextUtils.isEmpty(foot)) {
                searchEdit.setHint(defaultHint);
                clearButton.setVisibility(View.GONE);
            } else {
                searchEdit.setHint("");
                clearButton.setVisibility(View.VISIBLE);
                // Only searches after a position is known and the device reports a connection;
                // otherwise typing just updates the hint and clear button.
                if (locatedSuccess) {
                    String networkType = DeviceUtils.getNetworkType(getContext());
                    if (DeviceUtils.isNetworkConnected(getContext())) {
                        // Delay: wifi 10 ms, 2G 1000 ms, 3G or 4G 500 ms, anything else 0. On 3G,
                        // two keys 300 ms apart cancel the first search and search once, 500 ms
                        // after the second key.
                        long searchInterval = 0L;
                        if ("wifi".equals(networkType)) {
                            searchInterval = 10;
                        } else if ("2G".equals(networkType)) {
                            searchInterval = 1000;
                        } else if ("3G".equals(networkType) || "4G".equals(networkType)) {
                            searchInterval = 500;
                        }
                        // This also cancels a tab request queued by showTab, since both use
                        // message 1.
                        workHandler.removeMessages(1);
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = 2;// 手动搜索
                        message.arg2 = 4;
                        message.obj = foot;
                        workHandler.sendMessageDelayed(message, searchInterval);
                    }
                }
            }
        }
    };


    /**
     * Only one dialog at a time: a call while one is showing does nothing. The flag picks which
     * title and message are used, and the shown code always passes false.
     */
    private void showLocationDialog(boolean locationOff) {
        if (dialog == null) {
            dialog = new MessageDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleVisible(true);
            if (locationOff) {
                dialog.setTitle("定位没开");
                dialog.setMessage(R.string.cb2);
                dialog.setPositiveHint("确定");
            } else {
                dialog.setTitle("审核提示");
                dialog.setMessage(R.string.cay);
                dialog.setPositiveHint("确定");
            }
            dialog.setButtonMode(1);
            dialog.setOnDialogClickListener(dialogListener);
            dialog.show();
        }
    }

    /**
     * Only the positive button does anything: it closes the dialog and clears the field so a later
     * call can show a new one.
     */
    private DialogClickListener dialogListener = new DialogClickListener() {
        public void onPositiveClick() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        public void onOptionClick(DialogOptionItem item) {

        }

        public void onNegativeClick() {

        }
    };

    /**
     * Read through the tab view's current item; setTab selects a tab by clicking the tab view's
     * child at that index.
     */
    public int getTab() {
        return tabView.getCurrentItem();
    }

    public void setTab(int tab) {
        tabView.getChildAt(tab).performClick();
    }
}
