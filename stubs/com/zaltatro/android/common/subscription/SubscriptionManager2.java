// Stand-in for the host app's SubscriptionManager2: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.subscription;

public class SubscriptionManager2 {
    public SubscriptionManager2() {
    }
    public java.lang.Object clear() {
        return null;
    }
    public static com.zaltatro.android.common.subscription.SubscriptionManager2 create() {
        return null;
    }
    public java.lang.Object add(rx.Subscription a0) {
        return null;
    }
}
