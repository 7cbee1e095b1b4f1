// Stand-in for the host app's ResultSubscriber: the host is not part of this module; only what the module calls.
// An rx subscriber for a request's result: errors and completion are left to the caller to override.
package com.zaltatro.android.rx;

public class ResultSubscriber<T> extends rx.Subscriber<T> {
    public ResultSubscriber() {
    }
    @Override
    public void onCompleted() {
    }
    @Override
    public void onError(java.lang.Throwable a0) {
    }
    @Override
    public void onNext(T a0) {
    }
}
