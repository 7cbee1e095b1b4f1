/*
 * Shows one round avatar per KuQunMember in an AbstractKGAdapter list. Avatars load through Glide
 * bound to the fragment. The same drawable serves as the loading placeholder and as the image for
 * a null item or an empty avatar URL, so a recycled row is reset rather than keeping the previous
 * member's picture.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

public class KuQunMemberAdapter extends AbstractKGAdapter<KuQunMember> {
    private Fragment fragment;
    private LayoutInflater inflater;

    /**
     * The fragment must already be attached to an activity, because the inflater is created here
     * from getActivity().
     */
    public KuQunMemberAdapter(Fragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.fragment.getActivity());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.f5, null);
            holder = new ViewHolder();
            holder.avatar = (CommonRoundImageView) convertView.findViewById(R.id.o9);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) (convertView.getTag());
        }
        KuQunMember item = getItem(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                // Glide.with(fragment) ties the request to the fragment's lifecycle.
                com.bumptech.glide.Glide.with(fragment).load(item.getAvatarUrl()).placeholder(R.drawable.c3).into(holder.avatar);
            } else {
                holder.avatar.setImageResource(R.drawable.c3);
            }
        } else {
            holder.avatar.setImageResource(R.drawable.c3);
        }
        return convertView;
    }

    private static class ViewHolder {
        public CommonRoundImageView avatar;
    }
}
