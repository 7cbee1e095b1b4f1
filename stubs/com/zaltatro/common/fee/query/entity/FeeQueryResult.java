// Stand-in for the host app's FeeQueryResult: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fee.query.entity;

public class FeeQueryResult {
    public FeeQueryResult() {
    }
    public java.util.List getItems() {
        return null;
    }
}
