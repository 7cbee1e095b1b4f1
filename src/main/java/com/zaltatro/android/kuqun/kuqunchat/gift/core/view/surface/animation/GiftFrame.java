/*
 * Bundles a gift item with the bitmaps used to draw it; startAnimation builds one from the item
 * and its loaded gift image.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation;

import android.graphics.Bitmap;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

public class GiftFrame {
    public Bitmap bitmap;
    public Bitmap mask;
    public Bitmap thumb;
    public GiftItem gift;

    public GiftFrame(GiftItem gift) {
        this.gift = gift;
    }

    public GiftFrame(GiftItem gift, Bitmap bitmap) {
        this.gift = gift;
        this.bitmap = bitmap;
    }
}
