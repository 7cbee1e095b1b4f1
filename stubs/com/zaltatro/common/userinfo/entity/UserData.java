// Stand-in for the host app's UserData: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.entity;

public class UserData {
    public UserData() {
    }
    public java.lang.Object userId;
    public java.lang.Object token;
}
