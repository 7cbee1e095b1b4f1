// Stand-in for the host app's UserInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.entity;

public class UserInfo {
    public UserInfo() {
    }
    public long userId;
    public java.lang.Object token;
    public java.lang.Object getAvatar() {
        return null;
    }
    public java.lang.CharSequence getRemark() {
        return null;
    }
    public java.lang.String getNickName() {
        return null;
    }
    public long getUserId() {
        return 0L;
    }
}
