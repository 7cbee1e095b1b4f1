/*
 * Holds a channel's title, type, flag, sort order, tabs and children; children starts empty and
 * tabs starts null.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

public class ChannelInfo {
    public ArrayList<MiniChildBean> children = new ArrayList();
    public int flag;
    public int sortOrder;
    public ArrayList<PositionedChildBean> tabs;
    public String title;
    public int type;
}
