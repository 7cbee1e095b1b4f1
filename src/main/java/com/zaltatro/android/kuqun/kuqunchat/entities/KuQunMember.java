/*
 * Holds one group member's profile, levels, activity and room state, and carries it between
 * Android components as a Parcelable. Identity is the member id alone: equals, hashCode,
 * mergeFrom's guard and getUserId all work from memberId, so two objects with the same id count as
 * one member whatever else differs. Many accessors are second names for one field, such as avatar
 * behind getAvatarUrl, getImgUrl and setImageUrl, so a write through one name is seen through all.
 * mergeFrom copies chosen fields from a newer copy of the same member. writeToParcel and CREATOR
 * keep one shared field order, and fields outside it come back at their defaults.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员
 */
public class KuQunMember implements Parcelable,Cloneable {
    //群成员id
    private long memberId;
    //用户名
    private String nickname;
    //角色
    private int role = 3;

    //用户等级
    private int level;
    //排名
    private int rank;
    /**
     * Carried through the parcel; no merge mode copies it.
     */
    private String groupName;
    //用户id
    private long userId;
    /**
     * Avatar address, shared by getAvatar, getAvatarUrl, getImgUrl and the setters setAvatar,
     * setAvatarUrl, setImgUrl, setImg and setImageUrl.
     */
    private String avatar;
    /**
     * Read through getRemark as "" when null, preferred by getCardName, and also written by
     * setGroupNickName.
     */
    private String remark;
    private String plate;
    private int flag;
    private int grade;
    private int fans;
    private String location;
    private String sign;
    // 模式
    private int mode = -1;
    private int status;
    private int gifts;
    private String intro;
    private String title;
    private String note;
    private String badge;
    private int coins;
    private int score;
    private int guardLevel;
    private int age;
    private int vip;
    //财富等级
    @SerializedName("wealth_level")
    private int wealthLevel;

    /**
     * Delegates to copy, so clone gives the same shallow copy; the class implements Cloneable, so
     * the declared exception is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Leaves memberId at 0, so all members built this way are equal to one another and share one
     * hash code until an id is set.
     */
    @Deprecated
    public KuQunMember(){
    }

    public KuQunMember(long memberId) {
        this.memberId = memberId;
    }

