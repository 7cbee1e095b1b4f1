// Stand-in for the host app's EmptySubscriber: the host is not part of this module; only what the module calls.
// An rx subscriber that does nothing with what it receives (callers override what they need).
package com.zaltatro.fanxing.delegate;

public class EmptySubscriber<T> extends rx.Subscriber<T> {
    public EmptySubscriber() {
    }
    @Override
    public void onCompleted() {
    }
    @Override
    public void onNext(T a0) {
    }
    @Override
    public void onError(java.lang.Throwable a0) {
    }
}
