/*
 * Holds one headline gift event, built either from a pushed JSON object through fromJson or from a
 * network Result through fromResult. Both factories stamp createTime with the construction time.
 * Callers are expected to check isValid before using an instance. fromJson always starts the
 * countdown from a shared constant and never carries a next gift, while fromResult copies the
 * server's remaining time and grab condition. equals and hashCode compare only the sender image,
 * receiver image, coins and room id.
 */
package com.zaltatro.android.kuqun.kuqunchat.headline;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.headline.protocol.Result;
import com.zaltatro.common.utils.DisplayUtils;

import org.json.JSONObject;

public class HeadlineMessageInfo {

    private int giftFrom;
    private int roomId;
    private String senderNickname;
    private String senderImg;
    private String receiverNickname;
    private String receiverImg;
    private long receiverId;
    private int giftNums;
    private String giftName;
    private String giftImg;
    private int giftCoins;
    private int spareTime;
    private boolean hasNextGift;
    private Result.Gift nextGift;
    private String tips;
    private String groupName;
    private int giftType;
    private long createTime;
    private long receiveTime;

    /**
     * Private so that instances come only from the two factories, which set every field they use.
     */
    private HeadlineMessageInfo() {

    }

    public int getGiftCoins() {
        return giftCoins;
    }

    /**
     * Not clamped, so a caller subtracting a delay can make the value zero or negative.
     */
    public void setSpareTime(int spareTime) {
        this.spareTime = spareTime;
    }

    public int getSpareTime() {
        return spareTime;
    }

    /**
     * Requires both the flag and a non-null gift, so objects from fromJson, which never set
     * nextGift, always answer false.
     */
    public boolean hasNextGift() {
        return hasNextGift && nextGift != null;
    }

    public Result.Gift getNextGift() {
        return nextGift;
    }

