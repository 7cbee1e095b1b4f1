// Stand-in for the host app's SubscriptionGroup: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.subscription;

public class SubscriptionGroup {
    public SubscriptionGroup() {
    }
    public static com.zaltatro.android.common.subscription.SubscriptionGroup create() {
        return null;
    }
    public java.lang.Object unsubscribeAll() {
        return null;
    }
    public java.lang.Object add(rx.Subscription a0) {
        return null;
    }
}
