// Stand-in for the host app's UserEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.entity;

public class UserEntity {
    public UserEntity() {
    }
    public int userId;
    public java.lang.String token;
    public java.lang.String nickName;
    public java.lang.String avatar;
}
