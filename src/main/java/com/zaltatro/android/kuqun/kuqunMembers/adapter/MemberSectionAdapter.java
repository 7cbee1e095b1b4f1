/*
 * Binds group members into rows grouped by the first character of each member's sort letter, in
 * one of two modes chosen by setShowRole. With roles off, the first row of each letter shows the
 * letter, and rows show activeness and location but no role badge; with roles on, letters,
 * activeness and location are hidden and badges appear, for guests only when setShowGuest is set.
 * Only the first occurrence of each letter in the list gets the label, so grouping relies on the
 * items being ordered by sort letter. Row taps go to the MemberClickListener with the row
 * position.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.listener.MemberClickListener;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class MemberSectionAdapter extends AbstractKGAdapter<KuQunMember> implements SectionIndexer {
    private boolean showGuest;
    /**
     * Off by default, which gives the letter-grouped mode.
     */
    private boolean showRole = false;
    private Context context;
    private Fragment fragment;
    private LayoutInflater inflater;
    private MemberClickListener listener;

    final static class ViewHolder {
        private TextView activityLabel;
        private CircleImageView avatarView;
        private TextView footerLabel;
        private TextView initialLabel;
        private TextView locationLabel;
        private TextView nicknameLabel;
        private TextView roleLabel;
        private ImageView roleIcon;
        private RelativeLayout rootLayout;
        private TextView sectionHeader;
    }

    public void release() {
    }

    public void setShowRole(boolean showRole) {
        this.showRole = showRole;
    }

    /**
     * The fragment must be attached, since its activity supplies the inflater and resources;
     * avatar loads through Glide are tied to the fragment.
     */
    public MemberSectionAdapter(Fragment fragment) {
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.inflater.inflate(R.layout.c0, null);
            viewHolder.sectionHeader = (TextView) view.findViewById(R.id.lh);
            viewHolder.footerLabel = (TextView) view.findViewById(R.id.li);
            viewHolder.initialLabel = (TextView) view.findViewById(R.id.l9);
            viewHolder.avatarView = (CircleImageView) view.findViewById(R.id.la);
            viewHolder.roleLabel = (TextView) view.findViewById(R.id.lf);
            viewHolder.nicknameLabel = (TextView) view.findViewById(R.id.lg);
            viewHolder.locationLabel = (TextView) view.findViewById(R.id.ld);
            viewHolder.activityLabel = (TextView) view.findViewById(R.id.lc);
            viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.l_);
            viewHolder.roleIcon = (ImageView) view.findViewById(R.id.bb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        KuQunMember member = getItem(position);
        if (member != null) {
            int section = getSectionForPosition(position);
            // Activity and location start visible on every bind because a recycled row may have
            // had them hidden by an owner row or role mode.
            viewHolder.activityLabel.setVisibility(View.VISIBLE);
            viewHolder.locationLabel.setVisibility(View.VISIBLE);
            // A row is first in its section when the scan for its letter code returns its own
            // position; with sort letters "a", "A", "b", positions 0 and 2 show their letters and
            // position 1 does not, since "a" and "A" both map to 65.
            if (position == getPositionForSection(section)) {
                viewHolder.initialLabel.setVisibility(View.VISIBLE);
                viewHolder.initialLabel.setText(member.getSortLetter());
                viewHolder.sectionHeader.setVisibility(View.GONE);
            } else {
                viewHolder.initialLabel.setVisibility(View.GONE);
                viewHolder.sectionHeader.setVisibility(View.VISIBLE);
            }
            // Only the last row shows the footer label.
            if (position == getCount() - 1) {
                viewHolder.footerLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.footerLabel.setVisibility(View.GONE);
            }
            // The group nickname must be non-null here; an empty one falls back to the plain
            // nickname.
            if (!member.getGroupNickname().isEmpty()) {
                viewHolder.nicknameLabel.setText(member.getGroupNickname());
            } else {
                viewHolder.nicknameLabel.setText(member.getNickname());
            }
            viewHolder.activityLabel.setText("活跃度" + member.getActiveness());
            viewHolder.locationLabel.setText(member.getLocation());
            // The owner's row shows its letter and hides its activeness even when it is not first
            // in its section, until the role-mode steps below override.
            if (KuqunRoleUtils.isOwner(member.getRole())) {
                viewHolder.roleLabel.setText("DJ");
                viewHolder.roleLabel.setBackgroundResource(R.drawable.a1);
                viewHolder.roleLabel.setVisibility(View.VISIBLE);
                viewHolder.initialLabel.setText(member.getSortLetter());
                viewHolder.initialLabel.setVisibility(View.VISIBLE);
                viewHolder.activityLabel.setVisibility(View.GONE);
            } else if (KuqunRoleUtils.isAdmin(member.getRole())) {
                viewHolder.roleLabel.setText("管理员");
                viewHolder.roleLabel.setBackgroundResource(R.drawable.a0);
                viewHolder.roleLabel.setVisibility(View.VISIBLE);
            } else if (KuqunRoleUtils.isMember(member.getRole())) {
                if (this.showRole) {
                    viewHolder.roleLabel.setText("成员");
                    viewHolder.roleLabel.setBackgroundResource(R.drawable.a0);
                    viewHolder.roleLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.roleLabel.setVisibility(View.GONE);
                }
            } else if (this.showGuest) {
                viewHolder.roleLabel.setVisibility(View.VISIBLE);
                viewHolder.roleLabel.setText("游客");
                viewHolder.roleLabel.setBackgroundResource(R.drawable.a2);
            } else {
                viewHolder.roleLabel.setVisibility(View.GONE);
            }
            // These overrides run after the role branch, so role badges are visible only in role
            // mode, and in role mode activeness and location are hidden on every row.
            if (!this.showRole) {
                viewHolder.roleLabel.setVisibility(View.GONE);
            }
            if (this.showRole) {
                viewHolder.activityLabel.setVisibility(View.GONE);
                viewHolder.locationLabel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(member.getAvatarUrl())) {
                Glide.with(this.fragment).load(member.getAvatarUrl()).placeholder(R.drawable.kuqun_default_avatar).dontAnimate().into(viewHolder.avatarView);
            } else {
                viewHolder.avatarView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.kuqun_default_avatar));
            }
            // Role mode also hides every letter label, the owner's included, and shows the section
            // header instead.
            if (this.showRole) {
                viewHolder.initialLabel.setVisibility(View.GONE);
                viewHolder.sectionHeader.setVisibility(View.VISIBLE);
            }
            // Gender 1 and 0 pick different icons; any other value hides the icon.
            if (member.getGender() == 1) {
                viewHolder.roleIcon.setVisibility(View.VISIBLE);
                viewHolder.roleIcon.setImageResource(R.drawable.c8);
            } else if (member.getGender() == 0) {
                viewHolder.roleIcon.setVisibility(View.VISIBLE);
                viewHolder.roleIcon.setImageResource(R.drawable.c9);
            } else {
                viewHolder.roleIcon.setVisibility(View.GONE);
            }
            // A new listener is set on each bind so it carries this row's current position; taps
            // are dropped while no listener is set.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * An empty array means the list gets no section labels from this adapter.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Needs a non-null item with a non-empty sort letter. Returns the upper-cased first char, as
     * the lookup below compares.
     */
    @Override
    public int getSectionForPosition(int position) {
        return getItem(position).getSortLetter().toUpperCase().charAt(0);
    }

    /**
     * Scans from the top, matching each item's upper-cased first character against the given code
     * and returning -1 when none matches; every item must have a non-empty sort letter. getView
     * calls it once per row, so binding a row costs time in proportion to the list length.
     */
    @Override
    public int getPositionForSection(int paramInt) {
        int i = 0;
        while (i < getCount()) {
            if (getItem(i).getSortLetter().toUpperCase().charAt(0) == paramInt) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public void setShowGuest(boolean showGuest) {
        this.showGuest = showGuest;
    }
}
