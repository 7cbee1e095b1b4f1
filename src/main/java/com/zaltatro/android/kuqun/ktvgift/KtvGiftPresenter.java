/*
 * Declares what a gift presenter must provide: loading and refreshing the gift list, sending
 * gifts, updating balances, binding a view, and handling show, dismiss and destroy. Every method
 * is abstract except onPause, which only delegates to hideBanner.
 */
package com.zaltatro.android.kuqun.ktvgift;

import com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager;
import com.zaltatro.android.kuqun.ktvgift.control.GiftControl;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.common.statistics.core.task.StatisticsTask;

public abstract class KtvGiftPresenter {

    public abstract int getGiftCount();

    public abstract void refresh();

    public abstract void reset();

    public abstract void onUpdate();

    public abstract void clear();

    public abstract void setSendType(int sendGiftType);

    public abstract void sendGift(int giftType, int giftNum, String songName, String playName, int playMode,
            int isFirst, StatisticsTask statisticsTask, StatisticsTask extraStatisticsTask);

    public abstract void updateBalance(int money, long heart, long flower);

    public abstract void showDetail(int type, GiftControl.GiftSearchCallback callback);

    public abstract void setGiftEnabled(int box, boolean anonymous);

    public abstract void loadGiftList(long vipTypeCode);

    public abstract void addGift(GiftTransferInfo info);

    public abstract void removeGift(GiftTransferInfo info);

    public abstract void setCallback(KuqunGiftManager.GiftPanelParams giftPanelParams);

    public abstract void bindView(GiftBinder giftBinder);

    public abstract void dismiss2();

    public abstract void onShow();

    public abstract void onDestroy();

    public abstract void hideBanner();

    public abstract void updateDialogStyle();

    /**
     * A subclass that overrides onPause without calling super no longer hides the banner when
     * paused.
     */
    public void onPause() {
        hideBanner();
    }

}
