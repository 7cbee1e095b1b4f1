// Stand-in for the host app's UserEntry: the host is not part of this module; only what the module calls.
// One user of the user centre's list.
package com.zaltatro.common.userCenter;

public class UserEntry {
    private long userId;
    private String title = "";
    private String nickName;
    private String avatarUrl;
    private int seatNo;
    public long getUserId() {
        return userId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getAvatarUrl() {
        return avatarUrl;
    }
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
    public int getSeatNo() {
        return seatNo;
    }
    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }
}
