// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

/**
 * Common message type that holds the gift, receiver, prop and display fields shared by the message
 * families; its string constructor drives parsing through three overridable hooks.
 */
public abstract class BaseMessage extends com.zaltatro.common.msgcenter.commonui.bean.MsgDetailBean {
    private java.lang.Object content;
    private java.lang.Object extInfo;
    private java.lang.Object size;
    private int groupId;
    private int type;
    private java.lang.String giftName;
    private int giftMode;
    private boolean showAnimation;
    private int priceFromCoins;
    private int receiverUserId;
    private int receiverType;
    /**
     * Stored as CharSequence but set and read as String; the getter turns it back with toString
     * and keeps null as null.
     */
    private java.lang.CharSequence receiverName;
    private int seatNum;
    private int giftId;
    private int boxId;
    private java.lang.String seq;
    private java.lang.String seqKey;
    private int messageId;
    private java.lang.CharSequence userName;
    private int giftNum;
    private int totalPrice;
    private java.lang.String giftTag;
    private int sendNum;
    private boolean selfSend;
    private int rewardId;
    private java.lang.CharSequence giftUrl;
    private java.lang.String parentTag;
    private boolean giftValid;
    private int propId;
    private int rankType;
    private int code;
    private int bigGiftResId;
    private int configGiftResId;
    private float amount;
    private java.lang.CharSequence propImage;
    private int refund;
    private java.lang.Object extra;
    private java.lang.Object extraInfo;
    private java.lang.Object emotionId;
    private java.lang.Object emotionUrl;
    private java.lang.Object emotionName;
    private java.lang.Object requestId;
    private java.lang.String remark;
    private int state;
    private boolean receiverGift;
    private long extraReceiverId;
    private java.lang.Object receiverGlamour;
    private long time;
    private java.lang.Object avatarUrl;
    private java.lang.Object nickName;
    /**
     * Builds an empty message: no body is parsed, no hook runs, and msgType stays 0.
     */
    public BaseMessage() {
    }
    public java.lang.Object getContent() {
        return content;
    }
    public java.lang.Object getExtInfo() {
        return extInfo;
    }
    public java.lang.Object getSize() {
        return size;
    }
    /**
     * Reads the public msgType field declared further down, which subclasses also write directly
     * in their parse hooks.
     */
    public int getMsgType() {
        return msgType;
    }
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    /**
     * Parses the message body: its "msgtype" (what a plain BaseMessage is read for, the system rows' kind), then
     * each message family reads its body in one of the three hooks.
     */
    public BaseMessage(java.lang.String message) {
        // Only msgtype is read here; a null or non-JSON body is caught, so the hooks below still
        // run with the same string.
        try {
            msgType = new org.json.JSONObject(message).optInt("msgtype");
        } catch (org.json.JSONException | RuntimeException e) {
            // no body, or not JSON: the type stays 0
        }
        // The hooks run in this fixed order inside the super constructor, before the subclass's
        // own field initializers, so a subclass field with an initializer is assigned again after
        // this constructor returns. A hook may also overwrite msgType; the message families here
        // set it to -1 when the key is missing.
        parseJson(message);
        // parse sits between the other two hooks, so a family overriding several of them sees the
        // results of parseJson already set.
        parse(message);
        fromJson(message);
    }
    /**
     * Hook for families that read their body here; it is empty in this class, so a plain
     * BaseMessage keeps only msgType.
     */
    public void fromJson(java.lang.String message) {
    }
    /**
     * Returns null in this class; a family that sends its body overrides it.
     */
    public java.lang.String toJsonString() {
        return null;
    }
    /**
     * Public so parse hooks and toJsonString overrides read and write it directly; it is 0 until a
     * body sets it.
     */
    public int msgType;
    public void parseJson(java.lang.String message) {
    }
    public void parse(java.lang.String message) {
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setGiftName(java.lang.String giftName) {
        this.giftName = giftName;
    }
    public void setGiftMode(int giftMode) {
        this.giftMode = giftMode;
    }
    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }
    public void setPriceFromCoins(int priceFromCoins) {
        this.priceFromCoins = priceFromCoins;
    }
    public int getGiftMode() {
        return giftMode;
    }
    public void setReceiverUserId(int receiverUserId) {
        this.receiverUserId = receiverUserId;
    }
    public void setReceiverType(int receiverType) {
        this.receiverType = receiverType;
    }
    public void setReceiverName(java.lang.String receiverName) {
        // String is a CharSequence, so the cast always succeeds; null is stored as null.
        this.receiverName = (java.lang.CharSequence) (Object) receiverName;
    }
    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }
    public int getGiftId() {
        return giftId;
    }
    public java.lang.String getGiftName() {
        return giftName;
    }
    public int getBoxId() {
        return boxId;
    }
    public java.lang.String getSeq() {
        return seq;
    }
    public java.lang.String getSeqKey() {
        return seqKey;
    }
    public static com.zaltatro.android.kuqun.gift.GiftMessage copy(com.zaltatro.android.kuqun.gift.GiftMessage a0) {
        return null;
    }
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
    public void setUserName(java.lang.CharSequence userName) {
        this.userName = userName;
    }
    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
    public void setGiftTag(java.lang.String giftTag) {
        this.giftTag = giftTag;
    }
    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }
    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }
    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }
    public void setGiftUrl(java.lang.String giftUrl) {
        // Uses the same String-to-CharSequence storage as the receiver name; getGiftUrl returns
        // the value as stored.
        this.giftUrl = (java.lang.CharSequence) (Object) giftUrl;
    }
    public void setParentTag(java.lang.String parentTag) {
        this.parentTag = parentTag;
    }
    public void setReceiverId(long receiverId) {
        // Writes the same field as setReceiverUserId, narrowed to int: ids above the int range
        // keep only their low 32 bits, so 4294967297 becomes 1.
        this.receiverUserId = (int) receiverId;
    }
    public boolean isGiftValid() {
        return giftValid;
    }
    public int getGroupId() {
        return groupId;
    }
    public java.lang.CharSequence getGiftUrl() {
        return giftUrl;
    }
    public int getPropId() {
        return propId;
    }
    public int getRankType() {
        return rankType;
    }
    public int getCode() {
        return code;
    }
    public int getReceiverUserId() {
        return receiverUserId;
    }
    public java.lang.String getReceiverName() {
        return receiverName == null ? null : receiverName.toString();
    }
    public int getReceiverType() {
        return receiverType;
    }
    public int getSeatNum() {
        return seatNum;
    }
    public int getBigGiftResId() {
        return bigGiftResId;
    }
    public int getConfigGiftResId() {
        return configGiftResId;
    }
    public void setConfigGiftResId(int configGiftResId) {
        this.configGiftResId = configGiftResId;
    }
    public float getAmount() {
        return amount;
    }
    public java.lang.CharSequence getPropImage() {
        return propImage;
    }
    public int getRefund() {
        return refund;
    }
    public void setRefund(int refund) {
        this.refund = refund;
    }
    public void setPropInfo(int propId, java.lang.String propImage) {
        this.propId = propId;
        // Stores the String directly in the CharSequence field; getPropImage returns it as that
        // type.
        this.propImage = propImage;
    }
    public java.lang.Object getExtra() {
        return extra;
    }
    public java.lang.Object getExtraInfo() {
        return extraInfo;
    }
    public java.lang.Object getEmotionId() {
        return emotionId;
    }
    public java.lang.Object getEmotionUrl() {
        return emotionUrl;
    }
    public java.lang.Object getEmotionName() {
        return emotionName;
    }
    public java.lang.Object getRequestId() {
        return requestId;
    }
    public void setRemark(java.lang.String remark) {
        this.remark = remark;
    }
    public int getState() {
        return state;
    }
    public boolean isReceiverGift() {
        return receiverGift;
    }
    public long getExtraReceiverId() {
        return extraReceiverId;
    }
    public java.lang.Object getReceiverGlamour() {
        return receiverGlamour;
    }
    /** A gift message's single receiver (a member: a receiver gift) and the receiver's charm after the gift. */
    public void setReceiverGlamour(long receiverId, java.lang.Object glamour) {
        // Any id above 0 marks a receiver gift. For example, 1234 gives true, while 0 or a
        // negative id gives false but is still stored as extraReceiverId.
        this.receiverGift = receiverId > 0;
        this.extraReceiverId = receiverId;
        // The charm value is kept as given, of any type, and is not checked against the id.
        this.receiverGlamour = glamour;
    }
    public long getTime() {
        return time;
    }
    public java.lang.Object getAvatarUrl() {
        return avatarUrl;
    }
    public java.lang.Object getNickName() {
        return nickName;
    }
    public java.lang.Object getRemark() {
        // Returns the String set by setRemark, typed as Object; it is null until set.
        return remark;
    }
    /** The message's body: the JSON a message type writes in toJsonString (the types that write toJson override it). */
    public java.lang.String toJson() {
        // In this class toJsonString returns null, so toJson gives null for any message that
        // overrides neither method.
        return toJsonString();
    }
}
