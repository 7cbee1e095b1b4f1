/*
 * Fills a ListView with contribution-rank rows for the entries after the top three, reusing
 * GiftRankAdapter's row holder. getView recycles a row only when its tag is that holder type, and
 * adjusts the row layout once per inflation. It then binds the avatar, name, display rank and
 * contribution value from the item.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.adapter3.GiftRankAdapter;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class PKContributeAdapter extends AbstractKGAdapter<PKContributeResult.Rank> {
    private Context context;
    private LayoutInflater inflater;

    public PKContributeAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled view whose tag is not a GiftViewHolder is dropped, and a fresh row is
        // inflated instead.
        GiftRankAdapter.GiftViewHolder holder = null;
        if (convertView != null) {
            final Object v = convertView.getTag();
            if (v instanceof GiftRankAdapter.GiftViewHolder) {
                holder = (GiftRankAdapter.GiftViewHolder) v;
            }
        }
        // Layout tweaks run only for new rows, because recycled rows already carry them.
        if (holder == null) {
            convertView = inflater.inflate(R.layout.du, null);
            holder = new GiftRankAdapter.GiftViewHolder(convertView);
            holder.rankIcon.setVisibility(View.GONE);
            holder.levelIcon.setVisibility(View.GONE);
            // The casts assume rankBadge and valueText sit directly in a RelativeLayout. The badge
            // is pinned to the parent's top with no left margin.
            final RelativeLayout.LayoutParams rankParams = (RelativeLayout.LayoutParams) holder.rankBadge.getLayoutParams();
            rankParams.leftMargin = 0;
            rankParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.rankBadge.setLayoutParams(rankParams);
            final RelativeLayout.LayoutParams valueParams = (RelativeLayout.LayoutParams) holder.valueText.getLayoutParams();
            valueParams.rightMargin = DisplayUtils.dp2px(15);
            holder.valueText.setLayoutParams(valueParams);
        }
        final PKContributeResult.Rank rank = getItem(position);
        // A null item leaves whatever a recycled row showed before.
        if (rank != null) {
            KuqunUtils2.loadImage(holder.avatarView, rank.img, R.dimen.ae);
            holder.nameText.setText(rank.name);
            // Positions are offset because the dialog passes ranks.subList(3, size). Position 0 is
            // the fourth entry overall and shows 4.
            holder.rankText.setText(String.valueOf(position + 4));
            holder.valueText.setText(context.getResources().getString(R.string.b, rank.contris));
        }
        return convertView;
    }
}
