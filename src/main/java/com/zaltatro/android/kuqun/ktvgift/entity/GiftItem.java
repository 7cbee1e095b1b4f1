package com.zaltatro.android.kuqun.ktvgift.entity;

/**
 * A gift of the panel: its id, name, price and unit, images (gift, corner label, icon, effect url),
 * type, flag, sub id and send mode.
 */
public class GiftItem {
    private int giftId;
    private String name;
    private int price;
    private String unit;
    private int type;
    private String imageUrl;
    private String labelUrl;
    private String iconUrl;
    private String url;
    private int flag;
    private int subId;
    private int mode;

    public int getId() {
        return giftId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The gift's icon; a gift the panel list gives no icon of its own shows its image. */
    public String getIcon() {
        return iconUrl != null ? iconUrl : imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getFlag() {
        return flag;
    }

    public int getSubId() {
        return subId;
    }

    public int getMode() {
        return mode;
    }
}
