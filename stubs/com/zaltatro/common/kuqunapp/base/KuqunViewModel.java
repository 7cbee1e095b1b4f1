// Stand-in for the host app's KuqunViewModel: the host is not part of this module; only what the module calls.
package com.zaltatro.common.kuqunapp.base;

public class KuqunViewModel {
    public KuqunViewModel() {
    }
    public java.lang.Object k;
    public java.lang.Object getSubscriptions() {
        return null;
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
