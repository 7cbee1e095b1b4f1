// Stand-in for the host app's ResultSubscriber: the host is not part of this module; only what the module calls.
package com.zaltatro.android.rx;

public class ResultSubscriber<T> {
    public ResultSubscriber() {
    }
    public void onNext(java.lang.Object a0) {
    }
    public void onError(java.lang.Throwable a0) {
    }
    public void onNext(com.zaltatro.common.kuqunapp.bean.KuqunNetResult a0) {
    }
}
