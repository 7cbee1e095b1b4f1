package com.zaltatro.android.kuqun.kuqunchat.gift;

/**
 * 礼物动画页面(LiveGiftGdxFragment)的监听
 */
public interface GiftConfig {
    /**
     * The page's activity is created (its game view can be shown).
     */
    void notifyActivityCreated();
}
