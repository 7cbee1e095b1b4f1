package com.zaltatro.android.kuqun.gift.loader;

import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.gift.callback.GiftRankCallback;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResponse;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResult;
import com.zaltatro.android.kuqun.gift.network.GiftRankApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads the group gift ranks for a rank page: daily (0) and weekly (1) by province, the current hour's
 * (2, a range of rows) and the last hour's (pages of rows). Answers go to the page's callback under the
 * rank type: onDataLoaded, showErrorView when empty, showNetError when the request failed.
 */
public class GiftRankLoader {
    private GiftRankCallback callback;
    private String adcode = "0";
    private String name = "";
    private int rangeCount = 100;
    private final SubscriptionManager subscriptions = SubscriptionManager.create();

    public GiftRankLoader(GiftRankCallback callback, boolean autoLocate) {
        this.callback = callback;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The daily or weekly rank, when the page lets that type load now. */
    public void loadRank(int type, boolean silent) {
        if (callback != null && callback.updateRankType(true, type)) {
            request(type, 0, silent);
        }
    }

    /** Loads the daily or weekly rank again (a pull to refresh). */
    public void reloadRank(int type, boolean silent) {
        request(type, 0, silent);
    }

    /** Sets the rows of the current hour's rank; refresh() loads them. */
    public void loadRange(int start, int count, boolean silent) {
        rangeCount = start + count;
        if (!silent && callback != null) {
            callback.showLoadingView();
        }
    }

    public void refresh() {
        request(2, 0, true);
    }

    /** The last hour's rank, the first page * size rows. */
    public void loadPage(int page, int size, boolean silent) {
        rangeCount = page * size;
        request(2, 1, silent);
    }

    public void refreshPage(int page, int size, boolean silent) {
        loadPage(page, size, silent);
    }

    /** Drops the requests in flight (type -1: all). */
    public void reset(int type) {
        subscriptions.unsubscribeAll();
    }

    public void reload(int type) {
        reset(type);
    }

    public void release() {
        callback = null;
        subscriptions.unsubscribeAll();
    }

    private void request(final int type, final int hours, boolean silent) {
        if (!silent && callback != null) {
            callback.showLoadingView();
        }
        final String area = TextUtils.isEmpty(adcode) ? "0" : adcode;
        final boolean nationwide = TextUtils.isEmpty(name) || "全国".equals(name);
        final int limit = rangeCount;
        subscriptions.add(Observable.just(type).subscribeOn(Schedulers.io()).map(new Func1<Integer, GiftRankResult>() {
            @Override
            public GiftRankResult call(Integer rankType) {
                GiftRankApi api = new GiftRankApi();
                return rankType == 2 ? api.fetchNationwideRank(hours, limit)
                        : api.fetchGiftRankByArea(area, rankType, nationwide ? 2 : 1, nationwide ? 100 : 50);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GiftRankResult>() {
            @Override
            public void call(GiftRankResult result) {
                if (callback == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    callback.showNetError(type);
                } else if (result.groups.isEmpty()) {
                    callback.showErrorView(type);
                } else {
                    callback.onDataLoaded(GiftRankResponse.from(result), type);
                }
            }
        }));
    }
}
