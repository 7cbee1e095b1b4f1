package com.zaltatro.android.kuqun.ktvgift.entity;

/**
 * What a send answered besides success: the prop a box gave (id and icon), the coins refunded and
 * the gift it was about.
 */
public class GiftSendError {
    public int propId;
    public String propIcon;
    public int refund;
    public int giftId;

    public GiftSendError copy() {
        GiftSendError copy = new GiftSendError();
        copy.propId = propId;
        copy.propIcon = propIcon;
        copy.refund = refund;
        copy.giftId = giftId;
        return copy;
    }
}
