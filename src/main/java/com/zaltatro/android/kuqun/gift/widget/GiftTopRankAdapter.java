/*
 * Binds gift groups into the three podium slots built by TopRankAdapter. Each slot that has data
 * gets the same shared gray and pink rounded backgrounds before its group is bound.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.entity.GiftGroup;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

public class GiftTopRankAdapter extends TopRankAdapter<GiftGroup> {
    private Drawable grayBackground, pinkBackground;

    public GiftTopRankAdapter(Context context, ItemClickListener itemClickListener, int layoutid) {
        super(context, itemClickListener, layoutid);
        float dp = 8;
        ScreenUtils.dip2px(context, dp);
        // Both drawables are created once here, with a corner radius of 8, and the same instances
        // are handed to every filled slot.
        grayBackground = KuqunViewUtils.createSolidRoundDrawable(-9647792, dp);
        pinkBackground = KuqunViewUtils.createSolidRoundDrawable(-41846, dp);
    }

    @Override
    protected void bindRankView(KuqunTopRankHeadView item, int position, int avatarSizeRes) {
        // This check does not fire when called from setItems, which fills items before building
        // the slots.
        if (!CollectionUtils.isNotEmpty(items)) {
            return;
        }
        // Slot indexes start at 0 and the shown rank is index + 1. For example, with two groups
        // slot 2 is reset to show rank 3 with no data.
        if (position >= 0 && position < items.size()) {
            item.setBackgrounds(grayBackground, pinkBackground);
            item.bindData(items.get(position), position + 1, avatarSizeRes);
        } else {
            item.resetRank(position + 1);
        }
    }
}
