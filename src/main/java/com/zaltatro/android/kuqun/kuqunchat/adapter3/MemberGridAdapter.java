/*
 * Shows KuQunMember avatars in a RecyclerView grid and turns taps into callbacks on the
 * MemberChangeListener: a click calls onMemberEnter and a long click calls onMemberExit. Both
 * listeners are created once in the constructor and shared by all rows. Each listener finds its
 * member through the avatar view's tag, which onBindViewHolder sets. Members are kept in a list
 * owned by the adapter and filled by setMembers.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.datacollect.DataCollector;

import java.util.ArrayList;
import java.util.List;

public class MemberGridAdapter extends RecyclerView.Adapter<MemberGridAdapter.MemberGridViewHolder> {
    private Context context;
    private ArrayList<KuQunMember> members;
    private View.OnClickListener clickListener = null;
    private View.OnLongClickListener longClickListener = null;
    private MemberChangeListener memberListener;



    public MemberGridAdapter(Context context) {
        this.context = context;
        this.members = new ArrayList<KuQunMember>();
        clickListener = new View.OnClickListener() {
            public void handleClick(View view) {
                KuQunMember member = (KuQunMember) view.getTag();
                if (memberListener != null)
                    memberListener.onMemberEnter(member);
            }

            @Override
            public void onClick(View view) {
                // Any Throwable raised by click tracking is caught and dropped, so the member
                // callback still runs.
                try {
                    DataCollector.getInstance().trackClick(view);
                } catch (Throwable throwable) {}
                handleClick(view);
            }
        };
        longClickListener = new View.OnLongClickListener() {
            public boolean handleLongClick(View param) {
                KuQunMember member = (KuQunMember) param.getTag();
                if (memberListener != null)
                    memberListener.onMemberExit(member);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }

            @Override
            public boolean onLongClick(View param) {
                try {
                    DataCollector.getInstance().trackLongClick(param);
                } catch (Throwable throwable) {}
                return handleLongClick(param);
            }
        };
    }

    public MemberGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.bb, parent, false);
        return new MemberGridViewHolder(convertView);
    }

    public void setMembers(List<KuQunMember> members) {
        this.members.clear();
        notifyDataSetChanged();
        this.members.addAll(members);
    }

    /**
     * Returns the adapter's own list, not a copy. Changing it from outside does not call
     * notifyDataSetChanged.
     */
    public ArrayList<KuQunMember> getMembers() {
        return members;
    }

    /**
     * A position outside the list returns null instead of throwing. For example, position 5 with 5
     * members gives null.
     */
    public KuQunMember getMember(int position) {
        KuQunMember kuQunMember = null;
        if (position >= 0 && position < members.size())
            kuQunMember = members.get(position);
        return kuQunMember;
    }

    public void onBindViewHolder(MemberGridViewHolder holder, int position) {
        KuQunMember item = getMember(position);
        // A null member gives a null URL to KuqunUtils.loadImage and a null tag, so a tap on that
        // row reports null to the listener.
        String url = item == null ? null : item.getAvatarUrl();
        KuqunUtils.loadImage(holder.avatarView, url, Integer.valueOf(R.dimen.a_));
        holder.avatarView.setTag(item);
        holder.avatarView.setOnClickListener(clickListener);
        holder.avatarView.setOnLongClickListener(longClickListener);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setMemberListener(MemberChangeListener memberListener) {
        this.memberListener = memberListener;
    }

    class MemberGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public MemberGridViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.o9);
        }
    }

}
