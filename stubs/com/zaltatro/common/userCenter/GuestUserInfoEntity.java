// Stand-in for the host app's GuestUserInfoEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userCenter;

public class GuestUserInfoEntity {
    private int status;
    private int accountLevel;
    private int wealthLevel;
    private String nickName;
    private String headImage;

    public GuestUserInfoEntity(int status, String nickName, String headImage, int accountLevel, int wealthLevel) {
        this.status = status;
        this.nickName = nickName;
        this.headImage = headImage;
        this.accountLevel = accountLevel;
        this.wealthLevel = wealthLevel;
    }

    public int getStatus() {
        return status;
    }

    public int getAccountLevel() {
        return accountLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }
}
