/*
 * Drives a fans contribution rank screen: it loads day, week and total ranks through
 * FansRankProtocol on an io thread and hands them to a GiftRankCallback on the main thread. Two
 * cache slots hold the last response for categories 0 and 1. showRank and loadTotalRank serve from
 * those slots unless a slot is empty or a refresh is forced, and every finished load overwrites
 * its slot. The view's updateRankType return value decides whether a fetch starts. All
 * subscriptions go into one SubscriptionManager; release clears the view and unsubscribes them,
 * and each callback checks the view for null.
 */
package com.zaltatro.android.kuqun.gift.presenter;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.gift.callback.GiftRankCallback;
import com.zaltatro.common.apm.core.ApmStatManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 粉丝贡献榜
 */

public class GiftRankPresenter {
    private GiftRankCallback view;
    /**
     * Last response for category 0; null means the next show fetches.
     */
    private FansRankResponse cachedRankPage0;
    /**
     * Category 1 slot, written both by fetchRank and by the total rank load.
     */
    private FansRankResponse cachedRankPage1;
    /**
     * Numeric string read with Integer.parseInt, so non-numeric text throws NumberFormatException
     * on the calling thread.
     */
    private String areaId = "0";//地区id
    private String province = "";
    /**
     * Holds only the newest subscription; every subscription is also tracked in subscriptions.
     */
    private Subscription rankSubscription;
    private SubscriptionManager subscriptions = SubscriptionManager.create();

