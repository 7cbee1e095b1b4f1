// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.entity;

/**
 * A light row bean held in public fields; list code looks it up by group alone, through equals and
 * hashCode.
 */
public class MiniChildBean {
    /**
     * A new bean has 0 in every numeric field and null in every reference field, except labels.
     */
    public MiniChildBean() {
    }
    public int groupId;
    public java.lang.CharSequence groupName;
    public int slideFlag;
    public java.lang.Object groupImg;
    public int status;
    public java.lang.Object imageUrl;
    public java.lang.String name;
    public java.lang.String imgUrl;
    public int onlineCount;
    /**
     * Plain int, so an unknown distance reads as 0 here, unlike ChildBean's boxed distance.
     */
    public int distance;
    public int liveStatus;
    public int liveMode;
    public int capacity;
    public int audience;
    public int redPacks;
    public java.lang.String headwearUrl;
    public int playMode;
    public java.lang.String songName;
    public int djOnline;
    public int showType;
    public int position;
    /**
     * Starts as an empty list, so labels can be added without a null check.
     */
    public java.util.ArrayList<String> labels = new java.util.ArrayList<>();
    public int f;
    public java.lang.Object enterParam;
    public java.lang.String img;
    public int redpacks;
    public int type;
    public java.util.List<String> tags;
    public int count;
    public java.net.URL coverUrl;
    public java.lang.String avatarUrl;
    public int role;
    public int unreadCount;
    public int groupType;
    public java.lang.Object liveCount;
    public java.lang.Object memberCount;
    public int labelType;
    public int labelText;
    public java.lang.String anchorImg;
    public int roomId;
    public int sort;
    public int showFlag;
    public int roleType;
    public int voicePrivilege;
    public java.lang.CharSequence title;
    public int tagColor;
    public int flagType;
    public java.lang.CharSequence flagText;
    public java.lang.Object typeCount;
    public int newFlag;
    public int hintFlag;
    public int id;

    /** One group is one child: the slide list finds a group by a bean that holds only its id. */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) is false. Any subclass instance with the
        // same groupId also matches. For example, two beans with groupId 7 but different names are
        // equal, so a HashSet keeps only one of them.
        return o instanceof MiniChildBean && ((MiniChildBean) o).groupId == groupId;
    }
    @Override
    public int hashCode() {
        // Returns groupId itself, so beans that are equal by groupId always share a hash, as
        // hashed collections require.
        return groupId;
    }
}
