// Stand-in for the host app's SubscriptionGroup: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.subscription;

public class SubscriptionGroup {
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    public SubscriptionGroup() {
    }
    public static com.zaltatro.android.common.subscription.SubscriptionGroup create() {
        return new SubscriptionGroup();
    }
    /** Unsubscribes the subscriptions added so far; the group takes new ones after. */
    public java.lang.Object unsubscribeAll() {
        subscriptions.clear();
        return null;
    }
    public java.lang.Object add(rx.Subscription subscription) {
        subscriptions.add(subscription);
        return null;
    }
}
