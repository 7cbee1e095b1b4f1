// Stand-in for the host app's BaseLifeCycleObserver: the host is not part of this module; only what the module calls.
package com.zaltatro.common.kuqunapp.lifecycle;

public class BaseLifeCycleObserver {
    public BaseLifeCycleObserver() {
    }
    public java.lang.Object l;
    private rx.subscriptions.CompositeSubscription subscriptions;
    /** Subscriptions that end when the owner is destroyed. */
    public rx.subscriptions.CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        return subscriptions;
    }
    /** The owner calls this when it is destroyed. */
    public void onDestroy() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
