package com.zaltatro.android.kuqun.kuqunchat.gift;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

/**
 * What the gift animation player tells the chat room's gift delegate: a gift shown on one of the
 * two gift layouts (by the layout's view id), a combo check asked for, and a layout's pending end to
 * cancel.
 */
public interface GiftAnimListener {

    void onGiftShown(int layoutId, GiftItem item);

    void onComboRequest(int layoutId);

    void cancelEndAnim(int layoutId);
}
