/*
 * Pairs resolving a gift from the previous one with notice that the current gift changed.
 */
package com.zaltatro.android.kuqun.ktvgift;

import com.zaltatro.android.kuqun.kuqunchat.data.GiftInfo;

public interface GiftActionHandler {
    public GiftInfo resolveGift(GiftInfo previous);

    public void onGiftChanged(GiftInfo current);
}
