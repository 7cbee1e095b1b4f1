// Stand-in for the host app's BindStatus: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.entity;

public class BindStatus {
    public BindStatus() {
    }
    public int status;
    public int type;
}
