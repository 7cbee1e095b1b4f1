package com.zaltatro.android.kuqun.gift.event;

/**
 * Posted to the gift rank screen on the event bus; it carries no data.
 */
public class GiftRankEvent {
}
