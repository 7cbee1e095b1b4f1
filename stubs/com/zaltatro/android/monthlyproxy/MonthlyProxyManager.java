// Stand-in for the host app's MonthlyProxyManager: the host is not part of this module; only what the module calls.
package com.zaltatro.android.monthlyproxy;

public class MonthlyProxyManager {
    public MonthlyProxyManager() {
    }
    public java.lang.Object init(com.zaltatro.android.common.activity.AbsBaseActivity a0) {
        return null;
    }
}
