package com.zaltatro.android.kuqun.gift.model;

import com.zaltatro.android.kuqun.gift.GiftMessage;

/**
 * Posted when a gift of the current room was sent: whether to show it, whether it counts for the
 * group battle, and the seat index of the receiver whose glamour changed (-1: none).
 */
public class GiftStartEvent {
    private final GiftMessage message;
    private final boolean show;
    private final boolean groupGift;
    private final int receiverIndex;

    public GiftStartEvent(GiftMessage message, boolean show, boolean groupGift, int receiverIndex) {
        this.message = message;
        this.show = show;
        this.groupGift = groupGift;
        this.receiverIndex = receiverIndex;
    }

    public GiftMessage getMessage() {
        return message;
    }

    public boolean shouldShow() {
        return show;
    }

    public boolean isGroupGift() {
        return groupGift;
    }

    public int getReceiverIndex() {
        return receiverIndex;
    }
}
