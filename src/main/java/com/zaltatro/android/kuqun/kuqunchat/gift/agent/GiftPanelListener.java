/*
 * Hooks a gift panel exposes: resetting, showing, removing and refreshing gifts, room and
 * pack-prop updates, messages, send results and visibility changes. It also has queries for
 * whether a gift message may be shown, whether the panel is showing, and which gift is current.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.agent;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.entertip.EnterTipCallback;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;

public interface GiftPanelListener {
    void onReset();

    void onGiftShow(GiftItem giftItem);

    void onRoomInfoChanged(EnterTipCallback item);

    void onPackPropBatch(PackPropBatchResult result);

    void onMessage(String message);

    void onVisibilityChanged(boolean visible);

    void onGiftSent(boolean isMultiClick, int consumeWorth, String witchinfoPic, int level,
                    int action, GiftTransferInfo transferInfo);

    boolean canShowGift(GiftMessage message, boolean skipSelf, boolean skipGuest);

    void onDismiss();

    void onGiftRemoved(GiftItem item);

    void onRefresh();

    boolean isShowing();

    GiftItem getCurrentGift();

    void onDestroy();
}
