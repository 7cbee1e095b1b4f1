// Stand-in for the host app's SubscriptionManager: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.subscription;

public class SubscriptionManager {
    public SubscriptionManager() {
    }
    public static com.zaltatro.android.common.subscription.SubscriptionManager create() {
        return null;
    }
    public java.lang.Object add(rx.Subscription a0) {
        return null;
    }
    public java.lang.Object unsubscribeAll() {
        return null;
    }
    public java.lang.Object a(rx.Subscription a0) {
        return null;
    }
    public static com.zaltatro.android.common.subscription.SubscriptionManager newInstance() {
        return null;
    }
    public java.lang.Object clear() {
        return null;
    }
    private static com.zaltatro.android.common.subscription.SubscriptionManager sInstance;
    public static synchronized com.zaltatro.android.common.subscription.SubscriptionManager getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.android.common.subscription.SubscriptionManager();
        }
        return sInstance;
    }
    public java.lang.Object unsubscribe() {
        return null;
    }
}
