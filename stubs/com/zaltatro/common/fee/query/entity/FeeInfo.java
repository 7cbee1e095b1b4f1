// Stand-in for the host app's FeeInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fee.query.entity;

public class FeeInfo {
    public FeeInfo() {
    }
    public int getStatus() {
        return 0;
    }
    public int getPrivilege() {
        return 0;
    }
    public java.lang.String getHash() {
        return null;
    }
}
