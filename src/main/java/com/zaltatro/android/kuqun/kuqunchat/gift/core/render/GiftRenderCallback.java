/*
 * Events a renderer reports for one gift item; SpecialGiftRenderCore sends load failures and
 * render errors to its fallback handling, and finish and end events to its next-gift logic.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.render;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

public interface GiftRenderCallback {
    void onLoadResSuccess(GiftItem item);

    void onLoadResFail(GiftItem item);

    void onErrorRender(GiftItem item);

    void onFinishingRender(GiftItem item);

    void onFinishRender(GiftItem item);

    void onAnimationEnd(GiftItem item);

    void onRenderDone(GiftItem item);
}
