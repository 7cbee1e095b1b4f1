// Stand-in for the host app's SubscriptionManager: the host is not part of this module; only what the module calls.
// Keeps Rx subscriptions so that a page can cancel them all at once.
package com.zaltatro.android.common.subscription;

public class SubscriptionManager {
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    public SubscriptionManager() {
    }
    public static com.zaltatro.android.common.subscription.SubscriptionManager create() {
        return new SubscriptionManager();
    }
    public static com.zaltatro.android.common.subscription.SubscriptionManager newInstance() {
        return new SubscriptionManager();
    }
    private static com.zaltatro.android.common.subscription.SubscriptionManager sInstance;
    public static synchronized com.zaltatro.android.common.subscription.SubscriptionManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.android.common.subscription.SubscriptionManager();
        }
        return sInstance;
    }
    public java.lang.Object add(rx.Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
        return null;
    }
    public java.lang.Object a(rx.Subscription subscription) {
        return add(subscription);
    }
    public java.lang.Object unsubscribeAll() {
        return clear();
    }
    public java.lang.Object clear() {
        subscriptions.clear();
        return null;
    }
    public java.lang.Object unsubscribe() {
        subscriptions.clear();
        return null;
    }
}
