// Stand-in for the host app's SubscriptionHolder: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.subscription;

// Holds a page's running subscriptions so that it can end them together (rx's CompositeSubscription).
public class SubscriptionHolder {
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    public SubscriptionHolder() {
    }
    public static com.zaltatro.android.common.subscription.SubscriptionHolder create() {
        return new SubscriptionHolder();
    }
    public java.lang.Object add(rx.Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
        return null;
    }
    public java.lang.Object unsubscribe() {
        subscriptions.unsubscribe();
        return null;
    }
    public java.lang.Object clear() {
        subscriptions.clear();
        return null;
    }
}
