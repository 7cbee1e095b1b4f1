/*
 * Mutable holder pairing a gift with its count, receiver, send mode and reward info; available
 * starts true.
 */
package com.zaltatro.android.kuqun.ktvgift.entity;

public class GiftItem2 {

	public GiftItem gift;
    public int giftNums;
    public long receiverId;
    public int giftMode;
    public GiftSendError rewardInfo;
    public boolean recorded;

    public boolean available = true;
	public boolean selected;
}
