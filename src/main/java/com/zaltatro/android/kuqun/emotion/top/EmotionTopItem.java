/*
 * Describes one tab of the emotion panel strip. The index is fixed at construction, and the other
 * fields are filled by setters afterward. getType returns the same field as getPannelId, so a
 * tab's type and its pannel id are always the same number.
 */
package com.zaltatro.android.kuqun.emotion.top;

/**
 * One tab of the emotion panel, built from a pannel. The index is the tab's place in the strip,
 * the type is the pannel id.
 */
public class EmotionTopItem {

    private final int index;
    private String title;
    private String iconUrl;
    private String iconSelectedUrl;
    private int pannelId;
    private int iconRes;
    private String badgeUrl;

    /**
     * Only the strip position is required here. Title and icon strings stay null, and the pannel
     * id and icon resource stay 0, until they are set.
     */
    public EmotionTopItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconSelectedUrl() {
        return iconSelectedUrl;
    }

    public void setIconSelectedUrl(String iconSelectedUrl) {
        this.iconSelectedUrl = iconSelectedUrl;
    }

    public int getPannelId() {
        return pannelId;
    }

    public void setPannelId(int pannelId) {
        this.pannelId = pannelId;
    }

    public int getType() {
        return pannelId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }
}
