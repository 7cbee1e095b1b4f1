package com.zaltatro.android.kuqun.kuqunchat;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.data.GiftInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.control.GiftControl;
import com.zaltatro.android.kuqun.ktvgift.data.GiftLoader;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.CommonEnvManager;

/**
 * Finds a gift of the gift lists and sends gifts to a member from pages outside the gift panel (the
 * guess result page thanks a player with the configured gift). Sends go through the gift control in
 * the room's name; a refused send (not paid, no such gift) shows the server's message.
 */
public class GiftSendHelper {
    private static GiftSendHelper instance;

    public static synchronized GiftSendHelper getInstance() {
        if (instance == null) {
            instance = new GiftSendHelper();
        }
        return instance;
    }

    private GiftControl control() {
        return new GiftControl(new Handler(Looper.getMainLooper()), KGCommonApplication.getContext(), 1,
                new GiftControl.GiftActionListener() {
                    public void onGiftSendSuccess(int giftNum, int giftId, GiftTransferInfo info) {
                    }

                    public void onGiftSendFailed(int errorCode, int giftId, String errorMessage, GiftTransferInfo info) {
                        KuqunUtils.showMessage(errorMessage);
                    }

                    public void onGiftSent(int giftNum, int mode, com.zaltatro.android.kuqun.ktvgift.entity.GiftItem item, GiftTransferInfo info) {
                    }

                    public void onGiftBatchSent(int giftNum, int shift, GiftTransferInfo info) {
                    }
                });
    }

    /** Looks the gift up in the gift lists; a list gift goes one to a send. */
    public void loadGiftItem(long memberId, int giftId, final GiftLoader.Callback callback) {
        control().findGiftById(giftId, new GiftControl.GiftSearchCallback() {
            public void onGiftFound(boolean found, GiftInfo result) {
                if (found && result != null) {
                    callback.onResult(true, new GiftItem(result.giftId, 1, result.giftType, result.giftImage, result.giftName));
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /** Sends times sends of count gifts (times * count in all) from the signed-in user to the member. */
    public void sendGift(int giftId, int times, long memberId, int giftType, int count, String giftUrl, String giftTitle,
                         Object fo, Object toUser) {
        GiftTransferInfo info = new GiftTransferInfo.Builder().gift(giftId, giftUrl, giftTitle, 0)
                .typeAndCount(giftType, times * count).target(memberId, 0).build();
        control().sendGiftWithRecord(info, false, CommonEnvManager.getUserId(),
                KuqunGroupStatusManager.getInstance().getGroupId(), memberId, times * count, giftId, "", memberId);
    }
}
