// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.emotion.inner;

public class EmotionItem {
    private int pannelId;
    private int emotionId;
    private java.lang.Object imageUrl;
    private java.lang.CharSequence fallbackUrl;
    private int emoId;
    private java.lang.String emoName;
    private java.lang.String src;
    private java.lang.String img;
    private int tabId;
    private int levelLimit;
    private java.lang.Object icon;
    private java.lang.Object data;
    private java.lang.Object url;
    public EmotionItem() {
    }
    public int getPannelId() {
        return pannelId;
    }
    public int getEmotionId() {
        return emotionId;
    }
    public java.lang.Object getImageUrl() {
        return imageUrl;
    }
    public java.lang.CharSequence getFallbackUrl() {
        return fallbackUrl;
    }
    public void setEmoId(int a0) {
        this.emoId = a0;
    }
    public void setEmoName(java.lang.String a0) {
        this.emoName = a0;
    }
    public void setSrc(java.lang.String a0) {
        this.src = a0;
    }
    public void setImg(java.lang.String a0) {
        this.img = a0;
    }
    public void setTabId(int a0) {
        this.tabId = a0;
    }
    public int getLevelLimit() {
        return levelLimit;
    }
    public java.lang.Object getIcon() {
        return icon;
    }
    public org.json.JSONObject toJson() {
        return null;
    }
    public void setData(java.lang.Object a0) {
        this.data = a0;
    }
    public void setUrl(java.lang.Object a0) {
        this.url = a0;
    }
}
