/*
 * Binds KuQunMember rows in a RecyclerView and decides for each row, from adminUids, whether the
 * member gets the tag and which button state applies. Callers set members with setMembers and then
 * call setAdminUids. setAdminUids stores the uid list, reorders members by favourite status and
 * refreshes the list, while setMembers alone neither sorts nor notifies. Button taps go through
 * one shared listener that reads the member from the button's tag and routes it by the same admin
 * check, which scans adminUids linearly on each call.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.menu.KuqunMemberDialog.MemberMenuListener;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Member rows with an index, avatar, name, gender icon, a tag for uids in adminUids, and an action
 * button. The button label and the listener callback both depend on that admin check.
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {
    private Context context;
    private List<KuQunMember> members;
    /**
     * Held by the reference passed in, not copied. A null list makes isAdmin return false for
     * every member.
     */
    private List<Long> adminUids;
    private MemberMenuListener itemClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void handleClick(View view) {
            KuQunMember member = (KuQunMember) view.getTag();
            // The callback runs only when SystemUtils.isAvailable(context) is true and a listener
            // is set. Members in adminUids go to onMemberInvite and all others go to onMemberKick,
            // each with the member id.
            if (SystemUtils.isAvailable(context) && itemClickListener != null) {
                if (isAdmin(member.getMemberId()))
                    itemClickListener.onMemberInvite(member.getMemberId());
                else
                    itemClickListener.onMemberKick(member.getMemberId());
            }
        }

        @Override
        public void onClick(View view) {
            try {
                DataCollector.getInstance().trackClick(view);
            } catch (Throwable throwable) {}
            handleClick(view);
        }
    };



    public MemberListAdapter(Context context) {
        this.context = context;
        this.members = new ArrayList<KuQunMember>();
    }

    /**
     * Replaces the contents of the owned list without notifying or sorting. setAdminUids does
     * both.
     */
    public void setMembers(List<KuQunMember> members) {
        this.members.clear();
        this.members.addAll(members);
    }

    public void setAdminUids(List<Long> adminUids) {
        this.adminUids = adminUids;
        // Sorting is skipped for zero or one member. Collections.sort is stable, so members keep
        // their relative order within each favourite group.
        if (members.size() > 1)
            Collections.sort(members, new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    return compareMembers((KuQunMember) first, (KuQunMember) second);
                }

                public int compareMembers(KuQunMember first, KuQunMember second) {
                    // Non-favourites sort before favourites. If the first member is not a
                    // favourite and the second is, the result is -1. The reverse gives 1, and
                    // equal status gives 0.
                    if(!KuQunMembersManager.getInstance().isFavorite(first.getMemberId())
                            && KuQunMembersManager.getInstance().isFavorite(second.getMemberId()))
                        return -1;
                    if(KuQunMembersManager.getInstance().isFavorite(first.getMemberId())
                            && !KuQunMembersManager.getInstance().isFavorite(second.getMemberId()))
                        return 1;
                    return 0;
                }

            });
        // Runs whether or not the sort happened, so a new adminUids list is always reflected in
        // the tags and buttons.
        notifyDataSetChanged();
    }

    public void setItemClickListener(MemberMenuListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.b4, parent, false);
        return new MemberViewHolder(convertView);
    }

    public void onBindViewHolder(MemberViewHolder holder, int position) {
        KuQunMember item = getMember(position);
        String url = item == null ? null : item.getAvatarUrl();
        KuqunUtils.loadImage(holder.avatarView, url, Integer.valueOf(R.dimen.af));
        String name;
        // The display name falls back from title to nickname to member id. For example, an empty
        // title and nickname with id 1001 shows "1001".
        if(!TextUtils.isEmpty(item.getTitle())) {
            name = item.getTitle();
        } else
            name = item.getNickName();

        if(TextUtils.isEmpty(name))
            name = String.valueOf(item.getMemberId());
        holder.nameText.setText(name);
        // The index is one-based, so position 0 shows "1".
        holder.indexText.setText(String.valueOf(position + 1));
        // Gender 0 and gender 1 each get their own icon. Any other value hides the icon but keeps its
        // space.
        if(item.getSeatNo() == 0) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fk));
        } else if(item.getSeatNo() == 1) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fj));
        } else
            holder.genderIcon.setVisibility(View.INVISIBLE);
        // GONE drops the tag's space on non-admin rows.
        holder.tagText.setVisibility(isAdmin(item.getMemberId()) ? View.VISIBLE : View.GONE);
        // Admin rows always get an enabled button with background f. Other rows use background g
        // and are enabled only while adminUids has fewer than 8 entries. With 8 or more uids, the
        // button is shown but disabled.
        if(isAdmin(item.getMemberId())) {
            holder.actionButton.setBackgroundResource(R.drawable.f);
            holder.actionButton.setText("下麦");
            holder.actionButton.setEnabled(true);
        } else {
            if(adminUids.size() < 8) {
                holder.actionButton.setBackgroundResource(R.drawable.g);
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText("通过");
            } else {
                holder.actionButton.setBackgroundResource(R.drawable.g);
                holder.actionButton.setEnabled(false);
                holder.actionButton.setText("通过");
            }
        }
        // clickListener reads this tag to find the member, and each bind refreshes it for recycled
        // holders.
        holder.actionButton.setTag(item);
        holder.actionButton.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    public KuQunMember getMember(int position) {
        KuQunMember kuQunMember = null;
        if (position >= 0 && position < members.size())
            kuQunMember = members.get(position);
        return kuQunMember;
    }

    /**
     * Compares unboxed values, so two distinct Long objects holding the same uid still match.
     */
    private boolean isAdmin(long uid) {
        if (adminUids != null)
            for (int i = 0; i < adminUids.size(); i++)
                if (adminUids.get(i).longValue() == uid) {
                    return true;
                }
        return false;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private ImageView avatarView;
        private TextView nameText;
        private ImageView genderIcon;
        private TextView tagText;
        private TextView actionButton;

        public MemberViewHolder(View view) {
            super(view);
            indexText = (TextView) view.findViewById(R.id.my);
            avatarView = (ImageView) view.findViewById(R.id.mz);
            nameText = (TextView) view.findViewById(R.id.n2);
            tagText = (TextView) view.findViewById(R.id.n4);
            genderIcon = (ImageView) view.findViewById(R.id.n3);
            actionButton = (TextView) view.findViewById(R.id.n1);
        }
    }
}
