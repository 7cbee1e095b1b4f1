/*
 * Declares the click actions of the mine page so that views and presenters can start navigation
 * through one interface. Each method stands for one user-triggered entry, and some take the room
 * the action refers to.
 */
package com.zaltatro.android.kuqun.main.mykuqun.action;

import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;

public interface MineActions {
    void openKuqunHome();

    /**
     * 显示登录界面
     */
    void login(String action);

    /**
     * 显示更多酷群列表
     */
    void openMoreList(boolean hasGroups);

    /**
     * 显示关注列表
     */
    void openFollowedList();

    void openLiveRoom();

    /**
     * 显示设置界面
     */
    void openSetting();

    /**
     * 显示充值界面
     */
    void openRecharge();

    void openFamilyCreate();

    /**
     * 显示背包道具界面
     */
    void openPackProp(KuQunRoom room);

    /**
     * 显示语音卡
     */
    void openVoiceCard(KuQunRoom room);

    /**
     * 显示最近收听
     */
    void openRecentListen();

    /**
     * Receives a redirect type and an action host; the only implementation here gates on the
     * presenter type.
     */
    void openRedirect(int type, KuqunLoginHelper.KuqunActionHost host);
}
