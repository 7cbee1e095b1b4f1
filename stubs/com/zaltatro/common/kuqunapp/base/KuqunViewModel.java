// Stand-in for the host app's KuqunViewModel: the host is not part of this module; only what the module calls.
package com.zaltatro.common.kuqunapp.base;

public class KuqunViewModel {
    public KuqunViewModel() {
    }
    public java.lang.Object k;
    private rx.subscriptions.CompositeSubscription subscriptions;
    public rx.subscriptions.CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        return subscriptions;
    }
    public static boolean isRechargeEnabled() {
        return false;
    }
    public static boolean isRechargeActivityEnabled() {
        return false;
    }
    public static void setVipState(int a0) {
    }
}