    public String getTips() {
        return tips;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public String getReceiverImg() {
        return receiverImg;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public int getGiftNums() {
        return giftNums;
    }

    public String getGiftName() {
        return giftName;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    /**
     * fromResult leaves this at 0; addGiftMessage in the view model sets it to the push timestamp.
     */
    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getGiftType() {
        return giftType;
    }

    /**
     * Only giftType 1 counts; fromResult never sets giftType, so its objects always answer false.
     */
    public boolean isTreasureBox() {
        return giftType == 1;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returns null for null input or any exception. The opt getters give 0 or an empty string for
     * missing keys instead of throwing, so a payload without "gift_img" still parses but then
     * fails isValid.
     */
    public static HeadlineMessageInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            try {
                HeadlineMessageInfo messageInfo = new HeadlineMessageInfo();
                messageInfo.giftFrom = json.optInt("gift_from");
                messageInfo.roomId = json.optInt("groupid");

                messageInfo.senderNickname = json.optString("nickname");
                messageInfo.senderImg = json.optString("img");

                messageInfo.receiverNickname = json.optString("receive_name");
                messageInfo.receiverId = json.optLong("receiver_id");
                messageInfo.receiverImg = json.optString("receiver_img");

                messageInfo.giftName = json.optString("gift_name");
                messageInfo.giftNums = json.optInt("gift_nums");
                messageInfo.giftImg = json.optString("gift_img");
                messageInfo.giftCoins = json.optInt("gift_coins");
                // The countdown comes from the delegate's constant, not from the payload.
                messageInfo.spareTime = KuqunHeadlineDelegate.DEFAULT_COUNTDOWN;
                messageInfo.hasNextGift = false;

                messageInfo.groupName = json.optString("group_name");
                messageInfo.giftType = json.optInt("gift_type");
                // Records when this object was built, not when the event happened on the server.
                messageInfo.createTime = DisplayUtils.currentTimeMillis();
                return messageInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns null if the result, its data, or the data's gift, sender or receiver is missing.
     * groupName and giftType are not copied here and stay null and 0.
     */
    public static HeadlineMessageInfo fromResult(Result result) {
        if (result == null || result.data == null
                || result.data.gift == null || result.data.sender == null
                || result.data.receiver == null) {
            return null;
        }
        HeadlineMessageInfo messageInfo = new HeadlineMessageInfo();
        messageInfo.giftFrom = result.data.gift.from;
        messageInfo.roomId = result.data.roomid;

        messageInfo.senderNickname = result.data.sender.nickname;
        messageInfo.senderImg = result.data.sender.img;

        messageInfo.receiverNickname = result.data.receiver.nickname;
        messageInfo.receiverId = result.data.receiver.memberid;
        messageInfo.receiverImg = result.data.receiver.img;

        messageInfo.giftName = result.data.gift.name;
        messageInfo.giftNums = result.data.gift.nums;
        messageInfo.giftImg = result.data.gift.img;
        messageInfo.giftCoins = result.data.gift.coins;
        messageInfo.spareTime = result.data.spare_time;

        // tips is copied only together with a grab condition, so it stays null when there is no
        // next gift.
        if (result.data.grab_gift_condition != null) {
            messageInfo.nextGift = result.data.grab_gift_condition;
            messageInfo.tips = result.data.tips;
            messageInfo.hasNextGift = true;
        } else {
            messageInfo.hasNextGift = false;
        }

        messageInfo.createTime = DisplayUtils.currentTimeMillis();
        return messageInfo;
    }

    /**
     * Accepts only 1, 2 or 3; a missing "gift_from" key parses as 0 and is rejected.
     */
    private boolean isGiftFromValid() {
        return giftFrom >= 1 && giftFrom <= 3;
    }

    /**
     * Example: giftFrom 2 with both images set but giftNums 0 gives false, and the same object
     * with giftNums 1 gives true.
     */
    public boolean isValid() {
        return isGiftFromValid()
                && !TextUtils.isEmpty(giftImg)
                && !TextUtils.isEmpty(receiverImg)
                && giftNums > 0;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getGiftFrom() {
        return giftFrom;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Codes 1 and 2 each get their own text; 3 and every other value fall through to the last
     * text.
     */
    public String getActionText() {
        String actionText;
        if (giftFrom == 1) {       // 开宝箱
            actionText = "开出";
        } else if(giftFrom == 2) {
            actionText = "连击送出";
        } else {
            actionText = "送出";
        }
        return actionText;
    }

    /**
     * Maps type codes 1, 2, 3 and 100 to labels; any other code gives an empty string.
     */
    public static String getGiftTypeText(int type) {        // giftType
        if (type == 1) {
            return "宝箱";
        } else if (type == 2) {
            return "连击";
        } else if (type == 3) {
            return "普通";
        } else if (type == 100) {
            return "通用文案";
        }
        return "";
    }

    @Override
    public String toString() {
        return "HeadlineMessageInfo{" +
                "senderImg='" + senderImg + '\'' +
                ", giftImg='" + giftImg + '\'' +
                ", nextGift=" + nextGift +
                ", curGiftNum=" + giftNums +
                ", roomId=" + roomId +
                '}';
    }

    /**
     * Two events with the same sender image, receiver image, coins and room are equal even if
     * their nicknames, gift counts or times differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeadlineMessageInfo that = (HeadlineMessageInfo) o;

        if (giftCoins != that.giftCoins) return false;
        if (roomId != that.roomId) return false;
        if (senderImg != null ? !senderImg.equals(that.senderImg) : that.senderImg != null) return false;
        return receiverImg != null ? receiverImg.equals(that.receiverImg) : that.receiverImg == null;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals with the usual 31 multiplier, so equal objects hash
        // alike.
        int result = senderImg != null ? senderImg.hashCode() : 0;
        result = 31 * result + (receiverImg != null ? receiverImg.hashCode() : 0);
        result = 31 * result + giftCoins;
        result = 31 * result + roomId;
        return result;
    }
}
