package com.zaltatro.android.kuqun;

import rx.Subscriber;

/**
 * Subscriber of a request whose caller only handles the answer (onNext); completion and errors are
 * logged.
 */
public abstract class RequestSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
