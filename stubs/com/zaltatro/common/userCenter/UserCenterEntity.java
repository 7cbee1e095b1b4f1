// Stand-in for the host app's UserCenterEntity (a user of the host's user centre): the host is not part of
// this module; only what the module calls.
package com.zaltatro.common.userCenter;

public class UserCenterEntity {
    private long userId;
    private String nickName;
    private String avatar;
    private String remark;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** The name the signed-in user gave this user; "" when none. */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
