package com.zaltatro.android.kuqun.gift.model;

import com.zaltatro.android.kuqun.gift.GiftMessage;

/**
 * Posted when a gift message of the current room is to be shown (no seat update with it).
 */
public class GiftShowEvent {
    private final GiftMessage message;

    public GiftShowEvent(GiftMessage message) {
        this.message = message;
    }

    public GiftMessage getMessage() {
        return message;
    }
}
