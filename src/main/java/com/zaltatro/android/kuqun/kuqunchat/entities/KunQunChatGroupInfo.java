// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * Parcelled whole, as a serialized object: the group's values travel with it (in the room's
 * arguments, "kuqun_detail"); the song, live room and the loosely typed join fields do not.
 */
public class KunQunChatGroupInfo implements android.os.Parcelable, java.io.Serializable {
    /**
     * No file descriptors are written, so the flags value is 0.
     */
    public int describeContents() {
        return 0;
    }
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The whole object goes in as one Serializable, so every non-transient field, public ones
        // included, is copied. Each such value must itself be serializable, or the write throws.
        dest.writeSerializable(this);
    }
    public static final android.os.Parcelable.Creator<KunQunChatGroupInfo> CREATOR = new android.os.Parcelable.Creator<KunQunChatGroupInfo>() {
        public KunQunChatGroupInfo createFromParcel(android.os.Parcel in) {
            // Reads back a new instance from the serialized bytes. The transient fields
            // groupStatus, songInfo and liveRoomInfo come back null, so after a round trip
            // getSongInfo returns null until setSongInfo is called again.
            return (KunQunChatGroupInfo) in.readSerializable();
        }
        public KunQunChatGroupInfo[] newArray(int size) {
            // Only allocates the array; its slots stay null.
            return new KunQunChatGroupInfo[size];
        }
    };
    /**
     * Written by setGroupId and read by isValid; 0, the default, counts as no group.
     */
    private int groupId;
    /**
     * Written by both setGroupName and setName, and returned by getName and getGroupName, so the
     * later of the two setters wins.
     */
    private java.lang.String groupName;
    /**
     * Written by both setImg and setGroupImg; getGroupImageUrl falls back to it.
     */
    private java.lang.String groupImg;
    /**
     * setStatus copies status into groupState and joinState, so all three hold the same value
     * after that call.
     */
    private int status;
    private int groupState;
    private java.lang.String groupImageUrl;
    private int capacity;
    /**
     * For the parcel write this must hold a serializable kind of CharSequence, such as a String.
     */
    private java.lang.CharSequence activeValue;
    private java.lang.String level;
    private int memberLimit;
    private java.lang.String groupImage;
    private boolean active;
    private int grade;
    private int managerTopLimit;
    private int memberTopLimit;
    /**
     * Holds only what setName gave; getName does not read it.
     */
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
    /**
     * Both setCaptainId overloads write this field; the int one widens its argument.
     */
    private long captainId;
    private long gifts;
    private int vGroup;
    /**
     * wordsLimit and picAllow are shared with the chat limit accessors. setWordsLimit and
     * setChatLimitType write the same field, as do setPicAllow and setChatSwitch.
     */
    private int wordsLimit;
    private int picAllow;
    private int shortGroupId;
    private int warPermission;
    private int audience;
    private boolean hostPermission;
    /**
     * getHostId narrows this to int.
     */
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
    /**
     * Written by both setHostMode and setLock; isLock reads whichever ran last.
     */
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
    /**
     * Public and read by getGroupType; it travels with the serialized object.
     */
    public int groupType;
    /**
     * Public but transient, so it does not survive the parcel.
     */
    public transient java.lang.Object groupStatus;
    public int getStatus() {
        return status;
    }
    public int getGroupState() {
        return groupState;
    }
    /**
     * Public, and also written by setSongCount.
     */
    public int songCount;
    public java.lang.String getGroupImageUrl() {
        // Only null falls back to groupImg; an empty groupImageUrl is returned as is. With
        // groupImageUrl null and groupImg "a.png", the result is "a.png".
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
    /**
     * These public fields have no accessors here; they are not transient, so they travel with the
     * serialized object.
     */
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
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public void setGroupName(java.lang.String groupName) {
        this.groupName = groupName;
    }
    public void setActive(int active) {
        // Any non-zero value turns active on: 2 gives true, 0 gives false.
        this.active = active != 0;
    }
    public void setGrade(int grade) {
        this.grade = grade;
    }
    /** The group's status is also its state, as the room's dialogs, side panel and join buttons read it (0 closed, 2 disbanded, 3 held). */
    public void setStatus(int status) {
        // getGroupState and getJoinState read the copies this writes. setJoinMode writes a
        // separate field and leaves joinState alone.
        this.status = status;
        this.groupState = status;
        this.joinState = status;
    }
    public void setManagerTopLimit(int managerTopLimit) {
        this.managerTopLimit = managerTopLimit;
    }
    public void setMemberTopLimit(int memberTopLimit) {
        this.memberTopLimit = memberTopLimit;
    }
    /** The group's name as the state answer gives it: the same as its group name. */
    public void setName(java.lang.String name) {
        // getName returns groupName. After setName("A") then setGroupName("B"), it returns "B"
        // while name still holds "A".
        this.name = name;
        this.groupName = name;
    }
    public void setImg(java.lang.String img) {
        // A later setGroupImg changes groupImg only, leaving img as this call set it.
        this.img = img;
        this.groupImg = img;
    }
    public void setTodayExpLimit(int todayExpLimit) {
        this.todayExpLimit = todayExpLimit;
    }
    public void setExperienceTopLimit(int experienceTopLimit) {
        this.experienceTopLimit = experienceTopLimit;
    }
    public void setExperience(int experience) {
        this.experience = experience;
    }
    public void setActiveTopLimit(int activeTopLimit) {
        this.activeTopLimit = activeTopLimit;
    }
    /** The group's active level is its level (LV, as the info page shows it), until a level message (msgtype 115) sets it. */
    public void setActiveLevel(java.lang.String activeLevel) {
        this.activeLevel = activeLevel;
        // setLevel writes level alone, so the two fields can differ after it.
        this.level = activeLevel;
    }
    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }
    /** All the group's members: its member count. */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
        // memberCount is also a public field. A direct write to it changes getMemberCount without
        // touching allCount.
        this.memberCount = allCount;
    }
    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }
    public void setDjOnline(int djOnline) {
        this.djOnline = djOnline;
    }
    /**
     * Public and not transient, so it travels with the parcel; the class reads it nowhere.
     */
    public java.lang.String question;
    public int inMode;
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }
    public void setCaptainId(int captainId) {
        // An int argument picks this overload; both overloads store the same id in the long field.
        this.captainId = captainId;
    }
    public void setGifts(long gifts) {
        this.gifts = gifts;
    }
    public void setVGroup(int vGroup) {
        this.vGroup = vGroup;
    }
    public void setWordsLimit(int wordsLimit) {
        this.wordsLimit = wordsLimit;
    }
    public void setPicAllow(int picAllow) {
        this.picAllow = picAllow;
    }
    public void setShortGroupId(int shortGroupId) {
        this.shortGroupId = shortGroupId;
    }
    public int getShortGroupId() {
        return shortGroupId;
    }
    public void setCaptainId(long captainId) {
        this.captainId = captainId;
    }
    public void setWarPermission(int warPermission) {
        this.warPermission = warPermission;
    }
    public void setAudience(int audience) {
        this.audience = audience;
    }
    public java.lang.Object setCaigeState(int a0, int a1) {
        return null;
    }
    public void setHostPermission(boolean hostPermission) {
        this.hostPermission = hostPermission;
    }
    /** The group state's host_mode is the lock that the group host page switches (isLock). */
    public void setHostMode(boolean hostMode) {
        // Shares lock with setLock; the later call decides isLock.
        this.lock = hostMode;
    }
    public void setHostingId(long hostingId) {
        this.hostingId = hostingId;
    }
    /** The host (the group's owner) is online: the group state sets it as ownerOnline. */
    public boolean isHostOnline() {
        // setOwnerOnline(true) alone makes this true, while isOwnerOnline reports ownerOnline
        // alone.
        return hostOnline || ownerOnline;
    }
    public java.lang.String getGroupUrl() {
        // Same null fallback as getGroupImageUrl.
        return getGroupImageUrl();
    }
    public void setManageLinkState(int manageLinkState) {
        this.manageLinkState = manageLinkState;
    }
    public void setGroupImage(java.lang.String groupImage) {
        this.groupImage = groupImage;
    }
    public boolean isFollowPromptEnabled() {
        return followPromptEnabled;
    }
    public void setScreensWall(java.lang.String screensWall) {
        this.screensWall = screensWall;
    }
    /**
     * Public, so code outside can write it directly; setAllCount also writes it.
     */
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
    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }
    public boolean isActive() {
        return active;
    }
    public boolean isAllow() {
        return allow;
    }
    public void setAllow(boolean allow) {
        this.allow = allow;
    }
    public boolean isLock() {
        return lock;
    }
    public void setLock(boolean lock) {
        this.lock = lock;
    }
    public void setTimerValue(long timerValue) {
        this.timerValue = timerValue;
    }
    public long getTimerValue() {
        return timerValue;
    }
    public void setAudienceCount(int audienceCount) {
        this.audienceCount = audienceCount;
    }
    public int getMicState() {
        return micState;
    }
    public void setMicState(int micState) {
        this.micState = micState;
    }
    public int getMemberCount() {
        return memberCount;
    }
    public int getOnlineCount() {
        return onlineCount;
    }
    public void setImageUrl(java.lang.String imageUrl) {
        this.imageUrl = imageUrl;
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
    public void setManagerState(int managerState) {
        this.managerState = managerState;
    }
    /** Who may speak (0 everyone, 1 managers, 2 members): the group state's chat_setting words_limit. */
    public int getChatLimitType() {
        // The same field that setWordsLimit writes.
        return wordsLimit;
    }
    /** The chat limit's switch: the group state's chat_setting pic_allow. */
    public int getChatSwitch() {
        // The same field that setPicAllow writes.
        return picAllow;
    }
    public void setChatLimitType(int chatLimitType) {
        this.wordsLimit = chatLimitType;
    }
    public void setChatSwitch(int chatSwitch) {
        this.picAllow = chatSwitch;
    }
    /**
     * Public and not transient, so it travels with the serialized object.
     */
    public int applyMode;
    public boolean isAdminOnline() {
        return adminOnline;
    }
    public void setGroupImg(java.lang.String groupImg) {
        this.groupImg = groupImg;
    }
    public void setOwnerOnline(boolean ownerOnline) {
        this.ownerOnline = ownerOnline;
    }
    public void setMemberCapacity(int memberCapacity) {
        this.memberCapacity = memberCapacity;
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
        // Reads gifts, which setGifts writes; the value is a long, unlike most counters here.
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
        // Writes groupActive, not the groupActiveTop or groupActiveLimit that the nearby getters
        // read.
        this.groupActive = groupActive;
    }

    public int getGroupType() {
        return groupType;
    }

    /** The member hosting the room now (the group state's hosting_id). */
    public int getHostId() {
        // Keeps the low 32 bits of the long id. Values up to 2147483647 return unchanged;
        // 2147483648 returns -2147483648.
        return (int) hostingId;
    }

    public int getJoinMode() {
        return joinMode;
    }

    public void setJoinMode(int joinMode) {
        // joinMode is separate from joinState, which follows setStatus.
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
        // Reads the value that setDjOnline stored.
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
        // Goes through getGroupName, so it returns groupName and never the name field.
        return getGroupName();
    }
    /** A group that the server knows: it has an id. */
    public boolean isValid() {
        // A new instance has groupId 0 and stays invalid until setGroupId gives a positive id.
        // Negative ids are invalid too.
        return getGroupId() > 0;
    }
    private transient com.zaltatro.android.kuqun.bean.KGMusicFavWrapper songInfo;
    private transient com.zaltatro.android.kuqun.main.entity.LiveRoomInfo liveRoomInfo;
    /**
     * Unlike songInfo and liveRoomInfo, these are not transient, so they travel with the parcel.
     */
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
        // Writes level only; activeLevel keeps the value from setActiveLevel.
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
