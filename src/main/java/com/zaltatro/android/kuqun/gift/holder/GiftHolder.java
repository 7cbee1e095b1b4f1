/*
 * Wraps a single GiftMessage that is set once at construction and only read back through getGift.
 */
package com.zaltatro.android.kuqun.gift.holder;

import com.zaltatro.android.kuqun.gift.GiftMessage;

public class GiftHolder {
    private final GiftMessage gift;

    public GiftHolder(GiftMessage giftMessage) {
        this.gift = giftMessage;
    }

    public GiftMessage getGift() {
        return this.gift;
    }
}
