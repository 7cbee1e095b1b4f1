/*
 * Holds one page of followed groups and converts it into ChildBean items of type 5.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

public final class GroupListResponse extends ProtocolResponse {

    public GroupItem[] groups;
    /**
     * Set by GroupListRequest to at least the number of parsed groups.
     */
    public int total = 0;

    public int getGroupCount() {
        return groups == null ? 0 : groups.length;
    }

    /**
     * Copies the display fields of one group; booleans become 1 or 0, and only label names up to
     * getLabelCount are added.
     */
    private ChildBean toChildBean(int index) {
        if (groups == null || index < 0 || index > groups.length)
            return null;

        GroupItem group = groups[index];

        ChildBean bean = new ChildBean();

        bean.groupId = group.groupId;
        bean.captainId = group.captainId;
        bean.name = group.name;
        bean.introVoice = group.introVoice;
        bean.setImg(group.img);
        bean.status = group.status;
        bean.verifyStatus = group.verifyStatus;
        bean.song = group.song;
        bean.onlineCount = group.onlineCount;
        bean.playStatus = group.playing ? 1 : 0;
        bean.liveStatus = group.live ? 1 : 0;
        bean.liveMode = group.liveMode;
        bean.playMode = group.playMode;
        bean.vGroup = group.vGroup ? 1 : 0;
        bean.capacity = group.capacity;

        bean.type = 5;

        int labelCount = group.getLabelCount();
        for (int j = 0; j < labelCount; ++j)
            bean.labels.add(group.labelNames[j]);

        return bean;
    }

    public ArrayList<ChildBean> toChildBeans() {
        int count = getGroupCount();
        // Returns null, not an empty list, when there are no groups.
        if (count <= 0)
            return null;

        ArrayList<ChildBean> result = new ArrayList<>();

        for (int i = 0; i < count; ++i) {
            ChildBean bean = toChildBean(i);
            result.add(bean);
        }

        return result;
    }
}
