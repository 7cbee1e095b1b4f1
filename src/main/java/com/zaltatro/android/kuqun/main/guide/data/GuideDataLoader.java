/*
 * Fetches one page through TrialRoomApi.requestTrialRoomPage off the main thread and hands the
 * outcome to the GuideView on the main thread. Each request's Subscription is kept in a
 * SubscriptionManager created with the loader. Results are dropped when the view is null or no
 * longer alive by the time they arrive.
 */
package com.zaltatro.android.kuqun.main.guide.data;

import com.zaltatro.android.common.rx.SubscriptionManager;
import com.zaltatro.android.kuqun.main.entity.MiniChildListResult;
import com.zaltatro.android.kuqun.main.guide.mvp.GuideView;
import com.zaltatro.android.kuqun.main.guide.protocol.TrialRoomApi;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GuideDataLoader {
    private GuideView view;

    public GuideDataLoader(GuideView view) {
        this.view = view;
    }

    private SubscriptionManager subscriptions = SubscriptionManager.create();

    public void loadGuide(final int page) {
        // just(null) emits a single item, so map runs the blocking request once on the io
        // scheduler, and the result is switched to the main thread before it touches the view.
        Subscription subscription = rx.Observable.just((Object) null).subscribeOn(Schedulers.io()).map(
                new Func1<Object, MiniChildListResult>() {
                    @Override
                    public MiniChildListResult call(Object o) {
                        MiniChildListResult guide = TrialRoomApi
                                .requestTrialRoomPage(page);
                        return guide;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(

                new Action1<MiniChildListResult>() {
                    @Override
                    public void call(MiniChildListResult response) {
                        // The request may finish after the screen is gone, so a detached view gets
                        // no callback at all.
                        if (!isViewAttached())
                            return;

                        // Only a non-null response with code 0 counts as success; anything else
                        // reports failure with a null list for the same page.
                        if (response != null && response.code == 0) {
                            // After a success, page * 20 is compared with total to find the last
                            // page: page 3 with total 55 gives 60 >= 55 and calls
                            // setHasMore(false), while page 2 gives 40 and leaves it.
                            view.onLoadResult(true, response.childList, page);
                            // 20 items per page
                            if (page * 20 >= response.total)
                                view.setHasMore(false);
                        } else {
                            view.onLoadResult(false, null, page);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    private boolean isViewAttached() {
        return view != null && view.isAlive();
    }
}
