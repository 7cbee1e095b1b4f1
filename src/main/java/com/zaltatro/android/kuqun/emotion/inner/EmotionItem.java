package com.zaltatro.android.kuqun.emotion.inner;

import org.json.JSONObject;

/**
 * One emotion of a pannel: its id and name, the animated source ("src") and the still picture
 * ("img") that stands in when the source does not load. toJson writes the keys that
 * EmotionListRequest.parseEmotions reads.
 */
public class EmotionItem {
    private int emoId;
    private String emoName;
    private String src;
    private String img;
    private int tabId;
    private int levelLimit;
    private String icon;
    private Object data;
    private Object url;

    public EmotionItem() {
    }

    public int getPannelId() {
        return tabId;
    }

    public int getEmotionId() {
        return emoId;
    }

    public String getEmotionName() {
        return emoName;
    }

    /** The animated source, else the still picture. */
    public String getImageUrl() {
        return src != null && src.length() > 0 ? src : img;
    }

    public String getFallbackUrl() {
        return img;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public void setEmoName(String emoName) {
        this.emoName = emoName;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getLevelLimit() {
        return levelLimit;
    }

    public String getIcon() {
        return icon;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("emoid", emoId).put("emoname", emoName).put("src", src).put("img", img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setUrl(Object url) {
        this.url = url;
    }
}
