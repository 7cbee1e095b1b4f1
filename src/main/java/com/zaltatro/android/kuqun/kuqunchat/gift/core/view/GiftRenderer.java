/*
 * Contract each gift display backend implements: callback wiring, a visibility switch, playing one
 * gift, stopping, and releasing.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.GiftRenderCallback;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

public interface GiftRenderer {
    void setGiftRenderCallBack(GiftRenderCallback callback);

    void setCanShow(boolean canShow);  ///控制能不能展示的这样一个接口。

    /*
        播放礼物
     */
    void play(GiftItem item);

    /**
     * A backend may leave this empty when it has no combo timing.
     */
    void setComboDelayTime(GiftItem giftItem);

    void stop();

    void release();
}
