// Stand-in for the host app's BillsApi: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.bills.protocol;

public class BillsApi {
    public BillsApi() {
    }
    public static java.lang.Object requestSingerInfo(java.lang.String a0) {
        return null;
    }
}
