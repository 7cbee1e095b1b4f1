/*
 * Plain holder for one gift panel tab as parsed from the panel answer, with a nested GiftItem for
 * each gift of the tab. Several GiftItem getters expose one field under different names, so
 * callers that read other gift shapes can read this one too.
 */
package com.zaltatro.android.kuqun.ktvgift.entity;

import java.util.List;

/**
 * One tab of the gift panel as the panel request answers it (data[]: id, name, g_type, list[]).
 */
public class GiftCategoryData {
    private int id;
    private String name;
    private int type;
    /**
     * Stays null until setGiftList runs.
     */
    private List<GiftItem> giftList;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<GiftItem> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftItem> giftList) {
        this.giftList = giftList;
    }

    /**
     * A gift of the tab (list[]: gift_id, img, icon, name, coins, glamour, suprt). Its price is
     * its coins; suprt is the level it needs.
     */
    public static class GiftItem {
        private int giftId;
        private String img;
        private String icon;
        private String name;
        private int coins;
        private int glamour;
        private int suprt;

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        /**
         * Sending uses the same giftId; there is no separate send id.
         */
        public int getSendId() {
            return giftId;
        }

        /**
         * getImageUrl reads img; the setter keeps the answer's key name.
         */
        public String getImageUrl() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * getPrice and getDiscountPrice both return coins, so they are always equal: coins 100
         * yields 100 from each.
         */
        public int getPrice() {
            return coins;
        }

        public int getDiscountPrice() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public int getGlamour() {
            return glamour;
        }

        public void setGlamour(int glamour) {
            this.glamour = glamour;
        }

        /**
         * getLevel and getType both read suprt, so a gift's level and type are always the same
         * number.
         */
        public int getLevel() {
            return suprt;
        }

        public int getType() {
            return suprt;
        }

        public void setSuprt(int suprt) {
            this.suprt = suprt;
        }
    }
}
