/*
 * Renders ranking rows, each with a medal or rank number, an optional rank-change indicator, name,
 * avatar and an amount line with the number highlighted. When the first member is the current
 * user, that row shows the user's own rank value, and every later row's displayed rank is its
 * position minus one. getView reuses a cached view holder and bindMember fills it, while bindRank
 * picks the medal or number and the change icon. formatCount shortens large amounts, and
 * updateSkin re-tints the unchanged icon and redraws all rows.
 */
package com.zaltatro.android.kuqun.contribution.adapter;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.widget.KGCircularImageView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜适配器
 */
public class ContributionAdapter extends BaseAdapter implements com.zaltatro.common.skinpro.widget.SkinUpdatable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference from the four-argument constructor rather than copied. While it is null,
     * getCount returns 0.
     */
    private List<Member> members;
    /**
     * type: 0 今日贡献榜
     * type: 1 周贡献榜、总贡献榜
     */
    private int type = -1;
    // 排名第一是否时自己
    private boolean hasMineAtTop = false;
    /**
     * One drawable shared by every row whose promotion is 3, tinted in refreshPromotionIcon rather
     * than once per row.
     */
    private Drawable unchangedDrawable;

    /**
     * Leaves members null, so the list is empty until setMembers is called.
     */
    public ContributionAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
        refreshPromotionIcon();
    }

    public ContributionAdapter(Context context, LayoutInflater inflater, List<Member> members, int type) {
        this.context = context;
        this.inflater = inflater;
        this.members = members;
        this.type = type;
        refreshPromotionIcon();
        hasMineAtTop = false;
        // Only the first member decides whether the user row is pinned; isMine on any later row
        // does not shift ranks.
        if (CollectionUtils.isNotEmpty(members))
            hasMineAtTop = members.get(0).isMine();
    }

    /**
     * Reuses the existing list instance when there is one. This method does not notify the list
     * view of the change.
     */
    public void setMembers(ArrayList<Member> members) {
        if (this.members != null)
            this.members.clear();
        else
            this.members = new ArrayList<Member>();
        hasMineAtTop = false;
        if (CollectionUtils.isNotEmpty(members))
            hasMineAtTop = members.get(0).isMine();
        this.members.addAll(members);
    }

    public void clear() {
        if (members != null)
            members.clear();
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return members.get(position).getMember_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Member member = (Member) getItem(position);
        ViewHolder holder;
        // Child views are looked up once per new row; a recycled row carries its holder in the
        // view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.br, parent, false);
            holder = new ViewHolder();
            holder.rankImage = (ImageView) convertView.findViewById(R.id.jy);
            holder.rankText = (TextView) convertView.findViewById(R.id.jz);
            holder.changeText = (TextView) convertView.findViewById(R.id.k0);
            holder.avatar = (KGCircularImageView) convertView.findViewById(R.id.js);
            holder.nameText = (TextView) convertView.findViewById(R.id.jt);
            holder.coinsText = (TextView) convertView.findViewById(R.id.ju);
            holder.rankUnknownText = (TextView) convertView.findViewById(R.id.k1);
            holder.otherBadge = convertView.findViewById(R.id.jv);
            holder.mineBadge = convertView.findViewById(R.id.jw);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        bindMember(member, holder, position);
        return convertView;
    }

    private void bindMember(Member member, ViewHolder holder, int position) {
        // =================== 统一部分 ===================
        if (this.type == 0) {
            holder.changeText.setVisibility(View.GONE);
        } else {
            holder.changeText.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(emptyIfNull(member.getName()));
        SpannableStringBuilder coinsTextStr = new SpannableStringBuilder();
        String coinsStr = "";
        // Positive coins take priority; otherwise the nums count is shown. For example, coins 0
        // and nums 1500 shows 1500.
        if (member.getCoins() > 0)
            coinsStr = formatCount(member.getCoins());
        else
            coinsStr = formatCount(member.getNums());
        SpannableString coinStr = new SpannableString(coinsStr);
        // The span colours only the number, so the prefix and suffix keep the view's default
        // colour.
        coinStr.setSpan(new ForegroundColorSpan(0xFFFB742A), 0, coinsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Two wordings: one for other members with no coins, and one for the current user or any
        // member with coins.
        if (member.getCoins() <= 0 && !member.isMine())
            coinsTextStr.append(context.getString(2131821956)).append(coinStr).append(context.getString(2131821875));
        else
            coinsTextStr.append(context.getString(2131821855)).append(coinStr).append(context.getString(2131821957));
        holder.coinsText.setText(coinsTextStr);

        // 显示自己的标识符
        holder.otherBadge.setVisibility((position == 0 && member.isMine()) ? View.GONE : View.VISIBLE);
        // The mine badge replaces the other badge only for the current user in the first row; an
        // isMine member anywhere else gets the regular badge.
        holder.mineBadge.setVisibility((position == 0 && member.isMine()) ? View.VISIBLE : View.GONE);

        // =================== 不同部分 ===================
        // 自己：有排名
        if (position == 0 && hasMineAtTop) {
            // 显示自己的排名
            if (member.getRank() < 0) { // 未排名
                // A negative rank means unranked. bindRank is skipped, so this is the only path
                // that makes the unknown-rank text visible.
                holder.rankImage.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.GONE);
                holder.changeText.setVisibility(View.GONE);
                holder.rankUnknownText.setVisibility(View.VISIBLE);
            } else { // 排名
                // The pinned user's rank comes from the member itself and is 0-based, like
                // positions.
                bindRank(member.getRank(), holder, member);
            }
        } else { // 自己和别人都是正常排名
            // Other rows use their list position, shifted by one when a user row is pinned. With
            // the user at position 0, position 1 gets rank 0 and the first medal, and position 4
            // shows "4".
            bindRank((hasMineAtTop ? position - 1 : position), holder, member);
        }
        // 显示头像
        Glide.with(context).load(member.getImg()).placeholder(2130839825).into(holder.avatar);
    }

    private void bindRank(int rank, ViewHolder holder, Member member) {
        // Ranks 0 to 2 get one of three medal images; any higher rank shows rank + 1 as text, so
        // rank 7 shows "8".
        if (rank <= 2) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            switch (rank) {
                case 0:
                    holder.rankImage.setImageResource(R.drawable.d3);
                    break;
                case 1:
                    holder.rankImage.setImageResource(R.drawable.d6);
                    break;
                case 2:
                    holder.rankImage.setImageResource(R.drawable.cy);
                    break;
                default:
                    break;
            }
        } else {
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText(String.valueOf(rank + 1));

        }
        // 显示排名变化
        switch (member.getPromotion()){
            // Promotion 1 and 2 show the change count beside an up or down icon, and 3 shows the
            // tinted unchanged icon with no text.
            case 1://上升
                holder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.d8), null, null, null);
                holder.changeText.setText(String.valueOf(member.getChanges()));
                holder.changeText.setCompoundDrawablePadding(DeviceUtils.dip2px(context, 3.0F));
                break;
            case 2://下降
                holder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.d0), null, null, null);
                holder.changeText.setText(String.valueOf(member.getChanges()));
                holder.changeText.setCompoundDrawablePadding(DeviceUtils.dip2px(context, 3.0F));
                break;
            case 3://不变
                holder.changeText.setCompoundDrawablesWithIntrinsicBounds(unchangedDrawable, null, null, null);
                holder.changeText.setText("");
                holder.changeText.setCompoundDrawablePadding(0);
                break;
        }
        // 上升幅度达到50及以上时只显示图标
        if (member.getPromotion() == 1 && member.getChanges() >= 50) {
            // Overrides the rise set above: a rise of 50 or more, for example 72, shows a
            // different icon and no number.
            holder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.d5), null, null, null);
            holder.changeText.setText("");
            holder.changeText.setCompoundDrawablePadding(0);
        }
        // Hidden here because a recycled row may have shown the unknown-rank text before.
        holder.rankUnknownText.setVisibility(View.GONE);
    }

    private String emptyIfNull(String string) {
        return string == null ? "" : string;
    }

    /**
     * 用于显示余额的格式化
     */
    public static String formatCount(long num) {
        String formatted = "";
        // Amounts below 1,000,000 are returned as plain digits, so 999999 stays "999999".
        if (num < 1000000) {
            formatted = String.valueOf(num);
        } else if (num < 10000000) {// 1000万以内 万单位，千以下去整
            // From 1,000,000 to 9,999,999 the amount is truncated to thousands and shown in 万 with
            // one decimal: 1,234,567 becomes 1,234,000 and then "123.4万".
            int t = (int) num;
            long m = t / 1000 * 1000;
            DecimalFormat df = new DecimalFormat(".0");
            formatted = df.format(m / 10000.0) + "万";
        } else if (num < 100000000) {// 1000万以上 1亿以内 万单位，万以下去整
            // From 10,000,000 to 99,999,999 the amount is truncated to whole 万: 23,456,789 becomes
            // 23,450,000 and then "2345万".
            int t = (int) num;
            long m = t / 10000 * 10000;
            DecimalFormat df = new DecimalFormat("###0");
            formatted = df.format(m / 10000.0) + "万";
        } else {// 1亿以上 亿单位，百万以下去整
            // From 100,000,000 up the amount is truncated to millions and shown in 亿 with two
            // decimals: 1,234,567,890 becomes 1,234,000,000 and then "12.34亿".
            long m = num / 1000000 * 1000000;
            DecimalFormat df = new DecimalFormat(".00");
            formatted = df.format(m / 100000000.0) + "亿";
        }
        return formatted;
    }

    /**
     * Cached child views of one row, stored in the row's tag by getView.
     */
    private class ViewHolder {
        private ImageView rankImage;
        private TextView rankText;
        private TextView changeText;
        private KGCircularImageView avatar;
        private TextView nameText;
        private TextView coinsText;
        private TextView rankUnknownText;
        private View mineBadge;
        private View otherBadge;
    }

    /**
     * 刷新排名的图标
     */
    public void refreshPromotionIcon() {
        // The drawable is loaded once and reused; only the colour filter is applied again, so a
        // skin change re-tints the same instance.
        if (unchangedDrawable == null)
            unchangedDrawable = context.getResources().getDrawable(R.drawable.d1);
        unchangedDrawable.setColorFilter(SkinColorManager.getInstance().getColor(SkinColorKey.ICON_TINT), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void updateSkin() {
        refreshPromotionIcon();
        // Rebinding the visible rows lets them pick up the re-tinted icon.
        notifyDataSetChanged();
    }

}
