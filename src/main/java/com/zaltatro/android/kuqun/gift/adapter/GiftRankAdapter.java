/*
 * Binds group gift rank rows into the rank row layout through GiftHeaderHolder, the same holder
 * the rank pages use for their own-row banner. getView and bindHeader both go through
 * bindHeaderItem for the name, coins and picture, then set the rank text themselves. The list row
 * shows its position plus one, and the banner shows the given rank number or a dash.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.adapter.ContributionAdapter;
import com.zaltatro.android.kuqun.gift.GiftHeaderHolder;
import com.zaltatro.android.kuqun.gift.entity.GiftRankItem;
import com.zaltatro.common.widget.AbstractKGAdapter;

/**
 * The rows of a group gift rank page (rank, picture, name, coins), in the rank's order. The pages bind their
 * own-row banner with the same look (bindHeader, bindHeaderItem).
 */
public class GiftRankAdapter extends AbstractKGAdapter<GiftRankItem> {
    private final Context context;
    private final boolean showCoins;

    public GiftRankAdapter(Context context) {
        this(context, true);
    }

    public GiftRankAdapter(Context context, boolean showCoins) {
        this.context = context;
        this.showCoins = showCoins;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is a GiftHeaderHolder. Otherwise the layout
        // is inflated again and tagged, so the cast below cannot fail.
        if (convertView == null || !(convertView.getTag() instanceof GiftHeaderHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cp, parent, false);
            convertView.setTag(new GiftHeaderHolder(convertView));
        }
        GiftHeaderHolder holder = (GiftHeaderHolder) convertView.getTag();
        GiftRankItem item = getItem(position);
        bindHeaderItem(context, holder, item, showCoins ? 1 : 0);
        // The number comes from the list position, not from the item's rankNo; position 0 shows 1.
        holder.rankView.setText(String.valueOf(position + 1));
        return convertView;
    }

    /** The rank of mode: 1 shows the coins, 0 hides them. */
    public static int getRankMode(Context context) {
        return 1;
    }

    /** Binds the user's own row into the banner, with its rank number. */
    public static void bindHeader(Context context, GiftRankItem item, GiftHeaderHolder holder, int rankNo) {
        bindHeaderItem(context, holder, item, getRankMode(context));
        // For example, a rankNo of 3 shows "3", while 0 or a negative number shows "-".
        holder.rankView.setText(rankNo > 0 ? String.valueOf(rankNo) : "-");
    }

    public static void bindHeaderItem(Context context, GiftHeaderHolder holder, GiftRankItem item, int mode) {
        // A null item leaves the holder's views showing whatever they held before.
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.nickName);
        holder.countView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        holder.countView.setText(ContributionAdapter.formatCount(item.coins));
        if (holder.avatarView != null) {
            Glide.with(context).load(item.avatar).error(R.drawable.ap).into(holder.avatarView);
        }
    }

    public void updateSkin() {
        notifyDataSetChanged();
    }
}