    public static KuQunMember ofId(long memberId){
        return new KuQunMember(memberId);
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCoins() {
        return coins;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getNickname() {
        // Never returns null: a missing nickname reads as "". getNickName, getName and getUserName
        // return the raw field, which may be null.
        return nickname==null?"":nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getMemberId() {
        return memberId;
    }

    /**
     * equals and hashCode depend on this id, so changing it on a member already held in a hash set
     * or used as a map key breaks lookups.
     */
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getRemark() {
        // Never returns null, which lets mergeFrom's isEmpty checks treat a missing remark and an
        // empty one alike.
        return remark==null?"":remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /** A member's id is their user id: the member id under the name many callers read. */
    public long getUserId() {
        return memberId;
    }

    /**
     * Writes memberId, so it changes identity exactly as setMemberId does.
     */
    public void setUserId(long userId) {
        this.memberId = userId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getGifts() {
        return gifts;
    }

    public void setGifts(int gifts) {
        this.gifts = gifts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIntro(){
        return intro;
    }
    public void setIntro(String intro){
        this.intro = intro;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any field not listed, such as
     * mode, gifts, intro, gender or the list and room fields, comes back at its default; mode
     * comes back as -1.
     */
    public static final Parcelable.Creator<KuQunMember> CREATOR = new Parcelable.Creator<KuQunMember>() {
        @Override
        public KuQunMember createFromParcel(Parcel source) {
            // The first long written is memberId, so it goes straight into the constructor.
            KuQunMember member = new KuQunMember(source.readLong());
            member.nickname = source.readString();
            member.role = source.readInt();
            member.level = source.readInt();
            member.avatar = source.readString();
            member.remark = source.readString();
            member.rank = source.readInt();
            member.title = source.readString();
            member.badge = source.readString();
            member.plate = source.readString();
            member.location = source.readString();
            member.groupName = source.readString();
            member.sign = source.readString();
            // The second long is the separate userId field, not memberId.
            member.userId = source.readLong();
            member.flag = source.readInt();
            member.grade = source.readInt();
            member.fans = source.readInt();
            member.score = source.readInt();
            member.coins = source.readInt();
            member.note = source.readString();
            member.status = source.readInt();
            member.age = source.readInt();
            member.vip = source.readInt();
            member.guardLevel = source.readInt();
            member.wealthLevel = source.readInt();
            return member;
        }
        @Override
        public KuQunMember[] newArray(int size) {
            return new KuQunMember[size];
        }
    };
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with createFromParcel: adding, removing or moving a field
        // on one side only shifts every later read.
        dest.writeLong(memberId);
        dest.writeString(nickname);
        dest.writeInt(role);
        dest.writeInt(level);
        dest.writeString(avatar);
        dest.writeString(remark);
        dest.writeInt(rank);
        dest.writeString(title);
        dest.writeString(badge);
        dest.writeString(plate);
        dest.writeString(location);
        dest.writeString(groupName);
        dest.writeString(sign);
        dest.writeLong(userId);
        dest.writeInt(flag);
        dest.writeInt(grade);
        dest.writeInt(fans);
        dest.writeInt(score);
        dest.writeInt(coins);
        dest.writeString(note);
        dest.writeInt(status);
        dest.writeInt(age);
        dest.writeInt(vip);
        dest.writeInt(guardLevel);
        dest.writeInt(wealthLevel);
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KuQunMember member = (KuQunMember) o;
        // Only the ids are compared: two members with the same id but different names or roles are
        // equal.
        return memberId == member.memberId;
    }

    @Override
    public int hashCode() {
        // The same folding of the long into an int as Long.hashCode. For memberId 5000000000
        // (0x12A05F200) the high word 1 is XORed into the low word 0x2A05F200, giving 705032705.
        return (int) (memberId ^ (memberId >>> 32));
    }

    @Override
    public String toString() {
        // Example: id 42, nickname "Ann", no remark, role 3 and level 1 give "42 | Ann |  | 3|1";
        // role and level are joined by "|" without spaces.
        return memberId + " | "+
                (nickname == null ? "" :nickname)+ " | " +
                (remark == null ? "" :remark) + " | " + role + "|" + level;
    }

    public KuQunMember copy() throws CloneNotSupportedException {
        // A shallow field-by-field copy: numbers and strings behave as separate values, but
        // profileInfo is the same object in both members.
        return (KuQunMember)super.clone();
    }

    /**
     * Copies fields chosen by mode from newer into this member and returns this. The mode
     * parameter selects the merge and is not the member's mode field.
     */
    public KuQunMember mergeFrom(KuQunMember newer, int mode) {
        if (newer == this || newer == null) return this;
        // A null newer, this same object, or a member with another id leaves this member
        // unchanged.
        if (newer.getMemberId() != this.getMemberId()) return this;
        // 1 copies names, avatar, mode, score, coins, status and intro. 2 adds role to those. 3
        // copies only role, 4 copies names, avatar and role, and 5 copies sign and gifts. Any
        // other value changes nothing.
        switch (mode) {
            case 1:
                // Remark, nickname and avatar are copied only when non-empty, so a newer copy that
                // lacks them never wipes what this member has.
                if (!TextUtils.isEmpty(newer.getRemark())) setRemark(newer.getRemark());
                if (!TextUtils.isEmpty(newer.getNickname())) setNickname(newer.getNickname());
                if (!TextUtils.isEmpty(newer.getAvatar())) setAvatar(newer.getAvatar());
                // Numbers and intro are copied unconditionally, so a newer mode of -1 or a null
                // intro overwrites this member's values.
                setMode(newer.getMode());
                setScore(newer.getScore());
                setCoins(newer.getCoins());
                setStatus(newer.getStatus());
                setIntro(newer.getIntro());
                break;
            case 2:
                if (!TextUtils.isEmpty(newer.getRemark())) setRemark(newer.getRemark());
                if (!TextUtils.isEmpty(newer.getNickname())) setNickname(newer.getNickname());
                if (!TextUtils.isEmpty(newer.getAvatar())) setAvatar(newer.getAvatar());
                setRole(newer.getRole());
                setMode(newer.getMode());
                setScore(newer.getScore());
                setCoins(newer.getCoins());
                setStatus(newer.getStatus());
                setIntro(newer.getIntro());
                break;
            case 3:
                setRole(newer.getRole());
                break;
            case 4:
                if (!TextUtils.isEmpty(newer.getRemark())) setRemark(newer.getRemark());
                if (!TextUtils.isEmpty(newer.getNickname())) setNickname(newer.getNickname());
                if (!TextUtils.isEmpty(newer.getAvatar())) setAvatar(newer.getAvatar());
                setRole(newer.getRole());
                break;
            case 5:
                // Reads the field directly; isEmpty still treats a null sign as empty, so a
                // missing sign is not copied.
                if (!TextUtils.isEmpty(newer.sign)) setSign(newer.sign);
                setGifts(newer.getGifts());
                break;
        }
        // Returning this lets callers chain or assign the merge result.
        return this;
    }

    // ---- Member-list fields (members part): what the member lists, levels, activeness and search
    // read and write. The avatar, the name and the group card name are the fields above under the
    // other names their callers use.
    private int gender;
    /**
     * Shared by setInitial, setSectionTitle, getSortLetter and getSectionTitle.
     */
    private String sortLetter;
    private String sectionTitle;
    private String lastActiveTime;
    private String activeTime;
    private int activeLevel;
    private int active;
    private int onlineState;
    private String onlineStatus;
    private String statusText;
    private String namePinyin;
    private String nameInitials;
    private int power;
    private int isDj;
    private String joinTime;
    private long addTime;
    private int adminFlag;
    private int richLevel;
    private int richMedal;
    private int vipType;
    private int packageType;
    private String headwear;
    private String frameUrl;
    private int memberType;
    private int pkLevel;
    private int pkStep;
    private int pkStar;
    private Object profileInfo;

    public String getAvatarUrl() {
        return avatar;
    }

    /**
     * A non-null value of any type is stored as its String.valueOf text, while null stays null
     * rather than becoming "null".
     */
    public void setAvatarUrl(Object avatarUrl) {
        this.avatar = avatarUrl == null ? null : String.valueOf(avatarUrl);
    }

    public String getImgUrl() {
        return avatar;
    }

    public void setImgUrl(String imgUrl) {
        this.avatar = imgUrl;
    }

    public void setImg(String img) {
        this.avatar = img;
    }

    /**
     * Unlike getNickname, this returns null when no nickname is set.
     */
    public String getNickName() {
        return nickname;
    }

    /**
     * Non-null input of any type is stored as its String.valueOf text; null stays null.
     */
    public void setNickName(Object nickName) {
        this.nickname = nickName == null ? null : String.valueOf(nickName);
    }

    public String getName() {
        return nickname;
    }

    public void setName(String name) {
        this.nickname = name;
    }

    public String getUserName() {
        return nickname;
    }

    public void setUserName(Object userName) {
        this.nickname = userName == null ? null : String.valueOf(userName);
    }

    /** The member's card name in this group (群名片); a member answer gives it as the title (KuQunMemberHelper.applyMemberUpdate). */
    public String getCardName() {
        // Falls back from remark to title to "". Remark "Boss" wins over title "Guest"; an empty
        // remark with title "Guest" gives "Guest"; both missing give "".
        return !TextUtils.isEmpty(remark) ? remark : title == null ? "" : title;
    }

    public String getGroupNickName() {
        return getCardName();
    }

    public String getGroupNickname() {
        return getCardName();
    }

    public int getGender() {
        return gender;
    }

    /**
     * setSeatNo writes this same field, so whichever of the two runs last wins.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    // Read by the member card (chat messages part): rich level progress, badges. (Its PK grade getters come with the games part.)
    private int upgradeRemainCoins;
    private int upgradeTotalCoins;
    private int coinRatio;
    private int authType;
    private int badgeType;

    public int getUpgradeRemainCoins() {
        return upgradeRemainCoins;
    }

    public void setUpgradeRemainCoins(int upgradeRemainCoins) {
        this.upgradeRemainCoins = upgradeRemainCoins;
    }

    public int getUpgradeTotalCoins() {
        return upgradeTotalCoins;
    }

    public void setUpgradeTotalCoins(int upgradeTotalCoins) {
        this.upgradeTotalCoins = upgradeTotalCoins;
    }

    public int getCoinRatio() {
        return coinRatio;
    }

    public void setCoinRatio(int coinRatio) {
        this.coinRatio = coinRatio;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    /**
     * Returns the vip field, the same value the parcel carries.
     */
    public int getVipLevel() {
        return vip;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setInitial(String initial) {
        this.sortLetter = initial;
    }

    /** The section a member list shows the member under: the sort letter's other name. */
    public String getSectionTitle() {
        return sortLetter;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sortLetter = sectionTitle;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    /**
     * Non-null input is stored as text; for example the number 90 becomes "90". setActiveTimeDesc
     * writes this same field.
     */
    public void setActiveTime(Object activeTime) {
        this.activeTime = activeTime == null ? null : String.valueOf(activeTime);
    }

    public void setActiveTimeDesc(String activeTimeDesc) {
        this.activeTime = activeTimeDesc;
    }

    public int getActiveLevel() {
        return activeLevel;
    }

    public void setActiveLevel(int activeLevel) {
        this.activeLevel = activeLevel;
    }

    /**
     * getActiveValue and getActiveness both return the one active field that setActive writes.
     */
    public int getActiveValue() {
        return active;
    }

    public int getActiveness() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    /**
     * Stored as namePinyin and read back through getNamePinyin.
     */
    public void setSearchName(String searchName) {
        this.namePinyin = searchName;
    }

    public String getNameInitials() {
        return nameInitials;
    }

    /**
     * Stored as nameInitials and read back through getNameInitials.
     */
    public void setSearchNameShort(String searchNameShort) {
        this.nameInitials = searchNameShort;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setIsDj(int isDj) {
        this.isDj = isDj;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /** When the member joined, in seconds (the list's addtime). */
    public long getAddTime() {
        return addTime;
    }

    /** The member's live stream, while the member is on the mic (null otherwise). */
    private String streamUrl;

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /** 1 while the member is in the room: the member list's "status" under the name the online list reads. */
    public int getAdminFlag() {
        return status;
    }

    /**
     * Overwrites status, which setStatus and merge modes 1 and 2 also write; the last writer wins.
     */
    public void setAdminFlag(int adminFlag) {
        this.status = adminFlag;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setRichMedal(int richMedal) {
        this.richMedal = richMedal;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public String getHeadwear() {
        return headwear;
    }

    public void setHeadwear(String headwear) {
        this.headwear = headwear;
    }

    public String getFrameUrl() {
        return frameUrl;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getPkLevel() {
        return pkLevel;
    }

    public int getPkStep() {
        return pkStep;
    }

    public int getPkStar() {
        return pkStar;
    }

    public void setPkLevel(int pkLevel) {
        this.pkLevel = pkLevel;
    }

    public void setPkStep(int pkStep) {
        this.pkStep = pkStep;
    }

    public void setPkStar(int pkStar) {
        this.pkStar = pkStar;
    }

    public Object getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(Object profileInfo) {
        this.profileInfo = profileInfo;
    }

    private int joinStatus;
    private boolean memberState;

    public void setImageUrl(String imageUrl) {
        this.avatar = imageUrl;
    }

    /**
     * Writes the same level field that getLevel and setLevel use.
     */
    public void setMemberLevel(int memberLevel) {
        this.level = memberLevel;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    /** The member's play mode in the room's top menu. */
    public boolean getMemberState() {
        return memberState;
    }

    /**
     * Goes through setTitle, so it also feeds getCardName's fallback when no remark is set.
     */
    public void setMemberTitle(String memberTitle) {
        setTitle(memberTitle);
    }

    /** How many members wear the group's nameplate, shown on the nameplate. */
    private int nameplateCount;

    public int getNameplateCount() {
        return nameplateCount;
    }

    public void setNameplateCount(int nameplateCount) {
        this.nameplateCount = nameplateCount;
    }

    /** The active time in milliseconds, read from the active time text. */
    private long activeTimestamp;

    public long getActiveTimestamp() {
        return activeTimestamp;
    }

    public void setActiveTimestamp(long activeTimestamp) {
        this.activeTimestamp = activeTimestamp;
    }

    /** The card name in this group; the same value getGroupNickName reads. */
    public void setGroupNickName(String groupNickName) {
        // Writes remark, so getCardName returns it next. Setting "" lets the title show through
        // again.
        this.remark = groupNickName;
    }

    /** The member's place in the group as a member answer gives it (KuQunMemberHelper.applyMemberUpdate). */
    private String roomTag;
    private int sortIndex;
    private int stayDuration;
    private int muteState;
    private int kingLevel;
    private int identityFlag;

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getStayDuration() {
        return stayDuration;
    }

    public void setStayDuration(int stayDuration) {
        this.stayDuration = stayDuration;
    }

    /** The member's gender (0 female, 1 male, 2 unknown) under the name the card, the seats and the lists read. */
    public int getSeatNo() {
        return gender;
    }

    /**
     * Writes gender, the same field setGender sets and getGender and getSeatNo return.
     */
    public void setSeatNo(int seatNo) {
        this.gender = seatNo;
    }

    public int getMuteState() {
        return muteState;
    }

    public void setMuteState(int muteState) {
        this.muteState = muteState;
    }

    public int getKingLevel() {
        return kingLevel;
    }

    public void setKingLevel(int kingLevel) {
        this.kingLevel = kingLevel;
    }

    public int getIdentityFlag() {
        return identityFlag;
    }

    public void setIdentityFlag(int identityFlag) {
        this.identityFlag = identityFlag;
    }
}
