package com.zaltatro.android.kuqun.ktvgift.data;

import com.zaltatro.android.kuqun.kuqunchat.gift.GiftItem;

/**
 * Loads one gift of the gift lists for a page outside the gift panel.
 */
public class GiftLoader {

    /** Hears the gift: ret is false when the lists don't hold it (giftInfo is then null). */
    public interface Callback {
        void onResult(boolean ret, GiftItem giftInfo);
    }
}
