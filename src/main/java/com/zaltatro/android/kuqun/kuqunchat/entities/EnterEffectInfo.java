/*
 * Mutable settings for one member-entry effect: a type, colors, image URLs, text and an animation
 * resource id, plus runtime state (enabled flag, duration, session id). TipInfo.parseEffectInfo
 * fills the display fields from JSON. TipInfo.refreshGift sets enabled and duration for type 4
 * from a looked-up resource item, and TipInfo.fillSessionId sets the session id. TipInfo reads
 * duration and session id only while the effect is enabled.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * 进群效果配置
 *
 */
public class EnterEffectInfo {

    public EnterEffectInfo() {
    }

    /**
     * Effect kind: TipInfo treats a value of 1 or more as having an effect, builds type 1 locally,
     * and checks a resource only for type 4.
     */
    private int type;

    private String nicknameColor;
    private String otherTextColor;
    private String baseUrl;
    private String carUrl;
    private String text;


    /**
     * Key passed to KuqunGiftResManager.getEnabledItem by TipInfo.refreshGift, and parsed from the
     * video_id field.
     */
    private int animResId;
    private String animLabelColor;
    private String animTextColor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNicknameColor() {
        return nicknameColor;
    }

    public void setNicknameColor(String nicknameColor) {
        this.nicknameColor = nicknameColor;
    }

    public String getOtherTextColor() {
        return otherTextColor;
    }

    public void setOtherTextColor(String otherTextColor) {
        this.otherTextColor = otherTextColor;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public void setCarUrl(String carUrl) {
        this.carUrl = carUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAnimResId() {
        return animResId;
    }

    public void setAnimResId(int animResId) {
        this.animResId = animResId;
    }

    public String getAnimLabelColor() {
        return animLabelColor;
    }

    public void setAnimLabelColor(String animLabelColor) {
        this.animLabelColor = animLabelColor;
    }

    public String getAnimTextColor() {
        return animTextColor;
    }

    public void setAnimTextColor(String animTextColor) {
        this.animTextColor = animTextColor;
    }

    /**
     * 资源是否可用，置为不可用时会清空 sessionId
     */
    private boolean enabled;
    /**
     * 执行时长
     */
    private long duration;
    // 本次的标志
    private String sessionId;


    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Disabling also blanks the session id, so re-enabling starts with an empty key until
     * fillSessionId runs again. Enabling leaves the session id untouched.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            sessionId = "";
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // Lists only the display fields, leaving out enabled, duration and session id. Its labels
        // use m-prefixed names that differ from the field names.
        return "EnterEffectInfo{" +
                "mEffectType=" + type +
                ", mNicknameColor='" + nicknameColor + '\'' +
                ", mOtherTextColor='" + otherTextColor + '\'' +
                ", mBaseUrl='" + baseUrl + '\'' +
                ", mCarUrl='" + carUrl + '\'' +
                ", mText='" + text + '\'' +
                ", mAnimResId=" + animResId +
                ", mAnimLabelColor='" + animLabelColor + '\'' +
                ", mAnimTextColor='" + animTextColor + '\'' +
                '}';
    }

}
