package com.zaltatro.android.kuqun.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a rank page's own-row banner (the user's place in the rank): rank, avatar, name and the
 * coins count.
 */
public class GiftHeaderHolder {
    public TextView rankView;
    public ImageView avatarView;
    public TextView nameView;
    public TextView countView;

    public GiftHeaderHolder(View view) {
        rankView = (TextView) view.findViewById(com.zaltatro.android.kuqun.R.id.jz);
        avatarView = (ImageView) view.findViewById(com.zaltatro.android.kuqun.R.id.lo);
        nameView = (TextView) view.findViewById(com.zaltatro.android.kuqun.R.id.od);
        countView = (TextView) view.findViewById(com.zaltatro.android.kuqun.R.id.k0);
    }
}
