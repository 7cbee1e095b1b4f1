/*
 * Shows a group's members as a RecyclerView of round avatars, one per entry in the list given to
 * setMembers, which drops the first member whose role counts as owner. bindMember stores each
 * member as its avatar's view tag. Shared click and long-click handlers read that tag back and
 * pass the member to the OnMemberClickListener. The handlers call the listener directly, so it has
 * to be set through setOnMemberClickListener before taps arrive.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.widget.CommonRoundImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群成员头像列表适配器
 */
public class KuQunMemberAdapter extends RecyclerView.Adapter<KuQunMemberAdapter.MemberViewHolder> {
    private Context context;
    private Fragment fragment;
    /**
     * Owned list that setMembers clears and refills in place; getMembers hands out this same
     * instance, so callers see later changes.
     */
    private ArrayList<KuQunMember> members;
    private OnMemberClickListener listener;

    /**
     * One handler is shared by every row; it relies on bindMember having set the row's member as
     * the tag, which is null when the position was out of range.
     */
    private View.OnClickListener clickListener = view -> {
        KuQunMember member = (KuQunMember) view.getTag();
        listener.onMemberClick(member);
    };

    /**
     * Returning true consumes the long press, so Android does not fire the click handler as well.
     */
    private View.OnLongClickListener longClickListener = view -> {
        KuQunMember member = (KuQunMember) view.getTag();
        listener.onMemberLongClick(member);
        return true;
    };

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        bindMember(holder, position);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemHolder(group, viewType);
    }

    public KuQunMemberAdapter(Fragment fragment) {
        context = fragment.getActivity();
        this.fragment = fragment;
        members = new ArrayList<>();
    }

    public MemberViewHolder createItemHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.kuqun_room_mic_avatar, group, false);
        return new MemberViewHolder(view);
    }

    /**
     * Copies the input and removes only the first owner, keeping order. For example, [A(owner), B,
     * C(owner)] becomes [B, C(owner)]. Null or empty input leaves the list empty. Nothing is
     * notified here, so the caller must notify the adapter for the change to show.
     */
    public void setMembers(List<KuQunMember> data) {
        members.clear();
        ArrayList<KuQunMember> temp = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            temp.addAll(data);
        }
        if (temp != null && !temp.isEmpty()) {
            Iterator<KuQunMember> iterator = temp.iterator();
            if (iterator != null) {
                // 只移除第一个符合条件的成员
                while (iterator.hasNext()) {
                    if (KuqunRoleUtils.isOwner(iterator.next().getRole())) {
                        iterator.remove();
                        break;
                    }
                }
            }
            members.addAll(temp);
        }
    }

    public ArrayList<KuQunMember> getMembers() {
        return this.members;
    }

    /**
     * Returns null instead of throwing for an out-of-range index; bindMember relies on this.
     */
    public KuQunMember getMember(int index) {
        if (index < 0 || index >= members.size())
            return null;
        return members.get(index);
    }

    /**
     * Holders are recycled, so the tag and both listeners are set again on every bind. A null
     * member loads a null URL and leaves a null tag.
     */
    public void bindMember(MemberViewHolder holder, int position) {
        KuQunMember member = getMember(position);
        String url = member == null ? null : member.getAvatarUrl();
        KuqunViewUtils.loadImageInto(holder.avatarView.getContext(), holder.avatarView, url);
        holder.avatarView.setTag(member);
        holder.avatarView.setOnClickListener(clickListener);
        holder.avatarView.setOnLongClickListener(longClickListener);
    }

    public int getItemCount() {
        return this.members.size();
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        public CommonRoundImageView avatarView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (CommonRoundImageView) itemView.findViewById(R.id.q4);
        }
    }

    public interface OnMemberClickListener {
        void onMemberClick(KuQunMember member);

        void onMemberLongClick(KuQunMember member);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }
}
