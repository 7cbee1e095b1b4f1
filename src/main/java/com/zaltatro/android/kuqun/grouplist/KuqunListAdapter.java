package com.zaltatro.android.kuqun.grouplist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupBean;
import com.zaltatro.android.kuqun.main.entity.GroupDetail;
import com.zaltatro.android.kuqun.main.holder.ViewHolders;
import com.zaltatro.android.kuqun.widget.IntPair;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The my-groups list of the main screens: one header per section (its title in the section's
 * logoUrl, "more" when the section has more than it shows) and one row per group with its unread
 * count. Sections are kept by their title; the recent and followed sections are replaced whole.
 */
public class KuqunListAdapter extends BaseExpandableListAdapter {

    /** The row's actions. */
    public interface ChildActionListener {
        void onChildVoiceClick(int groupPos, int childPos);

        void onChildPlay(ChildBean bean);

        void onGroupMore();
    }

    /** A cooled group's row asks to activate it again. */
    public interface ChildRemovalListener {
        void onChildRemoved(int groupId);
    }

    private final DelegateFragment fragment;
    private final Context context;
    private final int pageType;
    private final ArrayList<GroupDetail> sections = new ArrayList<>();
    private final Map<Integer, Integer> unreadCounts = new HashMap<>();
    private final AnimationDrawable playingAnim = new AnimationDrawable();
    private ChildActionListener itemListener;
    private ChildRemovalListener callback;
    private int skinColor;

