/*
 * Sends chat and gift messages to a group through BaseGroupProtocol's signed request path. Each
 * public method packs its message details into a JSON string and passes four values to
 * sendRequest. fillParams maps those values by position to groupid, fromid, msgtype and info
 * before signing.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftInfo;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 消息发送协议
 *
 */
public class MessageDeliverProtocol extends BaseGroupProtocol {


    /**
     * Passes message as fromid and messageType as msgtype. The info JSON holds the two string
     * arguments under the nickname and userpic keys, as written below.
     */
    public KuqunResponse sendUserMessage(long groupId, long message, int messageType, String content, String nickName) {

        // {\"nickname\":\"用户1\",\"userpic\":\"http:\/\/www.baidu.com\"}
        String info = "";
        JSONObject object= null;
        // If building the JSON throws, the trace is printed, info stays an empty string and the
        // request is still sent.
        try {
            object = new JSONObject();
            object.put("nickname", content);
            object.put("userpic", nickName);
            info = object.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return sendRequest(groupId, message, messageType, info);
    }

    /**
     * fromid is the current user's id, and the content string is sent as msgtype. Multi-frame
     * gifts carry the batch fields; other gifts carry the gift name and receiver fields, plus
     * glamour for single-frame gifts.
     */
    public KuqunResponse sendGiftMessage(long groupId, String content, String nickName, String receiver, boolean isStar, GiftInfo giftInfo) {

        String info = "";
        try {
            JSONObject object = new JSONObject();
            object.put("nickname", nickName);
            object.put("total", giftInfo.getRowCount());
            object.put("spec", giftInfo.isPaused() ? 1 : 0);
            object.put("seq", giftInfo.getCacheKey());
            if (giftInfo.isMultiFrame()) {
                object.put("gift_mode", 1);
                object.put("batch", 1);
                object.put("targetids", giftInfo.getCategory());
                object.put("send_all", giftInfo.isVisible() ? 1 : 0);
            } else {
                object.put("giftname", giftInfo.getResourcePath());
                // The receiver type is 0 when isStar is true and 2 otherwise.
                object.put("r_type", isStar ? 0 : 2);
                object.put("r_nm", receiver);
                object.put("r_id", giftInfo.getId());

                if (giftInfo.isSingleFrame()) {
                    object.put("glamour", giftInfo.getUnitSize());
                }
            }
            info = object.toString();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return sendRequest(groupId, Long.valueOf(EnvironmentHelper.getUserId()), content, info);
    }

    @Override
    protected ConfigKey getConfigKey() {
        return KuqunConfigKeys.messageDeliver;
    }

    /**
     * obj must hold at least four elements. With fewer, ArrayIndexOutOfBoundsException escapes
     * sendRequest, which calls this method outside its try block.
     */
    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... obj) {
        // groupid
        // fromid
        // msgtype

        params.put("groupid", obj[0]);
        params.put("fromid", obj[1]);
        params.put("msgtype", obj[2]);
        params.put("info", obj[3]);

    }

    @Override
    protected String getProtocolName() {
        return "messagedeliver";
    }
}
