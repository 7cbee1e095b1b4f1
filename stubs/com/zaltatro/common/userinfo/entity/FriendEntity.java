// Stand-in for the host app's FriendEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.entity;

public class FriendEntity {
    public FriendEntity() {
    }
    /** A user as the host's user centre answers it: id, nickname and picture. */
    public FriendEntity(long userId, java.lang.String nickName, java.lang.String avatarUrl) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }
    private long userId;
    private java.lang.String nickName;
    private java.lang.String avatarUrl;
    public java.lang.String getPhotoUrl() {
        return null;
    }
    public java.lang.String getNickName() {
        return nickName;
    }
    public java.lang.String getUserName() {
        return null;
    }
    public java.lang.String getAvatarUrl() {
        return avatarUrl;
    }
    public java.lang.String getTitle() {
        return null;
    }
    public long getUserId() {
        return userId;
    }
    public java.lang.Object getProfileInfo() {
        return null;
    }
}
