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
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class AlphabetMemberAdapter extends AbstractKGAdapter<KuQunMember> implements SectionIndexer {
    private boolean showGuest;
    private boolean showRole = false;
    private Context context;
    private Fragment fragment;
    private LayoutInflater inflater;
    private MemberClickListener listener;

    final static class ViewHolder {
        private TextView footerLabel;
        private TextView initialLabel;
        private CircleImageView avatarView;
        private TextView roleLabel;
        private TextView nicknameLabel;
        private TextView selfMark;
        private RelativeLayout rootLayout;
        private TextView sectionHeader;
        private ImageView roleIcon;
    }

    public void release() {
    }

    public void setShowRole(boolean showRole) {
        this.showRole = showRole;
    }

    public AlphabetMemberAdapter(Fragment fragment) {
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
            view = this.inflater.inflate(R.layout.c1, null);
            viewHolder.sectionHeader = (TextView) view.findViewById(R.id.lh);
            viewHolder.footerLabel = (TextView) view.findViewById(R.id.li);
            viewHolder.initialLabel = (TextView) view.findViewById(R.id.l9);
            viewHolder.avatarView = (CircleImageView) view.findViewById(R.id.la);
            viewHolder.roleLabel = (TextView) view.findViewById(R.id.lf);
            viewHolder.nicknameLabel = (TextView) view.findViewById(R.id.lg);
            viewHolder.selfMark = (TextView) view.findViewById(R.id.ld);
            viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.l_);
            viewHolder.roleIcon = (ImageView) view.findViewById(R.id.bb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final KuQunMember member = getItem(position);
        if (member != null) {
            if (position == getPositionForSection(getSectionForPosition(position))) {
                viewHolder.initialLabel.setVisibility(View.VISIBLE);
                viewHolder.initialLabel.setText(member.getSortLetter());
                viewHolder.sectionHeader.setVisibility(View.GONE);
            } else {
                viewHolder.initialLabel.setVisibility(View.GONE);
                viewHolder.sectionHeader.setVisibility(View.VISIBLE);
            }
            if (position == getCount() - 1) {
                viewHolder.footerLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.footerLabel.setVisibility(View.GONE);
            }
            if (!member.getGroupNickname().isEmpty()) {
                viewHolder.nicknameLabel.setText(member.getGroupNickname());
            } else {
                viewHolder.nicknameLabel.setText(member.getNickname());
            }
            if (KuqunRoleUtils.isOwner(member.getRole())) {
                viewHolder.roleLabel.setText("群主");
                viewHolder.roleLabel.setBackgroundResource(R.drawable.a1);
                viewHolder.roleLabel.setVisibility(View.VISIBLE);
                viewHolder.initialLabel.setText(member.getSortLetter());
                viewHolder.initialLabel.setVisibility(View.VISIBLE);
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
            if (!TextUtils.isEmpty(member.getAvatarUrl())) {
                Glide.with(this.fragment).load(member.getAvatarUrl()).placeholder(R.drawable.kuqun_default_avatar).dontAnimate().into(viewHolder.avatarView);
            } else {
                viewHolder.avatarView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.kuqun_default_avatar));
            }
            if (this.showRole) {
                viewHolder.initialLabel.setVisibility(View.GONE);
                viewHolder.sectionHeader.setVisibility(View.VISIBLE);
            }
            if (member.getGender() == 1) {
                viewHolder.roleIcon.setVisibility(View.VISIBLE);
                viewHolder.roleIcon.setImageResource(R.drawable.c8);
            } else if (member.getGender() == 0) {
                viewHolder.roleIcon.setVisibility(View.VISIBLE);
                viewHolder.roleIcon.setImageResource(R.drawable.c9);
            } else {
                viewHolder.roleIcon.setVisibility(View.GONE);
            }
            if (member.getUserId() == UserEnvironment.getUserId()) {
                viewHolder.selfMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selfMark.setVisibility(View.INVISIBLE);
            }
            final long memberId = member.getUserId();
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberId != UserEnvironment.getUserId() && listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (getItem(position) == null || getItem(position).getSortLetter() == null) {
            return '\u0000';
        }
        return getItem(position).getSortLetter().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int paramInt) {
        int i = 0;
        while (i < getCount()) {
            KuQunMember member = getItem(i);
            String sectionString = member.getSortLetter();
            if (sectionString != null && sectionString.toUpperCase().charAt(0) == paramInt) {
                return i;
            }
            i++;
        }
        return -1;
    }

    // '#' maps to 26, 'A'..'Z' to 0..25
    public int letterToIndex(int paramInt) {
        if (paramInt == 35) {
            return 26;
        }
        if (paramInt <= 90 && paramInt >= 65) {
            return paramInt - 65;
        }
        return -1;
    }

    public void setShowGuest(boolean showGuest) {
        this.showGuest = showGuest;
    }
}
