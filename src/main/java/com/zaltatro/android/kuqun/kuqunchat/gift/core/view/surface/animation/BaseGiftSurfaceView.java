package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;

import java.io.File;

/**
 * 礼物动画(Surface)基类：GiftAnimSurfaceRenderView 的三个播放器(序列帧、连发、宝箱)共用的状态。
 * A player draws the gift it holds on the view's surface, one frame per tick; it asks the view for
 * each tick (callback.onGiftProgress with the tick's message) and reports the end of the gift
 * (callback.onAnimationEnd, code 0 when played to its end).
 */
public abstract class BaseGiftSurfaceView {
    protected Context context;
    protected GiftAnimCallback callback;
    protected int screenWidth;
    protected int centerX;
    protected int centerY;
    protected int baseY;
    protected Rect destRect;

    /** The gift being drawn, its frame config, the next frame, the play mode (the gift's state). */
    protected volatile GiftItem item;
    protected volatile GiftConfig config;
    protected int frameIndex;
    protected int mode;
    protected volatile boolean rendering;
    /** False while paused: ticks still run, nothing is drawn. */
    protected volatile boolean drawEnabled = true;

    protected Bitmap frameBitmap;
    protected Bitmap giftBitmap;
    protected Bitmap rotatingBitmap;
    protected Matrix boxMatrix;
    protected Matrix giftMatrix;
    protected Matrix rotateMatrix;
    protected Matrix scaleMatrix;

    public BaseGiftSurfaceView(Context context, GiftAnimCallback callback) {
        this.context = context;
        this.callback = callback;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.centerX = metrics.widthPixels / 2;
        this.centerY = metrics.heightPixels / 2;
        this.baseY = this.centerY;
        this.destRect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public abstract void prepareAnimation(GiftFrame frame);

    public abstract void drawFrame(SurfaceHolder holder);

    public boolean isPlaying() {
        return item != null;
    }

    public void setPaused(boolean paused) {
        drawEnabled = !paused;
    }

    /**
     * Plays the gift from its downloaded resource (config.txt and the frames of its directory).
     * Codes: 1 no resource or path, 2 the config can't be read, 3 frames missing.
     */
    public void start(GiftItem gift) {
        int code = loadConfig(gift);
        if (code != 0) {
            onFinish(code, gift);
            return;
        }
        onStart(gift);
    }

    /**
     * Adds the gift to the one playing (连发): without a usable resource nothing is added.
     */
    public void queueGift(GiftItem gift) {
        if (loadConfig(gift) == 0) {
            onStart(gift);
        }
    }

    public void refreshComboDelay() {
    }

    public void clearState() {
        resetState(true);
    }

    /**
     * resetInfo: also let go of the gift.
     */
    public void resetState(boolean resetInfo) {
        rendering = false;
        frameIndex = 0;
        config = null;
        frameBitmap = null;
        giftBitmap = null;
        if (resetInfo) {
            item = null;
        }
    }

    protected void setConfig(GiftConfig config) {
    }

    protected void onStart(GiftItem item) {
    }

    protected void onFinish(int code, GiftItem item) {
        rendering = false;
        if (callback != null) {
            callback.onAnimationEnd(code, item);
        }
    }

    protected void scheduleStep(int what, long delay) {
        if (callback != null) {
            callback.onGiftProgress(item, what, delay);
        }
    }

    /**
     * A locked canvas, cleared, or null. A non-null canvas must be posted.
     */
    protected Canvas lockCanvas(SurfaceHolder holder) {
        Canvas canvas = holder == null ? null : holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        return canvas;
    }

    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private int loadConfig(GiftItem gift) {
        GiftResourceManager manager = GiftResourceManager.getInstance();
        DownloadResItem res = gift == null ? null : manager.findCurrentItem(gift.getGift(), mode == 1);
        String dir = manager.getResourceDir();
        if (res == null || TextUtils.isEmpty(res.animDirPath) || TextUtils.isEmpty(dir)) {
            return 1;
        }
        String animDir = dir + res.animDirPath;
        GiftConfig giftConfig = GiftResFileUtils.parseGiftConfig(GiftResFileUtils.readText(animDir + File.separator + GiftResFileUtils.getFileName("config.txt")));
        if (giftConfig == null || giftConfig.imageCount <= 0 || TextUtils.isEmpty(giftConfig.dirName)) {
            manager.removeItem(res);
            return 2;
        }
        giftConfig.dirPath = animDir + File.separator + giftConfig.dirName;
        giftConfig.framesDirPath = giftConfig.dirPath;
        if (!GiftResFileUtils.checkFrameFiles(giftConfig.imageCount, giftConfig.dirPath)) {
            manager.removeItem(res);
            return 3;
        }
        setConfig(giftConfig);
        return 0;
    }
}
