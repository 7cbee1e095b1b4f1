// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * Parcelled whole, as a serialized object: the group's values travel with it (in the room's
 * arguments, "kuqun_detail"); the song, live room and the loosely typed join fields do not.
 */
public class KunQunChatGroupInfo implements android.os.Parcelable, java.io.Serializable {
    public int describeContents() {
        return 0;
    }
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
    public static final android.os.Parcelable.Creator<KunQunChatGroupInfo> CREATOR = new android.os.Parcelable.Creator<KunQunChatGroupInfo>() {
        public KunQunChatGroupInfo createFromParcel(android.os.Parcel in) {
            return (KunQunChatGroupInfo) in.readSerializable();
        }
        public KunQunChatGroupInfo[] newArray(int size) {
            return new KunQunChatGroupInfo[size];
        }
    };
    private int groupId;
    private java.lang.String groupName;
    private java.lang.String groupImg;
    private int status;
    private int groupState;
    private java.lang.String groupImageUrl;
    private int capacity;
    private java.lang.CharSequence activeValue;
    private java.lang.String level;
    private int memberLimit;
    private java.lang.String groupImage;
    private boolean active;
    private int grade;
    private int managerTopLimit;
    private int memberTopLimit;
    private java.lang.String name;
    private java.lang.String img;
    private int todayExpLimit;
    private int experienceTopLimit;
    private int experience;
    private int activeTopLimit;
    private java.lang.String activeLevel;
    private int memberStatus;
    private int allCount;
    private int onlineCount;
    private int djOnline;
    private int playStatus;
    private long captainId;
    private long gifts;
    private int vGroup;
    private int wordsLimit;
    private int picAllow;
    private int shortGroupId;
    private int warPermission;
    private int audience;
    private boolean hostPermission;
    private long hostingId;
    private boolean hostOnline;
    private int manageLinkState;
    private boolean followPromptEnabled;
    private java.lang.String screensWall;
    private boolean ownerOnline;
    private int ownerId;
    private int groupCount;
    private long lastMsgTime;
    private boolean allow;
    private boolean lock;
    private long timerValue;
    private int audienceCount;
    private int micState;
    private java.lang.String imageUrl;
    private int memberCapacity;
    private int memberState;
    private int managerState;
    private boolean adminOnline;
    public KunQunChatGroupInfo() {
    }
    public int getGroupId() {
        return groupId;
    }
    public java.lang.String getGroupName() {
        return groupName;
    }
    public java.lang.String getGroupImg() {
        return groupImg;
    }
    public int groupType;
    public transient java.lang.Object groupStatus;
    public int getStatus() {
        return status;
    }
    public int getGroupState() {
        return groupState;
    }
    public int songCount;
    public java.lang.String getGroupImageUrl() {
        return groupImageUrl != null ? groupImageUrl : groupImg;
    }
    public int getCapacity() {
        return capacity;
    }
    public java.lang.CharSequence getActiveValue() {
        return activeValue;
    }
    public java.lang.String getLevel() {
        return level;
    }
    public java.lang.String checkQuestion;
    public int checkMode;
    public int guestSwitch;
    public int getMemberLimit() {
        return memberLimit;
    }
    public int getServiceState() {
        // the group in service: its status (1 plays; 2 and 3 stop the room, as the room reads them)
        return status;
    }
    public java.lang.String getGroupImage() {
        return groupImage;
    }
    public void setGroupId(int a0) {
        this.groupId = a0;
    }
    public void setGroupName(java.lang.String a0) {
        this.groupName = a0;
    }
    public void setActive(int a0) {
        this.active = a0 != 0;
    }
    public void setGrade(int a0) {
        this.grade = a0;
    }
    /** The group's status is also its state, as the room's dialogs, side panel and join buttons read it (0 closed, 2 disbanded, 3 held). */
    public void setStatus(int a0) {
        this.status = a0;
        this.groupState = a0;
        this.joinState = a0;
    }
    public void setManagerTopLimit(int a0) {
        this.managerTopLimit = a0;
    }
    public void setMemberTopLimit(int a0) {
        this.memberTopLimit = a0;
    }
    /** The group's name as the state answer gives it: the same as its group name. */
    public void setName(java.lang.String a0) {
        this.name = a0;
        this.groupName = a0;
    }
    public void setImg(java.lang.String a0) {
        this.img = a0;
        this.groupImg = a0;
    }
    public void setTodayExpLimit(int a0) {
        this.todayExpLimit = a0;
    }
    public void setExperienceTopLimit(int a0) {
        this.experienceTopLimit = a0;
    }
    public void setExperience(int a0) {
        this.experience = a0;
    }
    public void setActiveTopLimit(int a0) {
        this.activeTopLimit = a0;
    }
    /** The group's active level is its level (LV, as the info page shows it), until a level message (msgtype 115) sets it. */
    public void setActiveLevel(java.lang.String a0) {
        this.activeLevel = a0;
        this.level = a0;
    }
    public void setMemberStatus(int a0) {
        this.memberStatus = a0;
    }
    /** All the group's members: its member count. */
    public void setAllCount(int a0) {
        this.allCount = a0;
        this.memberCount = a0;
    }
    public void setOnlineCount(int a0) {
        this.onlineCount = a0;
    }
    public void setDjOnline(int a0) {
        this.djOnline = a0;
    }
    public java.lang.String question;
    public int inMode;
    public void setCapacity(int a0) {
        this.capacity = a0;
    }
    public void setPlayStatus(int a0) {
        this.playStatus = a0;
    }
    public void setSongCount(int a0) {
        this.songCount = a0;
    }
    public void setCaptainId(int a0) {
        this.captainId = a0;
    }
    public void setGifts(long a0) {
        this.gifts = a0;
    }
    public void setVGroup(int a0) {
        this.vGroup = a0;
    }
    public void setWordsLimit(int a0) {
        this.wordsLimit = a0;
    }
    public void setPicAllow(int a0) {
        this.picAllow = a0;
    }
    public void setShortGroupId(int a0) {
        this.shortGroupId = a0;
    }
    public int getShortGroupId() {
        return shortGroupId;
    }
    public void setCaptainId(long a0) {
        this.captainId = a0;
    }
    public void setWarPermission(int a0) {
        this.warPermission = a0;
    }
    public void setAudience(int a0) {
        this.audience = a0;
    }
    public java.lang.Object setCaigeState(int a0, int a1) {
        return null;
    }
    public void setHostPermission(boolean a0) {
        this.hostPermission = a0;
    }
    /** The group state's host_mode is the lock that the group host page switches (isLock). */
    public void setHostMode(boolean a0) {
        this.lock = a0;
    }
    public void setHostingId(long a0) {
        this.hostingId = a0;
    }
    /** The host (the group's owner) is online: the group state sets it as ownerOnline. */
    public boolean isHostOnline() {
        return hostOnline || ownerOnline;
    }
    public java.lang.String getGroupUrl() {
        return getGroupImageUrl();
    }
    public void setManageLinkState(int a0) {
        this.manageLinkState = a0;
    }
    public void setGroupImage(java.lang.String a0) {
        this.groupImage = a0;
    }
    public boolean isFollowPromptEnabled() {
        return followPromptEnabled;
    }
    public void setScreensWall(java.lang.String a0) {
        this.screensWall = a0;
    }
    public int memberCount;
    public boolean isOwnerOnline() {
        return ownerOnline;
    }
    public int getOwnerId() {
        return ownerId;
    }
    public int getGroupCount() {
        return groupCount;
    }
    public long getLastMsgTime() {
        return lastMsgTime;
    }
    public void setLastMsgTime(long a0) {
        this.lastMsgTime = a0;
    }
    public boolean isActive() {
        return active;
    }
    public boolean isAllow() {
        return allow;
    }
    public void setAllow(boolean a0) {
        this.allow = a0;
    }
    public boolean isLock() {
        return lock;
    }
    public void setLock(boolean a0) {
        this.lock = a0;
    }
    public void setTimerValue(long a0) {
        this.timerValue = a0;
    }
    public long getTimerValue() {
        return timerValue;
    }
    public void setAudienceCount(int a0) {
        this.audienceCount = a0;
    }
    public int getMicState() {
        return micState;
    }
    public void setMicState(int a0) {
        this.micState = a0;
    }
    public int getMemberCount() {
        return memberCount;
    }
    public int getOnlineCount() {
        return onlineCount;
    }
    public void setImageUrl(java.lang.String a0) {
        this.imageUrl = a0;
    }
    public int getMemberCapacity() {
        return memberCapacity;
    }
    public int getMemberState() {
        return memberState;
    }
    public java.lang.String getImageUrl() {
        return imageUrl;
    }
    public int getManagerState() {
        return managerState;
    }
    public void setManagerState(int a0) {
        this.managerState = a0;
    }
    /** Who may speak (0 everyone, 1 managers, 2 members): the group state's chat_setting words_limit. */
    public int getChatLimitType() {
        return wordsLimit;
    }
    /** The chat limit's switch: the group state's chat_setting pic_allow. */
    public int getChatSwitch() {
        return picAllow;
    }
    public void setChatLimitType(int a0) {
        this.wordsLimit = a0;
    }
    public void setChatSwitch(int a0) {
        this.picAllow = a0;
    }
    public int applyMode;
    public boolean isAdminOnline() {
        return adminOnline;
    }
    public void setGroupImg(java.lang.String a0) {
        this.groupImg = a0;
    }
    public void setOwnerOnline(boolean a0) {
        this.ownerOnline = a0;
    }
    public void setMemberCapacity(int a0) {
        this.memberCapacity = a0;
    }

