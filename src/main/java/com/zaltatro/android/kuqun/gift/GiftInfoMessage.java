/*
 * Parses a gift notification JSON string into the gift fields inherited from GiftMessage, plus a
 * command code and a special value kept here. The top level supplies msgtype and cmd, a nested
 * info object supplies sender, gift and count fields, and cmd decides where the receiver details
 * are read from.
 */
package com.zaltatro.android.kuqun.gift;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfoMessage extends GiftMessage {

    private int cmd;
    private int special;

    public GiftInfoMessage() {

    }

    public GiftInfoMessage(String json) {
        super(json);
    }

    public int getCmd() {
        return cmd;
    }

    @Override
    public void parse(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            // A missing msgtype becomes -1, while missing cmd or info integers become 0.
            setMsgType(jobj.optInt("msgtype", -1));
            cmd = jobj.optInt("cmd");
            JSONObject info = jobj.optJSONObject("info");
            // Without info, only msgType and cmd are set, and every other field keeps its previous
            // value.
            if (info != null) {
                setUserId(info.optInt("userid"));
                setGroupId(info.optInt("groupid"));
                setType(info.optInt("type"));
                setGiftImg(info.optString("gift_img"));
                setGiftId(info.optInt("gift_id"));
                setGiftName(info.optString("gift_name"));
                setGiftMode(info.optInt("gift_mode"));
                setNickname(info.optString("nickname"));
                setImgUrl(info.optString("imgurl"));
                setNums(info.optInt("nums"));
                // A missing flag defaults to shown, and any value other than 1 (for example 0 or
                // 2) turns the animation off.
                setShowAnimation(info.optInt("is_show_animation", 1) == 1);
                setPriceFromCoins(info.optInt("gift_coins"));

                special = info.optInt("special");
                // For cmd 1, the receiver is set only in gift mode 1, from a nested extras object.
                // For cmd 2, the receiver id, type, name and seat come from info itself.
                if (cmd == 1) {
                    if (getGiftMode() == 1) {
                        JSONObject ext = info.optJSONObject("extras");
                        if (ext != null) {
                            setReceiverUserId(ext.optInt("r_userid"));
                        }
                    }
                } else if (cmd == 2) {
                    setReceiverUserId(info.optInt("r_userid"));
                    setReceiverType(info.optInt("r_type"));
                    setReceiverName(info.optString("r_name"));
                    setSeatNum(info.optInt("seatnum"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
