// Stand-in for the host app's SubscriptionManager: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.rxjava;

public class SubscriptionManager extends com.zaltatro.android.common.subscription.SubscriptionManager {
    public SubscriptionManager() {
    }
    public static com.zaltatro.android.common.rxjava.SubscriptionManager create() {
        return new com.zaltatro.android.common.rxjava.SubscriptionManager();
    }
}
