/*
 * Fills rows of a gift ranking list from the GiftGroup items held by AbstractKGAdapter. getView
 * reuses a row only when its tag holds a GiftViewHolder, which the holder's constructor stores
 * there. Otherwise it inflates a new row. It then loads the avatar, shows the nickname and the
 * formatted coin count with a unit suffix, and passes the level and rank views to KuqunUtils
 * helpers. Both level backgrounds are built once in the constructor and shared by all rows.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.adapter.MemberAdapter;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.entity.GiftGroup;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class GiftRankAdapter extends AbstractKGAdapter<GiftGroup> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Passed together with highlightBackground to KuqunUtils.setStatusView for every row. The pair
     * is created once, so every row uses the same two drawables.
     */
    private Drawable normalBackground;
    private Drawable highlightBackground;

    public GiftRankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.normalBackground =
            KuqunViewUtils.createSolidRoundDrawable(0xff6cc950, 6.0F);
        this.highlightBackground =
            KuqunViewUtils.createSolidRoundDrawable(0xffff5c8a, 6.0F);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder giftViewHolder = null;
        // A recycled view whose tag is not a GiftViewHolder is not reused and a fresh row is
        // inflated, so a view of another kind is never cast to GiftViewHolder.
        if (convertView != null) {
            Object holder = convertView.getTag();
            if (holder instanceof GiftViewHolder) {
                giftViewHolder = (GiftViewHolder) holder;
            }
        }
        if (giftViewHolder == null) {
            // Inflating with a null parent means the root layout parameters of the inflated layout
            // are not applied.
            convertView = inflater.inflate(R.layout.du, null);
            giftViewHolder = new GiftViewHolder(convertView);
        }

        GiftGroup item = getItem(position);
        if (item != null) {
            KuqunUtils2.loadImage(
                giftViewHolder.avatarView,
                item.avatarUrl,
                Integer.valueOf(R.dimen.ae));
            giftViewHolder.nameText.setText(item.nickName);
            String valueString = MemberAdapter.formatCount(item.coins) + KuqunUtils2.formatUnit("唱币");
            giftViewHolder.valueText.setText(valueString);
            KuqunUtils.setStatusView(item.level, giftViewHolder.levelIcon, normalBackground, highlightBackground);
            KuqunUtils.setRankView(position, giftViewHolder.rankIcon, giftViewHolder.rankText);
            // The first row, position 0, hides the badge with INVISIBLE so its space is kept.
            // Every other row shows the badge.
            giftViewHolder.rankBadge.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            // Whatever visibility setStatusView left on the level view, any value other than
            // VISIBLE becomes GONE, so a hidden level takes no width in the row.
            if (giftViewHolder.levelIcon.getVisibility() != View.VISIBLE) {
                giftViewHolder.levelIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public static class GiftViewHolder {
        public ImageView rankIcon;
        public TextView rankText;
        public ImageView avatarView;
        public TextView nameText;
        public TextView levelIcon;
        public TextView valueText;
        public View rankBadge;

        /**
         * Looks up each child view once and stores the holder in the view's tag, which is what
         * lets getView recognise the row and reuse it.
         */
        public GiftViewHolder(View view) {
            rankIcon = (ImageView) view.findViewById(R.id.xl);
            rankText = (TextView) view.findViewById(R.id.xm);
            avatarView = (ImageView) view.findViewById(R.id.c1);
            nameText = (TextView) view.findViewById(R.id.c4);
            levelIcon = (TextView) view.findViewById(R.id.yp);
            valueText = (TextView) view.findViewById(R.id.yo);
            rankBadge = view.findViewById(R.id.yf);
            view.setTag(this);
        }
    }
}
