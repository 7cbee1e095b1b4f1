// Stand-in for the host app's FeeAuthResult: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees.model.entity;

public class FeeAuthResult {
    public FeeAuthResult() {
    }
    public int getStatus() {
        return 0;
    }
    public java.util.List<java.lang.Object> getGoodsList() {
        return null;
    }
}
