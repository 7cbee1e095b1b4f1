// Stand-in for the host app's UserBindInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.entity;

public class UserBindInfo {
    public UserBindInfo() {
    }
    public int status;
    public int type;
}
