/*
 * Drives one discovery page of group tabs. It loads tab lists, banners, city data and top-gift
 * names on the io scheduler and hands the results to ClassifyTabView on the main thread. The tab,
 * banner, city, gift and exposure subscriptions are kept in one SubscriptionManager that release()
 * clears, and tab loads open and close an APM trace. Location refreshing runs one cycle at a time,
 * guarded by isReadyToLocate: refreshLocation takes the guard and stores the page and flags. The
 * permission result, a location update or a ten-second timeout then finishes the cycle by loading
 * the page with coordinates or falling back, and releases the guard.
 */
package com.zaltatro.android.kuqun.main.normal.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.dialog.LocationHelper;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResult;
import com.zaltatro.android.kuqun.gift.network.GiftRankApi;
import com.zaltatro.android.kuqun.main.LocationPermissionHelper;
import com.zaltatro.android.kuqun.main.UserCacheManager;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.discovery.parser.CityParser;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.ClassifyListResult;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerResult;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.network.ExposureReporter;
import com.zaltatro.android.kuqun.main.network.GroupInfoFetcher;
import com.zaltatro.android.kuqun.main.normal.ClassifyTabPageDelegate;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.main.normal.data.ClassifyTabDataSource;
import com.zaltatro.android.kuqun.main.normal.data.ClassifyTabDataSourceImpl;
import com.zaltatro.android.kuqun.main.normal.data.BannerFilter;
import com.zaltatro.android.kuqun.main.normal.view.ClassifyTabView;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.location.LocationInfo;
import com.zaltatro.common.location.LocationPermissionUtils;
import com.zaltatro.common.statistics.KuqunStatistics;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SpUtils;
import com.zaltatro.common.utils.StatReporter;
import com.zaltatro.ktv.framework.common.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 酷群发现页主表单tab页的Presenter
 */
public class ClassifyTabPagePresenter implements ClassifyTabPageContract {

    /**
     * Whether the pending location cycle should force the tab to reload. It is copied from
     * refreshLocation's needRefresh and read by showFallbackTab and applyLocation.
     */
    private boolean forceRefresh = false;
    /**
     * The page whose location cycle is in progress. refreshLocation sets it before taking the
     * guard, so the location callbacks can read it while isReadyToLocate is false.
     */
    private ClassifyTabPageDelegate.PageHolder currentPage = null;
    /**
     * Guard that is true when no location cycle is running. refreshLocation sets it false;
     * onLocationChanged, onLocationTimeout, onLocationUpdated on a destroyed fragment, the
     * refused-today path and every call to obtainLocation set it back to true.
     */
    public boolean isReadyToLocate = true;
    /**
     * Copied from needLocationCallback. When false, a location update ends the cycle without
     * applying the coordinates or falling back, and a timeout only releases the guard.
     */
    private boolean fallbackOnFail;
    private ClassifyTabView view;
    private CoolGroupNormalFragment fragment;
    private ClassifyTabDataSource dataSource;
    private SubscriptionManager subscriptions;
    /**
     * Pending ten-second location timer, kept apart from subscriptions so scheduleLocationTimeout
     * can cancel just the previous one.
     */
    private Subscription timeoutSubscription;

    /**
     * Registers with the shared LocationPermissionHelper so location callbacks reach
     * onLocationUpdated.
     */
    public ClassifyTabPagePresenter(ClassifyTabView view, CoolGroupNormalFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        this.dataSource = new ClassifyTabDataSourceImpl();
        this.subscriptions = SubscriptionManager.create();
        LocationPermissionHelper.getInstance().addListener(this);
    }

    @Override
    public void loadTabData(final ClassifyTabRequestInfo info, final int position
                            , final int loadType, final int type, final int pageSize) {
        // Any load type other than 2 goes through the plain fetch with load type 1, so the result
        // replaces the list; type 2 uses the location-aware fetch. In both paths the caller's
        // loadType and type are passed on, in that order, as the data source's type and page
        // arguments.
        if (loadType != 2) {
            fetchClassifyData(info, 1, position, loadType, type, pageSize);
        } else {
            fetchClassifyDataWithLocation(info, position, loadType, type, pageSize);
        }
    }

