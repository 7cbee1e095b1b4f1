/*
 * Pairs a GiftInfoMessage view with a flag for whether it carries a rank badge; the constructor
 * sets both public fields.
 */
package com.zaltatro.android.kuqun.gift.model;

import com.zaltatro.android.kuqun.gift.GiftInfoMessage;

/**
 * Description 礼物传递控件
 */
public class GiftHolder {
    public GiftHolder(GiftInfoMessage view, boolean withRankBadge) {
        this.view = view;
        this.withRankBadge = withRankBadge;
    }

    /**
     * 是否带有排行徽章
     */
    public boolean withRankBadge;
    /**
     * 控件
     */
    public GiftInfoMessage view;
}
