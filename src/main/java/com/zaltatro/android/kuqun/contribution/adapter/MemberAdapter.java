/*
 * Renders a ranked member list as rows showing name, a coloured coin or count figure, rank
 * position with its change marker, rich level, medal and avatar. setMembers copies the given list
 * into the adapter's own list and records whether the first entry is the current user. getView
 * recycles rows through ViewHolder and passes position + 3 to bindItem as the rank index. bindItem
 * is public and also takes a contribution-rank flag, which switches rows to the member's own rank
 * and hides the coin area. bindItem picks the rank index in one of two ways, depending on
 * rankMode.
 */
package com.zaltatro.android.kuqun.contribution.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.panel.PanelViewHolder;
import com.zaltatro.common.skinpro.widget.SkinSupport;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 贡献列表适配器
 */
public class MemberAdapter extends BaseAdapter implements SkinSupport {

    /**
     * Backing list owned by the adapter; it stays null until the first setMembers call, which is
     * why getCount checks for null.
     */
    private List<Member> members;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Role passed at construction; getView hands it to bindItem, where 0 hides the change marker.
     */
    private int role = -1;
    /**
     * Set by setMembers from the first entry; in rank mode it shifts every later row's rank index
     * down by one.
     */
    private boolean firstIsMine = false;// 如果多用户排行列表中,第一个是我的信息.
    /**
     * Chooses between the two rank-index branches in bindItem; the constructor starts it false.
     */
    private boolean rankMode = false;

