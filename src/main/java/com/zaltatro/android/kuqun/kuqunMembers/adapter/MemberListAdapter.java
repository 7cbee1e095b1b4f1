/*
 * Feeds a ListView with two row kinds drawn from one MemberDataSource: invite rows first, then
 * member rows, all addressed through one position space by getItemAt. getView asks
 * getItemViewType, which picks the layout by whether the message carries an invite id, then binds
 * the row through a view holder cached in the row's tag. Each clickable child stores its adapter
 * position as its tag. One shared clickListener turns taps into OnMemberActionListener calls,
 * shifting checkbox positions by getHeaderCount so they index the member list. The data source is
 * created lazily, so counts work before setDataSource is called.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.player.util.ViewVisibilityUtils;
import com.zaltatro.android.common.widget.KuqunCheckbox;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberDataSource;
import com.zaltatro.android.netmusic.bills.widget.CircleImageView;
import com.zaltatro.common.msgcenter.entity.ChatMessage;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.KGTransButton;

/**
 * 成员、邀请项
 */
public class MemberListAdapter extends AbstractKGAdapter<ChatMessage> {
    /**
     * View type ids; ListView needs them in the range 0 to getViewTypeCount() - 1, which is why
     * they are 0 and 1 and the count is 2.
     */
    private final int typeInvite = 0; // 邀请项
    private final int typeMember = 1;
    /**
     * Holds both lists; code reads it through getDataSource, which creates it on first use, so it
     * is not null there.
     */
    private MemberDataSource dataSource;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives row actions; while it is null, taps are dropped.
     */
    private OnMemberActionListener listener;

