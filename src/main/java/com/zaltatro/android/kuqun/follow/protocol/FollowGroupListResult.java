/*
 * Holds a parsed page of followed groups and turns it into list-view models. toSection builds a
 * GroupDetail whose header carries the server total and a view-more flag, and buildChild maps each
 * FollowGroupItem to a ChildBean of item type 5. fillSection appends that section to a ListResult
 * only when there is at least one group.
 */
package com.zaltatro.android.kuqun.follow.protocol;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.grouplist.ListResult;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupBean;
import com.zaltatro.android.kuqun.main.entity.GroupDetail;
import com.zaltatro.common.app.KGCommonApplication;

import java.util.ArrayList;
import java.util.Arrays;

public final class FollowGroupListResult extends BaseResponse {
    public FollowGroupItem[] groups;
    public int total = 0;

    public int getGroupCount() {
        return this.groups == null ? 0 : this.groups.length;
    }

    public void truncateGroups(int newSize) {
        // Only shrinks the array: 10 groups with newSize 6 keeps the first 6, and a larger newSize
        // changes nothing. total is left as it is, so after trimming toSection reports more to
        // view.
        if (this.groups != null && getGroupCount() > newSize) {
            this.groups = Arrays.copyOf(this.groups, newSize);
        }
    }

    public void fillSection(ListResult result) {
        int count = getGroupCount();
        if (result != null && count > 0) {
            GroupDetail section = toSection();
            if (result.groups == null) {
                result.groups = new ArrayList<>();
            }
            // hasContent is set only together with adding a section, so an empty result leaves the
            // ListResult untouched.
            result.hasContent = true;
            result.groups.add(section);
        }
    }

    public GroupDetail toSection() {
        int i = 0;
        int count = getGroupCount();
        // View-more is on when the server total exceeds the groups held; for example, total 12
        // with 10 groups sets selected to true.
        boolean viewMore = this.total > count;
        GroupBean header = new GroupBean();
        // The header's groupId field carries the total count and logoUrl carries a string
        // resource, not a group id or an image link.
        header.groupId = this.total;
        header.logoUrl = KGCommonApplication.getContext().getString(R.string.m);
        header.selected = viewMore;
        GroupDetail section = new GroupDetail();
        section.group = header;
        while (i < count) {
            section.children.add(buildChild(i));
            i++;
        }
        return section;
    }

    private ChildBean buildChild(int position) {
        ChildBean child = null;
        // Returns null when groups is null. Otherwise it copies the item's fields, turns the three
        // booleans into 1 or 0, and adds only the label names up to getLabelCount.
        if (this.groups != null && position >= 0 && position <= this.groups.length) {
            FollowGroupItem group = this.groups[position];
            child = new ChildBean();
            child.groupId = group.groupId;
            child.id = group.groupId;
            child.name = group.name;
            child.introVoice = group.introVoice;
            child.setImgUrl(group.imgUrl);
            child.status = group.status;
            child.song = group.song;
            child.onlineCount = group.onlineCount;
            child.playStatus = group.isPlaying ? 1 : 0;
            child.liveStatus = group.isLiving ? 1 : 0;
            child.vGroup = group.isVGroup ? 1 : 0;
            child.capacity = group.capacity;
            child.allCount = group.allCount;
            child.itemType = 5;
            int labelCount = group.getLabelCount();
            for (int i = 0; i < labelCount; i++) {
                child.labels.add(group.labelNames[i]);
            }
        }
        return child;
    }

    public ArrayList<ChildBean> getChildList() {
        int count = getGroupCount();
        // With no groups this returns null rather than an empty list, so callers must check for
        // null.
        if (count <= 0) {
            return null;
        }
        ArrayList<ChildBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(buildChild(i));
        }
        return list;
    }
}
