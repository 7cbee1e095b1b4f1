/*
 * Plays a gift as a numbered PNG sequence from config.dirPath, drawing one frame per step into
 * destRect with frames spaced by the config's frameDuration. prepareAnimation checks the gift,
 * picks the mode and calls start. onStart sets up looping and schedules the first step, and
 * drawFrame then draws and reschedules until the sequence ends. In mode 1, for gifts without a
 * duration, the start and some failure outcomes are also reported through
 * GiftResourceManager.unzipRes.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.SpecialGiftRenderCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

import java.io.File;

public class SequenceGiftSurfaceView extends BaseGiftSurfaceView {
    /**
     * Total number of times the sequence plays; 0 and 1 both mean it plays once.
     */
    private int loopCount = 0;

    public SequenceGiftSurfaceView(Context context, GiftAnimCallback callback) {
        super(context, callback);
    }

    public void prepareAnimation(GiftFrame animFrame) {
        GiftItem gift = animFrame.gift;
        if (gift == null || !gift.hasGift()) {
            onFinish(2147483646, gift);
            SpecialGiftRenderCore.reportGiftResult(gift, false, "01", 1002);
            return;
        }
        // A gift with a duration uses mode 7; otherwise its state value becomes the mode.
        this.mode = gift.getGiftDuration() > 0 ? 7 : gift.getState();
        start(gift);
    }

    public void drawFrame(SurfaceHolder holder) {
        if (this.item == null || this.config == null) {
            this.rendering = false;
            return;
        }
        this.rendering = true;
        GiftItem gift = this.item;
        // restart the sequence while loops remain
        if (this.frameIndex >= this.config.imageCount && this.loopCount > 1) {
            // Replays while more than one loop remains: with loopCount 3 and 10 images, frames 1
            // to 10 play three times and the 31st step finishes.
            this.loopCount--;
            this.frameIndex = 0;
        }
        this.frameIndex++;
        GiftConfig giftConfig = this.config;
        // frameIndex runs from 1 to imageCount; one past the end reports success and ends the
        // animation.
        if (giftConfig == null || this.frameIndex > giftConfig.imageCount) {
            SpecialGiftRenderCore.reportGiftResult(gift, true, "", 0);
            onFinish(0, gift);
            return;
        }
        long now = DisplayUtils.now();
        try {
            Canvas canvas = lockCanvas(holder);
            if (!(canvas == null || holder == null)) {
                try {
                    if (this.drawEnabled) {
                        // The frame is stretched into destRect whatever its pixel size.
                        this.frameBitmap = KuqunUtils.decodeFileDefault(giftConfig.dirPath + File.separator + GiftResFileUtils.getFileName(this.frameIndex + ".png"));
                        if (this.frameBitmap != null) {
                            canvas.drawBitmap(this.frameBitmap, null, this.destRect, null);
                        }
                    }
                } finally {
                    // Posted in finally so the canvas is released even if decoding or drawing
                    // throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        } catch (Throwable e) {
            if (DebugLog.debugEnabled) {
                DebugLog.print(e);
            }
        }
        // Waits frameDuration minus the time this frame took: 0.05 s with 20 ms spent gives 30 ms,
        // and the wait never goes below 0.
        scheduleStep(2, Math.max(0L, ((long) (giftConfig.frameDuration * 1000.0f)) - DisplayUtils.now() + now));
    }

    @Override
    public void resetState(boolean resetInfo) {
        super.resetState(resetInfo);
        // mode is cleared after the base reset, so prepareAnimation sets it again for the next
        // gift.
        this.mode = 0;
    }

    @Override
    protected void setConfig(GiftConfig giftConfig) {
        this.config = giftConfig;
    }

    @Override
    protected void onStart(GiftItem item) {
        // Only mode 1 gifts without a duration loop, taking getRemaining() as loopCount; all
        // others play once.
        this.loopCount = 0;
        if (this.mode == 1 && !item.hasDuration()) {
            this.loopCount = item.getRemaining();
            GiftResourceManager.unzipRes(item.getGiftName(), "展示成功");
        }
        if (this.callback != null) {
            // The first step is scheduled only when a callback exists. frameIndex starts at 0
            // because drawFrame increments it before decoding.
            this.frameIndex = 0;
            this.item = item.copy();
            scheduleStep(2, 0);
        }
    }

    @Override
    protected void onFinish(int code, GiftItem item) {
        // Codes 1, 2 and 3 each send their own failure text; other codes send nothing.
        if (this.mode == 1 && item != null && !item.hasDuration()) {
            if (code == 1) {
                GiftResourceManager.unzipRes(item.getGiftName(), "展示失败_配置文件无该礼物或路径为空");
            } else if (code == 2) {
                GiftResourceManager.unzipRes(item.getGiftName(), "展示失败_读取礼物配置文件失败");
            } else if (code == 3) {
                GiftResourceManager.unzipRes(item.getGiftName(), "展示失败_动画资源有缺失");
            }
        }
        // Copied before clearState so that the base onFinish still receives the gift.
        GiftItem copy = item == null ? null : item.copy();
        clearState();
        super.onFinish(code, copy);
    }
}
