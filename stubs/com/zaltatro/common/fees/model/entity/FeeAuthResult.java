// Stand-in for the host app's FeeAuthResult: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees.model.entity;

public class FeeAuthResult {
    public FeeAuthResult() {
    }
    /** 1 when the billing service answered; its goods: a FeeSong for each song asked, in order. */
    public int status;
    public java.util.List<java.lang.Object> goodsList;
    public int getStatus() {
        return status;
    }
    public java.util.List<java.lang.Object> getGoodsList() {
        return goodsList;
    }
}
