package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.player;

import android.content.Context;

import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

/**
 * Plays combo gifts (types 2 and 3, message 3): each combo hit joining the playing gift gives it
 * its full length again from the current frame.
 */
public class GiftComboPlayer extends GiftQueuePlayer {

    public GiftComboPlayer(Context context, GiftAnimCallback callback) {
        super(context, callback, 3, 60);
    }

    public void addCombo(GiftItem giftAnimInfo) {
        if (current == null) {
            play(new GiftAnimMessage(giftAnimInfo));
            return;
        }
        current = giftAnimInfo;
        updateComboDelay();
    }

    public void updateComboDelay() {
        totalFrame = currentFrame + duration;
    }
}
