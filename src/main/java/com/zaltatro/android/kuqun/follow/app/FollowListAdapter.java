/*
 * Backs a ListView of followed users. setItems copies a list into the adapter's own list, and
 * getView binds each entry's avatar, display name, description and live status into a recycled row
 * through FollowItemHolder.
 */
package com.zaltatro.android.kuqun.follow.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.msgcenter.utils.AvatarUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseAdapter {

    private Context context;
    private List<FollowEntity> items;

    public FollowListAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * A null argument is ignored and leaves the current rows. Otherwise the contents are copied,
     * so later changes to the caller's list do not reach the adapter.
     */
    public void setItems(List<FollowEntity> items) {
        if (items == null)
            return;
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change the rows
     * shown.
     */
    public List<FollowEntity> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.l, parent, false);
            holder = new FollowItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FollowItemHolder) convertView.getTag();
        }
        // Every entry must have a non-null UserInfo, since its avatar and names are read without a
        // check.
        FollowEntity entity = items.get(position);
        String headUrl = AvatarUrlHelper.buildAvatarUrl(entity.getUserInfo().getAvatar());
        Glide.with(context).load(headUrl).placeholder(2130841038).into(holder.avatarView);
        String name;
        // The remark, when set, takes precedence over the nickname.
        if (!TextUtils.isEmpty(entity.getUserInfo().getRemark())) {
            name = entity.getUserInfo().getRemark();
        } else {
            name = entity.getUserInfo().getNickName();
        }
        holder.nameView.setText(name);
        // Rows without a description hide the view, so a recycled row does not keep text from an
        // earlier entry.
        if (TextUtils.isEmpty(entity.getDesc())) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(entity.getDesc());
        }

        KuqunUtils.showLiveStatus(0, entity.getLiveMode(), holder.liveStatusView);
        return convertView;
    }

    /** Exposure statistics of the anchor rows shown (statistics do nothing here). */
    public void reportExposure(android.widget.ListView listView, boolean hidden) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
