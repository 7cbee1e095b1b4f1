package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.player;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

/**
 * A gift on its way to a surface player (message 1 of GiftAnimSurfaceRenderView's handler).
 */
public class GiftAnimMessage {
    public GiftItem giftAnimInfo;

    public GiftAnimMessage(GiftItem giftAnimInfo) {
        this.giftAnimInfo = giftAnimInfo;
    }
}