    public KuqunListAdapter(DelegateFragment fragment, int pageType) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.pageType = pageType;
    }

    public void setItemListener(ChildActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setCallback(ChildRemovalListener callback) {
        this.callback = callback;
    }

    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    public void setGroups(ArrayList<GroupDetail> groups) {
        sections.clear();
        if (groups != null) {
            sections.addAll(groups);
        }
    }

    /** The recent section replaces the one with its title; an empty one only removes it. */
    public void mergeRecentGroup(GroupDetail recent) {
        replaceSection(recent);
    }

    public void mergeMyGroup(GroupDetail group) {
        replaceSection(group);
    }

    public void updateFollowGroup(GroupDetail follow) {
        replaceSection(follow);
    }

    private void replaceSection(GroupDetail section) {
        if (section == null || section.group == null) {
            return;
        }
        for (Iterator<GroupDetail> it = sections.iterator(); it.hasNext(); ) {
            GroupDetail d = it.next();
            if (d.group != null && TextUtils.equals(d.group.logoUrl, section.group.logoUrl)) {
                it.remove();
            }
        }
        if (section.children != null && !section.children.isEmpty()) {
            sections.add(section);
        }
    }

    public void clearChildren() {
        sections.clear();
        unreadCounts.clear();
    }

    public int getTotalChildCount() {
        int count = 0;
        for (GroupDetail d : sections) {
            count += d.children == null ? 0 : d.children.size();
        }
        return count;
    }

    /** The section and row of a group, or null. */
    public IntPair findChildPosition(int groupId) {
        for (int g = 0; g < sections.size(); g++) {
            ArrayList<ChildBean> children = sections.get(g).children;
            for (int c = 0; children != null && c < children.size(); c++) {
                if (children.get(c).groupId == groupId) {
                    return new IntPair(g, c);
                }
            }
        }
        return null;
    }

    public ChildBean getChildBean(int groupPos, int childPos) {
        if (groupPos < 0 || groupPos >= sections.size()) {
            return null;
        }
        ArrayList<ChildBean> children = sections.get(groupPos).children;
        return children == null || childPos < 0 || childPos >= children.size() ? null : children.get(childPos);
    }

    public void removeChildById(int groupId) {
        for (GroupDetail d : sections) {
            if (d.children == null) {
                continue;
            }
            for (Iterator<ChildBean> it = d.children.iterator(); it.hasNext(); ) {
                if (it.next().groupId == groupId) {
                    it.remove();
                }
            }
        }
        unreadCounts.remove(groupId);
    }

    /** Moves a group's row to the section at sectionPos (after a role change). */
    public void moveChildToGroup(int groupId, int sectionPos) {
        IntPair pos = findChildPosition(groupId);
        if (pos == null || sectionPos < 0 || sectionPos >= sections.size() || pos.first == sectionPos) {
            return;
        }
        ChildBean bean = sections.get(pos.first).children.remove(pos.second);
        sections.get(sectionPos).children.add(0, bean);
    }

    /** The group's state after a notice: 1 normal, 2 cooled, 3 rights changed. */
    public void updateChildMode(int groupId, int mode) {
        IntPair pos = findChildPosition(groupId);
        if (pos != null) {
            getChildBean(pos.first, pos.second).status = mode;
        }
    }

    public void updateChildInfo(int groupId, String name, String img, String intro, String label, int mode) {
        IntPair pos = findChildPosition(groupId);
        if (pos == null) {
            return;
        }
        ChildBean bean = getChildBean(pos.first, pos.second);
        if (!TextUtils.isEmpty(name)) {
            bean.name = name;
            bean.groupName = name;
        }
        if (!TextUtils.isEmpty(img)) {
            bean.groupImg = img;
        }
        if (!TextUtils.isEmpty(label)) {
            bean.labels.clear();
            bean.labels.add(label);
        }
        bean.liveMode = mode;
    }

    /** Reads the group's unread count from the message centre. */
    public void refreshUnreadCount(int groupId) {
        unreadCounts.put(groupId, MsgCenterManager.getUnreadCount(MsgIdUtil.getKuqunTag(groupId), true));
    }

    public int getUnreadCount(int groupId) {
        Integer n = unreadCounts.get(groupId);
        return n == null ? 0 : n;
    }

    public void clearAllUnread() {
        unreadCounts.clear();
    }

    public void markChildPlaying(int groupId) {
        for (GroupDetail d : sections) {
            for (int i = 0; d.children != null && i < d.children.size(); i++) {
                ChildBean bean = d.children.get(i);
                bean.playing = groupId != 0 && bean.groupId == groupId;
            }
        }
    }

    public AnimationDrawable getAnimDrawable() {
        return playingAnim;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ChildBean> children = sections.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections.get(groupPosition).group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolders.TextViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dh, parent, false);
            holder = new ViewHolders.TextViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tl);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders.TextViewHolder) convertView.getTag();
        }
        GroupBean group = sections.get(groupPosition).group;
        holder.titleView.setText(group == null ? "" : group.logoUrl);
        // a section keeps its place while it has no rows (a role change moves a row into it) but shows no title
        boolean empty = getChildrenCount(groupPosition) == 0;
        holder.titleView.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.subtitleView.setVisibility(empty ? View.GONE : View.VISIBLE);
        boolean more = group != null && group.selected;
        holder.subtitleView.setText(more ? "更多" : "");
        holder.subtitleView.setOnClickListener(more ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onGroupMore();
                }
            }
        } : null);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolders.ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dg, parent, false);
            holder = new ViewHolders.ItemViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tk);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.tj);
            holder.container = (View) holder.nameView.getParent();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders.ItemViewHolder) convertView.getTag();
        }
        final ChildBean bean = getChildBean(groupPosition, childPosition);
        int unread = bean == null ? 0 : getUnreadCount(bean.groupId);
        String name = bean == null ? "" : (TextUtils.isEmpty(bean.groupName) ? bean.name : bean.groupName);
        holder.nameView.setText(unread > 0 ? name + " (" + unread + ")" : name);
        if (skinColor != 0) {
            holder.nameView.setTextColor(skinColor);
        }
        if (bean != null && !TextUtils.isEmpty(bean.groupImg)) {
            Glide.with(fragment).load(bean.groupImg).into(holder.avatarView);
        } else {
            // a row without a picture shows its empty square, not the picture of the group the row showed before
            Glide.clear(holder.avatarView);
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener == null || bean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(bean.voiceUrl)) {
                    itemListener.onChildVoiceClick(groupPosition, childPosition);
                } else {
                    itemListener.onChildPlay(bean);
                }
            }
        });
        // A cooled group (status 2) offers to activate it again.
        holder.container.setOnClickListener(bean != null && bean.status == 2 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onChildRemoved(bean.groupId);
                }
            }
        } : null);
        holder.container.setClickable(bean != null && bean.status == 2);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
