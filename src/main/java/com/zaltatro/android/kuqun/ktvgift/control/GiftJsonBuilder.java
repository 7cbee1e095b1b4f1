/*
 * Builds JSON parameter objects for gift sending and charging by adding fields to a base object.
 * The gift and gift-mode builders start from the group status JSON, and the charge builder starts
 * from the transfer info's own JSON. Each method catches errors while adding fields and returns
 * the object as built so far.
 */
package com.zaltatro.android.kuqun.ktvgift.control;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.common.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftJsonBuilder {

    public static JSONObject buildGiftParams(GiftTransferInfo giftInfo)
    {
        JSONObject object = KuqunGroupStatusManager.getInstance().getInfoJson();

        try
        {
            // Free gifts get spec 2 and skip sum and seq. Otherwise sendIndex 1 adds them with
            // spec 1, and any other index adds no spec at all.
            if (giftInfo.isFree())
            {
                object.put("spec", 2);
            }
            else if (giftInfo.getSendIndex() == 1)
            {
                object.put("sum", giftInfo.getRoomId());
                object.put("seq", giftInfo.getTraceId());
                object.put("spec", 1);
            }

            object.put("gift_mode", giftInfo.getSendMode());
            // Lucky draws always send the joined receiver ids; send_all is 1 only when sending
            // automatically, else 0.
            if (giftInfo.isLuckyDraw())
            {
                if (giftInfo.isAutoSend())
                {
                    object.put("targetids", giftInfo.joinReceiverIds());
                    object.put("send_all", 1);
                }
                else
                {
                    object.put("targetids", giftInfo.joinReceiverIds());
                    object.put("send_all", 0);
                }
            }
            else if (giftInfo.isSendModeSpecial())
            {
                // Special mode outside lucky draws: glamour is boxCount times roomId, so 3 boxes
                // in room 10 give 30, and the timestamp goes into targetid.
                object.put("glamour", giftInfo.getBoxCount() * giftInfo.getRoomId());

                object.put("targetid", giftInfo.getTimestamp());
            }
        }
        catch (Exception e)
        {
            DebugLog.logException("torahlog", e);
        }

        return object;
    }

    public static JSONObject buildGiftModeParams(boolean hasSelectTarget, long targetId)
    {
        JSONObject object = KuqunGroupStatusManager.getInstance().getInfoJson();
        try
        {
            // A chosen target gives mode 1 plus its id; no target gives mode 0 and no targetid.
            if (hasSelectTarget)
            {
                object.put("gift_mode", 1);
                object.put("targetid", targetId);
            }
            else
            {
                object.put("gift_mode", 0);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject buildChargeParams(GiftTransferInfo transferInfo)
    {
        JSONObject object = transferInfo.getJson();
        try
        {
            // Here sum carries sendCount, whereas buildGiftParams puts roomId there.
            if (transferInfo.getSendIndex() == 1)
            {
                object.put("sum", transferInfo.getSendCount());
            }

            // The same glamour product as in buildGiftParams, but lucky draws never get it here.
            if (transferInfo.isSendModeSpecial() && !transferInfo.isLuckyDraw())
            {
                object.put("glamour", transferInfo.getBoxCount() * transferInfo.getRoomId());
            }
        }
        catch (Exception e)
        {
            DebugLog.logException("torahlog", e);
        }

        return object;
    }
}
