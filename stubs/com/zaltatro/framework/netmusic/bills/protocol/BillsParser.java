// Stand-in for the host app's BillsParser: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.bills.protocol;

public class BillsParser {
    public BillsParser() {
    }
    /** The host's singer service is not served: no singer info. */
    public static BillsResult parse(java.lang.String a0) {
        return null;
    }
    public static class BillsResult {
        public com.zaltatro.framework.netmusic.bills.entity.SingerInfo singerInfo;
    }
}
