package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.player;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

/**
 * What a surface gift player asks of its view: queue a gift, schedule its next frame, report the
 * end of a gift.
 */
public interface GiftAnimCallback {
    void onMessage(GiftAnimMessage msg);

    void onSendDelayed(GiftItem giftAnimInfo, int what, long delay);

    /**
     * result 0: played to its end.
     */
    void onComplete(int result, GiftItem giftAnimInfo);

    void onEnd(GiftItem giftAnimInfo);

    void onCancel(GiftItem giftAnimInfo);
}
