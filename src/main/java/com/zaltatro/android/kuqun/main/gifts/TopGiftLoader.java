/*
 * Fetches a gift ranking in the background and hands the names of up to three ranked groups to the
 * discovery presenter on the main thread. Each load's subscription is registered with a task
 * manager, and release asks that manager to clear what it holds.
 */
package com.zaltatro.android.kuqun.main.gifts;

import com.zaltatro.android.common.subscription.TaskManager;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResult;
import com.zaltatro.android.kuqun.gift.network.GiftRankApi;
import com.zaltatro.android.kuqun.main.discovery.DiscoveryPresenter;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TopGiftLoader {
    private DiscoveryPresenter listener;

    private Subscription subscription;
    private TaskManager cacheManager = TaskManager.create();

    public TopGiftLoader(DiscoveryPresenter listener) {
        this.listener = listener;
    }

    public void loadTopGifts() {
        // Wrapping a single null in just() makes the map body run exactly once, and subscribeOn
        // moves that blocking network call onto an io thread.
        subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, ArrayList<String>>() {

            @Override
            public ArrayList<String> call(Object o) {
                ArrayList<String> list = new ArrayList<>();
                GiftRankResult rankData = new GiftRankApi().fetchGiftRankByArea("0", 0, 2, 3);
                if (rankData != null && rankData.isSuccess()) {
                    // With no groups the list stays empty but non-null, so the presenter can tell
                    // "no results" apart from a failed request.
                    if (!rankData.groups.isEmpty()) {
                        // Take at most the first three entries
                        int min = Math.min(3, rankData.groups.size());
                        for (int i = 0; i < min; i++) {
                            list.add(rankData.groups.get(i).name);
                        }
                    }
                } else {
                    // A failed request is reported as null rather than an empty list
                    list = null;
                }
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<String>>() {

            @Override
            public void call(ArrayList<String> strings) {
                // The presenter field is never reassigned here, so this check only matters if it
                // was constructed with null.
                if (listener != null) {
                    listener.showTopGifts(strings);
                }
            }
        });
        // Each call adds another subscription rather than replacing earlier ones.
        cacheManager.add(subscription);
    }

    public void release() {
        if (cacheManager != null) {
            cacheManager.clear();
        }
    }
}
