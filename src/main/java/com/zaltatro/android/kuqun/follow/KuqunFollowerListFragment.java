/*
 * A member list built on KuqunSimpleMemberListFragmentBase. fetchPage requests one page of group
 * members and copies them into the PageResult. FollowerAdapter draws each row as an avatar and a
 * single line of text with a gender icon. The title shows the member count once it is positive.
 * Tapping your own entry shows a toast, and tapping anyone else opens that user's info page.
 */
package com.zaltatro.android.kuqun.follow;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.KuqunToast;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.follow.protocol.FollowMember;
import com.zaltatro.android.kuqun.follow.protocol.FollowMemberListRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowMemberListResult;
import com.zaltatro.common.base.NavigationUtils;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

public class KuqunFollowerListFragment extends KuqunSimpleMemberListFragmentBase<FollowMember> {

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    protected int getEmptyTitleResId() {
        return R.string.h;
    }

    @Override
    protected void onItemClick3(int groupId, FollowMember m) {
        // The member id is compared with the current user so that your own entry does not open a
        // profile.
        final int mid = m.memberId;
        if (mid == UserEnvironment.getUserId()) {
            KuqunToast.show(this, "酷群");
        } else {
            NavigationUtils.startUserInfoPage(m.memberId, 5, "酷群", false);
        }
    }

    @Override
    protected String getEmptyText(int totalCount) {
        // A total of zero or less, including the MIN_VALUE the base uses before its first load,
        // gives the uncounted text.
        if (totalCount > 0) {
            return getString(R.string.l, totalCount);
        } else {
            return getString(R.string.k);
        }
    }

    @Override
    protected AbstractKGAdapter<FollowMember> createAdapter() {
        return new FollowerAdapter();
    }

    @Override
    protected void fetchPage(int groupId, int pageno, int pagesize, PageResult<FollowMember> out) {
        // The base calls this on an IO thread. On failure, out is left untouched, so success stays
        // false and the base takes its failure path.
        FollowMemberListResult result = new FollowMemberListRequest().requestMembers(groupId, pageno, pagesize);
        if (FollowMemberListResult.isSuccess(result)) {
            out.success = true;
            out.total = result.total;
            // getMemberCount entries are copied from the members array, so the count must not be
            // larger than the array.
            final int count = result.getMemberCount();
            for (int i = 0; i < count; i++) {
                out.items.add(result.members[i]);
            }
        }
    }

    private static final class FollowerAdapter extends AbstractKGAdapter<FollowMember> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its child lookups are cached in the view's tag.
            // Recycled views reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.d2, null);
                holder = new ViewHolder();
                holder.avatarView = (CommonRoundImageView) convertView.findViewById(R.id.q4);
                holder.nameView = (TextView) convertView.findViewById(R.id.ba);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.aa);
                holder.badgeView = convertView.findViewById(R.id.rt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final FollowMember member = getItem(position);

            // hide
            ViewUtil.setVisible(holder.nameView, false);

            // The name view and the badge are hidden on every row, so only the avatar and the
            // subtitle line are seen.
            ViewUtil.setVisible(holder.badgeView, false);

            loadAvatar(holder.avatarView, member.avatarUrl);

            // The subtitle carries the display name: nickName, or name when nickName is null.
            holder.subtitleView.setText(getSubtitle(member));
            setGenderDrawable(holder.subtitleView, member.gender);

            return convertView;
        }

        private static void setGenderDrawable(TextView view, int gender) {
            final Resources res = view.getResources();

            Drawable drawable = null;
            // Gender 0 and gender 1 each pick a drawable. Any other value passes null, which
            // clears an icon left over on a recycled row.
            if (gender == 0) {
                drawable = res.getDrawable(R.drawable.c9);
            } else if (gender == 1) {
                drawable = res.getDrawable(R.drawable.c8);
            }

            view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        private static String getSubtitle(FollowMember userInfo) {
            // Only null falls back to name, so an empty nickName is shown as it is.
            return userInfo.nickName == null ? userInfo.name : userInfo.nickName;
        }

        private static void loadAvatar(CommonRoundImageView avatarView, String avatarUrl) {
            // A null or empty URL sets the default image directly. Otherwise Glide loads the URL
            // and shows that same image as a placeholder.
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageResource(R.drawable.ah);
            } else {
                Glide.with(avatarView.getContext()).load(avatarUrl)
                        .placeholder(R.drawable.ah).into(avatarView);
            }
        }

    }

    private static final class ViewHolder {
        public CommonRoundImageView avatarView;
        public TextView nameView;
        public TextView subtitleView;
        public View badgeView;
    }

}
