/*
 * Feeds an ExpandableListView from a list of GroupDetail entries: each entry's GroupBean gives a
 * header row, and its ChildBean list gives the rows beneath it. setGroups copies the caller's
 * elements into the adapter's own list, and every count and view lookup reads that list by
 * position. The header title is taken from GroupBean.logoUrl, which KuqunListParser fills with the
 * section's display text, and the subtitle shows the child count. Neither setGroups nor release
 * notifies the list, so the view sees a change only after notifyDataSetChanged is called.
 */
package com.zaltatro.android.kuqun.grouplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.activate.ViewUtil;
import com.zaltatro.android.kuqun.main.holder.ViewHolders;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupBean;
import com.zaltatro.android.kuqun.main.entity.GroupDetail;

import java.util.ArrayList;

public class KuqunListAdapter2 extends BaseExpandableListAdapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null, since it is initialised here and afterwards only cleared or refilled.
     */
    private ArrayList<GroupDetail> groups = new ArrayList();

    public KuqunListAdapter2(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears first, so a null list leaves the adapter empty rather than keeping the old groups.
     */
    public void setGroups(ArrayList<GroupDetail> list)
    {
        this.groups.clear();
        if (list != null)
            this.groups.addAll(list);
    }

    public void refresh()
    {
    }

    /** Lets go of the groups when the page goes. */
    public void release()
    {
        this.groups.clear();
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    public Object getGroup(int groupPosition)
    {
        return getGroupItem(groupPosition);
    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public boolean hasStableIds()
    {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        ViewHolders.TextViewHolder holder;
        // A recycled row carries its holder in the tag, so findView runs only when a row is first
        // inflated.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.dh, parent, false);
            holder = new ViewHolders.TextViewHolder();
            holder.titleView = ((TextView)ViewUtil.findView(R.id.tl, convertView));
            holder.subtitleView = ((TextView)ViewUtil.findView(R.id.tm, convertView));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolders.TextViewHolder)convertView.getTag();
        }
        convertView.setClickable(true);
        GroupBean group = getGroupItem(groupPosition);
        if (group == null) {
            convertView = null;
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            // logoUrl holds the section header text set by the parser, not an image address.
            holder.titleView.setText(group.logoUrl);
            String sub = context.getString(2131820879);
            // Example: a group with 3 children formats the resource string with the number 3.
            holder.subtitleView.setText(String.format(sub, new Object[] { Integer.valueOf(getChildrenCount(groupPosition)) }));
        }
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewHolders.ItemViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolders.ItemViewHolder();
            convertView = inflater.inflate(R.layout.dg, parent, false);
            holder.nameView = ((TextView)ViewUtil.findView(R.id.tk, convertView));
            holder.avatarView = ((ImageView)ViewUtil.findView(R.id.tj, convertView));
            holder.container = ViewUtil.findView(R.id.gy, convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolders.ItemViewHolder)convertView.getTag();
        }
        ChildBean child = getChildItem(groupPosition, childPosition);
        if (child == null) {
            convertView = null;
        } else {
            holder.nameView.setText(child.name);
            KuqunViewUtils.loadAvatar(context, holder.avatarView, child);

            // The container view is hidden only on the last child of each group other than the
            // final group; in the final group every child shows it. Example with 2 groups where
            // group 0 has 3 children: children 0 and 1 show it, child 2 hides it, and every child
            // of group 1 shows it.
            if (groupPosition < getGroupCount() - 1)
            {
                if (childPosition < getChildrenCount(groupPosition) - 1)
                    holder.container.setVisibility(View.VISIBLE);
                else {
                    holder.container.setVisibility(View.GONE);
                }
            } else {
                holder.container.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    public int getGroupCount()
    {
        return this.groups == null ? 0 : this.groups.size();
    }

    /**
     * Returns 0 for a null entry or a null child list.
     */
    public int getChildrenCount(int groupPosition)
    {
        if (this.groups != null) {
            GroupDetail detail = this.groups.get(groupPosition);
            if ((detail != null) && (detail.children != null))
                return this.groups.get(groupPosition).children.size();
        }
        return 0;
    }

    /**
     * Returns null for any position outside the stored groups or children, or when the group has
     * no child list.
     */
    public ChildBean getChildItem(int groupPosition, int childPosition)
    {
        if ((this.groups != null) && (groupPosition < this.groups.size()) && (this.groups.get(groupPosition).children != null) && (childPosition < this.groups.get(groupPosition).children.size())) {
            return this.groups.get(groupPosition).children.get(childPosition);
        }

        return null;
    }

    /**
     * Returns the header bean, or null when the position is out of range or the entry is null.
     */
    public GroupBean getGroupItem(int groupPosition)
    {
        if ((this.groups != null) && (groupPosition < this.groups.size()) && (this.groups.get(groupPosition) != null)) {
            return this.groups.get(groupPosition).group;
        }
        return null;
    }
}