    public MemberListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is a member row when its message carries no invite id, whichever list it came
        // from.
        int viewType = getItemViewType(position);
        if (viewType == typeMember) {
            return buildMemberView(position, convertView, parent);
        } else {
            return buildInviteView(position, convertView, parent);
        }
    }

    private View buildMemberView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder;
        // A recycled view is reused only if its tag holds a MemberViewHolder; otherwise a fresh
        // row is inflated and its holder stored as the tag for later reuse.
        if (convertView == null || !(convertView.getTag() instanceof MemberViewHolder)) {
            viewHolder = null;
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        if (viewHolder == null) {
            viewHolder = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.ba, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.gr);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.gs);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.gn);
            viewHolder.checkBox = (KuqunCheckbox) convertView.findViewById(R.id.gp);
            viewHolder.inviteView = (TextView) convertView.findViewById(R.id.gm);
            viewHolder.divider = (TextView) convertView.findViewById(R.id.gt);
            viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.go);
            convertView.setTag(viewHolder);
        }
        ChatMessage member = getItemAt(position);
        viewHolder.titleView.setText(member.getTitle());
        viewHolder.subtitleView.setText(member.getSubtitle());
        // Exactly one of statusView and inviteView is visible: the status text when the member has
        // one, the invite label otherwise.
        if (member.hasStatus()) {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(member.getStatusText());
            viewHolder.inviteView.setVisibility(View.GONE);
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
            viewHolder.inviteView.setVisibility(View.VISIBLE);
        }
        // The divider shows only under the last row of the whole list, e.g. with 2 invites and 3
        // members only position 4 gets it.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
        // Tags hold full adapter positions; clickListener subtracts the invite count before
        // reporting a check.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setChecked(member.isChecked());
        viewHolder.checkBox.setOnClickListener(clickListener);
        viewHolder.checkLayout.setTag(position);
        viewHolder.checkLayout.setOnClickListener(clickListener);
        return convertView;
    }

    private View buildInviteView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder viewHolder;
        // Same reuse rule as member rows, keyed on an InviteViewHolder in the tag.
        if (convertView == null || !(convertView.getTag() instanceof InviteViewHolder)) {
            viewHolder = null;
        } else {
            viewHolder = (InviteViewHolder) convertView.getTag();
        }
        if (viewHolder == null) {
            viewHolder = new InviteViewHolder();
            convertView = inflater.inflate(R.layout.b_, null);
            viewHolder.topDivider = convertView.findViewById(R.id.g8);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.gb);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.gf);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.gg);
            viewHolder.actionButton = (KGTransButton) convertView.findViewById(R.id.gc);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.gd);
            viewHolder.bottomDivider = convertView.findViewById(R.id.gh);
            viewHolder.middleDivider = convertView.findViewById(R.id.gi);
            convertView.setTag(viewHolder);
        }
        ChatMessage member = getItemAt(position);
        if (member != null) {
            viewHolder.nameView.setText(member.getNickname());
            viewHolder.subtitleView.setText(member.getTitle());
            Glide.with(context).load(member.getAvatarUrl()).placeholder(2130838933).dontAnimate().into(viewHolder.avatar);
            // The top divider appears only above the first row of the list.
            if (position == 0) {
                ViewVisibilityUtils.show(new View[]{viewHolder.topDivider});
            } else {
                ViewVisibilityUtils.hide(new View[]{viewHolder.topDivider});
            }
            // On the last invite row (getHeaderCount() - 1) the middle divider replaces the bottom
            // one, separating invites from members; e.g. with 3 invites this is position 2.
            if (position == getHeaderCount() - 1) {
                ViewVisibilityUtils.show(new View[]{viewHolder.middleDivider});
                ViewVisibilityUtils.hide(new View[]{viewHolder.bottomDivider});
            } else {
                ViewVisibilityUtils.hide(new View[]{viewHolder.middleDivider});
                ViewVisibilityUtils.show(new View[]{viewHolder.bottomDivider});
            }
            // Joined entries show 已加入 and hide the button; the button then gets no fresh tag or
            // listener in this pass.
            if (member.isJoined()) {
                viewHolder.statusView.setText("已加入");
                ViewVisibilityUtils.show(new View[]{viewHolder.statusView});
                ViewVisibilityUtils.hide(new View[]{viewHolder.actionButton});
            } else {
                // Other entries show 已邀请 only once invited; until then the button is shown,
                // enabled unless the entry has invites disabled.
                viewHolder.statusView.setText("已邀请");
                viewHolder.actionButton.setEnabled(!member.isInviteDisabled());
                if (member.isInvited()) {
                    ViewVisibilityUtils.show(new View[]{viewHolder.statusView});
                    ViewVisibilityUtils.hide(new View[]{viewHolder.actionButton});
                } else {
                    ViewVisibilityUtils.show(new View[]{viewHolder.actionButton});
                    ViewVisibilityUtils.hide(new View[]{viewHolder.statusView});
                }
                viewHolder.actionButton.setTag(position);
                viewHolder.actionButton.setOnClickListener(clickListener);
            }
            viewHolder.avatar.setTag(position);
            viewHolder.avatar.setOnClickListener(clickListener);
        }
        return convertView;
    }

    /**
     * Shared by every clickable child; it dispatches on the view id and reads the row position
     * back from the view's tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Checkbox and its surrounding layout both report a member-list index: with 2 invites,
            // a tap at adapter position 4 calls onCheckClick(2).
            if (id == R.id.gp) { // 选择复选框
                if (listener != null) {
                    listener.onCheckClick((int) v.getTag() - getHeaderCount());
                }
            } else if (id == R.id.go) {
                if (listener != null) {
                    listener.onCheckClick((int) v.getTag() - getHeaderCount());
                }
            } else if (id == R.id.gc) { // 邀请按钮
                // Invite button and avatar pass the raw adapter position along with the message at
                // it.
                int pos = (int) v.getTag();
                ChatMessage message = getItemAt(pos);
                if (listener != null) {
                    listener.onInviteClick(pos, message);
                }
            } else if (id == R.id.gb) {
                int pos = (int) v.getTag();
                ChatMessage message = getItemAt(pos);
                if (listener != null) {
                    listener.onItemClick(pos, message);
                }
            }
        }
    };

    // 先是邀请列表，其后是成员列表
    public ChatMessage getItemAt(int position) {
        // Positions below the invite count index the invite list; the rest index the member list
        // after subtracting that count, e.g. 2 invites and position 3 give member 1. Positions
        // past both lists yield null.
        ChatMessage message = null;
        if (position < getDataSource().getInviteList().size()) {
            message = getDataSource().getInviteList().get(position);
        } else {
            int posMember = position - getDataSource().getInviteList().size();
            if (posMember < getDataSource().getMemberList().size()) {
                message = getDataSource().getMemberList().get(posMember);
            }
        }
        return message;
    }

    public MemberDataSource getDataSource() {
        // Created on first use so getCount and getItemAt see empty lists before setDataSource;
        // after setDataSource(null) a new empty source is made here.
        if (dataSource == null) {
            dataSource = new MemberDataSource();
        }
        return dataSource;
    }

    public void setDataSource(MemberDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public ChatMessage getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        // Total rows are members plus invites, matching the ranges getItemAt resolves.
        return getDataSource().getMemberList().size() + getDataSource().getInviteList().size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItemAt(position);
        return TextUtils.isEmpty(message.getInviteId()) ? typeMember : typeInvite;
    }

    public void release() {

    }

    /**
     * Invite rows act as header rows: their count is the offset where member rows begin.
     */
    public int getHeaderCount() {
        return getDataSource().getInviteList().size();
    }

    /**
     * Child views of a member row, found once at inflation and kept in the row's tag.
     */
    public static class MemberViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView statusView;
        public KuqunCheckbox checkBox;
        public TextView inviteView;
        public TextView divider;
        public RelativeLayout checkLayout;
    }

    /**
     * Child views of an invite row, kept in the row's tag the same way.
     */
    public static class InviteViewHolder {
        public View topDivider;
        public CircleImageView avatar;
        public TextView nameView;
        public TextView subtitleView;
        public KGTransButton actionButton;
        public TextView statusView;
        public View middleDivider, bottomDivider;
    }

    /**
     * Callbacks for row taps; onCheckClick receives a member-list index, the others an adapter
     * position.
     */
    public interface OnMemberActionListener {
        void onInviteClick(int position, ChatMessage message);

        void onItemClick(int position, ChatMessage message);

        void onCheckClick(int position);
    }
}
