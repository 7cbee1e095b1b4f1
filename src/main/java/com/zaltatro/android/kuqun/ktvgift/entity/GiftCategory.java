package com.zaltatro.android.kuqun.ktvgift.entity;

import java.util.List;

/**
 * A tab of the gift panel with its gifts.
 */
public class GiftCategory {
    private int id;
    private String name;
    private int type;
    private List<GiftItem> gifts;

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

    public List<GiftItem> getGifts() {
        return gifts;
    }

    public List<GiftItem> getGiftList() {
        return gifts;
    }

    public void setGifts(List<GiftItem> gifts) {
        this.gifts = gifts;
    }
}
