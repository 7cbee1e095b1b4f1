// Own type of the module, written from its caller (the my page): the horizontal row of followed
// groups, each a cover with its name; a tap hands the group to the listener.
package com.zaltatro.android.kuqun.main.mykuqun;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter that keeps its own list of followed groups and builds each item in code,
 * so it needs no layout file.
 */
public class FollowedGroupAdapter extends RecyclerView.Adapter<FollowedGroupAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(KuqunGroupInfo group);
    }

    private final Context context;
    private final OnItemClickListener listener;
    /**
     * The adapter's own list: setDatas and addDatas copy the passed items into it, so a later
     * change to the caller's list shows only after it is set again.
     */
    private final List<KuqunGroupInfo> datas = new ArrayList<KuqunGroupInfo>();

    public FollowedGroupAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Hands out the live internal list, not a copy; a change made through it is not followed by
     * notifyDataSetChanged.
     */
    public List<KuqunGroupInfo> getDatas() {
        return datas;
    }

    /**
     * Replaces every item; null leaves the row empty, and the whole row is redrawn either way.
     */
    public void setDatas(List<KuqunGroupInfo> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<KuqunGroupInfo> list) {
        // Null or empty input returns at once, with no redraw.
        if (list != null && !list.isEmpty()) {
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are in dp turned to pixels: with density 2.0 the cover is 120 by 120 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) (60 * density);
        item.addView(cover, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setTextSize(12f);
        // The name gets the cover's width and a single line, so a long name is cut to that width.
        item.addView(name, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(item, cover, name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final KuqunGroupInfo group = datas.get(position);
        holder.name.setText(group.name);
        // Glide loads the cover into the recycled ImageView, tied to the adapter's context.
        Glide.with(context).load(group.imgUrl).into(holder.cover);
        // A new listener is set on each bind and holds this position's group, so a recycled item
        // reports the group it shows now, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(group);
                }
            }
        });
    }

    /**
     * Holds the two child views that onCreateViewHolder made, so binding does not search the item
     * for them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(View itemView, ImageView cover, TextView name) {
            super(itemView);
            this.cover = cover;
            this.name = name;
        }
    }
}
