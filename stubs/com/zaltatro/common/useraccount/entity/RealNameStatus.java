// Stand-in for the host app's RealNameStatus: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.entity;

public class RealNameStatus {
    public RealNameStatus() {
    }
    public int status;
    public int authState;
}
