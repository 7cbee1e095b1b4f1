package com.zaltatro.android.kuqun.kuqunchat.data;

/**
 * A gift found in the gift lists: id, name, icon, price, unit and type.
 */
public class GiftInfo {
    public int giftId;
    public String giftName;
    public String giftImage;
    public int price;
    public String unit;
    public int giftType;
    public String accumulation;
    public int bundles;

    public GiftInfo(int giftId, String giftName, String giftImage, int price, String unit, int giftType) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftImage = giftImage;
        this.price = price;
        this.unit = unit;
        this.giftType = giftType;
    }
}
