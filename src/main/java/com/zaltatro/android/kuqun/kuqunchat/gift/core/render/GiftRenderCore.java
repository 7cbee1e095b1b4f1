/*
 * Contract for a core that owns renderer views keyed by an int type, and that plays, queues and
 * combo-updates gift items, reports whether it is busy, and stops or releases its renderers.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.render;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

public interface GiftRenderCore {
    GiftRenderer getRenderView(int type);

    void putRenderView(GiftRenderer renderView, int type);

    void showGift(GiftItem giftItem);

    void setPaused(boolean paused);

    boolean isBusy();

    void stop();

    void enqueueGift(GiftItem item);

    GiftItem getCurrentGift();

    void updateCombo(GiftItem item);

    void release();
}
