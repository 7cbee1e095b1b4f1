// Stand-in for the host app's FriendEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.entity;

public class FriendEntity {
    public FriendEntity() {
    }
    public java.lang.String getPhotoUrl() {
        return null;
    }
    public java.lang.String getNickName() {
        return null;
    }
    public java.lang.String getUserName() {
        return null;
    }
    public java.lang.String getAvatarUrl() {
        return null;
    }
    public java.lang.String getTitle() {
        return null;
    }
    public long getUserId() {
        return 0L;
    }
    public java.lang.Object getProfileInfo() {
        return null;
    }
}
