package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * One page of the followed groups that are live.
 */
public class FollowedLiveResult {
    public int status;
    public int errcode;
    public String error;
    public int total;
    public ArrayList<MiniChildBean> list;
}
