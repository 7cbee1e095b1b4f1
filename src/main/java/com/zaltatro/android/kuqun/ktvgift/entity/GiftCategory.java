package com.zaltatro.android.kuqun.ktvgift.entity;

import java.util.List;

/**
 * A tab of the gift panel with its gifts: the tab as the panel request answers it (id, name, type), holding the
 * panel's gifts made from the answer's (the panel's GiftItem, named in full: the tab's own GiftItem is the answer's).
 */
public class GiftCategory extends GiftCategoryData {
    private List<com.zaltatro.android.kuqun.ktvgift.entity.GiftItem> gifts;

    public List<com.zaltatro.android.kuqun.ktvgift.entity.GiftItem> getGifts() {
        return gifts;
    }

    public void setGifts(List<com.zaltatro.android.kuqun.ktvgift.entity.GiftItem> gifts) {
        this.gifts = gifts;
    }
}
