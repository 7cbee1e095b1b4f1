// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.packprop.entity;

/**
 * Built for a batch-use result: the constructor fills it from the prop and the request, setBoxInfo
 * adds the answer's box part, and the icon setters add the picture. Several fields mirror one
 * another so that readers using either name see the same value.
 */
public class PackPropBatchResult {
    private int propType;
    private com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState comboState;
    private com.zaltatro.android.kuqun.packprop.entity.PackagePropItem prop;
    private int type;
    private com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState accumulation;
    private long receiverId;
    private int giftId;
    private java.lang.String giftName;
    private int rewardId;
    private int giftNum;
    private int giftPrice;
    private com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult propInfo;
    private String icon;
    private int sendMode;
    private int propRecordId;
    private long timestamp;
    private int roomType;
    private BoxInfoBean boxInfo;
    private long msgId;
    private int gift_id;
    private int prop_id;
    private java.lang.String prop_icon;
    private int refund;
    public PackPropBatchResult() {
    }
    /**
     * A batch of the prop sent in a room: how many (sendMode, the request's number), the prop and its record id,
     * the answer's time and the room (roomType, the request's roomid); the sender's banner reads them.
     */
    public PackPropBatchResult(int sendMode, PackagePropItem prop, int propRecordId, long timestamp, int roomType) {
        this.sendMode = sendMode;
        // The batch size doubles as the gift count, so sendMode 10 makes both getSendMode and
        // getGiftNum return 10.
        this.giftNum = sendMode;
        // The public groupId takes the same value as roomType, so a room id of 1234 passed as
        // roomType reads back from both.
        this.groupId = roomType;
        // A null prop leaves the name null here and the type 0 below, instead of throwing.
        this.giftName = prop != null ? prop.getName() : null;
        this.prop = prop;
        // item holds the same reference as prop, under its public name.
        this.item = prop;
        this.propRecordId = propRecordId;
        this.timestamp = timestamp;
        this.roomType = roomType;
        // This is only a first value, since setBoxInfo replaces it with the answer's prop type.
        this.type = prop != null ? prop.getType() : 0;
    }
    /** What a box gave, to whom, for which message; the answer's prop type decides how it shows. */
    public void setBoxInfo(BoxInfoBean boxInfo, long receiverId, long msgId, int propType) {
        this.boxInfo = boxInfo;
        this.receiverId = receiverId;
        this.msgId = msgId;
        this.propType = propType;
        // Overwrites the type taken from the prop, so after this call getType equals getPropType;
        // a prop of type 6 answered with prop type 5 then reads 5 from both.
        this.type = propType;
    }
    public BoxInfoBean getBoxInfo() {
        return boxInfo;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public int getSendMode() {
        return sendMode;
    }
    public int getRoomType() {
        return roomType;
    }
    public long getMsgId() {
        return msgId;
    }
    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }
    public int getPropType() {
        return propType;
    }
    public com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState getComboState() {
        return comboState;
    }
    public com.zaltatro.android.kuqun.packprop.entity.PackagePropItem getProp() {
        return prop;
    }
    public int getType() {
        return type;
    }
    public void setAccumulation(com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState accumulation) {
        this.accumulation = accumulation;
    }
    /**
     * Set by the constructor from its roomType argument.
     */
    public int groupId;
    public long getReceiverId() {
        return receiverId;
    }
    public int getGiftId() {
        return giftId;
    }
    /** The gift's picture, as the presenter sets the icon. */
    public java.lang.String getGiftUrl() {
        // Reads the same field as getIcon, so both return whichever setIcon ran last.
        return icon;
    }
    public java.lang.String getGiftName() {
        return giftName;
    }
    public int getRewardId() {
        return rewardId;
    }
    public int getGiftNum() {
        return giftNum;
    }
    public int getGiftPrice() {
        return giftPrice;
    }
    public com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult getPropInfo() {
        return propInfo;
    }
    /**
     * The constructor sets this together with prop; changing one later leaves the other as it was.
     */
    public com.zaltatro.android.kuqun.packprop.entity.PackagePropItem item;
    public int balance;
    public void setIcon(java.net.URL icon) {
        // Stores the URL's text form, so both overloads fill the same icon field, and a null URL
        // clears it.
        this.icon = icon == null ? null : icon.toString();
    }
    public int getGift_id() {
        return gift_id;
    }
    public int getProp_id() {
        return prop_id;
    }
    public java.lang.String getProp_icon() {
        return prop_icon;
    }
    public int getRefund() {
        return refund;
    }
}
