/*
 * Binds group members into list rows with an avatar, a role badge, a name with a gender icon at
 * its end, and an action button. The viewer's own role, passed in and changeable with setRole,
 * decides which rows offer the button. One click listener serves both the avatar and the button;
 * each of those views carries its row's member as its tag, so the listener reads the member from
 * the clicked view rather than from a position.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

public class MemberAdapter extends AbstractKGAdapter<KuQunMember> {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * The role of the signed-in viewer, not of any row; getView tests it with canManage, isOwner
     * and isAdmin to place the action button.
     */
    private int role;

    /**
     * Holds a row's looked-up views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        CommonRoundImageView avatar;
        TextView roleText;
        TextView nameText;
        Button actionButton;
    }

    public MemberAdapter(Context context, int role, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.role = role;
        this.clickListener = clickListener;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Every row reports as enabled, so the list treats each one as clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.d2, null);
            holder = new ViewHolder();
            holder.avatar = (CommonRoundImageView) convertView.findViewById(R.id.q4);
            holder.roleText = (TextView) convertView.findViewById(R.id.ba);
            holder.nameText = (TextView) convertView.findViewById(R.id.aa);
            holder.actionButton = (Button) convertView.findViewById(R.id.rt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KuQunMember member = getItem(position);
        if (member != null) {
            if (!TextUtils.isEmpty(member.getAvatarUrl())) {
                Glide.with(this.inflater.getContext()).load(member.getAvatarUrl()).placeholder(R.drawable.ah).into(holder.avatar);
            } else {
                // Loading a null model with the same placeholder makes the avatar show the
                // placeholder instead of an image left from the recycled row.
                Glide.with(this.inflater.getContext()).load((String) null).placeholder(R.drawable.ah).into(holder.avatar);
            }
            // The tag lets the shared listener find which member the avatar belongs to.
            holder.avatar.setTag(member);
            holder.avatar.setOnClickListener(this.clickListener);
            // Badge tests run member, admin, owner in that order; any role none of them accepts
            // gets the guest badge.
            if (KuqunRoleUtils.isMember(member.getRole())) {
                holder.roleText.setText("成员");
                holder.roleText.setBackgroundResource(R.drawable.a0);
            } else if (KuqunRoleUtils.isAdmin(member.getRole())) {
                holder.roleText.setText("管理员");
                holder.roleText.setBackgroundResource(R.drawable.a0);
            } else if (KuqunRoleUtils.isOwner(member.getRole())) {
                holder.roleText.setText("群主");
                holder.roleText.setBackgroundResource(R.drawable.a1);
            } else {
                holder.roleText.setText("游客");
                holder.roleText.setBackgroundResource(R.drawable.a2);
            }
            Drawable drawable;
            // Gender 1 and 0 each get their own icon at the name's end; any other value clears the
            // icon so a recycled row does not keep one.
            if (member.getGender() == 1) {
                drawable = convertView.getResources().getDrawable(R.drawable.c8);
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else if (member.getGender() == 0) {
                drawable = convertView.getResources().getDrawable(R.drawable.c9);
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The name falls back from group nickname to nickname to the numeric user ID; a member
            // with both names empty and ID 12345 shows "12345".
            if (!TextUtils.isEmpty(member.getGroupNickname())) {
                holder.nameText.setText(member.getGroupNickname());
            } else if (!TextUtils.isEmpty(member.getNickname())) {
                holder.nameText.setText(member.getNickname());
            } else {
                holder.nameText.setText(String.valueOf(member.getUserId()));
            }
            // The button is hidden, with its listener removed, for a viewer who cannot manage and
            // on the viewer's own row; an owner gets it on every other row, an admin only on rows
            // whose role is below admin.
            if (!KuqunRoleUtils.canManage(this.role) || member.getUserId() == UserEnvironment.getUserId()) {
                holder.actionButton.setVisibility(View.GONE);
                holder.actionButton.setOnClickListener(null);
            } else if (KuqunRoleUtils.isOwner(this.role)) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setTag(member);
                holder.actionButton.setOnClickListener(this.clickListener);
            } else if (KuqunRoleUtils.isAdmin(this.role)) {
                if (KuqunRoleUtils.isBelowAdmin(member.getRole())) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setTag(member);
                    holder.actionButton.setOnClickListener(this.clickListener);
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                    holder.actionButton.setOnClickListener(null);
                }
            }
        }
        return convertView;
    }
}
