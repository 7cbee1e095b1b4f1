/*
 * Plays a gift animation on a surface in stages: startAnimation loads the gift image and passes it
 * to the callback as a GiftFrame, prepareAnimation checks that frame, reads the resource config
 * and sets up the drawing state, and drawFrame then runs about every 100 ms through scheduleStep.
 * Each tick draws the main animation (a rotating backdrop, a scaling gift image and a foreground
 * frame sequence) and, while pendingConfig is set, a combo overlay on top. The main run ends by
 * clearing config and the overlay by clearing pendingConfig. Once both are null, drawFrame
 * finishes the gift with state 0, while every failure path here finishes with Integer.MAX_VALUE -
 * 1.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftListManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.agent.GiftAnimAgent;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

/**
 * 礼物动画视图(Surface)：旋转背景 + 礼物缩放 + 前景帧，并可叠加连发动画
 */
public class GiftSurfaceAnimCore extends BaseGiftSurfaceView {
    /**
     * 连发动画信息
     */
    private GiftConfig pendingConfig;
    /**
     * 下一个礼物
     */
    private GiftItem nextGift;

    /**
     * Last decoded combo overlay frame; recycled when the overlay ends.
     */
    private Bitmap comboBitmap;
    /**
     * 正常动画持续时间
     */
    private final int normalDuration = 4000;
    /**
     * 慢速动画持续时间
     */
    private final int slowDuration = 6000;
    /**
     * 最小动画持续时间
     */
    private final int fastDuration = 2000;

    /**
     * Each offset is scale × 80, half the scaled width of a 160-pixel image, so such an image
     * stays centred on the centre point.
     */
    private final int offsetRadius = 80;

    /**
     * 礼物层各帧的缩放比例
     */
    private float[] scaleTable = new float[]{0.0F, 0.4F, 0.8F, 1.2F, 1.1F, 1.0F, 0.67F, 0.34F};
    /**
     * 礼物层各帧的偏移量
     */
    private float[] offsetTable = new float[8];

    /**
     * 动画模式
     * 动画帧总数
     */
    private int animMode, totalFrame;
    /**
     * 连发动画帧
     */
    private int comboFrame;
    /**
     * 前景帧图片
     */
    private Bitmap frameBitmap;
    /**
     * Top-left of the scaled background thumbnail, computed when it is decoded so that it sits
     * centred.
     */
    private int positionX;
    private int positionY;
    /**
     * Top-left of the foreground frame, computed while either value is 0 and then reused for later
     * frames.
     */
    private int frameX;
    private int frameY;
    /**
     * Background rotation in degrees; it grows by 7.2 per tick, so a full turn takes 50 ticks,
     * about 5 s.
     */
    private float rotationAngle;
    private Matrix frameMatrix;
    /**
     * Scale for the background and foreground layers; if 120 dp is 240 px, this is 1.0.
     */
    private float scaleFactor;

    /**
     * Holds the image-load subscriptions so resetState can clear them.
     */
    private SubscriptionManager animManager = SubscriptionManager.create();

    public GiftSurfaceAnimCore(Context context, GiftAnimCallback callback) {
        super(context, callback);

        // Both factors follow 120 dp in pixels: at 240 px inSize is 1.5, so the peak entry 1.2
        // becomes 1.8 and its offset 144.
        float x1 = DisplayUtils.dipToPx(context, 120.0F);
        float inSize = x1 / 160;
        scaleFactor = x1 / 240;
        for (int i = 0; i < 8; i++) {
            scaleTable[i] *= inSize;
            offsetTable[i] = scaleTable[i] * offsetRadius;
        }
    }

