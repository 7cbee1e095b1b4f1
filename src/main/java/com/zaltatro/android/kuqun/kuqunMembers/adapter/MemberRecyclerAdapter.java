/*
 * Binds a RecyclerView of friends to pick from, with header rows placed ahead of friend rows as
 * counted by HeaderListAdapter's getHeaderCount. getItemViewType marks positions below the header
 * count as type 0, onCreateViewHolder inflates the matching layout, and NormalViewHolder looks up
 * only that layout's views, so onBindViewHolder touches header fields on headers and friend fields
 * on items. Header taps go to a click listener supplied from outside. Taps on a friend's checkbox
 * or row go through itemClickListener to OnItemClickListener with the adapter position stored in
 * the view's tag.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.widget.KuqunCheckbox;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;

/**
 * 选择好友
 */
public class MemberRecyclerAdapter extends HeaderListAdapter<FriendListResult.FriendItem, MemberRecyclerAdapter.NormalViewHolder> {
    private Fragment fragment;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Controls whether the header's footer view is shown; it is read at bind time, so a change
     * shows on rows bound afterwards.
     */
    private boolean showActions = true;
    private OnItemClickListener listener;
    /**
     * Set by the caller for header clicks and passed straight to the header views, so while null
     * they get no listener.
     */
    private View.OnClickListener clickListener;

    public MemberRecyclerAdapter(Fragment fragment) {
        this.fragment = fragment;
        // Context and inflater come from the fragment's activity, so the fragment must be attached
        // when this adapter is built.
        this.context = fragment.getActivity();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setActionVisible(boolean isShow) {
        this.showActions = isShow;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MemberRecyclerAdapter.NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemberRecyclerAdapter.NormalViewHolder viewHolder = null;
        // Only the two types from getItemViewType are inflated; the type is passed on so the
        // holder knows which views to find.
        if (viewType == 0) { // header
            View view = inflater.inflate(R.layout.bb, parent, false);
            viewHolder = new MemberRecyclerAdapter.NormalViewHolder(view, viewType);
        } else if (viewType == 1) { // item
            View view = inflater.inflate(R.layout.b0, parent, false);
            viewHolder = new MemberRecyclerAdapter.NormalViewHolder(view, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberRecyclerAdapter.NormalViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {
            viewHolder.headerTitle.setOnClickListener(clickListener);
            viewHolder.headerSubtitle.setOnClickListener(clickListener);
            viewHolder.headerAction.setOnClickListener(clickListener);
            viewHolder.headerFooter.setVisibility(showActions ? View.VISIBLE : View.GONE);
        } else if (getItemViewType(position) == 1) { // 普通项
            FriendListResult.FriendItem friendItem = getItem(position);
            if (friendItem != null) {
                viewHolder.nameView.setText(friendItem.getName());
                // A friend shows its subtitle if it has one, otherwise the state view instead;
                // only one of the two is visible.
                if (friendItem.hasSubtitle()) {
                    viewHolder.subView.setVisibility(View.VISIBLE);
                    viewHolder.subView.setText(friendItem.getSubtitle());
                    viewHolder.stateView.setVisibility(View.GONE);
                } else {
                    viewHolder.subView.setVisibility(View.GONE);
                    viewHolder.stateView.setVisibility(View.VISIBLE);
                }
                // extraView appears only on the last adapter position.
                if (position == getItemCount() - 1) { // 最后一项
                    viewHolder.extraView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.extraView.setVisibility(View.GONE);
                }
                // Friends already in the group get a checked, disabled checkbox so they cannot be
                // picked again; others reflect their own checked flag.
                if (friendItem.isInGroup()) { // 已群成员
                    viewHolder.checkBox.setIsInGroup(true);
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setEnabled(false);
                } else { // 未入群
                    viewHolder.checkBox.setIsInGroup(false);
                    viewHolder.checkBox.setEnabled(true);
                    viewHolder.checkBox.setChecked(friendItem.isChecked());
                }
                // Glide is bound to the fragment, so the load follows the fragment's lifecycle.
                Glide.with(fragment).load(friendItem.getAvatarUrl()).placeholder(2130838118).dontAnimate().into(viewHolder.avatar);
                // Tags hold the adapter position, headers included, which itemClickListener passes
                // on unchanged.
                viewHolder.checkBox.setTag(position);
                viewHolder.checkBox.setOnClickListener(itemClickListener);
                viewHolder.containerLayout.setTag(position);
                viewHolder.containerLayout.setOnClickListener(itemClickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the header count are headers (type 0); everything else, and every
        // position when there are no headers, is a friend row (type 1). E.g. with 1 header,
        // position 0 is the header and position 1 the first friend.
        return (getHeaderCount() > 0 && getHeaderCount() > 0 && position < getHeaderCount()) ? 0 : 1;
    }

    public void clear() {

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            // Only views tagged with an Integer position are reported; other tags are ignored.
            if (object instanceof Integer) {
                int pos = (int) object;
                if (listener != null) {
                    listener.onItemClick(pos);
                }
            }
        }
    };

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        public TextView nameView;
        public TextView stateView;
        public TextView subView;
        public TextView extraView;
        public KuqunCheckbox checkBox;
        public RelativeLayout containerLayout;
        public TextView headerTitle;
        public TextView headerSubtitle;
        public TextView headerFooter;
        public TextView headerAction;

        /**
         * Fields for the other type stay null, so callers must check the view type before using
         * them.
         */
        public NormalViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 0) {
                headerTitle = (TextView) itemView.findViewById(R.id.gv);
                headerSubtitle = (TextView) itemView.findViewById(R.id.gw);
                headerAction = (TextView) itemView.findViewById(R.id.gx);
                headerFooter = (TextView) itemView.findViewById(R.id.gz);
            } else if (type == 1) {
                nameView = (TextView) itemView.findViewById(R.id.f8);
                subView = (TextView) itemView.findViewById(R.id.f3);
                checkBox = (KuqunCheckbox) itemView.findViewById(R.id.f5);
                stateView = (TextView) itemView.findViewById(R.id.f2);
                extraView = (TextView) itemView.findViewById(R.id.f9);
                containerLayout = (RelativeLayout) itemView.findViewById(R.id.f4);
                avatar = (CircleImageView) itemView.findViewById(R.id.f7);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped friend row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
