// Stand-in for the host app's SubscriptionHolder: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.subscription;

public class SubscriptionHolder {
    public SubscriptionHolder() {
    }
    public static com.zaltatro.android.common.subscription.SubscriptionHolder create() {
        return null;
    }
    public java.lang.Object add(rx.Subscription a0) {
        return null;
    }
    public java.lang.Object unsubscribe() {
        return null;
    }
    public java.lang.Object clear() {
        return null;
    }
}
