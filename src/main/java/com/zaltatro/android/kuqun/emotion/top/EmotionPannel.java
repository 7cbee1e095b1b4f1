/*
 * Holds one emotion pannel's fields and gives some of them out under a second set of getter names:
 * getTitle for the name, getIconUrl for the icon, getPannelId for the id and getIconSelectedUrl
 * for the small image. toJson writes the fetched fields as a JSONObject, and clone makes a shallow
 * field copy. Equality and hash use only the id, so two pannels with the same id and different
 * names count as one in a set or a list search.
 */
package com.zaltatro.android.kuqun.emotion.top;

import org.json.JSONObject;

/**
 * One emotion pannel (a tab of the emotion panel). Two pannels are equal when their ids are.
 * toJson writes the keys that EmotionPannelRequest.parsePannels reads.
 */
public class EmotionPannel implements Cloneable {

    private int id;
    private String name;
    private String icon;
    private String smallImg;
    private int version;
    private int level;
    /**
     * Drawable resource set by the three-argument constructor; 0 when unset, which
     * EmotionSortAdapter takes as a cue to load the icon URL.
     */
    private int iconRes;

    public EmotionPannel() {
    }

    public EmotionPannel(int id, String name, int iconRes) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return name;
    }

    public String getIconUrl() {
        return icon;
    }

    public int getPannelId() {
        return id;
    }

    public String getIconSelectedUrl() {
        return smallImg;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // iconRes is not written, so the JSON carries no drawable resource.
            json.put("tabid", id);
            json.put("name", name);
            json.put("icon", icon);
            json.put("img_s", smallImg);
            json.put("ver", version);
            json.put("lv", level);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, and this
            // class does.
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmotionPannel && ((EmotionPannel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