    @Override
    public void loadMoreTabData(final ClassifyTabRequestInfo info, final int position
            , final int loadType, final int type, final int pageSize) {
        // Load type 2 makes fetchClassifyData append the result instead of replacing the list.
        fetchClassifyData(info, 2, position, loadType, type, pageSize);
    }


    /**
     * Static, so it is shared by every presenter in the process: the first APM trace started
     * anywhere is tagged state_1 = 1 and all later ones 2.
     */
    private static boolean firstRun = true;

    /**
     * 加载分类标签的数据
     *
     * @param info     分类标签的实体信息对象
     * @param position 当前tab 在fragment中tabs数组的位置索引
     * @param type     拉取数据的类型
     * @param page     拉取数据的页数
     * @param pageSize 拉取数据的每次返回条数
     */
    @SuppressWarnings("all")
    private void fetchClassifyData(final ClassifyTabRequestInfo info, final int loadType
            , final int position, final int type, final int page, final int pageSize) {
        // Cancelling first drops a trace that an earlier fetch left open, for example one whose
        // result was null or arrived after the fragment was gone.
        cancelApmTrace();
        startApmTrace();
        // The data source call runs on the io scheduler. A missing data source yields null, which
        // is handled below like a failed request.
        Subscription currentSubscription = Observable.just(info).subscribeOn(Schedulers.io())
                .map(new Func1<ClassifyTabRequestInfo, ClassifyListResult>() {
                    @Override
                    public ClassifyListResult call(ClassifyTabRequestInfo info) {
                        if (dataSource != null) {
                            return dataSource.fetchTabData(info, position, type, page, pageSize);
                        }
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ClassifyListResult>() {
                    @Override
                    public void call(ClassifyListResult result) {

                        if (result != null) {
                            // Status 1 is the success case; any other status is shown as a failure
                            // and ends the trace with code 7.
                            if (result.status == 1) {
                                KuqunStatistics.getInstance().attach(fragment)
                                        .id(info.tabId)
                                        .build().report();
                                if (result.list != null && result.list.size() > 0) {
                                    // A full page means more may follow: with pageSize 20, twenty
                                    // items keep paging on and fifteen stop it.
                                    view.setHasMore(result.list.size() >= pageSize, position);
                                    if (loadType == 1) {
                                        view.hideLoading();
                                        if (result.list == null) {
                                            result.list = new ArrayList<>();
                                        }
                                        // The list is sorted by BannerFilter using the result's
                                        // idOrder before it replaces the tab's contents, and the
                                        // refresh time is then stamped on the fragment.
                                        BannerFilter.sortByIdOrder(result.list, result.idOrder);
                                        view.setData(result.list, position);
                                        fragment.lastRefreshTime = SystemClock.elapsedRealtime();
                                    } else if (loadType == 2) {
                                        view.hideLoading();
                                        view.appendData(result.list, position);
                                    }
                                    reportApmResult(true, "6");
                                } else {
                                    // An empty successful page ends paging. A first load shows the
                                    // empty state, while a load-more still passes the possibly
                                    // null list to appendData.
                                    view.setHasMore(false, position);
                                    if (loadType == 1) {
                                        view.showEmpty(position);
                                    } else if (loadType == 2) {
                                        view.appendData(result.list, position);
                                    }
                                    reportApmResult(true, "5");
                                }

                            } else {
                                if (loadType == 1) {
                                    view.showLoadFailed(position);
                                } else if (loadType == 2) {
                                    // Passing null to appendData reports the failed page to the
                                    // view; unlike first-load failures, load-more failures also
                                    // show a toast.
                                    view.appendData(null, position);
                                    KuqunStatistics.getInstance().attach(fragment)
                                            .id(info.tabId)
                                            .build().showToast("网络异常，请稍后再试");
                                }
                                reportApmResult(false, "7");
                            }


                        } else {
                            // A null result, from an empty request or a missing data source, is
                            // shown like a failure but leaves the APM trace open until the next
                            // fetch cancels it.
                            if (loadType == 1) {
                                view.showLoadFailed(position);
                            } else if (loadType == 2) {
                                view.appendData(null, position);
                                KuqunStatistics.getInstance().attach(fragment)
                                        .id(info.tabId)
                                        .build().showToast("网络异常，请稍后再试");
                            }

                        }
                    }
                });
        subscriptions.add(currentSubscription);
    }


    /**
     * 拉取分类标签中含有查询地址信息的分类标签的数据
     *
     * @param info     分类标签实体信息对象
     * @param position 分类标签的父标签在fragment中tabs数组的索引位置
     * @param type     拉取数据的类型
     * @param page     拉取数据的页数
     * @param pageSize 拉取数据的每次返回条数
     */
    private void fetchClassifyDataWithLocation(final ClassifyTabRequestInfo info, final int position
            , final int type, final int page, final int pageSize) {
        cancelApmTrace();
        startApmTrace();
        // zip waits for exactly one item from each source, the tab data and a placeholder that
        // always emits null, so the combiner runs once with a null group-info result.
        Subscription currentObservable = Observable.zip(buildClassifyObservable(info, position
                , type, page, pageSize), buildPlaceholderObservable(),
                new Func2<ClassifyListResult, GroupInfoFetcher.GroupInfoResult, ClassifyListResult>() {
                    @Override
                    public ClassifyListResult call(ClassifyListResult result, GroupInfoFetcher.GroupInfoResult groupInfoResult) {

                        // Sorting happens here on the io thread, so the subscriber below only
                        // displays the list.
                        if (result != null) {
                            if (result.list == null) {
                                result.list = new ArrayList<>();
                            }
                            BannerFilter.sortByIdOrder(result.list, result.idOrder);
                        }


                        // Called even when result is null, and groupInfoResult is always null from
                        // the placeholder.
                        BannerFilter.assignMiniChild(result, groupInfoResult);
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClassifyListResult>() {
                    @Override
                    public void call(ClassifyListResult result) {

                        // Results here always replace the tab's list. There is no append branch,
                        // since this path is reached only from loadTabData.
                        if (result != null) {
                            if (result.status == 1) {
                                KuqunStatistics.getInstance().attach(fragment)
                                        .id(info.tabId)
                                        .build().report();
                                if (result.list != null && result.list.size() > 0) {
                                    view.setHasMore(result.list.size() >= pageSize, position);
                                    view.hideLoading();
                                    view.setData(result.list, position);
                                    fragment.lastRefreshTime = SystemClock.elapsedRealtime();
                                    reportApmResult(true, "6");
                                } else {
                                    view.setHasMore(false, position);
                                    view.showEmpty(position);
                                    reportApmResult(true, "5");
                                }
                            } else {
                                view.showLoadFailed(position);
                                reportApmResult(false, "7");
                            }

                        } else {
                            // A null result shows the failure view without ending the APM trace.
                            view.showLoadFailed(position);
                        }
                    }
                });
        subscriptions.add(currentObservable);
    }

    /**
     * 获取接口数据的rx对象
     *
     * @param info     接口参数
     * @param position tabIndex 位置索引
     * @param type     刷新模式类型
     * @param page     页数
     * @param pageSize 拉取每页条数大小
     * @return 异步的接口数据
     */
    private Observable<ClassifyListResult> buildClassifyObservable(final ClassifyTabRequestInfo info,
                                                                  final int position, final int type
            , final int page, final int pageSize) {
        // Runs fetchTabData synchronously on the subscribing thread, which is the io scheduler set
        // on the zip, then emits one item and completes.
        return Observable.create(new Observable.OnSubscribe<ClassifyListResult>() {
            @Override
            public void call(Subscriber<? super ClassifyListResult> subscriber) {
                subscriber.onNext(dataSource.fetchTabData(info, position, type, page, pageSize));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 创建一个结果项为null的结果占位
     *
     * @return 异步结果项null固定值
     */
    private Observable<GroupInfoFetcher.GroupInfoResult> buildPlaceholderObservable() {
        // Emits a single null and completes, so zip has a second value to pair with.
        return Observable.create(new Observable.OnSubscribe<GroupInfoFetcher.GroupInfoResult>() {
            @Override
            public void call(Subscriber<? super GroupInfoFetcher.GroupInfoResult> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }


    @Override
    public void loadTopGifts() {
        // Calls GiftRankApi.fetchNationwideRank(0, 3) on the io scheduler and keeps the names of
        // at most the first three groups.
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(Object o) {
                ArrayList<String> gifts = new ArrayList<>();
                GiftRankApi api = new GiftRankApi();
                GiftRankResult result = api.fetchNationwideRank(0, 3);
                // A failed or missing result maps to null, while a successful one with no groups
                // maps to an empty list; both are passed to setTopGifts.
                if (result != null && result.isSuccess()) {
                    if (!result.groups.isEmpty()) {
                        int maxSize = 3;
                        // For example, five groups give three names and two groups give two.
                        int count2Show = Math.min(maxSize, result.groups.size());
                        for (int i = 0; i < count2Show; i++) {
                            gifts.add(result.groups.get(i).name);
                        }
                    }
                    return gifts;
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {
            @Override
            public void call(ArrayList<String> gifts) {
                if (view != null) {
                    view.setTopGifts(gifts);
                }
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void loadCityInfo() {
        // Downloaded city bytes are parsed when non-empty; null or zero-length bytes switch to
        // dataSource.loadCityFallback instead.
        Subscription currentSubscription = Observable.just("").subscribeOn(Schedulers.io())
                .map(new Func1<Object, byte[]>() {
                    @Override
                    public byte[] call(Object o) {
                        return dataSource.fetchCityBytes(fragment.getContext());
                    }
                })
                .map(new Func1<byte[], CityEntity>() {
                    @Override
                    public CityEntity call(byte[] bytes) {
                        if (bytes != null && bytes.length != 0) {
                            return new CityParser().parseCityData(bytes);
                        }
                        return dataSource.loadCityFallback(fragment.getContext());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityEntity>() {
                    @Override
                    public void call(CityEntity city) {
                        // Data that failed or lacks provinces or ranges is passed to the view as
                        // null, so setCity gets either a usable entity or null.
                        if (city == null || city.failed || city.provinces == null
                                || city.provinces.size() == 0 || city.ranges == null
                                || city.ranges.size() == 0) {
                            view.setCity(null);
                        } else {
                            view.setCity(city);
                        }
                    }
                });

        subscriptions.add(currentSubscription);
    }

    @Override
    public LocationResult obtainLocation(boolean forceRefresh, boolean needLocationCallback) {
        // fragment.strictLocation selects LocationHelper.getLocationInfo; otherwise
        // getValidLocationInfo is used.
        boolean validStrict = false;
        if (fragment.strictLocation) {
            validStrict = true;
        }
        LocationResult result =
                validStrict ? LocationHelper.getLocationInfo() : LocationHelper.getValidLocationInfo();
        // Releasing the guard here means every call, including the one in showFallbackTab, ends
        // the current location cycle.
        isReadyToLocate = true;
        return result;
    }

    @Override
    public void refreshLocation(final ClassifyTabPageDelegate.PageHolder pageHolder, final boolean needRefresh, final boolean needLocationCallback) {
        // Only one location cycle runs at a time. While one is pending, a second page is refreshed
        // from cached coordinates in the else branch.
        if (isReadyToLocate) {
            if (DebugLog.isEnabled()) {
                DebugLog.d("ClassifyTabPagePresenter", "当前页面准备执行定位刷新:" + "\u3010" + pageHolder.describe() + "\u3011");
            }
            // The flags and page are saved before the guard is taken, because the asynchronous
            // callbacks below read them from fields.
            forceRefresh = needRefresh;
            currentPage = pageHolder;
            fallbackOnFail = needLocationCallback;
            isReadyToLocate = false;
            // Without permission, a refusal within the last day skips asking again: the page falls
            // back and/or refreshes at once and the guard is released. Otherwise, and also when
            // permission is held, control falls through to the request below.
            if (!LocationPermissionUtils.isGranted(fragment.getContext())) {
                if (isPermissionRefusedToday()) {
                    if (needLocationCallback) {
                        showFallbackTab();
                    }
                    if (forceRefresh) {
                        fragment.onRefreshRequestedByHandler();
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("ClassifyTabPagePresenter", "一天内拒绝过权限，不再去请求!");
                    }
                    isReadyToLocate = true;
                    return;
                }
            } else {
                // With permission held, this makes the same LocationHelper call with true that
                // onGranted makes.
                LocationHelper.saveLocationPermissionRefused(fragment.getContext(), true);
            }
            LocationPermissionHelper.getInstance().requestLocationPermission(fragment, new LocationPermissionHelper.PermissionResultCallback() {
                @Override
                public void onGranted() {
                    // After a grant the cycle stays open until a location update arrives or the
                    // ten-second timer fires.
                    LocationHelper.saveLocationPermissionRefused(fragment.getContext(), true);
                    scheduleLocationTimeout();
                }

                @Override
                public void onDenied() {
                    // On denial, showFallbackTab also releases the guard through obtainLocation;
                    // the refresh uses needRefresh as captured for this request.
                    if (needLocationCallback) {
                        showFallbackTab();
                    }
                    if (needRefresh) {
                        fragment.onRefreshRequestedByHandler();
                    }
                    // The denial is stored only if LocationPermissionUtils does not already report
                    // it as refused; the log describes this as recording the time.
                    if (!LocationPermissionUtils.isRefused(fragment.getContext())) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.d("ClassifyTabPagePresenter", "拒绝了定位权限,记录时间");
                        }
                        LocationHelper.saveLocationPermissionRefused(fragment.getContext(), false);
                    }
                }
            }, "CoolGroupNormalFragment");
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.d("ClassifyTabPagePresenter", "已有定位操作执行中,当前页面" + "\u3010" + pageHolder.describe() + "\u3011"
                        + "直接使用缓存刷新");
            }
            // Cached coordinates are reused only when a refresh is asked for, permission is held
            // and the fragment already has coordinates; otherwise this request is dropped.
            boolean granted = LocationPermissionUtils.isGranted(fragment.getContext());
            if (needRefresh && granted && fragment.hasCoordinates()) {
                fragment.loadTabData(pageHolder, true);
            }
        }
    }

    /**
     * 定位的超时检测
     */
    private void scheduleLocationTimeout() {
        // Cancels a previous timer so only the latest cycle's timeout can fire.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        // delay waits on RxJava's computation scheduler, and the value moves to the main thread
        // before onLocationTimeout reads fragment state.
        timeoutSubscription = Observable.just("").delay(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onLocationTimeout(s), e -> DebugLog.w(e));
    }

    private void onLocationTimeout(String s) {
        // A released guard means a location update finished the cycle first, so the timer does
        // nothing. For a fragment that is not alive it also returns early, leaving the guard
        // taken.
        if (isReadyToLocate) return;
        if (!fragment.isAlive()) return;
        if (DebugLog.isEnabled()) {
            DebugLog.d("ClassifyTabPagePresenter", "postSafeLocationRunnable --- 定位超过10s未回调:" + fallbackOnFail);
        }
        isReadyToLocate = true;
        if (fallbackOnFail) {
            showFallbackTab();
        }
    }

    public void onLocationChanged(LocationInfo amapLocation) {
        // Updates are ignored when null, when the fragment is not alive or when no cycle is
        // pending, so unrequested location pushes never reload a tab.
        if (amapLocation == null) return;
        if (!fragment.isAlive()) return;
        if (isReadyToLocate) return;

        if (DebugLog.isEnabled()) {
            DebugLog.d("ClassifyTabPagePresenter", "\u3010" + currentPage.describe() + "\u3011" + " 收到位置变化通知: " + "adcide:" + amapLocation.getAdcode()
                    + " latitude:" + amapLocation.getLatitude() + " longitude:" + amapLocation.getLongitude() + " errorCode:" + amapLocation.getErrorCode());
        }

        KuqunUtils2.recordSource("location");

        int errorCode = amapLocation.getErrorCode();
        // The raw location error code is reported to StatReporter before any decision is made.
        StatReporter.report(errorCode, 4, 130);

        // Error code 0 counts as success and applies the coordinates, and any other code falls
        // back; with fallbackOnFail false neither happens.
        if (fallbackOnFail) {
            if (errorCode != 0) {
                showFallbackTab();
            } else {
                applyLocation(amapLocation);
            }
        }

        // Releasing the guard last lets the next refreshLocation start a new cycle.
        isReadyToLocate = true;
    }

    private void showFallbackTab() {
        // Also releases the location guard as a side effect of obtainLocation.
        LocationResult result = obtainLocation(false, true);

        boolean granted = LocationPermissionUtils.isGranted(fragment.getContext());

        // A valid cached location with permission held reloads the page normally. Otherwise the
        // view refreshes the tab by id on the UI thread, reading currentPage when the runnable
        // runs, not when it is posted.
        if (result.valid && granted) {
            fragment.loadTabData(currentPage, forceRefresh);
        } else {
            fragment.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.refreshPage(currentPage.getInfo().tabId);
                }
            });
        }
    }

    private boolean isPermissionRefusedToday() {
        long nowTime = System.currentTimeMillis();

        // The stored value is read as a millisecond time and compared with
        // System.currentTimeMillis; the default 0 means nothing was stored, so permission is
        // requested again.
        long lastRefusedTime = SpUtils.getLong(fragment.getContext(), "KEY_KUQUN_REFUSED_LOCATION_PERMISSION", 0);
        if (DebugLog.isEnabled()) {
            DebugLog.d("jdoe", "lastRefusedTime:" + lastRefusedTime + " nowTime:" + nowTime + " diff:" + (nowTime - lastRefusedTime));
        }
        if (lastRefusedTime == 0) {
            return false;
        }
        // True when DateUtil.diffDays reports less than one day between the stored time and now.
        return DateUtil.diffDays(lastRefusedTime, nowTime, 0) < 1;
    }

    private void applyLocation(LocationInfo amapLocation) {
        // The coordinates overwrite the fragment's requestInfo in place before the page reloads.
        fragment.requestInfo.longitude = amapLocation.getLongitude();
        fragment.requestInfo.latitude = amapLocation.getLatitude();
        // A numeric adcode string such as "123456" becomes 123456; an empty or non-numeric one
        // keeps the previous adcode, since the parse error is only printed.
        if (!TextUtils.isEmpty(amapLocation.getAdcode())) {
            try {
                fragment.requestInfo.adcode = Integer.parseInt(amapLocation.getAdcode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fragment.loadTabData(currentPage, forceRefresh);
    }

    @Override
    public void release() {
        // Clears every tracked load and report subscription, then cancels the location timer,
        // which is held separately.
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
    }


    @Override
    public void loadBanners(final String areaCode) {
        Subscription currentSubscription = Observable.just(areaCode).subscribeOn(Schedulers.io())
                .map(new Func1<String, List<KuQunBannerBean>>() {
                    @SuppressWarnings("all")
                    @Override
                    public List<KuQunBannerBean> call(String areaCode) {
                        List<KuQunBannerBean> banners = null;
                        if (dataSource != null) {
                            KuQunBannerResult result = dataSource.fetchBanners(areaCode);
                            // Only status 1 with a non-null banner list yields banners. Anything
                            // else maps to null, which the subscriber ignores, so the current
                            // banners stay.
                            if (result != null && result.status == 1) {
                                if (result.banners != null) {
                                    return result.banners;
                                }
                            }
                        }
                        return banners;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<KuQunBannerBean>>() {
                    @Override
                    public void call(List<KuQunBannerBean> banners) {
                        if (banners != null) {
                            view.setBanners(banners);
                        }
                    }
                });

        subscriptions.add(currentSubscription);
    }

    @Override
    public void reportExposure(final List<Integer> groupIds, final int type) {

        // Null or empty id lists send nothing; ids are joined with commas, so [3, 7, 9] becomes
        // "3,7,9".
        if (groupIds != null && groupIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < groupIds.size(); i++) {
                builder.append(groupIds.get(i))
                        .append(i == groupIds.size() - 1 ? "" : ",");
            }
            final StringBuilder sb = builder;
            // The report goes out with the current user id on the io scheduler, and its result or
            // failure is only logged when debug logging is on.
            Subscription subscription = ExposureReporter.reportExposure(type, EnvironmentHelper.getUserId(), builder.toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<KuqunNetResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (DebugLog.isEnabled()) {
                                DebugLog.d("KuqunGroupExposure", "上报ids:" + sb.toString() + " " + "失败");
                            }

                        }

                        @Override
                        public void onNext(KuqunNetResult kuqunNetResult) {

                            logResult(kuqunNetResult);
                        }

                        private void logResult(KuqunNetResult kuqunNetResult) {
                            if (DebugLog.isEnabled() && kuqunNetResult != null) {
                                DebugLog.d("KuqunGroupExposure", "上报ids：" + sb.toString() + " status:" + kuqunNetResult.status + " errorcode:" +
                                        kuqunNetResult.errcode);

                            }
                        }
                    });
            subscriptions.add(subscription);

        }
    }

    /**
     * Starts the classify-tab trace and uses the static firstRun to tag whether it is the first
     * trace in the process.
     */
    private void startApmTrace() {
        ApmManager.getInstance().start(ApmDataEnum.APM_KUQUN_CLASSIFY_TAB, -2);

        ApmManager.getInstance().addParam(ApmDataEnum.APM_KUQUN_CLASSIFY_TAB, "state_1", firstRun ? "1" : "2");

        firstRun = false;
    }

    private void endApmTrace() {
        ApmManager.getInstance().end(ApmDataEnum.APM_KUQUN_CLASSIFY_TAB, -2);
    }

    private void cancelApmTrace() {
        ApmManager.getInstance().cancel(ApmDataEnum.APM_KUQUN_CLASSIFY_TAB, -2);
    }

    private void reportApmResult(boolean success, String resultCode) {
        // Results are recorded only while the fragment is alive and not destroyed; otherwise the
        // trace stays open until the next fetch cancels it.
        if (fragment.isAlive() && !fragment.destroyed) {
            ApmManager.getInstance().setSuccess(ApmDataEnum.APM_KUQUN_CLASSIFY_TAB, success);
            ApmManager.getInstance().addParam(ApmDataEnum.APM_KUQUN_CLASSIFY_TAB, "fs", resultCode);
            endApmTrace();
        }
    }

    /**
     * 获取n条群组id  已","分割
     *
     * @return 群id的数组字符串
     */
    @SuppressWarnings("unused")
    private String getKuqunGroupIds() {
        // Reads the recent-groups JSON from UserCacheManager and turns it into a comma-separated
        // id string.
        String recentGroupObj = UserCacheManager.getInstance().getRecent();
        String ids = parseGroupIds(recentGroupObj);
        if (DebugLog.DEBUG) {
            DebugLog.d("jroe_kuqun_size", "kuqun group ids is " + ids);
        }
        return ids;
    }

    private String parseGroupIds(String recentGroupObj) {
        StringBuilder ids = new StringBuilder("");
        // Empty input returns an empty string. Text that is not a JSON array throws in the
        // JSONArray constructor before anything is appended, so it also yields an empty string.
        if (TextUtils.isEmpty(recentGroupObj)) return "";
        try {
            JSONArray jArray = new JSONArray(recentGroupObj);
            int size = jArray.length();
            // At most the first ten entries are used: twelve entries give ten ids and four give
            // four. An entry without groupId contributes 0.
            int realSize = size > 10 ? 10 : size;
            JSONObject obj;
            for (int i = 0; i < realSize; i++) {
                obj = jArray.optJSONObject(i);
                ids.append(obj.optInt("groupId"));
                if (i < realSize - 1) {
                    ids.append(",");
                }
            }
        } catch (JSONException e) {
            DebugLog.e(e);
        }
        return ids.toString();
    }

    @Override
    public void onLocationUpdated(LocationInfo amapLocation) {
        // A destroyed fragment only releases the guard so later cycles are not blocked; otherwise
        // the update is handled as a location change.
        if (fragment.destroyed) {
            isReadyToLocate = true;
        } else {
            onLocationChanged(amapLocation);
        }

    }
}
