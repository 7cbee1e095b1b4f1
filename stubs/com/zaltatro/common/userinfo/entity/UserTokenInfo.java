// Stand-in for the host app's UserTokenInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.entity;

public class UserTokenInfo {
    public UserTokenInfo() {
    }
    public java.lang.String token;
    public long userId;
}
