package com.zaltatro.android.kuqun;

import rx.Subscriber;

/**
 * Subscriber whose caller handles the answer and, when it cares, the error.
 */
public abstract class SimpleSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
