// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.entity;

public class KuQunRoom {
    public KuQunRoom() {
    }
    public int type;
    public int status;
    public java.util.List labels;
    public int roomId;
    public int shortGroupId;
    public int liveMode;
    public java.lang.String img;
    public java.lang.String name;
    public java.lang.String subject;
    public int stateStatus;
    public java.lang.String desc;
    public int membersCount;
    public int playMode;
    public int groupId;
    public java.net.URL imgUrl;
    public java.lang.Object tags;
    public java.lang.Object memberCount;
}
