/*
 * Looks up a gift row's child views once by resource id and keeps them in public fields so
 * adapters can reuse them. The two-argument constructor also finds a tag view and attaches the
 * holder to the row view.
 */
package com.zaltatro.android.kuqun.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.KGImageView;

public class GiftViewHolder {
    public TextView titleView;
    public ImageView iconView;
    public TextView nameView;
    public TextView countView;
    public KGImageView bigImage;
    public TextView timeView;
    public TextView priceView;
    public TextView numView;
    public KGImageView avatarImage;

    public View tagView;

    public GiftViewHolder(View v) {
        titleView = (TextView) v.findViewById(R.id.xf);
        iconView = (ImageView) v.findViewById(R.id.xc);
        nameView = (TextView) v.findViewById(R.id.xd);
        countView = (TextView) v.findViewById(R.id.xe);
        bigImage = (KGImageView) v.findViewById(R.id.xg);
        avatarImage = (KGImageView) v.findViewById(R.id.a29);
        timeView = (TextView) v.findViewById(R.id.a28);
        priceView = (TextView) v.findViewById(R.id.a2_);
        numView = (TextView) v.findViewById(R.id.x6);
    }

    public GiftViewHolder(View v, boolean isLocalUser) {
        this(v);
        tagView = v.findViewById(R.id.a3h);
        // Storing the holder on the row view lets callers get it back with getTag instead of
        // repeating the lookups. The one-argument constructor skips this and leaves tagView null.
        v.setTag(this);
    }
}
