/*
 * Plays a box-opening gift animation on a surface: a numbered PNG sequence of the box, with up to
 * three bitmaps (gift image, prop image and a refund marker) laid out in a row over it.
 * startAnimation loads those bitmaps in parallel, and three handlers guarded by one lock pass them
 * to the callback as a GiftFrame once all three have reported. prepareAnimation receives a
 * GiftFrame, checks the downloaded resource and its config, orders the bitmaps and starts the
 * frame loop. drawFrame then draws one frame per step of about 100 ms until frameIndex passes
 * frameCount. resetState clears the layout and bitmap state kept for one animation.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.animation;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.SpecialGiftRenderCore;
import com.zaltatro.android.kuqun.kuqunchat.gift.data.GiftItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResourceManager;
import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

public class BoxGiftSurfaceView extends BaseGiftSurfaceView {
    private int boxLeft;
    private int boxTop;
    /**
     * Number of usable bitmaps taken from the prepared frame; it sizes bitmaps and chooses between
     * the odd and even row layouts.
     */
    private int bitmapCount;
    private Bitmap[] bitmaps;
    private final int bitmapSize = 160;
    /**
     * Scale for each step of the row bitmaps, multiplied by the density ratio in the constructor;
     * index 0 is used on the start frame and index 2 on the frames after it.
     */
    private float[] scales = {0.4f, 1.2f, 1.0f, 0.8f, 0.6f};
    /**
     * Half the scaled width of a 160 px bitmap at each scale, that is 80 * scales[i]; the row
     * layout uses it as half a slot width.
     */
    private float[] offsets = new float[5];
    /**
     * Number of 100 ms steps the animation runs, derived from the config's durationSec.
     */
    private int frameCount;

    public BoxGiftSurfaceView(Context context, GiftAnimCallback callback) {
        super(context, callback);
        // Box frames are scaled to the screen width against a 720 px design width, so a 1080 px
        // wide screen gives a screenScale of 1.5.
        this.screenScale = (float) this.screenWidth / 720.0f;
        float dpToPx = DisplayUtils.dpToPx(80.0f);
        // ratio maps the 160 px bitmap size onto 80 dp: if 80 dp is 240 px, ratio is 1.5,
        // scales[2] becomes 1.5 and offsets[2] becomes 120, so a 160 px bitmap is drawn 240 px
        // wide.
        float ratio = dpToPx / 160.0f;
        for (int i = 0; i < 5; i++) {
            this.scales[i] = this.scales[i] * ratio;
            this.offsets[i] = 80.0f * this.scales[i];
        }
    }

    public void startAnimation(final GiftItem gift) {
        final GiftMessage giftMessage = gift.getGift();
        // With no gift id, no prop image and no refund there is nothing to load, so the callback
        // gets a frame that carries only the gift.
        if (giftMessage.getGiftId() == 0 && TextUtils.isEmpty(giftMessage.getPropImage()) && giftMessage.getRefund() == 0) {
            if (this.callback != null) {
                this.callback.onAnimationStart(new GiftFrame(gift));
            }
        } else {
            // The loads start from a main-thread job. Every branch below reports one result to its
            // handler, with null when the image is absent or fails to load, so notifyIfReady can
            // see all three flags set.
            Subscription subscription = rx.Observable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
                @Override
                public void call(String s) {
                    if (!TextUtils.isEmpty(giftMessage.getPropImage())) {
                        // The flag is cleared before the load so notifyIfReady cannot fire until
                        // this load reports.
                        BoxGiftSurfaceView.this.boxLoaded = false;
                        final long currentTimeMillis = System.currentTimeMillis();
                        // Loaded as a centre-cropped 160 x 160 bitmap, which matches bitmapSize
                        // and the scales derived from it.
                        Glide.with(BoxGiftSurfaceView.this.context).load(giftMessage.getPropImage()).asBitmap().centerCrop().override(160, 160).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                                if (DebugLog.isEnabled()) {
                                    DebugLog.print("giftanimlog", " KuqunGiftAnimSurfaceView.startAnimation --包裹花费时间:" + elapsed + " " + giftMessage.getPropImage());
                                }
                                BoxGiftSurfaceView.this.onBoxLoaded(bitmap, gift);
                            }

                            @Override
                            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                                BoxGiftSurfaceView.this.onBoxLoaded(null, gift);
                            }
                        });
                    }else{
                        BoxGiftSurfaceView.this.onBoxLoaded(null, gift);

                    }

                    if (giftMessage.getGiftId() != 0) {
                        BoxGiftSurfaceView.this.giftLoaded = false;
                        final long loadStart = System.currentTimeMillis();
                        Glide.with(BoxGiftSurfaceView.this.context).load(giftMessage.getGiftImg()).asBitmap().centerCrop().override(160, 160).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                long elapsed = System.currentTimeMillis() - loadStart;
                                if (DebugLog.isEnabled()) {
                                    DebugLog.print("giftanimlog", " KuqunGiftAnimSurfaceView.startAnimation --礼物花费时间:" + elapsed);
                                }
                                BoxGiftSurfaceView.this.onGiftLoaded(bitmap, gift);
                            }

                            @Override
                            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                                BoxGiftSurfaceView.this.onGiftLoaded(null, gift);
                            }
                        });
                    }else{
                        BoxGiftSurfaceView.this.onGiftLoaded(null, gift);

                    }

                    if (giftMessage.getRefund() == 1){
                        // refund marker drawn next to the gift
                        BoxGiftSurfaceView.this.extraLoaded = false;
                        Bitmap bitmap = null;
                        try{
                            // A decode or scale error is logged, and the handler is still called
                            // with null or the unscaled bitmap, so the wait on all three results
                            // completes.
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.e);
                            bitmap = BitmapUtils2.scaleBitmap(bitmap, 160.0, 160.0);
                        }catch (Throwable e){
                            DebugLog.error("giftanimlog", e);
                       }

                        BoxGiftSurfaceView.this.onExtraLoaded(bitmap, gift);
                    }else{
                        BoxGiftSurfaceView.this.onExtraLoaded(null, gift);

                    }

                }
            });
            // Tracked so that subscriptions.clear() in resetState can drop pending work.
            this.subscriptions.add(subscription);
        }
    }

    public void prepareAnimation(GiftFrame animFrame) {
        GiftItem gift = animFrame == null ? null : animFrame.gift;
        // Fails early for a missing frame or gift, a zero duration, or a gift with a type above 0
        // whose main bitmap is missing or recycled. Each failure path below reports its own code:
        // 1002, 1004, 1003 or 1006.
        if (gift == null || gift.getGiftDuration() == 0 || (gift.getGiftType() > 0 && (animFrame.bitmap == null || animFrame.bitmap.isRecycled()))) {
            onFinish(2147483646, gift);
            if (animFrame != null) {
                SpecialGiftRenderCore.reportGiftResult(animFrame.gift, false, "01", 1002);
            }
            return;
        }
        String resourceDir = GiftResourceManager.getInstance().getResourceDir();
        // The downloaded resource is looked up with type 1 and the gift's duration value as its
        // id.
        DownloadResItem resItem = GiftResourceManager.getInstance().findItemById(1, gift.getGiftDuration());
        if (resItem == null || TextUtils.isEmpty(resItem.animDirPath) || TextUtils.isEmpty(resourceDir)) {
            // An item that is found but unusable is removed from the resource manager before the
            // method fails.
            if (resItem != null) {
                GiftResourceManager.getInstance().removeItem(resItem);
            }
            onFinish(2147483646, gift);
            SpecialGiftRenderCore.reportGiftResult(animFrame.gift, false, "01", 1004);
            return;
        }
        String animDir = resourceDir + resItem.animDirPath;
        // The config is read from config.txt in the resource's animation directory; it must name a
        // frame directory and give a positive image count.
        GiftConfig giftConfig = GiftResFileUtils.parseGiftConfig(GiftResFileUtils.readText(animDir + File.separator + GiftResFileUtils.getFileName("config.txt")));
        if (giftConfig == null || giftConfig.imageCount <= 0 || TextUtils.isEmpty(giftConfig.dirName)) {
            GiftResourceManager.getInstance().removeItem(resItem);
            onFinish(2147483646, gift);
            SpecialGiftRenderCore.reportGiftResult(animFrame.gift, false, "01", 1003);
            return;
        }
        giftConfig.filePath = animDir + File.separator + giftConfig.fileName;
        giftConfig.dirPath = animDir + File.separator + giftConfig.dirName;
        // Starts only when checkFrameFiles accepts the imageCount frames in dirPath; otherwise the
        // item is removed and failure 1006 is reported.
        if (GiftResFileUtils.checkFrameFiles(giftConfig.imageCount, giftConfig.dirPath)) {
            this.boxMatrix = new Matrix();
            this.giftMatrix = new Matrix();
            // Frames are counted from 1, which matches the 1.png, 2.png names that drawFrame
            // decodes.
            this.frameIndex = 1;
            // One step per 100 ms: a durationSec of 3.5 gives 3500 / 100 = 35 steps, whatever
            // imageCount is.
            this.frameCount = ((int) (giftConfig.durationSec * 1000.0f)) / 100;
            this.mode = 7;
            this.config = giftConfig;
            this.item = gift.copy();
            // Usable bitmaps are counted before the array is allocated, so every slot filled below
            // exists.
            this.bitmapCount = 0;
            if (!(animFrame.bitmap == null || animFrame.bitmap.isRecycled())) {
                this.bitmapCount++;
            }
            if (!(animFrame.thumb == null || animFrame.thumb.isRecycled())) {
                this.bitmapCount++;
            }
            if (!(animFrame.mask == null || animFrame.mask.isRecycled())) {
                this.bitmapCount++;
            }
            this.bitmaps = new Bitmap[this.bitmapCount];
            // The order is mask, main bitmap, thumb. All three give [mask, bitmap, thumb]; bitmap
            // and thumb give [bitmap, thumb]; mask and thumb give [mask, thumb]. The thumb always
            // takes the last slot.
            if (!(animFrame.mask == null || animFrame.mask.isRecycled())) {
                this.bitmaps[0] = animFrame.mask;
            }
            if (!(animFrame.bitmap == null || animFrame.bitmap.isRecycled())) {
                if (this.bitmaps[0] == null) {
                    this.bitmaps[0] = animFrame.bitmap;
                } else {
                    this.bitmaps[1] = animFrame.bitmap;
                }
            }
            if (!(animFrame.thumb == null || animFrame.thumb.isRecycled())) {
                this.bitmaps[this.bitmapCount - 1] = animFrame.thumb;
            }
            // Starts the frame loop with no delay; drawFrame schedules step kind 4 again after
            // each frame.
            scheduleStep(4, 0);
            return;
        }
        GiftResourceManager.getInstance().removeItem(resItem);
        onFinish(2147483646, gift);
        SpecialGiftRenderCore.reportGiftResult(animFrame.gift, false, "01", 1006);

    }

    public void drawFrame(SurfaceHolder holder) {
        // Without a prepared item and config there is nothing to draw, so rendering stops and no
        // further step is scheduled.
        if (this.item == null || this.config == null) {
            this.rendering = false;
            return;
        }
        // Once the last step has passed, the result is reported as a success. The item is copied
        // before clearState so that onFinish still receives it.
        if (this.frameIndex > this.frameCount) {
            SpecialGiftRenderCore.reportGiftResult(this.item, true, "", 0);
            GiftItem copy = this.item.copy();
            clearState();
            onFinish(0, copy);
            return;
        }
        this.rendering = true;
        long now = DisplayUtils.now();
        Canvas canvas = null;
        try {
            canvas = lockCanvas(holder);
            if (!(canvas == null || holder == null)) {
                GiftConfig giftConfig = this.config;
                if (this.drawEnabled && giftConfig != null) {
                    // The box image index is capped at imageCount: with 20 images and 35 steps,
                    // steps 21 to 35 keep showing 20.png.
                    int min = Math.min(this.frameIndex, giftConfig.imageCount);
                    this.frameBitmap = KuqunUtils.decodeFileDefault(giftConfig.dirPath + File.separator + GiftResFileUtils.getFileName(min + ".png"));
                    if (this.frameBitmap != null) {
                        // The box position is computed once, from the first decoded frame, and is
                        // kept until resetState sets it back to zero.
                        if (this.boxLeft == 0 || this.boxTop == 0) {
                            // Centres the scaled frame on centerX: a 720 px frame at a screenScale
                            // of 1.5 starts 540 px left of centre.
                            this.boxLeft = this.centerX - ((int) ((((float) this.frameBitmap.getWidth()) * this.screenScale) / 2.0f));
                            // The top is raised from baseY by half of the scaled sum of the frame
                            // height and the gap between boxHeight and boxOffset, converted from
                            // dp.
                            this.boxTop = this.baseY - ((int) ((((float) this.frameBitmap.getHeight()) + DisplayUtils.dpToPx((float) (giftConfig.boxHeight - giftConfig.boxOffset))) * this.screenScale / 2.0f));
                            if (DebugLog.isVerbose()) {
                                DebugLog.print("giftbox_res", "mBoxBgLeft = " + this.boxLeft + ", mBoxBgTop = " + this.boxTop + ", mBoxScreenScale = " + this.screenScale);
                            }
                        }
                        this.boxMatrix.reset();
                        this.boxMatrix.setScale(this.screenScale, this.screenScale);
                        this.boxMatrix.postTranslate((float) this.boxLeft, (float) this.boxTop);
                        canvas.drawBitmap(this.frameBitmap, this.boxMatrix, null);
                    }
                    // lay the loaded bitmaps out in a row centred on the box
                    if (this.frameIndex >= giftConfig.startFrame && this.bitmapCount > 0) {
                        // Row bitmaps appear from startFrame onward, and half divides the row
                        // around centerX.
                        int half = this.bitmapCount / 2;
                        // With an odd count, the middle slot spans centerX. With three bitmaps
                        // (half is 1) the left edges are centerX - 3*offset, centerX - offset and
                        // centerX + offset, and each slot is 2*offset wide.
                        if (this.bitmapCount % 2 == 1) {
                            for (int i = 0; i < this.bitmaps.length; i++) {
                                Bitmap bitmap = this.bitmaps[i];
                                // dy lowers bitmaps shorter than 160 px so their centres line up:
                                // a 160 px bitmap gets 0, an 80 px one gets 40 * scales[2], and
                                // taller ones are held at 0.
                                float dy = this.offsets[2] - bitmap.getHeight() * this.scales[2] / 2.0f;
                                if (dy < 0.0f) {
                                    dy = 0.0f;
                                }
                                this.giftMatrix.reset();
                                float scale;
                                float offset;
                                // Within the outer check, this branch runs only when frameIndex
                                // equals startFrame, so step is 0 and the bitmaps appear at the
                                // smallest scale; later frames use scales[2].
                                if (this.frameIndex <= giftConfig.startFrame) {
                                    int step = this.frameIndex - giftConfig.startFrame;
                                    // Three or more bitmaps are drawn at 85% of the step scale,
                                    // while offset keeps the slot width of the unshrunk scale.
                                    scale = this.scales[step] * (this.bitmapCount >= 3 ? 0.85f : 1.0f);
                                    offset = this.offsets[step];
                                } else if (this.frameIndex > this.frameCount) {
                                    int step = this.frameIndex - this.frameCount + 4;
                                    scale = this.scales[step] * (this.bitmapCount >= 3 ? 0.85f : 1.0f);
                                    offset = this.offsets[step];
                                } else {
                                    scale = this.scales[2] * (this.bitmapCount >= 3 ? 0.85f : 1.0f);
                                    offset = this.offsets[2];
                                }
                                this.giftMatrix.setScale(scale, scale);
                                this.giftMatrix.postTranslate(this.centerX - ((half - i) * offset * 2.0f + offset), this.baseY - offset + dy);
                                canvas.drawBitmap(bitmap, this.giftMatrix, null);
                            }
                        } else {
                            // With an even count, the row splits at centerX: with two bitmaps
                            // (half is 1) the left edges are centerX - 2*offset and centerX.
                            for (int i = 0; i < this.bitmaps.length; i++) {
                                Bitmap bitmap = this.bitmaps[i];
                                float dy = this.offsets[2] - bitmap.getHeight() * this.scales[2] / 2.0f;
                                if (dy < 0.0f) {
                                    dy = 0.0f;
                                }
                                this.giftMatrix.reset();
                                float scale;
                                float offset;
                                if (this.frameIndex <= giftConfig.startFrame) {
                                    int step = this.frameIndex - giftConfig.startFrame;
                                    scale = this.scales[step] * (this.bitmapCount >= 3 ? 0.85f : 1.0f);
                                    offset = this.offsets[step];
                                } else if (this.frameIndex > this.frameCount) {
                                    int step = this.frameIndex - this.frameCount + 4;
                                    scale = this.scales[step] * (this.bitmapCount >= 3 ? 0.85f : 1.0f);
                                    offset = this.offsets[step];
                                } else {
                                    scale = (this.bitmapCount >= 3 ? 0.85f : 1.0f) * this.scales[2];
                                    offset = this.offsets[2];
                                }
                                this.giftMatrix.setScale(scale, scale);
                                this.giftMatrix.postTranslate(this.centerX - (half - i) * offset * 2.0f, this.baseY - offset + dy);
                                canvas.drawBitmap(bitmap, this.giftMatrix, null);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Drawing errors are only logged; the frame still advances and the next step is
            // scheduled below.
            if (DebugLog.debugEnabled) {
                DebugLog.print(e);
            }
        } finally {
            // The canvas is posted in finally, so it is released even when a draw step throws.
            if (canvas != null && holder != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Throwable e) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.print(e);
                    }
                }
            }
        }
        this.frameIndex++;
        // Keeps a cadence of 100 ms: if this frame took 30 ms the next step waits 70 ms, and a
        // frame that runs over waits 0.
        scheduleStep(4, Math.max(0L, (100 - DisplayUtils.now()) + now));
    }

    @Override
    public void resetState(boolean resetInfo) {
        super.resetState(resetInfo);
        // Drops the row bitmaps and resets the box position to zero so the next animation computes
        // it from its own first frame; pending load work in subscriptions is cleared.
        if (this.bitmaps != null && this.bitmaps.length > 0) {
            this.bitmaps = null;
        }
        this.boxLeft = 0;
        this.boxTop = 0;
        this.subscriptions.clear();
    }

    // hands the frame to the callback once all three bitmaps have been loaded
    private void notifyIfReady(GiftItem giftItem) {
        // Runs only under lock, from the three handlers. Flags and held bitmaps are reset after
        // firing, so the next gift starts from an empty state.
        if (this.boxLoaded && this.giftLoaded && this.extraLoaded) {
            this.boxLoaded = false;
            this.giftLoaded = false;
            this.extraLoaded = false;
            if (this.callback != null) {
                // This is the mapping prepareAnimation relies on: gift image as the main bitmap,
                // prop image as thumb, refund marker as mask.
                GiftFrame giftFrame = new GiftFrame(giftItem, this.giftBitmap);
                giftFrame.thumb = this.boxBitmap;
                giftFrame.mask = this.extraBitmap;
                this.callback.onAnimationStart(giftFrame);
            }
            this.boxBitmap = null;
            this.giftBitmap = null;
            this.extraBitmap = null;
        }
    }

    /**
     * Monitor shared by the three handlers, so that setting a flag and checking readiness happen
     * as one step.
     */
    private final byte[] lock = new byte[0];
    /**
     * Each flag is set when its load reports, whether it succeeded or not.
     */
    private boolean boxLoaded = false;
    private boolean giftLoaded = false;
    private boolean extraLoaded = false;
    /**
     * Results held until notifyIfReady passes them on; any of them may be null.
     */
    private Bitmap boxBitmap = null;
    private Bitmap giftBitmap = null;
    private Bitmap extraBitmap = null;
    private SubscriptionManager subscriptions = SubscriptionManager.getInstance();
    private float screenScale;
    /**
     * Records the prop image result and checks readiness; onGiftLoaded and onExtraLoaded do the
     * same for the gift image and the refund marker.
     */
    private void onBoxLoaded(Bitmap bitmap, GiftItem giftItem) {
        synchronized (this.lock) {
            this.boxLoaded = true;
            this.boxBitmap = bitmap;
            notifyIfReady(giftItem);
        }
    }

    private void onGiftLoaded(Bitmap bitmap, GiftItem giftItem) {
        synchronized (this.lock) {
            this.giftLoaded = true;
            this.giftBitmap = bitmap;
            notifyIfReady(giftItem);
        }
    }

    private void onExtraLoaded(Bitmap bitmap, GiftItem giftItem) {
        synchronized (this.lock) {
            this.extraLoaded = true;
            this.extraBitmap = bitmap;
            notifyIfReady(giftItem);
        }
    }
}
