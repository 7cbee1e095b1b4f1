// Stand-in for the host app's FeeQueryResult: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fee.query.entity;

public class FeeQueryResult {
    public FeeQueryResult() {
    }
    /** A FeeInfo for each song asked, in order. */
    public java.util.List<FeeInfo> items = new java.util.ArrayList<>();
    public java.util.List getItems() {
        return items;
    }
}
