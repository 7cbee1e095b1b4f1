package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * A group room that the user owns ("mine" in the related-groups answer).
 */
public class KuQunRoom {
    public int groupId;
    public int shortGroupId;
    public int type;
    public int liveMode;
    public String img;
    public String name;
    public String subject;
    public int status;
    public int stateStatus;
    public String desc;
    public int membersCount;
    public int playMode;
    public ArrayList<KuQunLabels> labels;
}
