package com.zaltatro.android.kuqun.adh5;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Asks the ad service which ad pages to show to the user. The ad service is not served in this
 * build: it answers, at the server's time, that there are no campaigns.
 */
public class KuqunAdH5Request {
    public Observable<KuqunAdH5Result> request(final long userId) {
        return Observable.fromCallable(new Callable<KuqunAdH5Result>() {
            @Override
            public KuqunAdH5Result call() {
                KuqunAdH5Result result = new KuqunAdH5Result();
                result.setStatus(1);
                result.setTimestamp(ServerTimeManager.getInstance().getCurrentTime());
                result.setData(new ArrayList<KuqunAdH5Result.KuqunAdH5Item>());
                return result;
            }
        });
    }
}
