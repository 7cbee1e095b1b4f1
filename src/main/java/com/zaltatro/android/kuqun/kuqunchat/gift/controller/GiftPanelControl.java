package com.zaltatro.android.kuqun.kuqunchat.gift.controller;

import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

/**
 * 礼物显示面板控制逻辑类、提供外部各种常用操作接口
 *
 */
public interface GiftPanelControl {


    /**
     * 入队礼物数据
     *
     * @param gift 礼物数据
     */
    void queueGift(GiftItem gift);


    /**
     * 连击中断
     */
    void cancelGift(GiftItem gift);

    /**
     * 是否正在播放礼物动画
     *
     * @return 播放中返回true，否则返回false
     */
    boolean isPlaying();


    /**
     * 获取当前播放的礼物数据
     *
     * @return 礼物数据
     */
    GiftItem getCurrentGift();

    /**
     * 设置view显示状态
     */
    void setEnabled(boolean enabled);

    /**
     * 请在使用前检查当前type是否已经初始化
     * @param progress view类型
     * @return true 类型可用 false 此类型不可用
     */
    boolean isTypeSupported(int progress);

    /**
     * 获取礼物对应的view类型
     *
     * @param gift 礼物数据
     * @return view类型
     */
    int getViewType(GiftItem gift);

    /**
     * 绑定view到实际播放的动画类
     *
     * @param view 播放动画的view
     * @param type 类型
     */
    void attachView(GiftRenderer view, int type);

    /**
     * 直接显示礼物
     *
     * @param gift 礼物数据
     */
    void dispatchGift(GiftItem gift);

    /**
     * 开启播放
     */
    void start();


    /**
     * 停止播放
     */
    void stop();


}
