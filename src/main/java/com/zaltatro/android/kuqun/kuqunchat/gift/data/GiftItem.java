/*
 * Wraps a GiftMessage with the playback state a gift queue needs: state, progress, priority,
 * repeat count, remaining count, mode and tag. Getters that read the message return 0 or an empty
 * string when it is null, and several are aliases of the same message field, such as the duration,
 * which is the message's box id. setState can refill remaining from the message count, and copy
 * rebuilds an item around a copied message.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.data;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.gift.GiftMessage;

public class GiftItem {

    private GiftMessage gift;

    //礼物进度
    private int progress;
    //礼物状态
    private int state;
    private String tag;
    // 优先级
    private int priority;
    // 礼物连发
    private int repeatCount;
    // 礼物数量
    private int remaining;
    //礼物模式
    private int mode;

    private boolean loaded;
    private Object payload;

    /**
     * A new item starts with one remaining and mode 1.
     */
    public GiftItem(GiftMessage giftMessage) {
        this.gift = giftMessage;
        remaining = 1;
        setMode(1);
    }

    public boolean hasGift() {
        return null != gift;
    }

    public GiftMessage getGift() {
        return gift;
    }

    public int getGiftType() {
        return null != gift ? gift.getGiftId() : 0;
    }

    public String getGiftName() {
        return null != gift ? gift.getGiftName() : "";
    }

    public int getGiftDuration() {
        return null != gift ? gift.getBoxId() : 0;
    }

    public boolean hasDuration() {
        return getGiftDuration() > 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;

        // 倒计时礼物没有连发
        if (state == 1 && !hasDuration()) {
            // Entering state 1 without a duration sets remaining to the message's gift count.
            remaining = gift.getNums();
        }
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getGiftIcon() {
        return null != gift ? gift.getSeq() : "";
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public synchronized int getRemaining() {
        return remaining;
    }

    public String getGiftUrl() {
        return null != gift ? gift.getSeqKey() : "";
    }

    public boolean hasGiftUrl() {
        return null != gift && !TextUtils.isEmpty(gift.getSeqKey());
    }

    public boolean isFirstMode() {
        return mode == 1;
    }

    public boolean isSecondMode() {
        return mode == 2;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The copy gets a copied message and the listed fields; payload and loaded are not carried
     * over, and remaining is the constructor's 1 unless setState refills it for state 1.
     */
    public GiftItem copy() {
        GiftItem giftItem = new GiftItem(GiftMessage.copy(gift));
        giftItem.setProgress(progress);
        giftItem.setState(state);
        giftItem.setPriority(priority);
        giftItem.setRepeatCount(repeatCount);
        giftItem.setMode(mode);
        giftItem.setTag(tag);
        return giftItem;
    }

    public GiftMessage getMessage() {
        return gift;
    }

    public GiftMessage getGiftData() {
        return gift;
    }

    public boolean isValid() {
        return hasGift();
    }

    public int getGiftId() {
        return getGiftType();
    }

    public int getMp4GiftId() {
        return getGiftDuration();
    }

    public int getExtraId() {
        return null != gift ? gift.getConfigGiftResId() : 0;
    }

    public String getFaceImgUrl() {
        return getGiftIcon();
    }

    public String getName() {
        return tag;
    }

    /** Gifts of one sender, kind and receiver are shown as one combo. */
    public String getGroupKey() {
        // Empty when there is no message or the gift id is not positive; user 12, gift 5 and
        // receiver 34 give "12_5_34".
        if (null == gift || gift.getGiftId() <= 0) {
            return "";
        }
        return gift.getUserId() + "_" + gift.getGiftId() + "_" + gift.getReceiverUserId();
    }

    public boolean isSpecial() {
        // Type 1 in the gift list marks a special gift.
        return com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager.getInstance().getGiftType(gift) == 1;
    }

    public boolean isShowing() {
        return state == 1;
    }

    public boolean hasEffect() {
        return hasGiftUrl();
    }

    public String getEffectUrl() {
        return getGiftUrl();
    }
}
