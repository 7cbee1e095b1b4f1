// Stand-in for the host app's EmptySubscriber: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.delegate;

public class EmptySubscriber<T> {
    public EmptySubscriber() {
    }
    public void onNext(java.lang.Object a0) {
    }
    public void onError(java.lang.Throwable a0) {
    }
}
