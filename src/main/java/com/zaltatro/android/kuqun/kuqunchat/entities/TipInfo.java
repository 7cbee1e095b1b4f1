/*
 * Holds one member-entry welcome tip: nickname and text, the member, flags, priority and an
 * optional entry effect. The effect comes from parseEffectInfo or is built by resolveEffect.
 * refreshGift sets enabled and duration for a type-4 effect, and fillSessionId stamps the key that
 * isSessionMatch compares. Duration, key and completeness are reported only while the effect is
 * enabled. Equality and hashing use only the member id.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager;
import com.zaltatro.common.utils.DisplayUtils;

import org.json.JSONObject;

public class TipInfo {

    private int tipType;

    /**
     * The id is copied only from a non-null member, so passing null keeps the previous id for
     * equals, hashCode and session ids.
     */
    public void setMember(KuQunMember member) {
        this.member = member;
        if (member != null) {
            memberId = member.getMemberId();
        }
    }

    public KuQunMember getMember() {
        return member;
    }

    private KuQunMember member;

    private boolean showEffect;
    private boolean inRoom;
    // 成员id，用于equals和sessionId
    private long memberId;

    // 标志位
    private int flags;

    /**
     * 低三位标志是否都已设置
     */
    public boolean hasAllFlags() {
        // For example, flags 0b101 gives false, while 0b111 or 0b1111 gives true, since bits above
        // the lowest three are ignored.
        return (flags & 0x7) == 0x7;
    }

    public void addFlags(int other) {
        // Bits are only OR-ed in, and nothing in this class clears them.
        flags = flags | other;
    }

    /**
     * 是否含有座位状态或入群效果
     */
    public boolean hasEffect() {
        return hasSeatStatus() || hasEffectInfo();
    }

    public boolean hasSeatStatus() {
        // Needs all three conditions: the tip is marked in-room, a member is set, and the member's
        // status is above zero.
        return inRoom && null != member && member.getStatus() > 0;
    }

    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean hasEffectInfo() {
        if (effectInfo == null) {
            return false;
        }
        // A type of 0, which optInt gives when the JSON has no type field, counts as no effect.
        return effectInfo.getType() >= 1;
    }

    private EnterEffectInfo effectInfo;

    public EnterEffectInfo getEffectInfo() {
        return effectInfo;
    }

    public void setEffectInfo(EnterEffectInfo effectInfo) {
        this.effectInfo = effectInfo;
    }

    /**
     * 没有效果信息时，若在房间内且需展示效果，则本地构造一个类型为1的效果信息
     */
    public void resolveEffect() {
        // An existing effect, parsed or local, is never replaced here.
        if (null != effectInfo) {
            return;
        }
        if (!inRoom || !showEffect) {
            return;
        }
        // The local effect carries only its type. Its enabled flag stays false, so isEffectActive
        // is false for it until something enables it.
        effectInfo = new EnterEffectInfo();
        effectInfo.setType(1);
    }

    public void refreshGift() {
        if (!hasEffectInfo()) {
            return;
        }
        // Only type 4 consults the resource manager, and other types keep their current enabled
        // flag and duration. A missing item disables the effect, which also clears its session id.
        if (effectInfo.getType() == 4) {
            DownloadResItem item = KuqunGiftResManager.getInstance().getEnabledItem(effectInfo.getAnimResId());
            effectInfo.setEnabled(null != item);
            if (null != item) {
                effectInfo.setDuration(item.parsedTime);
            }
        }
    }

    public boolean isEffectActive() {
        if (!hasEffectInfo()) {
            return false;
        }
        return effectInfo.isEnabled();
    }

    public long getEffectDuration() {
        return isEffectActive() ? effectInfo.getDuration() : 0L;
    }

    public String getEffectKey() {
        return isEffectActive() ? effectInfo.getSessionId() : "";
    }

    public void fillSessionId() {
        if (isEffectActive()) {
            // The key is the member id, an underscore and DisplayUtils.getUniqueMark(), so member
            // 42 gives "42_" followed by that mark.
            effectInfo.setSessionId(memberId + "_" + DisplayUtils.getUniqueMark());
        }
    }

    public boolean isSessionMatch(String key) {
        // An empty key on either side never matches, so an inactive effect, whose key is "",
        // matches nothing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(getEffectKey())) {
            return false;
        }
        return key.equals(getEffectKey());
    }

    public boolean hasCompleteEffect() {
        if (!isEffectActive()) {
            return false;
        }
        String animLabelColor = effectInfo.getAnimLabelColor();
        String animTextColor = effectInfo.getAnimTextColor();
        // Counts as complete when the effect is active and both animation colors are non-empty. No
        // other fields are checked.
        return !TextUtils.isEmpty(animLabelColor) && !TextUtils.isEmpty(animTextColor);
    }

    public static EnterEffectInfo parseEffectInfo(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            // Missing fields fall back to 0 or the empty string before normalizing. Invalid JSON,
            // or an exception from the helper calls, ends in the catch and yields null.
            JSONObject entered = new JSONObject(msg);
            EnterEffectInfo effectInfo = new EnterEffectInfo();
            effectInfo.setType(entered.optInt("type"));
            effectInfo.setNicknameColor(KuqunUtils.normalizeHexColor(entered.optString("nickname_color")));
            effectInfo.setOtherTextColor(KuqunUtils.normalizeHexColor(entered.optString("other_color")));
            effectInfo.setBaseUrl(KuqunUtils.buildImageUrl(entered.optString("base_map")));
            effectInfo.setCarUrl(KuqunUtils.buildImageUrl(entered.optString("car_url")));
            effectInfo.setText(entered.optString("text"));
            effectInfo.setAnimResId(entered.optInt("video_id"));
            effectInfo.setAnimLabelColor(KuqunUtils.normalizeHexColor(entered.optString("bg_color")));
            effectInfo.setAnimTextColor(KuqunUtils.normalizeHexColor(entered.optString("text_color")));
            return effectInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 入群欢迎语的nickname
     */
    private String nickName;
    /**
     * 入群欢迎语的主要内容
     */
    private String tip;

    public String getNickName() {
        return nickName;
    }

    public String getTip() {
        return tip;
    }

    public TipInfo(String nickName, String tip) {
        this.nickName = nickName;
        this.tip = tip;
    }

    /**
     * 按成员id比较
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TipInfo tipInfo = (TipInfo) o;
        // Only the member id is compared, so tips whose member was never set (id 0) all compare
        // equal to one another.
        return memberId == tipInfo.memberId;
    }

    @Override
    public int hashCode() {
        return (int) (memberId ^ (memberId >>> 32));
    }


    @Override
    public String toString() {
        return "TipInfo{" +
                "nickName='" + nickName + '\'' +
                ", tip='" + tip + '\'' +
                '}';
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setShowEffect(boolean showEffect) {
        this.showEffect = showEffect;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public long getMemberId() {
        return memberId;
    }
}
