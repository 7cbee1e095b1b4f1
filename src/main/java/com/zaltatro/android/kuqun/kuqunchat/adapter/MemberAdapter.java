/*
 * List adapter that shows each KuQunMember as a round avatar image. getView reuses a recycled row
 * when one is passed in, keeping its image view in a ViewHolder stored as the row's tag, and loads
 * the member's avatar address through Glide bound to the fragment, falling back to a fixed
 * drawable.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

public class MemberAdapter extends AbstractKGAdapter<KuQunMember> {
    private Fragment fragment;
    private LayoutInflater inflater;

    private static class ViewHolder {
        public CommonRoundImageView avatar;
    }

    public MemberAdapter(Fragment fragment) {
        this.fragment = fragment;
        // The inflater comes from the fragment's activity, so the adapter has to be built while
        // the fragment is attached.
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row looks up the image view; recycled rows take the holder saved in their
        // tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.d1, null);
            holder = new ViewHolder();
            holder.avatar = (CommonRoundImageView) convertView.findViewById(R.id.q4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KuQunMember kuQunMember = getItem(position);
        if (kuQunMember != null) {
            if (!TextUtils.isEmpty(kuQunMember.getAvatarUrl())) {
                Glide.with(this.fragment).load(kuQunMember.getAvatarUrl()).placeholder(R.drawable.ah).into(holder.avatar);
            } else {
                // Setting the fallback image here and for null members matters on recycled rows,
                // which would otherwise keep the previous member's avatar.
                holder.avatar.setImageResource(R.drawable.ah);
            }
        } else {
            holder.avatar.setImageResource(R.drawable.ah);
        }
        return convertView;
    }
}
