/*
 * Binds a list of GiftGroup items into gift rows, reusing a row only when its tag holds a
 * GiftViewHolder. getView picks or inflates the row, then bindItem fills the image, name, a
 * colored price line, tag badge, status view and rank view. bindRankState then sets the
 * rank-change indicator, unless the adapter was built with showRankTag false. The two rounded
 * backgrounds are built once per adapter and shared by every row's status view.
 */
package com.zaltatro.android.kuqun.gift.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.adapter.MemberAdapter;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftViewHolder;
import com.zaltatro.android.kuqun.gift.entity.GiftGroup;
import com.zaltatro.common.skinpro.widget.SkinSupport;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class GiftAdapter extends AbstractKGAdapter<GiftGroup> implements SkinSupport {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Defaults to true; only the two-argument constructor can turn it off, and getView uses it to
     * choose between bindRankState and hiding countView.
     */
    private boolean showRankTag = true;
    private Drawable normalBackground, highlightBackground;

    public GiftAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.normalBackground = KuqunViewUtils.createSolidRoundDrawable(-9647792, 8);
        this.highlightBackground = KuqunViewUtils.createSolidRoundDrawable(-41846, 8);
    }

    public GiftAdapter(Context context, boolean showRankTag) {
        this(context);
        this.showRankTag = showRankTag;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GiftViewHolder holder = null;
        // A recycled view counts only when its tag is a GiftViewHolder; a null view or any other
        // tag falls through to a fresh inflate.
        if (view != null) {
            Object object = view.getTag();
            if (object instanceof GiftViewHolder) {
                holder = (GiftViewHolder) object;
            }
        }
        // 初始化viewHolder
        if (holder == null) {
            view = this.inflater.inflate(R.layout.ey, null);
            holder = new GiftViewHolder(view, true);
        }

        GiftGroup gift = getItem(position); // 获取当前礼物
        if (gift != null) {
            // The rank passed on is position + 3, so position 0 is bound as rank 3 and position 5
            // as rank 8.
            bindItem(context, gift, holder, position + 3);

            // Set in both branches because rows are recycled: a view that showed the tag at
            // position 0 must hide it when reused further down.
            if (position == 0) { // 第一高亮
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            if (showRankTag) { // 展示排行标签
                bindRankState(context, holder, gift);
            } else {// 不展示排行标签
                holder.countView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * 填充礼物item控件
     */
    public void bindItem(Context context, GiftGroup gift, GiftViewHolder holder, int pos) {
        if (gift != null) {
            // 礼物图片
            KuqunUtils2.loadImage(holder.bigImage, gift.imageUrl, R.dimen.b7);

            // 礼物名字
            holder.timeView.setText(gift.name);
            // 礼物声望
            String weightStr = MemberAdapter.formatCount(gift.price);

            // The price gets its own SpannableString so the color span covers exactly its
            // characters; with SPAN_EXCLUSIVE_EXCLUSIVE the label appended after it stays
            // uncolored.
            SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
            SpannableString weightSps = new SpannableString(weightStr);
            weightSps.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ay)), 0, weightSps.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String infoStr = context.getString(2131429596);
            String labelStr = context.getString(2131429600);
            infoBuilder.append(infoStr).append(weightSps).append(KuqunUtils2.formatLabel(labelStr));
            holder.priceView.setText(infoBuilder);

            if (gift.hasTag()) {
                holder.avatarImage.setVisibility(View.VISIBLE);

            } else {
                holder.avatarImage.setVisibility(View.GONE);
            }

            KuqunUtils.setStatusView(gift.statusCode, holder.numView, normalBackground, highlightBackground);

            // A negative pos puts the row in title mode, hiding rank icon, rank name and count and
            // showing titleView; any other value goes to setRankView.
            if (pos < 0) {
                holder.iconView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);

            } else {
                KuqunUtils.setRankView(pos, holder.iconView, holder.nameView);
            }
        }

    }

    /**
     * For a state other than 1, 2 or 3 the switch changes nothing, so countView is visible with
     * its previous drawable and text.
     */
    public static void bindRankState(Context context, GiftViewHolder holder, GiftGroup data) {
        holder.countView.setVisibility(View.VISIBLE);
        switch (data.rankState) {
            case 1: // 上升
                holder.countView.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.gi), null, null, null);
                holder.countView.setText(String.valueOf(data.rankChange));
                holder.countView.setCompoundDrawablePadding(DisplayUtils.dipToPx(context, 3));
                holder.countView.setContentDescription("上升" + data.rankChange + "名");
                break;
            case 2: // 下降
                holder.countView.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.ge), null, null, null);
                holder.countView.setText(String.valueOf(data.rankChange));
                holder.countView.setCompoundDrawablePadding(DisplayUtils.dipToPx(context, 3));
                holder.countView.setContentDescription("下降" + data.rankChange + "名");
                break;
            case 3: // 未变

                holder.countView.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch and overrides it: with rankState 1 and rankChange 60, case 1 sets
        // the rising icon and text "60", then this swaps the icon, clears the text and marks the
        // row as newly listed.
        if (data.rankState == 1 && data.rankChange >= 50) {
            // 新上榜
            holder.countView.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.gg), null, null, null);
            holder.countView.setText("");
            holder.countView.setContentDescription("新上榜");

        }
        // Hidden on each call, undoing the title mode bindItem shows for a negative pos.
        holder.titleView.setVisibility(View.GONE);
    }

    // 更新皮肤
    public void updateSkin() {
        // Rebinding makes every visible row re-read its price color from resources; the two status
        // backgrounds from the constructor are not rebuilt.
        notifyDataSetChanged();
    }

}
