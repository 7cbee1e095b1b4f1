/*
 * Draws a gift ranking list in which, when the first item is the user's own entry, that entry sits
 * above the ranking proper and each later row's rank is one less than its position. setData
 * records this, and getView uses it to choose the medal or number, the crown and the label over
 * the first ranked row. bindItem sets the rank icon or number and the level badge next to it from
 * levelType and level. updateSkin retints the coin drawable with the current skin's icon color and
 * redraws the list.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.adapter.ContributionAdapter;
import com.zaltatro.android.kuqun.gift.entity.RankItem;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinChangeable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

public class RankAdapter extends AbstractKGAdapter<RankItem> implements SkinChangeable {

    private Context context;
    private LayoutInflater inflater;
    private Drawable coinDrawable;
    /**
     * True when the first item of the latest setData list is the user's own; a null or empty list
     * resets it to false.
     */
    private boolean hasMineAtTop = false;

    public RankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // SRC_IN keeps the drawable's shape and fills it with the skin's icon color.
        this.coinDrawable = this.context.getResources().getDrawable(R.drawable.d1);
        this.coinDrawable.setColorFilter(SkinResourceManager.getInstance().getColor(SkinColorType.ICON), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setData(List<RankItem> list) {
        super.setData(list);

        hasMineAtTop = false;
        if (CollectionUtils.isNotEmpty(list)) hasMineAtTop = list.get(0).isMine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled view is reused only if its tag is this ViewHolder; anything else gets a
        // freshly inflated row.
        if (convertView != null) {
            Object view = convertView.getTag();
            if (view instanceof ViewHolder) holder = (ViewHolder) view;
        }

        if (holder == null) {
            convertView = inflater.inflate(R.layout.cp, null);
            holder = new ViewHolder(convertView);
        }

        RankItem item = getItem(position);
        if (item != null) {
            Glide.with(context).load(item.img).error(R.drawable.ap).into(holder.avatar);
            holder.nickname.setText(item.name);

            // The score becomes a colored span between two fixed strings, so only the number
            // stands out.
            String countStr = ContributionAdapter.formatCount(item.score);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(countStr);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131558666)),
                    0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(context.getString(2131821948)).append(spannableString)
                    .append(context.getString(2131821957));
            holder.valueText.setText(builder);

            // The label marks the first ranked row: position 1 when the user's entry is on top,
            // otherwise position 0.
            holder.topLabel.setVisibility(position == (hasMineAtTop ? 1 : 0) ? View.VISIBLE : View.GONE);
            // The crown icon and crown background replace the rank background only for the user's
            // own entry at the top.
            holder.crownIcon.setVisibility((position == 0 && item.isMine) ? View.VISIBLE : View.GONE);
            holder.rankBg.setVisibility((position == 0 && item.isMine) ? View.GONE : View.VISIBLE);
            holder.crownBg.setVisibility((position == 0 && item.isMine) ? View.VISIBLE : View.GONE);
            holder.badge.setVisibility(item.hasBadge() ? View.VISIBLE : View.GONE);
            holder.mineTag.setVisibility(item.tagFlag == 1 ? View.VISIBLE : View.GONE);

            // The user's top row shows its real rank from item.rank; a negative rank hides the
            // rank icon, number and level and shows the empty text instead.
            if (position == 0 && hasMineAtTop) {
                if (item.rank < 0) {
                    holder.rankIcon.setVisibility(View.GONE);
                    holder.rankNum.setVisibility(View.GONE);
                    holder.coinCount.setVisibility(View.GONE);
                    holder.emptyText.setVisibility(View.VISIBLE);
                } else bindItem(item.rank, holder, item);
            } else bindItem(hasMineAtTop ? position - 1 : position, holder, item);
        }

        return convertView;
    }

    public void updateSkin() {
        if (coinDrawable == null) coinDrawable = context.getResources().getDrawable(R.drawable.d1);
        coinDrawable.setColorFilter(SkinResourceManager.getInstance().getColor(SkinColorType.ICON), PorterDuff.Mode.SRC_IN);

        notifyDataSetChanged();
    }

    private void bindItem(int rank, ViewHolder holder, RankItem item) {
        // Ranks 0 to 2 get one of three medal images; from rank 3 the one-based number is shown,
        // so rank 9 shows 10.
        if (rank <= 2) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankNum.setVisibility(View.GONE);
            switch (rank) {
                case 0:
                    holder.rankIcon.setImageResource(R.drawable.d3);
                    break;
                case 1:
                    holder.rankIcon.setImageResource(R.drawable.d6);
                    break;
                case 2:
                    holder.rankIcon.setImageResource(R.drawable.cy);
                    break;
                default:
                    break;
            }
        } else {
            holder.rankIcon.setVisibility(View.GONE);
            holder.rankNum.setVisibility(View.VISIBLE);
            holder.rankNum.setText(String.valueOf(rank + 1));
        }

        // Types 1 and 2 show level beside their own icon with 3 dp spacing, and type 3 shows the
        // tinted coin with no text; any other type keeps what the recycled row last showed.
        switch (item.levelType) {
            case 1:
                holder.coinCount.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.d8), null, null, null);
                holder.coinCount.setText(String.valueOf(item.level));
                holder.coinCount.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 3.0F));
                break;
            case 2:
                holder.coinCount.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.d0), null, null, null);
                holder.coinCount.setText(String.valueOf(item.level));
                holder.coinCount.setCompoundDrawablePadding(DisplayUtils.dp2px(context, 3.0F));
                break;
            case 3:
                holder.coinCount.setCompoundDrawablesWithIntrinsicBounds(coinDrawable, null, null, null);
                holder.coinCount.setText("");
                holder.coinCount.setCompoundDrawablePadding(0);
            default:
                break;
        }

        // From level 50, type 1 swaps its icon for another and drops the number, overriding the
        // case above: level 49 shows 49 beside the icon, level 50 shows only the new icon.
        if (item.levelType == 1 && item.level >= 50) {
            holder.coinCount.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.d5), null, null, null);
            holder.coinCount.setText("");
        }

        // Clears the empty state a recycled row may carry from the user's unranked entry.
        holder.coinCount.setVisibility(View.VISIBLE);
        holder.emptyText.setVisibility(View.GONE);
    }

    private class ViewHolder {
        private ImageView rankIcon;
        private TextView rankNum;

        private KGImageView avatar;
        private KGImageView badge;
        private TextView nickname;
        private TextView valueText;
        private TextView coinCount;
        private View crownIcon;
        private View mineTag;
        private View topLabel;
        private View rankBg;
        private View crownBg;

        private TextView emptyText;

        public ViewHolder(View rootView) {
            emptyText = (TextView) rootView.findViewById(R.id.k1);

            rankIcon = (ImageView) rootView.findViewById(R.id.jy);
            rankNum = (TextView) rootView.findViewById(R.id.jz);

            coinCount = (TextView) rootView.findViewById(R.id.k0);

            avatar = (KGImageView) rootView.findViewById(R.id.lo);
            badge = (KGImageView) rootView.findViewById(R.id.oe);
            nickname = (TextView) rootView.findViewById(R.id.od);
            valueText = (TextView) rootView.findViewById(R.id.of);
            mineTag = rootView.findViewById(R.id.hf);

            topLabel = rootView.findViewById(R.id.pp);
            crownIcon = rootView.findViewById(R.id.pt);
            rankBg = rootView.findViewById(R.id.jv);
            crownBg = rootView.findViewById(R.id.jw);

            // Storing the holder as the root's tag lets getView recognise the row and reuse it.
            rootView.setTag(this);
        }
    }
}
