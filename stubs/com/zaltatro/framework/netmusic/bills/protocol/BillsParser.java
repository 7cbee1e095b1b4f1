// Stand-in for the host app's BillsParser: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.bills.protocol;

public class BillsParser {
    public BillsParser() {
    }
    public static java.lang.Object parse(java.lang.String a0) {
        return null;
    }
}
