/*
 * Binds GiftMemberState rows into seat cells of a recycler list, keeping them ordered by seat
 * position. insertSorted and removeByUserId edit the adapter's live data list through its own
 * remove and addData calls, so the list refreshes item by item. convert renders each row as an
 * avatar with a label and a selection ring. The three drawables are built from one theme color and
 * shared by every bound cell, so setThemeColor recolors all cells at once.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.seat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftMemberState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.shortvideo.util.DrawableBuilder;

import java.util.List;

public class SeatAdapter extends BaseQuickAdapter<GiftMemberState, BaseViewHolder> {
    private Drawable badgeDrawable;
    private Drawable solidDrawable;
    private Drawable strokeDrawable;
    private int themeColor;

    public SeatAdapter(Context context, int themeColor) {
        super(R.layout.gt);
        this.mContext = context;
        this.themeColor = themeColor;
        // The drawables are shared across all cells rather than built per bind, which is why a
        // theme change must update these fields and rebind everything.
        this.strokeDrawable = new DrawableBuilder().setShape(1).setStroke(DisplayUtils.dip2px(2.0f), themeColor).build();
        this.solidDrawable = new DrawableBuilder().setShape(0).setSolidColor(themeColor).setRadius(DisplayUtils.dip2px(5.0f)).build();
        this.badgeDrawable = new DrawableBuilder().setShape(1).setSolidColor(themeColor).setRadius(DisplayUtils.dip2px(5.0f)).build();
    }

    /**
     * Keeps data in ascending position order. An existing equal entry is removed first, then the
     * new one goes before the first entry with a larger position. For positions [0, 2, 5],
     * inserting 3 lands at index 2, giving [0, 2, 3, 5]; an equal position goes after the existing
     * one, and with no larger position the entry is appended.
     */
    public void insertSorted(GiftMemberState giftMemberState) {
        if (giftMemberState == null || giftMemberState.getMember() == null) {
            return;
        }
        List<GiftMemberState> memberStates = getData();
        // memberStates is the adapter's live list, so after remove the loop below scans the
        // shortened list.
        int oldIndex = memberStates.indexOf(giftMemberState);
        if (oldIndex >= 0) {
            remove(oldIndex);
        }
        boolean isinsertSorted = false;
        for (int i = 0; i < memberStates.size(); i++) {
            GiftMemberState oldMemberState = memberStates.get(i);
            if (oldMemberState != null && oldMemberState.getPosition() > giftMemberState.getPosition()) {
                addData(i, giftMemberState);
                isinsertSorted = true;
                break;
            }
        }
        if (!isinsertSorted) {
            addData(giftMemberState);
        }
    }

    public void removeByUserId(long userId) {
        List<GiftMemberState> giftMemberStates = getData();
        // Null or empty data returns without any change.
        if (!CollectionUtils.isNotEmpty(giftMemberStates)) {
            return;
        }
        for (int i = 0; i < giftMemberStates.size(); i++) {
            GiftMemberState state = giftMemberStates.get(i);
            if (state != null && state.getMemberId() == userId) {
                remove(i);
            }
        }
    }

    public void setThemeColor(int themeColor) {
        this.strokeDrawable = new DrawableBuilder().setShape(1).setStroke(DisplayUtils.dip2px(2.0f), themeColor).build();
        // SRC_IN keeps each drawable's shape and alpha but replaces its color, so the shared fill
        // drawables take the new color without being rebuilt.
        this.solidDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        this.badgeDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftMemberState giftMemberState) {
        ImageView seatImg = (ImageView) helper.getView(R.id.tn);
        TextView levelTv = (TextView) helper.getView(R.id.aby);
        View layoutSeat = helper.getView(R.id.abx);
        KuQunMember member = giftMemberState.getMember();
        KuqunUtils2.loadImage(seatImg, member.getAvatarUrl(), Integer.valueOf(R.dimen.ae));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) levelTv.getLayoutParams();
        // Anchor rows show a fixed text label on the wider 22dp solid background; other rows show
        // their seat position on the 10dp badge.
        if (MemberRoleUtils.isAnchor(member.getRole())) {
            levelTv.setText("主播");
            KuqunViewUtils.setBackground(levelTv, this.solidDrawable);
            layoutParams.width = DisplayUtils.dip2px(22.0f);
        } else {
            levelTv.setText(String.valueOf(giftMemberState.getPosition()));
            KuqunViewUtils.setBackground(levelTv, this.badgeDrawable);
            layoutParams.width = DisplayUtils.dip2px(10.0f);
        }
        levelTv.setLayoutParams(layoutParams);
        // The stroke ring is only applied when selected; unselected cells keep whatever background
        // they had, but the visibility calls below hide them.
        if (giftMemberState.isSelected()) {
            KuqunViewUtils.setBackground(layoutSeat, this.strokeDrawable);
        }
        // 0 and 8 are View.VISIBLE and View.GONE, so the ring and the label both show only for
        // selected entries.
        layoutSeat.setVisibility(giftMemberState.isSelected() ? 0 : 8);
        levelTv.setVisibility(giftMemberState.isSelected() ? 0 : 8);
    }
}
