/*
 * Binds contribution members into the three podium slots of TopRankAdapter. Unlike the gift
 * variant, it sets no backgrounds.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;

import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.framework.common.utils.CollectionUtils;

public class MemberTopRankAdapter extends TopRankAdapter<Member> {
    public MemberTopRankAdapter(Context context, ItemClickListener itemClickListener, int layoutid) {
        super(context, itemClickListener, layoutid);
    }

    @Override
    protected void bindRankView(KuqunTopRankHeadView item, int position, int avatarSizeRes) {
        if (!CollectionUtils.isNotEmpty(items)) {
            return;
        }
        // Index 0 becomes rank 1. Slots past the end of the list are reset to an empty rank, so
        // slot 2 of a two-member list shows rank 3.
        if (position >= 0 && position < items.size()) {
            item.bindData(items.get(position), position + 1, avatarSizeRes);
        } else {
            item.resetRank(position + 1);
        }
    }
}
