/*
 * Runs as the libGDX application of the gift page. Other code fills the queue returned by
 * getGiftQueue and sets the listener and the visibility flag, while render only wipes the colour
 * buffer on each frame. dispose drops any gifts still waiting, together with the shared model
 * cache.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.view;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftModelCache;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 礼物动画(libGDX)：LiveGiftGdxFragment 的游戏。It holds the gifts waiting to be drawn and clears
 * its surface to transparent on every frame, so the room shows through it.
 */
public class GiftGdxGame extends ApplicationAdapter {
    /**
     * The queue is concurrent, so holders of getGiftQueue can add gifts from another thread while
     * the GL thread runs.
     */
    private final Queue<GiftItem> giftQueue = new ConcurrentLinkedQueue<>();
    private GiftConfig giftConfig;
    private volatile boolean gameVisible = true;

    public void setGiftConfig(GiftConfig giftConfig) {
        this.giftConfig = giftConfig;
    }

    public void setGameVisible(boolean visible) {
        this.gameVisible = visible;
    }

    public Queue<GiftItem> getGiftQueue() {
        return giftQueue;
    }

    @Override
    public void render() {
        // The zero alpha in the clear colour is what leaves the surface transparent.
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void dispose() {
        giftQueue.clear();
        // This also empties the shared GiftModelCache, not only this game's queue.
        GiftModelCache.getInstance().clearCache();
    }
}
