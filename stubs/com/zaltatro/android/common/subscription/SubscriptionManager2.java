// Stand-in for the host app's SubscriptionManager2: the host is not part of this module; only what the module calls.
// Holds a page's subscriptions; clear() unsubscribes them all.
package com.zaltatro.android.common.subscription;

public class SubscriptionManager2 {
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public SubscriptionManager2() {
    }
    public java.lang.Object clear() {
        subscriptions.clear();
        return null;
    }
    public static com.zaltatro.android.common.subscription.SubscriptionManager2 create() {
        return new SubscriptionManager2();
    }
    public java.lang.Object add(rx.Subscription subscription) {
        subscriptions.add(subscription);
        return null;
    }
}