    // What the chat room reads and sets on the group (chat room part).
    private int chatType;
    private int checkStatus;
    private int djMode;
    private int groupActiveLimit;
    private int groupActiveTop;
    private int groupActive;
    private int joinMode;
    private int joinState;
    private int liveId;
    private int liveStatus;
    private String liveTitle;
    private int maxCount;
    private int maxMemberCount;
    private int mode;
    private int playMode;
    private int roomStatus;
    private int songSwitch;
    private int visitorImageLimit;
    private int visitorTextLimit;
    private int banStatus;
    private int chatMode;
    private boolean hasManager;
    private int memberRole;
    private boolean joined;
    private boolean ownerDj;

    public int getChatType() {
        return chatType;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    /** The group's gift points (the group state's gifts), which the room's count of its contributors shows. */
    public long getContribution() {
        return gifts;
    }

    public int getDjMode() {
        return djMode;
    }

    public void setDjMode(int djMode) {
        this.djMode = djMode;
    }

    public int getGroupActiveLimit() {
        return groupActiveLimit;
    }

    public void setGroupActiveLimit(int groupActiveLimit) {
        this.groupActiveLimit = groupActiveLimit;
    }

    public int getGroupActiveTop() {
        return groupActiveTop;
    }

    public void setGroupActive(int groupActive) {
        this.groupActive = groupActive;
    }

    public int getGroupType() {
        return groupType;
    }

    /** The member hosting the room now (the group state's hosting_id). */
    public int getHostId() {
        return (int) hostingId;
    }

    public int getJoinMode() {
        return joinMode;
    }

    public void setJoinMode(int joinMode) {
        this.joinMode = joinMode;
    }

    public int getJoinState() {
        return joinState;
    }

    public int getLiveId() {
        return liveId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    /** 1 while a DJ of the group (its owner or a manager) is online: the group state's dj_online. */
    public int getManagerOnlineStatus() {
        return djOnline;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public int getMode() {
        return mode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getRoomStatus() {
        return roomStatus;
    }

    public int getSongSwitch() {
        return songSwitch;
    }

    public int getVisitorImageLimit() {
        return visitorImageLimit;
    }

    public int getVisitorTextLimit() {
        return visitorTextLimit;
    }

    public void setBanStatus(int banStatus) {
        this.banStatus = banStatus;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public void setHasManager(boolean hasManager) {
        this.hasManager = hasManager;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isOwnerDj() {
        return ownerDj;
    }

    public java.lang.String getName() {
        return getGroupName();
    }
    /** A group that the server knows: it has an id. */
    public boolean isValid() {
        return getGroupId() > 0;
    }
    private transient com.zaltatro.android.kuqun.bean.KGMusicFavWrapper songInfo;
    private transient com.zaltatro.android.kuqun.main.entity.LiveRoomInfo liveRoomInfo;
    private int points;
    private int maxPoints;
    /** The song the group plays now. */
    public com.zaltatro.android.kuqun.bean.KGMusicFavWrapper getSongInfo() {
        return songInfo;
    }
    public void setSongInfo(com.zaltatro.android.kuqun.bean.KGMusicFavWrapper songInfo) {
        this.songInfo = songInfo;
    }
    public com.zaltatro.android.kuqun.main.entity.LiveRoomInfo getLiveRoomInfo() {
        return liveRoomInfo;
    }
    public void setLiveRoomInfo(com.zaltatro.android.kuqun.main.entity.LiveRoomInfo liveRoomInfo) {
        this.liveRoomInfo = liveRoomInfo;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public int getPoints() {
        return points;
    }
    public void setPoints(int points) {
        this.points = points;
    }
    public int getMaxPoints() {
        return maxPoints;
    }
    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }
}
