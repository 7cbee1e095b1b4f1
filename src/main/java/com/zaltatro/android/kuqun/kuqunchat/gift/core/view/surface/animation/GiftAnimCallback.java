/*
 * Listener for gift animation events: loaded frame data, gift start, progress with a value and an
 * extra long, preparation, and end with a code.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

public interface GiftAnimCallback {
    void onAnimationEnd(int code, GiftItem item);

    void onAnimationStart(GiftFrame data);

    void onGiftStart(GiftItem item);

    void onGiftProgress(GiftItem item, int value, long ext);

    void onGiftPrepared(GiftItem effect);
}
