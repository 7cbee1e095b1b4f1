/*
 * Binds a list of blacklist members to rows that show an avatar, a name with a gender icon, and a
 * remove button. The adapter reads the list it was given directly, so changes the owner makes to
 * that list appear after notifyDataSetChanged. Rows are recycled through an ItemViewHolder stored
 * as the row view's tag. One shared click listener reads the member from the button's tag and
 * passes it to the OnItemRemoveListener, if one is set.
 */
package com.zaltatro.android.kuqun.blacklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.blacklist.api.GetBlackListApi;
import com.zaltatro.common.widget.CommonRoundImageView;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {

    private Context context;
    private Fragment fragment;
    private LayoutInflater inflater;
    private List<GetBlackListApi.BlackListMember> items;
    private OnItemRemoveListener removeListener;


    /**
     * One listener serves every row; it gets the member from the tag that getView puts on the
     * button. A click before a listener is set, or on an untagged button, does nothing.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GetBlackListApi.BlackListMember member = (GetBlackListApi.BlackListMember) v.getTag();
            if (member != null && removeListener != null) {
                removeListener.onItemRemove(member);
            }
        }
    };

    public BlacklistAdapter(Fragment fragment, List<GetBlackListApi.BlackListMember> items) {
        // The context is the fragment's activity, so the adapter has to be built while the
        // fragment is attached to one.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        // The list is kept by reference, not copied. Its owner's additions and removals are what
        // the adapter shows.
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GetBlackListApi.BlackListMember getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when a member before a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle. Its child views are found
        // once and cached in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cu, parent, false);
            viewHolder = new ItemViewHolder();
            viewHolder.avatarView = (CommonRoundImageView) convertView.findViewById(R.id.q1);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.q3);
            viewHolder.removeButton = (Button) convertView.findViewById(R.id.q2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        GetBlackListApi.BlackListMember member = getItemAt(position);
        // A null entry leaves a recycled row showing whatever it last displayed.
        if (member != null) {
            if (!TextUtils.isEmpty(member.avatarUrl)) {
                // A view tag stored under a shared resource key is cleared before the load. Glide
                // is bound to the fragment, so the load follows that fragment's lifecycle.
                viewHolder.avatarView.setTag(com.zaltatro.common.res.ResIds.comm_volley_view_tag, null);
                Glide.with(fragment)
                        .load(member.avatarUrl)
                        .placeholder(R.drawable.ah)
                        .into(viewHolder.avatarView);
            } else {
                // Without a URL, any Glide load still pending on this recycled view is cancelled
                // first. Otherwise a late image for an earlier row could replace the placeholder.
                Glide.clear(viewHolder.avatarView);
                viewHolder.avatarView.setImageResource(R.drawable.ah);
            }
            viewHolder.avatarView.setTag(R.id.q1, member);

            // gender 1 and gender 0 each pick their own icon, drawn to the right of the name. Any
            // other value clears the icon, which matters because a recycled row may still show
            // one.
            if (member.gender == 1) {
                Drawable boyIconDrawable = convertView.getResources().getDrawable(R.drawable.c8);
                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, boyIconDrawable, null);
            } else if (member.gender == 0) {
                Drawable girlIconDrawable = convertView.getResources().getDrawable(R.drawable.c9);
                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, girlIconDrawable, null);
            } else {
                viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            viewHolder.nameView.setText(member.name);
            // The tag is reset on every bind, so a recycled button removes the member it now shows
            // rather than the one its row first held.
            viewHolder.removeButton.setTag(member);
            viewHolder.removeButton.setOnClickListener(removeClickListener);
        }
        return convertView;
    }

    private class ItemViewHolder {
        CommonRoundImageView avatarView;
        TextView nameView;
        Button removeButton;
    }

    public interface OnItemRemoveListener {
        void onItemRemove(GetBlackListApi.BlackListMember member);
    }
}
