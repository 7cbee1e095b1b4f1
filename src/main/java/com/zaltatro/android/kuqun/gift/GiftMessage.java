/*
 * Holds one gift event of a group chat, parsed from the JSON text of a message: the sender, the
 * gift or prop, counts, an optional receiver and up to three top-ranked members. The String
 * constructor hands the text to BaseMessage first and then fills this class's own fields through
 * parseFromJson. The overrides setGiftUrl and setGiftNum copy the values a sent gift is built with
 * into giftImg and nums, so the same getters serve both received and sent gifts. copy clones a
 * message and returns null when given null or when cloning fails.
 */
package com.zaltatro.android.kuqun.gift;

import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage;
import com.zaltatro.ktv.android.common.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessage extends BaseMessage implements Cloneable {
    private int msgType; // 消息类型
    private int userId; // 用户ID
    private String imgUrl; // 头像
    private String nickname; // 昵称
    private int groupId; // userId所在的群组
    private int nums; // 礼物个数
    private int role; // 角色
    private int type; // 类型

    private int giftId;
    private String giftImg;
    private long grpCount;

    /**
     * At most three entries, filled by parseFromJson from top_rank; it stays null when the JSON
     * has no non-empty top_rank.
     */
    private ArrayList<Member> topRank;

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public GiftMessage() {
    }

    public GiftMessage(String json) {
        // BaseMessage parses the same text first; parseFromJson then fills this class's fields,
        // and its setGroupId and setGiftUrl calls push values back into BaseMessage.
        super(json);
        parseFromJson(json);
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftId() {
        return giftId;
    }

    /** The gift's image under the name a sent gift's message is built with (GiftAnimAgent). */
    @Override
    public void setGiftUrl(String giftUrl) {
        super.setGiftUrl(giftUrl);
        // An already set giftImg wins, so a URL parsed from gift_img is not replaced by a later
        // setGiftUrl; only a null or empty giftImg takes the new URL.
        if (giftImg == null || giftImg.isEmpty()) {
            giftImg = giftUrl;
        }
    }

    /** The gift's count under the name a sent gift's message is built with (GiftAnimAgent). */
    @Override
    public void setGiftNum(int giftNum) {
        super.setGiftNum(giftNum);
        // Keeps nums equal to the base class's gift count, so getNums also reports a sent gift's
        // count.
        nums = giftNum;
    }

    /** A gift message names a gift or a prop. */
    public boolean isGiftValid() {
        return giftId > 0 || getPropId() > 0;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public long getGrpCount() {
        return grpCount;
    }

    public ArrayList<Member> getTopRank() {
        return topRank;
    }

    public void parseFromJson(String json) {
        JSONObject data;
        try {
            // Of the calls in this block, only this constructor can throw JSONException; on
            // malformed text the stack trace is printed and every field keeps its earlier value.
            data = new JSONObject(json);
            // A missing msgtype becomes -1, while missing int fields below become 0 and missing
            // strings become empty.
            msgType = data.optInt("msgtype", -1);
            userId = data.optInt("userid");
            groupId = data.optInt("groupid");
            setGroupId(groupId);
            type = data.optInt("type");
            imgUrl = data.optString("imgurl");
            nickname = data.optString("nickname");
            nums = data.optInt("nums");
            role = data.optInt("role");

            setGiftId(data.optInt("gift_id"));
            // The formatted URL is stored in giftImg first and then passed to setGiftUrl; because
            // giftImg is already set, that call only updates BaseMessage.
            setGiftImg(UrlUtils.formatImageUrl(data.optString("gift_img", "")));
            setGiftUrl(getGiftImg());
            grpCount = data.optLong("grp_count", 0);
            // The group count is capped at twelve nines: a grp_count of 1500000000000 is stored as
            // 999999999999.
            if (grpCount > 999999999999L) {
                grpCount = 999999999999L;
            }

            // a gift to one member: extras names the receiver and the receiver's charm in the room after it
            JSONObject extras = data.optJSONObject("extras");
            if (extras != null) {
                setReceiverUserId(extras.optInt("r_userid"));
                setReceiverName(extras.optString("r_name"));
                setReceiverGlamour(extras.optLong("r_userid"), extras.has("glamour") ? extras.optInt("glamour") : null);
            }

            JSONArray top_rank = data.optJSONArray("top_rank");
            if (top_rank != null && top_rank.length() > 0) {
                // An existing list is cleared and reused, so a second parse replaces the ranking
                // instead of appending to it; a missing or empty top_rank leaves any earlier list
                // as it was.
                if (topRank == null) topRank = new ArrayList<Member>();
                else topRank.clear();

                // Only the first three entries are read: a top_rank of five yields three members,
                // one of two yields two.
                int count = Math.min(3, top_rank.length());
                for (int i = 0; i < count; ++i) {
                    Member member = new Member();
                    JSONObject item = top_rank.optJSONObject(i);
                    member.setMember_id(item.optInt("uid"));
                    member.setImg(item.optString("img", ""));
                    // The entry's score is stored as the member's nums.
                    member.setNums(item.optInt("score"));
                    topRank.add(member);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combo total, changed only through setSum; parseFromJson never touches it.
     */
    private int sum; // 连击总数

    public int getSenderId() {
        return getUserId();
    }

    public void updateNumsAndPrice(int nums) {
        this.nums = nums;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    /** A shallow copy: the item of one combo step. */
    public static GiftMessage copy(GiftMessage message) {
        if (message == null) {
            return null;
        }
        try {
            return (GiftMessage) message.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
