// Stand-in for the host app's UserLoginInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.entity;

public class UserLoginInfo {
    public UserLoginInfo() {
    }
    public java.lang.Object token;
    public int memberId;
}