    /**
     * Loads the gift image as a bitmap on the main thread and hands it to
     * callback.onAnimationStart; a null or recycled bitmap, or a failed load, ends the gift
     * through onFinish.
     */
    public void startAnimation(final GiftItem giftItem) {
        final GiftMessage giftMessage = giftItem.getGift();

        Subscription subscription = rx.Observable.just("")
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String url) {
                        Glide.with(context).load(giftItem.getGift().getGiftImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // 非本群的消息
                                if (GiftAnimAgent.isForeignGift(giftItem)) {
                                    if (DebugLog.isDebug()) {
                                        DebugLog.error("MiddleSurfaceAnimCore", "loadGiftImage - 不是本群的消息:" + giftMessage);
                                    }
                                    // Gifts from another group are dropped here without onFinish
                                    // or a callback.
                                    return;
                                }
                                if (null == bitmap || bitmap.isRecycled()) {
                                    onFinish(Integer.MAX_VALUE - 1, giftItem);
                                } else if (callback != null) {
                                    callback.onAnimationStart(new GiftFrame(giftItem, bitmap));
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                onFinish(Integer.MAX_VALUE - 1, giftItem);
                            }
                        });
                    }
                });
        // Tracked so resetState can clear the subscription.
        animManager.add(subscription);
    }

    /**
     * Validates the loaded frame, picks the animation type and checks the frame resources; only
     * when all checks pass does it set the drawing state and schedule the first drawFrame.
     */
    public void prepareAnimation(GiftFrame frame) {
        if (null == frame || null == frame.gift || null == frame.bitmap || frame.bitmap.isRecycled()) {
            onFinish(Integer.MAX_VALUE - 1, null == frame ? null : frame.gift);
            return;
        }

        final GiftItem gift = frame.gift;
        // A gift with a positive duration is type 3 unless its state is 7; otherwise the type
        // comes from the gift list, and only 1, 2 and 3 are accepted.
        int type = gift.getGiftDuration() > 0 && gift.getState() != 7 ? 3//持续性礼物
                : GiftListManager.getInstance().getGiftType(gift.getGift());
        if (type < 1 || type > 3) {
            //动画类型错误!
            onFinish(Integer.MAX_VALUE - 1, gift);
            return;
        }

        final String dir = GiftResourceManager.getInstance().getResourceDir();
        // This method always uses the resource entry with ids 1 and 1 for its frames.
        DownloadResItem item = GiftResourceManager.getInstance().findItemById(1, 1);

        if (null != item && !TextUtils.isEmpty(item.animDirPath) && !TextUtils.isEmpty(dir)) {
            String dirPath = dir + item.animDirPath;

            final String configPath = dirPath + File.separator + GiftResFileUtils.buildFileName("config.txt");
            String content = GiftResFileUtils.readText(configPath);

            GiftConfig config = GiftResFileUtils.parseGiftConfig(content);
            // A config without frames, a frames directory name or a thumbnail name makes the
            // resource entry be removed.
            if (config == null || config.frameCount <= 0 || TextUtils.isEmpty(config.framesDirName) || TextUtils.isEmpty(config.thumbFileName)) {
                //解析配置文件失败
                //删除资源
                GiftResourceManager.getInstance().removeItem(item);
                onFinish(Integer.MAX_VALUE - 1, gift);
                return;
            }

            // Resolved paths are kept on the config for the draw methods; the thumbnail path is
            // used as a directory that holds 1.png.
            config.thumbPath = dirPath + File.separator + config.thumbFileName;
            config.framesDirPath = dirPath + File.separator + config.framesDirName;

            //检查图片文件是否可用
            if (GiftResFileUtils.checkFrames(1, config.thumbPath)
                    && GiftResFileUtils.checkFrames(config.frameCount, config.framesDirPath)) {

                // State 2 marks a combo gift, which is also queued through queueGift.
                this.mode = gift.getState();
                if (this.mode == 2) {//连发礼物
                    queueGift(gift);
                }
                frameIndex = 0;
                animMode = type;
                // One frame per 100 ms tick: type 3 gives 20 frames (2 s), type 2 gives 60 (6 s),
                // type 1 gives 40 (4 s).
                totalFrame = (type == 3 ? fastDuration : type == 2 ? slowDuration : normalDuration) / 100;
                rotationAngle = 0;
                rotateMatrix = new Matrix();
                frameMatrix = new Matrix();
                scaleMatrix = new Matrix();
                giftBitmap = frame.bitmap;
                this.config = config;
                // A copy is held so later changes to the fields of the passed item do not touch
                // the running animation.
                this.item = gift.copy();

                // First draw is scheduled with no delay.
                scheduleStep(3, 0);
            } else {
                //删除资源
                GiftResourceManager.getInstance().removeItem(item);
                onFinish(Integer.MAX_VALUE - 1, gift);
            }
        } else {
            // A missing directory or empty path also discards the resource entry.
            if (item != null) {
                GiftResourceManager.getInstance().removeItem(item);
            }

            onFinish(Integer.MAX_VALUE - 1, gift);
        }
    }

    /**
     * Draws one tick and schedules the next while config or pendingConfig is set; a null item
     * turns rendering off and stops the loop.
     */
    public void drawFrame(SurfaceHolder holder) {
        if (null == item) {
            rendering = false;
            return;
        }

        rendering = true;
        final GiftItem gift = item;
        // Start time of this tick, used to keep ticks 100 ms apart.
        long[] records = new long[]{DisplayUtils.currentTimeMillis()};
        Canvas canvas = null;
        // Drawing errors are logged only in debug builds and swallowed, so the tick still goes on
        // to schedule the next one; a locked canvas is posted back in finally.
        try {
            canvas = lockCanvas(holder);

            //主动画
            drawMainFrame(canvas, holder);

            //连发动画
            drawComboFrame(canvas, holder);
        } catch (Throwable t) {
            if (DebugLog.DEBUG) {
                DebugLog.printStackTrace(t);
            }
        } finally {
            if (null != canvas && null != holder) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Throwable t) {
                    if (DebugLog.DEBUG) {
                        DebugLog.printStackTrace(t);
                    }
                }
            }
        }


        //动画结束，递归其他礼物
        if (null == config && null == pendingConfig) {
            // Both layers are done, so the gift ends with state 0.
            onFinish(0, gift);
        } else {
            //设置下一个动画配置
            if (null == pendingConfig && null != nextGift && nextGift.getState() == 6) {
                if (callback != null) {
                    callback.onGiftPrepared(nextGift.copy());
                }
                nextGift = null;
            }

            // The delay subtracts this tick's work from 100 ms: a 30 ms draw waits 70 ms, and
            // anything over 100 ms runs at once.
            scheduleStep(3, Math.max(0L, 100L - DisplayUtils.currentTimeMillis() + records[0]));
        }
    }

    @Override
    public void resetState(boolean resetInfo) {
        // Also clears the combo state and the tracked image loads.
        super.resetState(resetInfo);

        animMode = 0;
        comboFrame = 0;
        pendingConfig = null;
        nextGift = null;
        animManager.clear();
    }

    /**
     * While an overlay is running, a queued item goes straight to callback.onGiftStart instead of
     * the base queue.
     */
    @Override
    public void queueGift(GiftItem item) {
        //排队，准备连发
        if (null != pendingConfig) {
            if (callback != null) {
                callback.onGiftStart(item);
            }
            return;
        }

        super.queueGift(item);
    }

    @Override
    public void refreshComboDelay() {
        // Only types 1 and 2 can be extended; the end moves to the current frame plus a full run,
        // so type 1 at frame 25 gets totalFrame 65, 40 more ticks.
        if (animMode != 1 && animMode != 2) {
            return;
        }

        int duration = (animMode == 1 ? normalDuration : slowDuration) / 100;
        totalFrame = duration + frameIndex;
        if (DebugLog.isDebug()) {
            DebugLog.debug("MiddleSurfaceAnimCore", "setComboDelayTime mTotalFrame = " + totalFrame + ", mCurrentFrame = " + frameIndex);
        }
    }

    @Override
    protected void setConfig(GiftConfig config) {
        // Starts the combo overlay on the next drawFrame.
        pendingConfig = config;
    }

    @Override
    protected void onStart(GiftItem gift) {
        // Restarts the overlay count and keeps a copy of the gift for drawFrame.
        comboFrame = 0;
        nextGift = gift.copy();
    }

    @Override
    protected void onFinish(int state, GiftItem gift) {
        // The copy is made before clearState, so the base class gets the gift as it was before the
        // state was cleared.
        GiftItem copy = null != gift ? gift.copy() : null;
        clearState();
        super.onFinish(state, copy);
    }

    /**
     * 主动画
     */
    private void drawMainFrame(Canvas canvas, SurfaceHolder holder) {
        // Draws the three main layers for frameIndex and advances it; reaching totalFrame clears
        // config, which drawFrame checks to end the run.
        if (null == config) {
            return;
        }

        // End of run: resets the counters, recycles the background and foreground bitmaps and
        // drops the gift bitmap reference.
        if (frameIndex >= totalFrame) {
            //播放结束
            rotationAngle = 0;
            frameIndex = 0;
            config = null;
            recycleBitmap(rotatingBitmap);
            giftBitmap = null;
            recycleBitmap(frameBitmap);
            return;
        }

        final GiftConfig config = this.config;
        if (null != canvas && null != holder && drawEnabled && null != config) {

            // The thumbnail is decoded once per run, and its centred position is computed then.
            if (null == rotatingBitmap || rotatingBitmap.isRecycled()) {
                String thumbFileName = GiftResFileUtils.buildFileName("1.png");
                String thumbFilePath = config.thumbPath + File.separator + thumbFileName;
                rotatingBitmap = KuqunUtils.decodeFileDefault(thumbFilePath);

                //重新计算位置信息
                if (null != rotatingBitmap) {
                    positionX = centerX - (int) (rotatingBitmap.getWidth() * scaleFactor / 2);
                    positionY = centerY - (int) (rotatingBitmap.getHeight() * scaleFactor / 2);
                }
            }

            if (null != rotatingBitmap) {
                //动画background层
                rotateMatrix.reset();
                // Scale, then move to the centred position, then rotate about the centre, so the
                // backdrop spins in place.
                rotateMatrix.setScale(scaleFactor, scaleFactor);
                rotateMatrix.postTranslate(positionX, positionY);
                rotateMatrix.postRotate(rotationAngle, centerX, centerY);
                canvas.drawBitmap(rotatingBitmap, rotateMatrix, null);
                rotationAngle += 7.2f;
            }

            if (null != giftBitmap) {
                //礼物层
                scaleMatrix.reset();
                float scale, offset;
                // Frames 0 to 4 grow from 0 through 1.2 to 1.1, middle frames hold 1.0, and the
                // last two use entries 6 and 7; with totalFrame 40, frames 38 and 39 use 0.67 and
                // 0.34.
                if (frameIndex <= 4) {
                    scale = scaleTable[frameIndex];
                    offset = offsetTable[frameIndex];
                } else if (frameIndex >= totalFrame - 2) {
                    scale = scaleTable[frameIndex - totalFrame + 8];
                    offset = offsetTable[frameIndex - totalFrame + 8];
                } else {
                    scale = scaleTable[5];
                    offset = offsetTable[5];
                }

                scaleMatrix.setScale(scale, scale);
                scaleMatrix.postTranslate(centerX - offset, centerY - offset);
                canvas.drawBitmap(giftBitmap, scaleMatrix, null);
            }

            //前景层
            if (null == frameBitmap || frameBitmap.isRecycled() || frameIndex < config.frameCount) {
                // Reached while frameIndex is below frameCount or no usable image is held; it
                // decodes file frameIndex + 1, and the foreground is drawn only in this branch.
                String fileName = GiftResFileUtils.buildFileName((frameIndex + 1) + ".png");
                String filePath = config.framesDirPath + File.separator + fileName;
                frameBitmap = KuqunUtils.decodeFileDefault(filePath);

                if (null != frameBitmap) {
                    // A computed coordinate of exactly 0 makes this run again on the next frame.
                    if (frameX == 0 || frameY == 0) {
                        frameX = centerX - (int) (frameBitmap.getWidth() * scaleFactor / 2);
                        frameY = centerY - (int) (frameBitmap.getHeight() * scaleFactor / 2);
                    }

                    frameMatrix.reset();
                    frameMatrix.setScale(scaleFactor, scaleFactor);
                    frameMatrix.postTranslate(frameX, frameY);
                    canvas.drawBitmap(frameBitmap, frameMatrix, null);
                }
            }
        }
        // Advances even when nothing was drawn, so the run's length holds while drawing is off.
        frameIndex++;
    }

    /**
     * 连发动画效果
     */
    private void drawComboFrame(Canvas canvas, SurfaceHolder holder) {
        // Draws overlay frame comboFrame from pendingConfig, scaled into destRect; after
        // frameCount frames it clears pendingConfig and recycles the last bitmap.
        GiftConfig config = pendingConfig;
        if (null == config) {
            return;
        }

        // Incremented first, so files run from 1 to frameCount; the count also advances while
        // drawing is off.
        comboFrame++;
        if (null == config || comboFrame > config.frameCount) {
            comboFrame = 0;
            pendingConfig = null;
            recycleBitmap(comboBitmap);
            return;
        }

        if (null == canvas || null == holder || !drawEnabled) {
            return;
        }

        String fileName = GiftResFileUtils.buildFileName((comboFrame) + ".png");
        String filePath = config.framesDirPath + File.separator + fileName;

        comboBitmap = KuqunUtils.decodeFileDefault(filePath);

        if (null != comboBitmap) {
            canvas.drawBitmap(comboBitmap, null, destRect, null);
        }
    }
}
