// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.detail;

/**
 * One group's detail as the detail loader returns it; KuqunEditInfoFragment reads success, name,
 * title, imageUrl, intro, tags, introVoice, introLen, poi and inMode from it.
 */
public class KuqunBaseDetailEntity {
    public KuqunBaseDetailEntity() {
    }
    public java.lang.String imageUrl;
    public int groupId;
    public int status;
    public boolean valid;
    public java.lang.String groupName;
    public java.lang.CharSequence title;
    public java.lang.CharSequence intro;
    public java.util.ArrayList<com.zaltatro.android.kuqun.create.KuqunTagEntity> tags;
    public java.lang.String voiceUrl;
    public int capacity;
    public long recentPlayCount;
    public long totalPlayCount;
    public java.lang.CharSequence activity;
    public java.lang.String level;
    public int onlineCount;
    public java.util.ArrayList<Singer> singers;
    public java.lang.String name;
    public java.lang.String img;
    public java.lang.String introVoice;
    /**
     * The edit page shows this followed by an apostrophe as the voice's length.
     */
    public java.lang.String introLen;
    public java.lang.String question;
    public int inMode;
    /**
     * The edit page shows 3 as joining without review, and any other value as review by the owner.
     */
    public int active;
    public java.lang.String activeLevel;
    public int groupStatus;
    public int guestSwitch;
    public int grade;
    public long cyclePlay;
    public long totalPlay;
    public int memberTopLimit;
    /**
     * A pipe-separated place string; the edit page reads the place's name from it through
     * placeName.
     */
    public java.lang.String poi;
    public java.util.ArrayList<com.zaltatro.android.kuqun.create.KuqunTagEntity> labels;
    /** A label of the detail reply, kept in labels (which the parse hands on as tags). */
    public java.lang.Object addLabel(com.zaltatro.android.kuqun.create.KuqunTagEntity a0) {
        // The list is made on the first label, so a reply without labels leaves it null. The
        // method always returns null.
        if (labels == null) {
            labels = new java.util.ArrayList<com.zaltatro.android.kuqun.create.KuqunTagEntity>();
        }
        labels.add(a0);
        return null;
    }
    /**
     * The edit page ignores an entity unless this is true.
     */
    public boolean success;
    public int errorCode;
    public java.lang.String errorMessage;
    public int experience;
    public int experienceTopLimit;
    public int activeTopLimit;
    public int managerTopLimit;
    public int todayExpLimit;
    public int errcode;

    /** A singer the group is about, as the detail reply lists it. */
    public static class Singer {
        public String singerName;
        public String imgUrl;
        public int songCount;
        public int singerId;
        public int mvCount;
        public int albumCount;
    }
}