    public MemberAdapter(Context context, int role) {
        super();
        this.context = context;
        this.role = role;
        this.rankMode = false;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reuses the existing list rather than replacing it, so the caller's list is copied, not kept.
     * The adapter is not notified here, so the view refreshes only after notifyDataSetChanged.
     */
    public void setMembers(List<Member> members) {
        if (this.members != null) {
            this.members.clear();
        } else {
            this.members = new ArrayList<Member>();
        }
        firstIsMine = false;
        if (CollectionUtils.isNotEmpty(members)) {
            firstIsMine = members.get(0).isMine();
        }
        this.members.addAll(members);
    }

    public void clearMembers() {
        if (this.members != null) {
            this.members.clear();
        }
    }

    @Override
    public int getCount() {
        if (members == null) {
            return 0;
        }
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the member id as the row id, so ids follow the member rather than the row position.
        return members.get(position).getMember_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Member item = (Member) getItem(position);
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused, so bindItem must reset every view it might have changed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ea, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Adds 3 to the list position before binding, so row 0 is passed to the rank display as 3.
        bindItem(item, viewHolder, role, false, position + 3);
        return convertView;
    }

    /**
     * Binds one row. The order matters: the role check runs first and may be overridden by
     * bindRank, and the medal container's visibility is decided last, from views set just before
     * it.
     */
    public void bindItem(Member item, ViewHolder viewHolder, int role, boolean isContriRank, int position) {
        // 角色相关
        if (role == 0) {
            // bindRank sets the change marker visible again, so this hiding holds only for rows
            // that stay unranked.
            viewHolder.changeText.setVisibility(View.GONE);
        } else {
            viewHolder.changeText.setVisibility(View.VISIBLE);
        }
        // 基本信息
        viewHolder.nameText.setText(safeString(item.getName()));
        // 贡献额
        SpannableStringBuilder coins = new SpannableStringBuilder();
        // Shows coins when positive and falls back to the count otherwise. For example, coins 0
        // and nums 1500000 gives "150.0万".
        String coinsStr = item.getCoins() > 0 ? formatCount(item.getCoins()) : formatCount(item.getNums());
        SpannableString clientsCount = new SpannableString(coinsStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ay));
        // The colour span covers only the number, so the surrounding prefix and suffix keep the
        // view's default colour.
        clientsCount.setSpan(foregroundColorSpan, 0, clientsCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Rows with coins, and the user's own row even at zero coins, use one prefix/suffix pair;
        // the others use the second pair.
        if (item.getCoins() > 0 || item.isMine()) {
            coins.append(context.getString(R.string.xs)).append(clientsCount).append(KuqunUtils2.formatUnitText(context.getString(R.string.xv)));
        } else {
            coins.append(context.getString(R.string.xq)).append(clientsCount).append(context.getString(R.string.xp));
        }
        viewHolder.coinsText.setText(coins);
        // 排名
        if (!rankMode) {
            // On the contribution rank the coin area is hidden, and the rank comes from the
            // member, not the row position.
            viewHolder.coinsLayout.setVisibility(isContriRank ? View.GONE : View.VISIBLE);
            if (isContriRank) {
                // A negative rank means not on the list: all rank views are hidden and only the
                // unranked label shows.
                if (item.getRank() < 0) {
                    // 未上榜
                    viewHolder.rankIcon.setVisibility(View.GONE);
                    viewHolder.rankText.setVisibility(View.GONE);
                    viewHolder.changeText.setVisibility(View.GONE);
                    viewHolder.unrankedText.setVisibility(View.VISIBLE);
                } else {
                    // 上榜
                    bindRank(item.getRank(), viewHolder, item);
                }
            } else {
                bindRank(position, viewHolder, item);
            }
        } else {
            // Only row 0, when it is the user's own entry, hides the coin area and shows the
            // "mine" label; every other row shows coins and hides the label.
            viewHolder.coinsLayout.setVisibility(position == 0 ? item.isMine() ? View.GONE : View.VISIBLE : View.VISIBLE);
            viewHolder.mineLabel.setVisibility(position == 0 ? item.isMine() ? View.VISIBLE : View.GONE : View.GONE);
            if (position == 0 && firstIsMine) {
                if (item.getRank() < 0) {
                    // 未上榜
                    viewHolder.rankIcon.setVisibility(View.GONE);
                    viewHolder.rankText.setVisibility(View.GONE);
                    viewHolder.changeText.setVisibility(View.GONE);
                    viewHolder.unrankedText.setVisibility(View.VISIBLE);
                } else {
                    // 上榜
                    bindRank(item.getRank(), viewHolder, item);
                }
            } else {
                // 第一项是自己时，名次下标减一
                bindRank(firstIsMine ? position - 1 : position, viewHolder, item);
            }
        }
        //富豪等级
        viewHolder.richLevelView.layoutCompact(item.getRich_level());
        //富豪勋章
        KuqunViewUtils.setRankIcon(item.getRich_medal(), viewHolder.medalIcon, false, true);
        // 头像
        KuqunUtils.loadImage(viewHolder.avatar, item.getImg(), R.dimen.b7);

        // High rich levels raise the medal and level views by 5dp; other levels reset the margins
        // to 0, which recycled rows need.
        boolean isGodLevel = KuqunViewUtils.isHighRichLevel(item.getRich_level());
        ((RelativeLayout.LayoutParams) viewHolder.medalIcon.getLayoutParams()).bottomMargin = DisplayUtils.dpToPx(isGodLevel ? 5.0F : 0.0F);
        ((LinearLayout.LayoutParams) viewHolder.medalLayout.getLayoutParams()).topMargin = DisplayUtils.dpToPx(isGodLevel ? 5.0F : 0.0F);
        ((RelativeLayout.LayoutParams) viewHolder.richLevelView.getRoot().getLayoutParams()).bottomMargin = DisplayUtils.dpToPx(isGodLevel ? -5.0F : 0.0F);
        // Must run after layoutCompact and setRankIcon, since it reads the visibility they set;
        // the container is hidden when both children are hidden.
        if (viewHolder.richLevelView.getRoot().getVisibility() == View.VISIBLE || viewHolder.medalIcon.getVisibility() == View.VISIBLE) {
            viewHolder.medalLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.medalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the rank through setRankView and sets the change marker from the promotion code: 1 up,
     * 2 down, 0 cleared, 3 hidden. Any other code leaves the marker as the recycled row had it.
     */
    private void bindRank(int position, ViewHolder viewHolder, Member item) {
        KuqunUtils.setRankView(position, viewHolder.rankIcon, viewHolder.rankText);
        viewHolder.changeText.setVisibility(View.VISIBLE);
        switch (item.getPromotion()) {
            case 1:
                // 升
                viewHolder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.gi), null, null, null);
                viewHolder.changeText.setText(item.getChanges() + "");
                viewHolder.changeText.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 3.0F));
                // Gives screen readers the change in words. For example, changes 5 gives "上升5名".
                viewHolder.changeText.setContentDescription("上升" + item.getChanges() + "名");
                break;
            case 2:
                // 降
                viewHolder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ge), null, null, null);
                viewHolder.changeText.setText(item.getChanges() + "");
                viewHolder.changeText.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 3.0F));
                viewHolder.changeText.setContentDescription("下降" + item.getChanges() + "名");
                break;
            case 0:
                viewHolder.changeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.changeText.setText("");
                viewHolder.changeText.setContentDescription(null);
                break;
            case 3:
                viewHolder.changeText.setVisibility(View.GONE);
                break;
        }
        // A rise of 50 or more overrides the up marker set above with a different icon, no number
        // and no padding.
        if (item.getPromotion() == 1 && item.getChanges() >= 50) {// 新上榜
            viewHolder.changeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.gg), null, null, null);
            viewHolder.changeText.setText("");
            viewHolder.changeText.setCompoundDrawablePadding(0);
            viewHolder.changeText.setContentDescription("新上榜");
        }
        // Clears the unranked label a recycled row may still show.
        viewHolder.unrankedText.setVisibility(View.GONE);
    }

    /**
     * Shortens large numbers by truncating, not rounding. 999999 stays "999999"; 1234567 becomes
     * 1234000, giving "123.4万"; 23456789 becomes 23450000, giving "2345万"; 123456789 becomes
     * 123000000, giving "1.23亿". Negative values fall into the first branch unchanged.
     */
    public static String formatCount(long num) {
        if (num < 1000000) {
            return num + "";
        } else if (num < 10000000) {
            num = (num / 1000) * 1000;
            DecimalFormat df = new DecimalFormat(".0");
            return df.format(num / 10000.0) + "万";
        } else if (num < 100000000) {
            num = (num / 10000) * 10000;
            DecimalFormat df = new DecimalFormat("###0");
            return df.format(num / 10000.0) + "万";
        } else {
            num = (num / 1000000) * 1000000;
            DecimalFormat df = new DecimalFormat(".00");
            return df.format(num / 100000000.0) + "亿";
        }
    }

    @Override
    public void updateSkin() {
        // Rebinding every visible row reloads colours and drawables from resources after a skin
        // change.
        notifyDataSetChanged();
    }

    private String safeString(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Caches a row's child views once at inflation so rebinding avoids repeated lookups; the
     * rich-level view is wrapped in a PanelViewHolder.
     */
    public static class ViewHolder {

        private ImageView rankIcon;
        private TextView rankText;
        // 级别变化
        private TextView changeText;
        // 头像
        private ImageView avatar;
        // 名称
        private TextView nameText;
        // 酷币
        private TextView coinsText;
        // 未上榜
        private TextView unrankedText;
        private PanelViewHolder richLevelView;
        private ImageView medalIcon;
        private View coinsLayout, mineLabel, medalLayout;

        public ViewHolder(View convertView) {
            rankIcon = ((ImageView) convertView.findViewById(R.id.xc));
            rankText = ((TextView) convertView.findViewById(R.id.xd));
            changeText = ((TextView) convertView.findViewById(R.id.xe));
            avatar = ((ImageView) convertView.findViewById(R.id.a0e));
            nameText = ((TextView) convertView.findViewById(R.id.a0g));
            coinsText = ((TextView) convertView.findViewById(R.id.a0f));
            unrankedText = ((TextView) convertView.findViewById(R.id.xf));
            coinsLayout = convertView.findViewById(R.id.a0i);
            mineLabel = convertView.findViewById(R.id.a0j);
            richLevelView = new PanelViewHolder(convertView.findViewById(R.id.hx));
            medalIcon = ((ImageView) convertView.findViewById(R.id.k4));
            medalLayout = convertView.findViewById(R.id.a0h);

        }

    }

}
