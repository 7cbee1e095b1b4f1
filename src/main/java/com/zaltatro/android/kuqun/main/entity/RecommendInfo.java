/*
 * Holds a titled list of LiveRoomInfo items with status and count.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.util.List;

public class RecommendInfo {
    public int count;
    public List<LiveRoomInfo> items;
    public int status;
    public String title;
}
