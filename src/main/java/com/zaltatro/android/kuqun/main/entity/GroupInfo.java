package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * Answer of the batch rooms request: the rooms asked for by id, in the server's order.
 */
public class GroupInfo {
    public int status;
    public int errcode;
    public String error;
    public ArrayList<GroupMemberEntity> infoList;
}
