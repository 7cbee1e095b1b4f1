/*
 * Binds group members to card rows in a list view, reusing row views through a holder stored in
 * each view's tag. Each row shows an avatar, rank icon, role tag, nameplate, display name and an
 * action button. The button's visibility depends on the viewer's role (roleType, or the members
 * manager's current-admin flag) and on the row member's own role and timer status. Avatar and
 * action button carry the member as their tag and share one caller-supplied click listener, which
 * reads the member from the clicked view. roleType can change after construction through
 * setRoleType.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.MemberJoinHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.panel.PanelViewHolder;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

/**
 * 群成员列表适配器
 */
public class MemberCardAdapter extends AbstractKGAdapter<KuQunMember> {
    private final Context context;
    private LayoutInflater inflater;
    /**
     * The viewer's role, not the row member's; it decides who gets the action button. Rows already
     * on screen keep their state until they are bound again.
     */
    private int roleType;
    private View.OnClickListener clickListener;

    public MemberCardAdapter(Context context, int roleType, View.OnClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.roleType = roleType;
        this.clickListener = listener;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        CardViewHolder holder;
        if (convertView == null) {
            // Only new rows inflate and build a holder; recycled rows reuse the holder from the
            // tag, so the per-row state below is set again on every bind.
            convertView = inflater.inflate(R.layout.f6, null);
            holder = new CardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        KuQunMember item = getItem(position);
        if (item != null) {
            // Both panel calls run on every bind so a recycled row takes this member's role rather
            // than keeping the previous member's panel state.
            holder.panel.layoutExpanded(item.getRole(), false);
            holder.panel.reset(item.getRole());

            KuqunViewUtils.setRankIcon(item.getStatus(), holder.rankIcon, false, false);

            // With no URL, Glide.clear cancels any pending load into the reused view before the
            // placeholder is set, so an earlier member's image cannot arrive later.
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                Glide.with(inflater.getContext()).load(item.getAvatarUrl())
                        .placeholder(R.drawable.c3)
                        .into(holder.avatarView);
            } else {
                Glide.clear(holder.avatarView);
                holder.avatarView.setImageResource(R.drawable.c3);
            }
            // The member is the tag so the shared click listener can tell which row's avatar was
            // tapped.
            holder.avatarView.setTag(item);
            holder.avatarView.setOnClickListener(clickListener);
            holder.tvTag.setVisibility(View.VISIBLE);
            // The skinned background is applied once per view; recycled tags already have one.
            if (holder.tvTag.getBackground() == null) {
                KuqunViewUtils.setSkinBackground(holder.tvTag.getContext(), holder.tvTag, 8, 0.8f);
            }
            // An owner shows the nameplate but no tag; an admin or host shows both, with the tag
            // text set; anyone else shows neither. tvTag is made visible just above, so only the
            // owner and default branches have to hide it.
            if (MemberRoleUtils.isOwner(item.getMemberType())) {
                holder.tvTag.setVisibility(View.GONE);
                holder.nameplateView.setVisibility(View.VISIBLE);
            } else if (MemberRoleUtils.isAdmin(item.getMemberType())) {
                holder.tvTag.setText("管理员");
                holder.nameplateView.setVisibility(View.VISIBLE);
            } else if (MemberRoleUtils.isHost(item.getMemberType())) {
                holder.tvTag.setText("主播");
                holder.nameplateView.setVisibility(View.VISIBLE);
            } else {
                holder.tvTag.setVisibility(View.GONE);
                holder.nameplateView.setVisibility(View.GONE);
            }
            // Nameplate content is bound only when a role branch has shown it, and the living icon
            // is set only for hosts.
            if (holder.nameplateView.getVisibility() == View.VISIBLE) {
                MemberJoinHelper.bindNameplate(holder.nameplateView);
                holder.nameplateView.setLivingIcon(MemberRoleUtils.isHost(item.getMemberType()));
                holder.nameplateView.setCountSize(item.getLevel());
            }
            // The name falls back from title to nickname to the numeric member id.
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.tvName.setText(item.getTitle());
            } else if (!TextUtils.isEmpty(item.getNickName())) {
                holder.tvName.setText(item.getNickName());
            } else {
                holder.tvName.setText(String.valueOf(item.getMemberId()));
            }
            boolean isCurrentAdmin = KuQunMembersManager.getInstance().isCurrentAdmin();
            // The button needs a privileged viewer role or the current-admin flag, and it is never
            // offered on the viewer's own row.
            boolean isShow = MemberRoleUtils.isPrivileged(roleType) || isCurrentAdmin;
            if (isShow && item.getMemberId() != EnvironmentHelper.getCurrentUserId()) {
                // A host viewer gets the button on every other member. An admin viewer, or one
                // flagged current admin, gets it only for non-privileged members with no timer in
                // KuqunGroupStatusManager.
                if (MemberRoleUtils.isHost(roleType)) {
                    holder.btnAction.setVisibility(View.VISIBLE);
                    holder.btnAction.setTag(item);
                    holder.btnAction.setOnClickListener(clickListener);
                } else if (MemberRoleUtils.isAdmin(roleType) || isCurrentAdmin) {
                    if (!MemberRoleUtils.isPrivileged(item.getMemberType()) && !KuqunGroupStatusManager.getInstance().isTimerAt(item.getMemberId())) {
                        holder.btnAction.setVisibility(View.VISIBLE);
                        holder.btnAction.setTag(item);
                        holder.btnAction.setOnClickListener(clickListener);
                    } else {
                        holder.btnAction.setVisibility(View.GONE);
                        // The listener is cleared as well as hidden so a recycled row cannot act
                        // on the member it showed before.
                        holder.btnAction.setOnClickListener(null);
                    }
                }
            } else {
                holder.btnAction.setVisibility(View.GONE);
                holder.btnAction.setOnClickListener(null);
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports enabled, including positions with no item.
        return true;
    }

    /**
     * Holds the row's views so getView does not repeat findViewById on recycled rows.
     */
    private class CardViewHolder {
        CommonRoundImageView avatarView;

        /**
         * "主播","管理员"角标
         */
        TextView tvTag;
        TextView tvName;

        Button btnAction;
        KuqunNameplateView nameplateView;
        PanelViewHolder panel;

        ImageView rankIcon;

        public CardViewHolder(View view) {
            avatarView = (CommonRoundImageView) view.findViewById(R.id.o9);
            tvTag = (TextView) view.findViewById(R.id.hw);
            tvName = (TextView) view.findViewById(R.id.hz);

            btnAction = (Button) view.findViewById(R.id.a3x);
            nameplateView = (KuqunNameplateView) view.findViewById(R.id.b2);
            // adjustLayout runs once when the row is created, not on each bind.
            nameplateView.adjustLayout();
            panel = new PanelViewHolder(view.findViewById(R.id.k3));
            rankIcon = (ImageView) view.findViewById(R.id.k4);
        }
    }
}