    public GiftRankPresenter(GiftRankCallback view, boolean autoLocateArea) {
        this.view = view;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 0 and 1 each clear one slot; any other value clears both.
     */
    public void clearCache(int rankCategory) {
        if (rankCategory == 0) cachedRankPage0 = null;
        else if (rankCategory == 1) cachedRankPage1 = null;
        else {
            cachedRankPage0 = null;
            cachedRankPage1 = null;
        }
    }

    public void fetchRank(final int rankCategory, final boolean hideLoadingView) {
        // Loads only for a positive area id or the province "全国"; otherwise it reports a net error
        // at once, so areaId "0" with an empty province goes straight to showNetError.
        if ((!TextUtils.isEmpty(areaId) && Integer.parseInt(areaId) > 0) || province.equals("全国")) {
            if (!hideLoadingView && view != null) view.showLoadingView();
            // The APM event starts only when the loading view is shown.
            if (!hideLoadingView) ApmStatManager.getInstance().start("42036");

            // Snapshot used to detect an area change before the result arrives; the io thread
            // below reads the live areaId.
            final String requestAreaId = areaId;
            rankSubscription = Observable.just(rankCategory).subscribeOn(Schedulers.io()).map(new Func1<Integer, FansRankResponse>() {
                @Override
                public FansRankResponse call(Integer rankCode) {
                    // Category 0 requests rank type 1, and any other category requests 7.
                    int rankType = 1;    // 日榜类型为1
                    if (rankCode != 0) rankType = 7;

                    int scopeType = 2;    // 范围类型
                    // An empty or nationwide province widens the scope to 3, and that raises the
                    // count from 50 to 100.
                    if (TextUtils.isEmpty(province) || province.equals("全国")) scopeType = 3;

                    int topCount = 50;  // 请求榜单的条数
                    if (scopeType == 3) topCount = 100;

                    FansRankProtocol fansRankProtocol = new FansRankProtocol();
                    FansRankResponse rankData = fansRankProtocol.fetchFansRank(0, TextUtils.isEmpty(areaId) ? 0 : Integer.parseInt(areaId), rankType, scopeType, topCount);
                    // Stores the requested category in the response's errcode before it leaves the
                    // io thread.
                    rankData.setErrcode(rankCode);
                    return rankData;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FansRankResponse>() {
                @Override
                public void call(FansRankResponse rankData) {
                    if(view != null) {
                        boolean firstLoad = false;
                        // firstLoad is true only for a visible load whose category is still the
                        // view's current one and whose area is unchanged; only then are APM
                        // parameters and the end recorded.
                        if (!hideLoadingView && rankCategory == view.getCurrentType() && requestAreaId.equals(getAreaId())) firstLoad = true;
                        if (rankData.isSuccess()) {
                            if (firstLoad) ApmStatManager.getInstance().addParam("42036", "state", "1");
                            if (rankData.isEmpty()) {  // 空榜单
                                view.showErrorView(rankData.getRankCategory());
                            } else view.onDataLoaded(rankData, rankData.getRankCategory());
                        } else {
                            if (firstLoad) reportRankStat(rankData);
                            view.showNetError(rankData.getRankCategory());
                        }
                        if (firstLoad) ApmStatManager.getInstance().end("42036");
                        // Caches by the category the response reports; categories other than 0 and
                        // 1 are not cached.
                        if (rankData.getRankCategory() == 0) cachedRankPage0 = rankData;
                        else if (rankData.getRankCategory() == 1) cachedRankPage1 = rankData;
                    }
                }
            });

            subscriptions.add(rankSubscription);
        } else {
            if (view != null) view.showNetError(rankCategory);
        }
    }

    // 上报榜单接口状态
    private void reportRankStat(FansRankResponse rankData) {
        // Defaults used when the response carries no trace.
        String fs = "102";
        String te = "E4";
        if (rankData.trace != null) {
            fs = rankData.trace.getFs();
            te = rankData.trace.getTe();
        }
        ApmStatManager.getInstance().addParam("42036", "fs", fs);
        ApmStatManager.getInstance().addParam("42036", "te", te);
        ApmStatManager.getInstance().addParam("42036", "state", "0");
        ApmStatManager.getInstance().addParam("42036", "position", "1");
    }

    /**
     * forceRefresh is passed as hideLoadingView, so a forced refresh fetches without the loading
     * view; category 1 also reloads avatars, and other categories do nothing.
     */
    public void showRank(final int rankCategory, boolean forceRefresh) {
        if (rankCategory == 0) showOrFetchRank(cachedRankPage0, rankCategory, forceRefresh);
        else if (rankCategory == 1) {
            showOrFetchRank(cachedRankPage1, rankCategory, forceRefresh);
            loadTopAvatars();
        }
    }

    // --- 以下是总排行版查询 开始 ---

    // 加载顶部头像
    public void loadTopAvatars() {
        // Requests rank type 7, scope 3, top 3, through the hours variant with 1 as its last
        // argument.
        rankSubscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, ArrayList<String>>() {
            @Override
            public ArrayList<String> call(Object nothing) {
                ArrayList<String> top3Images = new ArrayList<>();
                FansRankProtocol fansRankProtocol = new FansRankProtocol();
                int scopeType = 3;  // 范围类型
                int topCount = 3;  // 请求榜单的条数
                FansRankResponse rankData = fansRankProtocol.requestFansRankWithHours(0, TextUtils.isEmpty(areaId) ? 0 : Integer.parseInt(areaId), 7, scopeType, topCount, 1);

                // On failure null reaches loadCityList as is; a successful but empty rank gives an
                // empty list.
                if (!rankData.isSuccess()) return null;

                if (!rankData.isEmpty()) {
                    FansRankResponse.MembersWrapper wrapper = rankData.getData();
                    List<Member> members = wrapper.getMembers();
                    // Takes at most the first three images, even if more members come back.
                    for (int i = 0, count = Math.min(3, members.size()); i < count; i++) {
                        Member member = members.get(i);
                        top3Images.add(member.getImg());
                    }
                }
                return top3Images;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {

            @Override
            public void call(ArrayList<String> avatarList) {
                showTopAvatars(avatarList);
            }

            public void showTopAvatars(ArrayList<String> avatarList) {
                if (view != null) view.loadCityList(avatarList);
            }
        });

        subscriptions.add(rankSubscription);
    }

     // 加载 总排行版
    public void loadTotalRank(boolean hideLoadingView) {
        // hideLoadingView doubles as the force flag, exactly as in showOrFetchRank.
        if (cachedRankPage1 == null || hideLoadingView) {
            if (view != null && view.updateRankType(true, 1)) requestTotalRank(hideLoadingView);
        } else if(view != null){
            view.updateRankType(false, 1);
            if (cachedRankPage1.isSuccess()) {
                if (cachedRankPage1.isEmpty()) view.showErrorView(cachedRankPage1.getRankCategory());
                else view.onDataLoaded(cachedRankPage1, cachedRankPage1.getRankCategory());
            } else view.showNetError(cachedRankPage1.getRankCategory());
        }
    }

    // 查询总排行版
    public void requestTotalRank(boolean hideLoadingView) {
        if (!hideLoadingView && view != null) view.showLoadingView();
        rankSubscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, FansRankResponse>() {
            @Override
            public FansRankResponse call(Object nothing) {
                int scopeType = 2;    // 范围类型
                if (TextUtils.isEmpty(province) || province.equals("全国")) scopeType = 3;

                int topCount = 50;  // 请求榜单的条数
                if (scopeType == 3) topCount = 100;

                FansRankProtocol fansRankProtocol = new FansRankProtocol();
                FansRankResponse rankData = fansRankProtocol.requestFansRankWithHours(0, TextUtils.isEmpty(areaId) ? 0 : Integer.parseInt(areaId), 7, scopeType, topCount, 1);
                // Tags the response with errcode 1, as fetchRank does for category 1.
                rankData.setErrcode(1);
                return rankData;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FansRankResponse>() {
            @Override
            public void call(FansRankResponse rankData) {
                onTotalRankLoaded(rankData);
            }

            public void onTotalRankLoaded(FansRankResponse rankData) {
                if(view != null) {

                    if (rankData.isSuccess()) {
                        if (rankData.isEmpty()) view.showErrorView(rankData.getRankCategory());
                        else view.onDataLoaded(rankData, rankData.getRankCategory());
                    } else view.showNetError(rankData.getRankCategory());

                    // Overwrites the category 1 slot whether the load succeeded or failed.
                    cachedRankPage1 = rankData;
                }
            }
        });

        subscriptions.add(rankSubscription);
    }

    // --- 以上是总排行版查询 结束 ---

    private void showOrFetchRank(FansRankResponse cachedRank, int rankCategory, boolean hideLoadingView) {
        // A fetch starts only when updateRankType(true, …) returns true, which keeps a category
        // from being loaded twice.
        if (cachedRank == null || hideLoadingView) {
            if (view != null && view.updateRankType(true, rankCategory)) fetchRank(rankCategory, hideLoadingView);   // 在队列里才去加载，避免重复加载
        } else if(view != null){
            // The cached path shows the stored result without any network call.
            view.updateRankType(false, rankCategory);    // 从队列中移除
            if (cachedRank.isSuccess()) {
                if (cachedRank.isEmpty()) view.showErrorView(rankCategory);  // 空榜单
                else {
                    view.onDataLoaded(cachedRank, rankCategory);
                }
            } else view.showNetError(rankCategory);
        }
    }

    /**
     * After this call the callbacks find no view, so the presenter cannot show anything again.
     */
    public void release() {
        view = null;
        subscriptions.unsubscribeAll();
    }
}
