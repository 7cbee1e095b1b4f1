package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.player;

import android.content.Context;

/**
 * Plays special gifts (type 7, message 4), one after the other, each 6 s long.
 */
public class GiftSpecialPlayer extends GiftQueuePlayer {

    public GiftSpecialPlayer(Context context, GiftAnimCallback callback) {
        super(context, callback, 4, 60);
    }
}
