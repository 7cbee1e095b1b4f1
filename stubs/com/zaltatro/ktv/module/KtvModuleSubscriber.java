// Stand-in for the host app's KtvModuleSubscriber: the host is not part of this module; only what the module calls.
// Waits for the KTV module; the module never comes in this build.
package com.zaltatro.ktv.module;

public class KtvModuleSubscriber extends rx.Subscriber<java.lang.Object> {
    public KtvModuleSubscriber() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(java.lang.Throwable e) {
    }

    @Override
    public void onNext(java.lang.Object module) {
    }
}
