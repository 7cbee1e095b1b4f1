/*
 * Loads daily and weekly gift rank lists through GiftProtocol, caches each one and reports them to
 * a GiftCallback on the main thread. showGifts serves the cache for tab 0 or 1, and it calls
 * fetchGifts only when nothing is cached, or a refresh is asked and the callback's onResult
 * agrees. fetchGifts fetches on the io scheduler. handleResult chooses onProgress (no items),
 * onBind or onStart (status not 1), then stores the data in the slot named by its type. release
 * drops the callback and clears the task manager.
 */
package com.zaltatro.android.kuqun.gift.presenter;

import android.text.TextUtils;

import com.zaltatro.android.common.task.TaskManager;
import com.zaltatro.android.kuqun.gift.entity.GiftRankData;
import com.zaltatro.android.kuqun.gift.listener.GiftCallback;
import com.zaltatro.android.kuqun.gift.protocol.GiftProtocol;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GiftPresenter {
    private GiftCallback callback;
    private Subscription subscription;
    /**
     * This is empty by default, so fetchGifts sends nothing until a positive adcode or the region
     * literal is set.
     */
    private String adcode = "";
    private String region = "";
    private TaskManager taskManager = TaskManager.create();
    private GiftRankData dailyResult;
    private GiftRankData weeklyResult;

    public GiftPresenter(GiftCallback giftCallback) {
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

    /** Clears the cached daily (0) or weekly (1) result, or both for any other value. */
    public void clearCache(int type) {
        if (type == 0) {
            this.dailyResult = null;
        } else if (type == 1) {
            this.weeklyResult = null;
        } else {
            this.dailyResult = null;
            this.weeklyResult = null;
        }
    }

    public void fetchGifts(int type, boolean refresh) {
        // The guard needs a positive numeric adcode or the region literal; otherwise it sends
        // onStart(type) without a request.
        if ((!TextUtils.isEmpty(this.adcode) && Integer.parseInt(this.adcode) > 0) || this.region.equals("全国")) {
            if (!refresh && this.callback != null) {
                this.callback.onFinish();
            }
            this.subscription = Observable.just(Integer.valueOf(type)).subscribeOn(Schedulers.io()).map(new Func1<Integer, GiftRankData>() {
                @Override
                public GiftRankData call(Integer requestType) {
                    return requestGifts(requestType);
                }

                public GiftRankData requestGifts(Integer requestType) {
                    // Nationwide (an empty region or the literal) uses rank type 2 with top 100; a
                    // named region uses type 1 with top 50.
                    boolean nationwide = TextUtils.isEmpty(GiftPresenter.this.region) || GiftPresenter.this.region.equals("全国");
                    // The adcode string is passed as is. GiftProtocol copies the tab into
                    // GiftRankData.type, which handleResult uses for callbacks and caching.
                    return new GiftProtocol().fetchGiftList(GiftPresenter.this.adcode, requestType.intValue(), nationwide ? 2 : 1, nationwide ? 100 : 50);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GiftRankData>() {
                @Override
                public void call(GiftRankData giftRankData) {
                    handleResult(giftRankData);
                }

                public void handleResult(GiftRankData giftRankData) {
                    if (GiftPresenter.this.callback != null) {
                        if (giftRankData.isSuccess()) {
                            if (!giftRankData.hasItems()) {
                                GiftPresenter.this.callback.onProgress(giftRankData.type);
                            } else {
                                GiftPresenter.this.callback.onBind(giftRankData.items, giftRankData.type);
                            }
                        } else {
                            GiftPresenter.this.callback.onStart(giftRankData.type);
                        }
                        // Only tab 0 and tab 1 results are cached, and only while a callback is
                        // attached.
                        if (giftRankData.type == 0) {
                            GiftPresenter.this.dailyResult = giftRankData;
                        } else if (giftRankData.type == 1) {
                            GiftPresenter.this.weeklyResult = giftRankData;
                        }
                    }
                }
            });
            // The subscription is tracked by taskManager so that release can clear it.
            this.taskManager.add(this.subscription);
        } else if (this.callback != null) {
            this.callback.onStart(type);
        }
    }

    public void showGifts(int type, boolean refresh) {
        if (type == 0) {
            deliverResult(this.dailyResult, type, refresh);
        } else if (type == 1) {
            deliverResult(this.weeklyResult, type, refresh);
        }
    }

    private void deliverResult(GiftRankData giftRankData, int type, boolean refresh) {
        // On a missing cache or a refresh, it fetches only if onResult(true, type) returns true.
        if (giftRankData == null || refresh) {
            if (this.callback != null && this.callback.onResult(true, type)) {
                fetchGifts(type, refresh);
                return;
            }
            return;
        }
        if (this.callback != null) {
            // On a cache hit, it calls onResult(false, type) and then replays the stored outcome
            // for the tab.
            this.callback.onResult(false, type);
            if (giftRankData.isSuccess()) {
                if (!giftRankData.hasItems()) {
                    this.callback.onProgress(type);
                } else {
                    this.callback.onBind(giftRankData.items, type);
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
