/*
 * Loads daily and weekly fan rank lists for a region, caches each one and reports them to a
 * GiftCallback on the main thread. showFans serves the cached response for tab 0 (daily) or 1
 * (weekly), and it calls fetchFans only when nothing is cached, or a refresh is asked and the
 * callback agrees. fetchFans runs FansRankProtocol on the io scheduler. handleResult then picks
 * onProgress, onBind or onStart and stores the response in the matching cache slot. release drops
 * the callback so late results are ignored, and clears the task manager that holds every
 * subscription.
 */
package com.zaltatro.android.kuqun.gift.presenter;

import android.text.TextUtils;

import com.zaltatro.android.common.task.TaskManager;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.gift.listener.GiftCallback;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FansRankPresenter {
    private GiftCallback callback;
    private Subscription subscription;
    /**
     * The default "0" fails the positive-adcode check in fetchFans, so no request is made until a
     * positive adcode or the matching region literal is set.
     */
    private String adcode = "0";
    private String region = "";
    private TaskManager taskManager = TaskManager.create();
    /**
     * These are the cached responses per tab, filled by handleResult and replayed by
     * deliverResult; null means the tab has not loaded yet.
     */
    private FansRankResponse dailyResponse;
    private FansRankResponse weeklyResponse;

    public FansRankPresenter(GiftCallback giftCallback) {
        this.callback = giftCallback;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAdcode() {
        return this.adcode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /** Clears the cached daily (0) or weekly (1) response, or both for any other value. */
    public void clearCache(int type) {
        if (type == 0) {
            this.dailyResponse = null;
        } else if (type == 1) {
            this.weeklyResponse = null;
        } else {
            this.dailyResponse = null;
            this.weeklyResponse = null;
        }
    }

    public void fetchFans(int type, boolean refresh) {
        // A request is sent only with a positive numeric adcode or the region literal; otherwise
        // the callback gets onStart(type) at once.
        if ((!TextUtils.isEmpty(this.adcode) && Integer.parseInt(this.adcode) > 0) || this.region.equals("全国")) {
            // onFinish is sent before a non-refresh load only.
            if (!refresh && this.callback != null) {
                this.callback.onFinish();
            }
            this.subscription = Observable.just(Integer.valueOf(type)).subscribeOn(Schedulers.io()).map(new Func1<Integer, FansRankResponse>() {
                @Override
                public FansRankResponse call(Integer requestType) {
                    return requestFans(requestType);
                }

                public FansRankResponse requestFans(Integer requestType) {
                    int rankType;
                    // An empty or nationwide region uses rank type 3 and asks for 100 entries; any
                    // other region uses type 2 and 50 entries.
                    if (TextUtils.isEmpty(FansRankPresenter.this.region) || FansRankPresenter.this.region.equals("全国")) {
                        rankType = 3;
                    } else {
                        rankType = 2;
                    }
                    // Tab 0 passes 1 as the third argument and tab 1 passes 7; an empty adcode is
                    // sent as 0.
                    FansRankResponse fetchFansRank = new FansRankProtocol().fetchFansRank(0, TextUtils.isEmpty(FansRankPresenter.this.adcode) ? 0 : Integer.parseInt(FansRankPresenter.this.adcode), requestType.intValue() == 0 ? 1 : 7, rankType, rankType == 3 ? 100 : 50);
                    // The requested tab is kept in the response's limit so handleResult can route
                    // callbacks and pick the cache slot; for example, a weekly request comes back
                    // with limit 1 and lands in weeklyResponse.
                    fetchFansRank.setLimit(requestType.intValue());
                    return fetchFansRank;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FansRankResponse>() {
                @Override
                public void call(FansRankResponse fansRankResponse) {
                    handleResult(fansRankResponse);
                }

                public void handleResult(FansRankResponse fansRankResponse) {
                    if (FansRankPresenter.this.callback != null) {
                        if (fansRankResponse.isSuccess()) {
                            if (fansRankResponse.isEmpty()) {
                                FansRankPresenter.this.callback.onProgress(fansRankResponse.getLimit());
                            } else {
                                FansRankPresenter.this.callback.onBind(fansRankResponse.getData().getMembers(), fansRankResponse.getLimit());
                            }
                        } else {
                            FansRankPresenter.this.callback.onStart(fansRankResponse.getLimit());
                        }
                        // Responses are cached only while a callback is attached, and only for
                        // limit 0 or 1.
                        if (fansRankResponse.getLimit() == 0) {
                            FansRankPresenter.this.dailyResponse = fansRankResponse;
                        } else if (fansRankResponse.getLimit() == 1) {
                            FansRankPresenter.this.weeklyResponse = fansRankResponse;
                        }
                    }
                }
            });
            // Each subscription goes into taskManager, while the field keeps only the latest one.
            this.taskManager.add(this.subscription);
        } else if (this.callback != null) {
            this.callback.onStart(type);
        }
    }

    public void showFans(int type, boolean refresh) {
        if (type == 0) {
            deliverResult(this.dailyResponse, type, refresh);
        } else if (type == 1) {
            deliverResult(this.weeklyResponse, type, refresh);
        }
    }

    private void deliverResult(FansRankResponse fansRankResponse, int type, boolean refresh) {
        // When nothing is cached or a refresh is requested, onResult(true, type) decides whether
        // to fetch; if it returns false, nothing else happens.
        if (fansRankResponse == null || refresh) {
            if (this.callback != null && this.callback.onResult(true, type)) {
                fetchFans(type, refresh);
                return;
            }
            return;
        }
        if (this.callback != null) {
            // A cache hit is announced with onResult(false, type) and then replayed through the
            // same three outcomes as handleResult.
            this.callback.onResult(false, type);
            if (fansRankResponse.isSuccess()) {
                if (fansRankResponse.isEmpty()) {
                    this.callback.onProgress(type);
                } else {
                    this.callback.onBind(fansRankResponse.getData().getMembers(), type);
                }
            } else {
                this.callback.onStart(type);
            }
        }
    }

    public void release() {
        this.callback = null;
        this.taskManager.clear();
    }
}
