// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.entity;

/**
 * Holds one group row in public fields that list code reads and writes directly.
 */
public class ChildBean {
    private java.lang.String imgUrl;
    private java.lang.String img;
    private java.lang.Object imageUrl;
    private java.lang.String avatar;
    private java.lang.String chatMode;
    /**
     * A new bean has 0 in every numeric field and null in every reference field, except labels.
     */
    public ChildBean() {
    }
    public int groupId;
    /**
     * Returns the groupName field, which stays null until a caller assigns it.
     */
    public java.lang.CharSequence getGroupName() {
        return groupName;
    }
    public int slideFlag;
    /** The group's picture: the parsers' setImgUrl/setImg, getImageUrl and getAvatar all stand for it. */
    public java.lang.String groupImg;
    public int viewType;
    public int memberStatus;
    /**
     * setImgUrl and setImg both overwrite groupImg, so the last call wins. For example,
     * setImgUrl("a") followed by setImg("b") makes getAvatar return "b".
     */
    public void setImgUrl(java.lang.String imgUrl) {
        this.groupImg = imgUrl;
    }
    public int shortGroupId;
    public java.lang.String name;
    public java.lang.String introVoice;
    public int allCount;
    public java.lang.String song;
    public int onlineCount;
    public int playStatus;
    public int liveStatus;
    public int liveMode;
    public int vGroup;
    public int djOnline;
    public int capacity;
    public long cyclePlay;
    public int audience;
    public int playMode;
    /**
     * Starts as an empty list, so callers can add labels without a null check.
     */
    public java.util.ArrayList<String> labels = new java.util.ArrayList<>();
    public int id;
    public boolean playing;
    /**
     * Boxed, so it stays null when unknown instead of defaulting to 0 as the int fields do.
     */
    public java.lang.Integer distance;
    public long time;
    public java.util.List tags;
    public int badge;
    public int roomStatus;
    public int status;
    public int itemType;
    public long captainId;
    public void setImg(java.lang.String img) {
        this.groupImg = img;
    }
    public int verifyStatus;
    public int type;
    public java.lang.String voiceUrl;
    public int groupType;
    /**
     * Declared as Object but always returns the String held in groupImg, which is null until one
     * of the setters runs.
     */
    public java.lang.Object getImageUrl() {
        return groupImg;
    }
    public int labelFlag;
    public java.lang.CharSequence intro;
    public boolean count;
    public java.lang.Object extraInfo;
    public int rank;
    public java.lang.String getAvatar() {
        return groupImg;
    }
    public int sortIndex;
    public java.lang.Object liveState;
    public int role;
    public int remainCount;
    public java.lang.String groupName;
    public java.lang.String getChatMode() {
        return chatMode;
    }
    public java.lang.CharSequence playingSong;
}
