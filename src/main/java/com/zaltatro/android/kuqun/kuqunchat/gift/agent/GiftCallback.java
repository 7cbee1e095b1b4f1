/*
 * Calls a render core makes back to its owner, such as SpecialGiftRenderCore handing items back,
 * reporting idle or a finished special, and asking checkPlayLimit for a fallback type.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.agent;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

public interface GiftCallback {
    void onClear();

    void onCountChanged(int count);

    void onItemInserted(int index, GiftItem item);

    void onItemAdded(GiftItem item);

    void onIdle();

    void onItemReady(GiftItem item);

    int checkPlayLimit(GiftItem item);

    void onSpecialFinished();
}
