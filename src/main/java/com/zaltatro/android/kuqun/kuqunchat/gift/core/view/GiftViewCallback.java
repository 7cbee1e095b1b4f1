/*
 * Notifies a view owner when playback starts, when it ends, and when a given gift is shown.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

public interface GiftViewCallback {
    void onGiftEnd(GiftItem item);  //礼物动画开始展示后回调

    void onPlayStart(); //开始播放

    void onPlayEnd(); //播放结束
}
