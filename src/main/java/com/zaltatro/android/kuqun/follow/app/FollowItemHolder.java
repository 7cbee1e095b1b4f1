/*
 * Holds the four views of one follow list row, each looked up once from the row view in the
 * constructor.
 */
package com.zaltatro.android.kuqun.follow.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;

/**
 * The views of one row of the follow list.
 */
class FollowItemHolder {
    final ImageView avatarView;
    final TextView nameView;
    final TextView descView;
    final ImageView liveStatusView;

    FollowItemHolder(View row) {
        avatarView = (ImageView) row.findViewById(R.id.kuqun_follow_item_avatar);
        nameView = (TextView) row.findViewById(R.id.kuqun_follow_item_name);
        descView = (TextView) row.findViewById(R.id.kuqun_follow_item_desc);
        liveStatusView = (ImageView) row.findViewById(R.id.kuqun_follow_item_live);
    }
}
