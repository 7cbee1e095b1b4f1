/*
 * Plain data bean extending VoiceCardBaseBean with a user's id, nickname and avatar plus group,
 * audience, online-count, live-status and mode fields, all exposed through getters and setters
 * that do no checks.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

public class VoiceCardBean extends VoiceCardBaseBean {
    /**
     * Ints default to 0 and strings to null until set, so a 0 read back can mean either an unset
     * value or a real zero.
     */
    private int kugouId;
    private String nickname;    // 昵称
    private String userLogo;    // 头像
    private int audience;   //观众数量
    private int groupId;    //群id
    /**
     * The status and both mode fields are raw ints with no constants defined here, so their
     * meaning comes from the code that fills and reads them.
     */
    private int liveStatus; //直播状态
    private int liveMode; //语音卡模式
    private int playMode; //播放模式

    /**
     * Kept apart from audience, and nothing in this bean keeps the two counts consistent with each
     * other.
     */
    private int onlineCount;    //在线人数


    public int getKugouId() {
        return kugouId;
    }

    public void setKugouId(int kugouId) {
        this.kugouId = kugouId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public int getAudience() {
        return audience;
    }

    public void setAudience(int audience) {
        this.audience = audience;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }
}
