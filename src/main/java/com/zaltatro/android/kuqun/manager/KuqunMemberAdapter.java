/*
 * Binds KuQunMember items to list rows. Each row shows an avatar loaded by Glide or a bundled
 * fallback, a display name, a selector whose visible form depends on select mode, and a divider
 * that is hidden on the last row. The row position is stored as the select icon's tag, so a click
 * on the icon maps back to a position. That position goes to OnMemberClickListener only while it
 * is still inside the current count.
 */
package com.zaltatro.android.kuqun.manager;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

public class KuqunMemberAdapter extends AbstractKGAdapter<KuQunMember> {
    private Fragment fragment;
    private LayoutInflater inflater;
    private OnMemberClickListener listener;
    private boolean selectMode; // 是否为编辑模式

    // 监听多选按钮的点击事件
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Only Integer tags are handled, which is what getView sets. The bounds check drops
            // clicks on rows that no longer exist after the data shrank.
            if (tag instanceof Integer) {
                int position = (Integer) tag;
                if(listener != null && position >= 0 && position < getCount()) {
                    listener.onMemberClick(position);
                }
            }
        }
    };

    private static class MemberViewHolder {
        public View selectView;
        public ImageView selectIcon;
        public CommonRoundImageView avatarView;
        public TextView nameView;
        private View dividerView;
    }

    /**
     * The inflater is taken from the fragment's activity, so the fragment must already be attached
     * when the adapter is built.
     */
    public KuqunMemberAdapter(Fragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only rows bound after this call pick up the new mode; rows already on screen keep their look
     * until the list binds them again.
     */
    public void setSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder viewHolder = null;
        // Recycled rows reuse the holder stored in their tag. New rows are inflated without a
        // parent and get a fresh holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.c7, null);
            viewHolder = new MemberViewHolder();
            viewHolder.selectView = convertView.findViewById(R.id.f1);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.mv);
            viewHolder.avatarView = (CommonRoundImageView) convertView.findViewById(R.id.mw);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.mx);
            viewHolder.dividerView = convertView.findViewById(R.id.my);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }

        KuQunMember kuQunMember = getItem(position);
        if (kuQunMember != null) {

            // An empty or null URL falls back to the bundled avatar. Otherwise Glide loads the
            // image tied to the fragment's lifecycle.
            if (!TextUtils.isEmpty(kuQunMember.getAvatarUrl())) {
                viewHolder.avatarView.setTag(kuQunMember.getAvatarUrl());
                Glide.with(this.fragment).load(kuQunMember.getAvatarUrl())
                        .into(viewHolder.avatarView);
            } else {
                viewHolder.avatarView.setImageResource(R.drawable.kuqun_chatroom_avatar);
            }

            // 显示群名片
            if (!TextUtils.isEmpty(kuQunMember.getCardName())) {
                viewHolder.nameView.setText(kuQunMember.getCardName());
            } else if(!TextUtils.isEmpty(kuQunMember.getNickName())) { // 未设置群名片，显示昵称
                viewHolder.nameView.setText(kuQunMember.getNickName());
            } else {
                // The text is cleared because a recycled row would otherwise still show the
                // previous member's name.
                viewHolder.nameView.setText("");
            }

            // 设置多选按钮
            if (selectMode) {
                viewHolder.selectView.setVisibility(View.GONE);
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectView.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setVisibility(View.GONE);
            }

            // With 5 members, only position 4 hides its divider.
            if(position == getCount() - 1) { // 最后一个条目不显示分割线
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            // The tag is reset on every bind, so a recycled icon reports its new position. For
            // example, a view first bound at 0 and reused at 7 reports 7.
            viewHolder.selectIcon.setTag(position);
            viewHolder.selectIcon.setOnClickListener(itemClickListener);
        }

        return convertView;
    }

    public interface OnMemberClickListener {
        void onMemberClick(int position);
    }
}
