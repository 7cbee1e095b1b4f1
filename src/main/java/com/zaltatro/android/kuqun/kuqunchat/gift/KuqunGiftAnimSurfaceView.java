/*
 * Plays full-screen gift animations on a transparent SurfaceView kept above the window with
 * setZOrderOnTop. Requests come in through startAnimation or setAnimTime. Gift images are fetched
 * with Glide, and for type 7 up to three bitmaps are gathered under a shared lock before one
 * message is posted to a lazily started HandlerThread. That thread resolves the packaged frame
 * resources from GiftResourceCache, draws one frame every 100 ms until the duration runs out or
 * the stopped flag is set, then clears the surface and reports to the GiftConfig listener. The
 * running, stopped, needShow and currentConfig fields are shared between the requesting thread and
 * the worker thread, and setAnimTime can lengthen a frame animation that is already playing.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.gift.GiftInfo;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.entity.GiftResource;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceCache;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceItem;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;

import java.io.File;

/**
 * 礼物动效展示的view.
 */
public class KuqunGiftAnimSurfaceView extends SurfaceView implements Handler.Callback,
        SurfaceHolder.Callback {

    /**
     * Receives start and end callbacks; when it is null, onAnimationEnd returns early and keeps
     * currentConfig.
     */
    private GiftConfig listener;

    /**
     * Half of iconSize; multiplied by a scale factor it gives the half-width of a 160-pixel icon
     * drawn at that scale, e.g. 0.8 × 80 = 64.
     */
    private final int baseSize = 80;
    /**
     * Side length in pixels that the gift and bundle images are loaded at, and the reference size
     * the scale tables are normalised to.
     */
    private final int iconSize = 160;
    private int screenWidth;
    /**
     * Screen height minus the system bar height, so centerY is half of the remaining height.
     */
    private int screenHeight;
    private int centerX;
    private int centerY;
    /**
     * Rotating background image of the frame animation; decoded on first use and recycled when
     * each run ends, which is why the draw loop checks isRecycled before reusing it.
     */
    private Bitmap firstFrame;
    /**
     * Most recently decoded foreground frame of the frame animation; recycled when the run ends.
     */
    private Bitmap frameBitmap;
    private int firstFrameX;
    private int firstFrameY;
    /**
     * Top-left of the scaled foreground frame; computed from the first frame decoded while either
     * value is zero, and kept after that, across runs as well.
     */
    private int frameX;
    private int frameY;
    /**
     * Ratio of the screen width to 720, the width ring resources are laid out for; e.g. 1080 / 720
     * = 1.5.
     */
    private float screenScale;
    /**
     * Copy of the gift being shown; prepareGift reads its package id, setAnimTime compares against
     * it, and onAnimationEnd passes it to onSpecialAnimationEnd.
     */
    private GiftInfo currentConfig;
    /**
     * Remaining time of the frame animation in milliseconds; the worker thread lowers it by 100
     * per tick and setAnimTime resets it, both under lock.
     */
    private int animDuration;
    /**
     * Wall-clock deadline of the frame animation, its duration plus 500 ms; once this passes, the
     * loop stops even if animDuration is still positive.
     */
    private long animEndTime;
    /**
     * Tick index from which the icon shrinks out; duration / 100 - 2, so the last two ticks use
     * scale entries 6 and 7.
     */
    private int lastAnimIndex;

    /**
     * True from the moment a request is accepted until onAnimationEnd or a rejected load;
     * setAnimTime only starts a new animation while it is false.
     */
    private boolean running = false;
    /**
     * Set to end the current draw loop at its next tick; handleMessage clears it when the next
     * queued animation starts.
     */
    private boolean stopped = false;
    private Context context;

    /**
     * All construction goes through initView, which fixes the layout values for the screen size at
     * that moment.
     */
    public KuqunGiftAnimSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public KuqunGiftAnimSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Precomputes the layout from the screen size: the centre point, the 720-based screenScale and
     * both scale tables. scaleFactors and ringScales are multiplied in place, so this must run
     * only once per instance or the tables would be scaled twice.
     */
    private void initView(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // screen[0] is the width and screen[1] the height, as used below.
        int[] screen = DensityUtils.getScreenSize(getContext());
        screenWidth = screen[0];
        screenHeight = screen[1] - AvatarLoader.getSystemBarHeight();
        //屏幕中心点
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        //适配资源动画,基准分辨率为720
        screenScale = screenWidth / 720.0f;

        // Icons reach 120 dp at the steady scale. giftScaleTemp maps the 160-pixel icon onto that
        // width, and animScale maps 240-pixel resource images onto it. For example, at 120 dp =
        // 360 px, giftScaleTemp is 2.25 and animScale is 1.5.
        float baseWidth = DensityUtils.dip2px(context, 120.0f);
        float giftScaleTemp = baseWidth / iconSize;
        animScale = baseWidth / 240;

        // Bakes giftScaleTemp into each of the 8 icon scale steps and stores the matching
        // half-size; e.g. step 5 (1.0) at 2.25 becomes 2.25 with a half-size of 180.
        for (int i = 0; i < 8; i++) {
            scaleFactors[i] *= giftScaleTemp;
            halfSizes[i] = scaleFactors[i] * baseSize;
        }

        // Ring icons use 80 dp for a 1.0 scale instead; e.g. at 240 px the factor is 1.5 and
        // ringHalfSizes[2] becomes 120.
        float defSize = DensityUtils.dpToPx(80.0f);
        float ringScaleTemp = defSize / iconSize;
        for (int i = 0; i < 5; i++) {
            ringScales[i] *= ringScaleTemp;
            ringHalfSizes[i] = ringScales[i] * baseSize;
        }

        // A transparent pixel format plus setZOrderOnTop lets the surface sit over the window with
        // only the drawn pixels visible.
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    private Handler workHandler;
    private HandlerThread workThread;

    /**
     * Creates the worker thread on first use. Each queued animation is handled there in turn, so a
     * new animation waits until the current draw loop returns.
     */
    private Handler getWorkHandler() {
        if (workHandler == null) {
            workThread = new HandlerThread("KuqunGiftAnimSurfaceView");
            workThread.start();
            workHandler = new Handler(workThread.getLooper(), this);
        }
        return workHandler;
    }

    /**
     * The surface lifecycle callbacks are empty. When there is no surface, lockCanvas returns
     * null, and a tick then draws nothing but still waits and counts down.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    /**
     * Runs on the worker thread. Message 1 carries configId in arg1, animType in arg2 and the
     * bitmaps in obj, as built by queueAnimation. stopped is cleared first so that a stop issued
     * before this animation does not cut it short.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                stopped = false;
                GiftBitmaps gbs = (GiftBitmaps) msg.obj;
                drawGiftBitmaps(gbs, msg.arg1, msg.arg2);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Only animType 7 takes the ring path, with a package id from currentConfig; every other value
     * is treated as a frame animation.
     */
    private boolean isSpecialType(int animtype) {
        if (animtype == 7) {
            return true;
        }
        return false;
    }

    /**
     * Returns the validated resource description for one run, or null to skip it. It needs a
     * holder and needShow, then maps the animation to a package id: currentConfig's for type 7,
     * and 1 for gift ids 1 to 3. It looks that package up in GiftResourceCache, parses its
     * config.txt and checks the frame files, plus the background file except for type 7. Any
     * failure after the lookup evicts the cache item, so a broken package is not picked up again.
     */
    private GiftResource prepareGift(Bitmap icon, int giftid, int animType) {
        GiftResource gr = null;
        if (holder == null || !needShow) {
            return null;
        }

        // && binds before ||: with a current config, a missing or recycled icon is accepted only
        // when the package id is non-zero and the gift id is not positive.
        if (currentConfig == null || (currentConfig.getPackageId() == 0 || currentConfig.getGiftId() > 0) &&
                (icon == null || icon.isRecycled())) {
            return null;
        }

        int packageid = 0;
        if (isSpecialType(animType)) {
            //显示包裹礼物
            if (currentConfig != null) {
                packageid = currentConfig.getPackageId();
            }
        } else {
            // For frame animations giftid is the configId sent in the message; ids 1, 2 and 3 all
            // share package 1.
            if (giftid >= 1 && giftid <= 3) {
                packageid = 1;
            } else {
                return null;
            }
        }
        // Type 7 with a zero package id ends here.
        if (packageid <= 0) {
            return null;
        }
        String giftpath = GiftResourceCache.getInstance().getResourceDir();
        // An entry without a directory name, or an empty resource root, is evicted and skipped.
        GiftResourceItem gi = GiftResourceCache.getInstance().getItem(1, packageid);
        if (gi == null || TextUtils.isEmpty(gi.dirName) || TextUtils.isEmpty(giftpath)) {
            if (gi != null) {
                GiftResourceCache.getInstance().removeItem(gi);
            }
            return null;
        }
        giftpath += gi.dirName;//获取真实的路径
        //读取配置文件
        gr = GiftResourceUtil.parseConfig(GiftResourceUtil.readFile(
                giftpath + File.separator + GiftResourceUtil.resolveFileName("config.txt")));
        if (gr == null || (gr.frameCount <= 0 )|| TextUtils.isEmpty(gr.frameDirName)
                || (!isSpecialType(animType) && TextUtils.isEmpty(gr.bgDirName))) {
            GiftResourceCache.getInstance().removeItem(gi);
            return null;
        }
        // Both paths are set even for type 7, where bgDirName may be empty; the ring loop does not
        // use bgPath.
        gr.bgPath = giftpath + File.separator + gr.bgDirName;
        gr.framePath = giftpath + File.separator + gr.frameDirName;
        if (!isSpecialType(animType)) {//除特殊礼物以外 必须要验证背景图片
            if (!GiftResourceUtil.checkFiles(1, gr.bgPath)) {
                GiftResourceCache.getInstance().removeItem(gi);
                return null;
            }
        }

        // A package whose frame directory fails checkFiles against frameCount is evicted before
        // any drawing starts.
        if (!GiftResourceUtil.checkFiles(gr.frameCount, gr.framePath)) {//验证帧图资源
            GiftResourceCache.getInstance().removeItem(gi);
            return null;
        }
        return gr;
    }


    /**
     * Carries up to three bitmaps to the worker thread in Message.obj; queueAnimation fills them
     * as gift image, bundle image and effect image, and any of them may be null.
     */
    private static class GiftBitmaps {
        Bitmap firstBitmap;
        Bitmap secondBitmap;
        Bitmap thirdBitmap;

        public GiftBitmaps(Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap) {
            this.firstBitmap = firstBitmap;
            this.secondBitmap = secondBitmap;
            this.thirdBitmap = thirdBitmap;
        }
    }

    /**
     * Worker-thread body of one animation. It validates the resources, runs the matching blocking
     * draw loop, then clears the surface and reports the end. onAnimationEnd is reached on both
     * the rejected and the completed path, so the listener hears about rejected runs too.
     */
    private void drawGiftBitmaps(GiftBitmaps gbs, int configId, int animType) {
        Bitmap firstBitmap = gbs.firstBitmap;
        Bitmap secondBitmap = gbs.secondBitmap;
        Bitmap thirdBitmap = gbs.thirdBitmap;

        GiftResource gr = prepareGift(firstBitmap, configId, animType);
        if (gr == null) {
            onAnimationEnd(animType);
            return;
        }
        SurfaceHolder localHolder = holder;
        // Starts null and serves only as the loops' scratch variable; each loop locks its own
        // canvas.
        Canvas canvas = null;
        if (isSpecialType(animType)) {
            runRingAnim(localHolder, canvas, gr, firstBitmap, secondBitmap, thirdBitmap);
        } else {
            runFrameAnim(localHolder, canvas, gr, firstBitmap, configId);
        }

        // One more locked frame is cleared after the loop, so the last drawn frame does not stay
        // on screen.
        if (localHolder != null) {
            canvas = localHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                localHolder.unlockCanvasAndPost(canvas);
            }
        }
        onAnimationEnd(animType);
    }

    /**
     * Icon scale per tick of the frame animation. Indices 0–4 pop the icon in with an overshoot to
     * 1.2, 5 is the steady size, and 6 and 7 shrink it out. initView multiplies these in place by
     * giftScaleTemp.
     */
    private float[] scaleFactors = {0.0f, 0.4f, 0.8f, 1.2f, 1.1f, 1.0f, 0.67f, 0.34f};
    /**
     * Ring icon scales: entry 0 for the ring start tick, 2 for the steady phase, 3 and 4 for the
     * last two ticks. initView multiplies these in place by the 80 dp factor.
     */
    private float[] ringScales = {0.4f, 1.2f, 1.0f, 0.8f, 0.6f};
    /**
     * Scale for 240-pixel background and frame images, so they span the 120 dp width.
     */
    private float animScale;

    /**
     * halfSizes[k] = scaleFactors[k] × baseSize: half of a 160-pixel icon drawn at that scale,
     * used to centre it.
     */
    private float[] halfSizes = new float[8];
    private float[] ringHalfSizes = new float[5];

    /**
     * Config id of the last frame animation, set by runFrameAnim; setAnimTime reads it to decide
     * whether a 4000 or 6000 ms run can be extended.
     */
    private int animType;
    private SurfaceHolder holder;

    /**
     * Blocking loop on the worker thread that draws a frame animation in 100 ms ticks. Each tick
     * draws a background that turns 7.2° (a full turn every 50 ticks, or 5 s), the gift icon
     * scaled by tick, and the numbered foreground frames. Timing is kept in fields so setAnimTime
     * can lengthen the run while it plays.
     */
    private void runFrameAnim(SurfaceHolder localHolder, Canvas canvas, GiftResource gr,
                              Bitmap firstBitmap, int giftId) {
        animType = giftId;
        // Config 3 runs 2000 ms, 2 runs 6000 ms and all others run 4000 ms, giving 20, 60 and 40
        // ticks.
        animDuration = animType == 3 ? 2000 : (
                animType == 2 ? 6000 : 4000);

        /*
         * 礼物动画对应的总帧数为
         * 礼物id为1：40帧
         * 礼物id为2：60帧
         * 礼物id为3：20帧
         */
        lastAnimIndex = animDuration / 100 - 2;  //应该加载最后一张图片的index

        int i = 0;
        float rotateAngle = 0f;
        Matrix matrix = new Matrix();
        Matrix firstMatrix = new Matrix();
        Matrix frameMatrix = new Matrix();
        // The extra 500 ms is slack for ticks that overrun 100 ms; the wall-clock check below ends
        // the loop once this deadline has passed.
        animEndTime = System.currentTimeMillis() + animDuration + 500;

        while (animDuration > 0 && localHolder != null) {
            if (stopped) {
                //强制停止动效
                break;
            }
            try {
                long start = System.currentTimeMillis();

                // Passing the deadline only sets stopped; this tick is still drawn, and the loop
                // exits at the top of the next one.
                if (start > animEndTime) {
                    //超过了开始时间 + 动画持续时间，强制停止
                    stopped = true;
                }

                canvas = localHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // With drawing disabled, the cleared canvas is still posted, so the surface
                    // goes blank while the timing carries on.
                    if (animEnabled && needShow) {
                        // Decoded once per run; the recycled check makes the next run decode it
                        // again after the previous run recycled it.
                        if (firstFrame == null || firstFrame.isRecycled()) {
                            String file = gr.bgPath + File.separator + GiftResourceUtil.resolveFileName("1.png");
                            firstFrame = AvatarLoader.decodeFile(file);
                            if (firstFrame != null) {
                                firstFrameX = centerX - (int) (firstFrame.getWidth() *
                                        animScale / 2);
                                firstFrameY = centerY - (int) (firstFrame.getHeight() *
                                        animScale / 2);
                            }
                        }
                        if (firstFrame != null) {
                            matrix.reset();
                            matrix.setScale(animScale, animScale);
                            matrix.postTranslate(firstFrameX, firstFrameY);
                            // Scale first, then move the image so its centre sits at the screen
                            // centre, then rotate about that centre so it spins in place.
                            matrix.postRotate(rotateAngle, centerX, centerY);
                            canvas.drawBitmap(firstFrame, matrix, null);
                            rotateAngle += 7.2f;
                        }

                        if (firstBitmap != null) {
                            firstMatrix.reset();
                            int sizeIndex = 0;
                            // Read under lock because setAnimTime may move lastAnimIndex from
                            // another thread. For a 4000 ms run lastAnimIndex is 38: ticks 0–4 use
                            // steps 0–4, ticks 5–37 use step 5, and ticks 38 and 39 use steps 6
                            // and 7.
                            synchronized (lock) {
                                if (i <= 4) {
                                    sizeIndex = i;
                                } else if (i >= lastAnimIndex) {
                                    sizeIndex = i - lastAnimIndex + 6;
                                } else {
                                    sizeIndex = 5;
                                }
                            }
                            float scale;
                            float halfSize;
                            scale = scaleFactors[sizeIndex];
                            halfSize = halfSizes[sizeIndex];

                            // Scaling and then translating by the centre minus the half-size
                            // centres the scaled 160-pixel icon on the screen centre; e.g. a
                            // half-size of 180 at centre 540 gives a left edge of 360.
                            firstMatrix.setScale(scale, scale);
                            firstMatrix.postTranslate(
                                    centerX - halfSize,
                                    centerY - halfSize);
                            canvas.drawBitmap(firstBitmap, firstMatrix, null);
                        }

                        // While i is below frameCount, file (i + 1).png is decoded on each tick.
                        // After that, as long as the previous frame bitmap is still valid, nothing
                        // is decoded and no foreground frame is drawn.
                        if (frameBitmap == null || frameBitmap.isRecycled() || i < gr.frameCount) {
                            String file = gr.framePath + File.separator + GiftResourceUtil.resolveFileName((i + 1) + ".png");
                            frameBitmap = AvatarLoader.decodeFile(file);
                            if (frameBitmap != null) {
                                // The position comes from the first frame that decodes and is then
                                // reused, so frames are expected to share one size.
                                if (frameX == 0 || frameY == 0) {
                                    frameX = centerX - (int) (frameBitmap.getWidth() * animScale / 2);
                                    frameY = centerY - (int) (frameBitmap.getHeight() * animScale / 2);
                                }
                                frameMatrix.reset();
                                frameMatrix.setScale(animScale, animScale);
                                frameMatrix.postTranslate(frameX, frameY);
                                canvas.drawBitmap(frameBitmap, frameMatrix, null);
                            }
                        }
                    }
                    // canvas is nulled after posting so the catch block does not unlock it a
                    // second time.
                    localHolder.unlockCanvasAndPost(canvas);
                    canvas = null;
                }

                long end = System.currentTimeMillis();
                // Sleeps for the rest of the 100 ms tick. A tick that took longer does not sleep
                // and the animation runs late, which the deadline bounds.
                long sleepDuration = 100 - (end - start);
                if (sleepDuration > 0) {
                    Thread.sleep(sleepDuration);
                }
                // Under lock so this countdown and setAnimTime's reset do not interleave.
                synchronized (lock) {
                    animDuration -= 100;
                }
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("xinshen_big_gift", "total = " + animDuration + ", sleepDuration = " + sleepDuration + ", index = " + i);
                }
                i++;
            } catch (Exception e) {
                DebugLog.printException(e);
                if (canvas != null) {
                    localHolder.unlockCanvasAndPost(canvas);
                    canvas = null;
                }
            }
        }
        // Only the background and the last frame are recycled here; the icon bitmap passed in is
        // not.
        recycleBitmap(firstFrame);
        recycleBitmap(frameBitmap);
    }

    /**
     * Blocking loop for type 7. It draws numbered ring frames scaled by screenScale, and from
     * gr.ringStartFrame on it lays out up to three icons side by side around the screen centre.
     * Duration, end index and deadline are locals, so setAnimTime cannot change this run.
     */
    private void runRingAnim(SurfaceHolder localHolder, Canvas canvas, GiftResource gr,
                             Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap) {

        //动效时间
        int animDuration = (int) (gr.duration * 1000);
        // Same end rule as the frame loop, but counted from tick 1: a 5 s resource has ticks 1–50,
        // and ticks 49 and 50 use ringScales entries 3 and 4.
        int lastAnimIndex = animDuration / 100 - 2;

        Matrix frameMatrix = new Matrix();
        Matrix ringMatrix = new Matrix();
        Bitmap ringBitmap = null;

        // Tick counter starting at 1, used both as the frame file number and to choose the icon
        // scale phase.
        int sleepCount = 1;

        // Top-left of the ring frame, computed from the first frame that decodes.
        int x = 0;
        int y = 0;
        long animEndTime = System.currentTimeMillis() + animDuration + 500;

        //环绕的bitmap数量
        int bitmapCount = 0;
        // Counts the usable bitmaps so the array has no null gaps.
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            bitmapCount++;
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            bitmapCount++;
        }
        if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
            bitmapCount++;
        }
        Bitmap[] bitmaps = new Bitmap[bitmapCount];
        // Fills left to right as effect (third), gift (first) and bundle (second), skipping any
        // that are absent; e.g. only gift and bundle give [gift, bundle], and only effect and
        // bundle give [effect, bundle].
        if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
            bitmaps[0] = thirdBitmap;
        }
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            if (bitmaps[0] == null) {
                bitmaps[0] = firstBitmap;
            } else {
                bitmaps[1] = firstBitmap;
            }
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            bitmaps[bitmapCount - 1] = secondBitmap;
        }

        while (animDuration > 0 && localHolder != null) {
            if (stopped) {
                //强制停止动效
                break;
            }
            try {
                long start = System.currentTimeMillis();

                if (start > animEndTime) {
                    //超过了开始时间 + 动画持续时间，强制停止
                    stopped = true;
                }

                canvas = localHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    if (animEnabled && needShow) {
                        // The frame number is clamped to frameCount, so the last ring frame stays
                        // on screen for the remaining ticks; a file is still decoded on every
                        // tick.
                        int frameIndexTemp = sleepCount;
                        if (frameIndexTemp > gr.frameCount) {
                            frameIndexTemp = gr.frameCount;
                        }

                        String file = gr.framePath + File.separator + GiftResourceUtil.resolveFileName(frameIndexTemp + ".png");
                        ringBitmap = AvatarLoader.decodeFile(file);

                        if (ringBitmap != null) {
                            if (x == 0 || y == 0) {
                                // Centres the scaled frame horizontally. Vertically, the height is
                                // extended by the dp difference between endOffset and startOffset
                                // before halving, which lifts the frame by half that difference
                                // times screenScale.
                                x = centerX - (int) (screenScale * ringBitmap.getWidth() / 2);
                                y = centerY - (int) (screenScale * (ringBitmap.getHeight() + DensityUtils.dpToPx(gr.endOffset - gr.startOffset)) / 2);
                            }
                            frameMatrix.reset();
                            frameMatrix.setScale(screenScale, screenScale);
                            frameMatrix.postTranslate(x, y);
                            canvas.drawBitmap(ringBitmap, frameMatrix, null);
                        }

                        // baseFinalScale (0.85) shrinks the icons when two or three are shown; a
                        // single icon keeps 1.0.
                        float baseCurScale = 1.0f, baseFinalScale = 0.85f, finalScale = 1.0f;
                        //环绕bitmap动画
                        if (sleepCount >= gr.ringStartFrame && bitmapCount > 0) {
                            // Odd count: the middle icon is centred on centerX and the others sit
                            // one icon width to each side.
                            if (bitmapCount % 2 == 1) {
                                // times is the number of icons left of the middle one; with 3
                                // icons (times 1) the left edges are centerX − 3h, centerX − h and
                                // centerX + h, each 2h apart.
                                int times = bitmapCount / 2;
                                for (int index = 0; index < bitmaps.length; index++) {
                                    Bitmap bt = bitmaps[index];
                                    //bt.getHeight() * ringScales[2] / 2 + y = ringHalfSizes[2]
                                    //y = ringHalfSizes[2] - bt.getHeight() * ringScales[2] / 2
                                    float offsetY = 0;
                                    // Pushes an icon shorter than the 160-pixel reference down so
                                    // that, drawn at ringScales[2], it is vertically centred on
                                    // centerY. A taller icon gets no offset, and its top stays at
                                    // centerY − halfSize.
                                    if (ringHalfSizes[2] - bt.getHeight() * ringScales[2] / 2 >= 0) {
                                        offsetY = ringHalfSizes[2] - bt.getHeight() * ringScales[2] / 2;
                                    }

                                    ringMatrix.reset();
                                    float scale;
                                    float halfSize;
                                    // The tick equal to ringStartFrame uses ringScales[0], ticks
                                    // after lastAnimIndex use entries 3 and 4, and all others use
                                    // entry 2. halfSize comes from the unreduced table, so with
                                    // 0.85 applied the icons keep the full spacing and shrink
                                    // toward their top-left corners.
                                    if (sleepCount <= gr.ringStartFrame) {
                                        scale = ringScales[sleepCount - gr.ringStartFrame]
                                                * (bitmapCount >= 3 ? baseFinalScale : baseCurScale);

                                        halfSize = ringHalfSizes[sleepCount - gr.ringStartFrame];

                                    } else if (sleepCount > lastAnimIndex) {
                                        scale = ringScales[sleepCount - lastAnimIndex + 2]
                                                * (bitmapCount >= 3 ? baseFinalScale : baseCurScale);

                                        halfSize = ringHalfSizes[sleepCount - lastAnimIndex + 2];

                                    } else {
                                        // finalScale and baseCurScale are both 1.0, so a single
                                        // icon is drawn at the plain ringScales value in every
                                        // phase.
                                        scale = ringScales[2]
                                                * (bitmapCount >= 3 ? baseFinalScale : finalScale);
                                        halfSize = ringHalfSizes[2];
                                    }

                                    ringMatrix.setScale(scale, scale);
                                    ringMatrix.postTranslate(
                                            centerX - ((times - index) * halfSize * 2)
                                                    - halfSize,
                                            centerY - halfSize + offsetY);
                                    canvas.drawBitmap(bt, ringMatrix, null);
                                }
                            } else {
                                // Even count: the pair's left edges are centerX − 2h and centerX,
                                // so they meet at the centre. The bitmapCount >= 2 tests below
                                // always hold here, so the 0.85 factor always applies.
                                int times = bitmapCount / 2;

                                for (int index = 0; index < bitmaps.length; index++) {
                                    Bitmap bt = bitmaps[index];
                                    //bt.getHeight() * ringScales[2] / 2 + y = ringHalfSizes[2]
                                    //y = ringHalfSizes[2] - bt.getHeight() * ringScales[2] / 2
                                    float offsetY = 0;
                                    if (ringHalfSizes[2] - bt.getHeight() * ringScales[2] / 2 >= 0) {
                                        offsetY = ringHalfSizes[2] - bt.getHeight() * ringScales[2] / 2;
                                    }

                                    ringMatrix.reset();
                                    float scale;
                                    float halfSize;
                                    if (sleepCount <= gr.ringStartFrame) {
                                        scale = ringScales[sleepCount - gr.ringStartFrame]
                                                * (bitmapCount >= 2 ? baseFinalScale : baseCurScale);

                                        halfSize = ringHalfSizes[sleepCount - gr.ringStartFrame];
                                    } else if (sleepCount > lastAnimIndex) {
                                        scale = ringScales[sleepCount - lastAnimIndex + 2]
                                                * (bitmapCount >= 2 ? baseFinalScale : baseCurScale);

                                        halfSize = ringHalfSizes[sleepCount - lastAnimIndex + 2];
                                    } else {
                                        scale = ringScales[2]
                                                * (bitmapCount >= 2 ? baseFinalScale : baseCurScale);
                                        halfSize = ringHalfSizes[2];
                                    }

                                    ringMatrix.setScale(scale, scale);
                                    ringMatrix.postTranslate(
                                            centerX - ((times - index) * halfSize * 2),
                                            centerY - halfSize + offsetY);
                                    canvas.drawBitmap(bt, ringMatrix, null);
                                }
                            }
                        }
                    }
                    localHolder.unlockCanvasAndPost(canvas);
                    canvas = null;
                }

                long end = System.currentTimeMillis();
                long sleepDuration = 100 - (end - start);
                if (sleepDuration > 0) {
                    Thread.sleep(sleepDuration);
                }
                // Counted down without the lock, since this duration is local to the run.
                animDuration -= 100;
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("xinshen_big_gift", "total = " + animDuration + ", sleepDuration = " + sleepDuration + ", index = " + sleepCount);
                }
                sleepCount++;
            } catch (Exception e) {
                DebugLog.printException(e);
                if (canvas != null) {
                    localHolder.unlockCanvasAndPost(canvas);
                    canvas = null;
                }
            }
        }
        // Only the last decoded ring frame is recycled; the icon bitmaps are not.
        recycleBitmap(ringBitmap);
    }

    /**
     * Start callbacks go out only for animation types 3 and 7, and only from the paths where the
     * gift image has loaded.
     */
    private void notifyListener(final GiftInfo giftInfo, int animationType) {
        if (listener != null) {
            if ((animationType == 3) || (animationType == 7)) {
                listener.onAnimationStart(giftInfo, animationType);
            }
        }
    }

    /**
     * Per-animation visibility: queueAnimation sets it from animEnabled, prepareGift refuses to
     * start without it, and the loops draw only while it and animEnabled are both true.
     */
    private boolean needShow;
    private boolean animEnabled = true;

    /**
     * Handles a repeated gift. If it matches currentConfig and the last frame animation was config
     * 1 or 2, the running loop is rewound to full length without replaying its pop-in. For
     * example, 1500 ms into a 4000 ms run, animDuration returns to 4000 and lastAnimIndex moves
     * from 38 to 53; with i at 15, the shrink then falls on ticks 53 and 54, the last two.
     * Otherwise, when idle and the gift's animType is 2 or 3, it starts a new frame animation for
     * gift types 1 and 2.
     */
    public void setAnimTime(GiftInfo newGiftInfo) {
        if (GiftManager.getInstance().isSameGift(currentConfig, newGiftInfo)) {
            if (animType == 1 || animType == 2) {
                synchronized (lock) {
                    int animTotal = animType == 1 ? 4000 : 6000;
                    int playedTime = animTotal - animDuration;      //已经播放的时间，不再播放此过程
                    animDuration = animType == 1 ? 4000 : 6000;         //重置动画持续时间
                    animEndTime = System.currentTimeMillis() + animDuration + 500;
                    lastAnimIndex += playedTime / 100;
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.debug("xinshen_big_gift", "setAnimTime playedTime = " + playedTime + ", mLastAnimIndex = " + lastAnimIndex);
                    }
                }
            }
        } else if (!running && (newGiftInfo.getAnimType() == 3 ||
                newGiftInfo.getAnimType() == 2)) {
            final int type = GiftManager.getInstance().getGiftType(newGiftInfo);
            if (type == 1 || type == 2) {
                //在获取到资源文件前，设置为正在播放状态
                running = true;
                //先下载Bitmap
                Glide.with(getContext())
                        .load(newGiftInfo.getImageUrl())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                          GlideAnimation<? super Bitmap> transition) {
                                // The group is checked again when the image arrives, since the
                                // current group may have changed during the load; a mismatch or an
                                // unusable bitmap clears running.
                                if (newGiftInfo.getGroupId() == 0 ||
                                        newGiftInfo.getGroupId() == KuQunMemberManager.getInstance().getGroupId()) {
                                    if (resource != null && !resource.isRecycled()) {
                                        // currentConfig is set only once the image is ready; the
                                        // gift type goes in as configType and the gift's own
                                        // animType as animType.
                                        currentConfig = GiftInfo.copyOf(newGiftInfo);
                                        queueBitmapAnimation(type, newGiftInfo.getAnimType(), resource);
                                    } else {
                                        running = false;
                                    }
                                } else {
                                    if (DebugLog.isLogEnabled()) {
                                        DebugLog.error("torahlog KuqunGiftAnimSurfaceView",
                                                "onResourceReady - 不是本群的消息:" + newGiftInfo);
                                    }
                                    running = false;
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                running = false;
                            }
                        });
            }
        }
    }

    public void setListener(GiftConfig listener) {
        this.listener = listener;
    }

    /**
     * An empty array used as the monitor for the ready flags and the frame animation's timing.
     */
    private final byte[] lock = new byte[0];

    /**
     * Entry point for a new animation; gifts from another group are only logged. It marks the view
     * running and records the gift. It then queues at once for type 7 with nothing to load,
     * gathers up to three bitmaps for other type 7 gifts, or loads the gift image for the frame
     * path.
     */
    public void startAnimation(final GiftInfo newGiftInfo, final int configType, final int animType) {
        if (newGiftInfo.getGroupId() == 0 || newGiftInfo.getGroupId() == KuQunMemberManager.getInstance().getGroupId()) {
            running = true;
            currentConfig = GiftInfo.copyOf(newGiftInfo);
            int behindEffect = newGiftInfo.getBehindEffect();
            if (isSpecialType(animType)) {
                // A type 7 gift with no gift id, no bundle URL and no behind effect is queued
                // without bitmaps; prepareGift then still needs a non-zero package id.
                if (newGiftInfo.getGiftId() == 0 && TextUtils.isEmpty(newGiftInfo.getBundleUrl()) && newGiftInfo.getBehindEffect() == 0) {
                    //直接播放
                    queueBitmapAnimation(configType, animType, null);
                } else {
                    // Each source path ends in one on…Ready call, with null when the source is
                    // absent or its load fails.
                    if (!TextUtils.isEmpty(newGiftInfo.getBundleUrl())) {
                        //包裹资源
                        bundleReady = false;
                        // The start time only feeds the debug log of the load duration.
                        final long bundleStart = System.currentTimeMillis();
                        // Loaded at 160 × 160 with a centre crop, the size the ring layout is
                        // built around.
                        Glide.with(getContext())
                                .load(newGiftInfo.getBundleUrl())
                                .asBitmap()
                                .centerCrop()
                                .override(iconSize, iconSize)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource,
                                                  GlideAnimation<? super Bitmap> transition) {
                                        long diff = System.currentTimeMillis() - bundleStart;
                                        if (DebugLog.isLogEnabled()) {
                                            DebugLog.debug("torahlog", " KuqunGiftAnimSurfaceView.startAnimation " +
                                                    "--包裹花费时间:" + diff + " " + newGiftInfo.getBundleUrl());
                                        }
                                        onBundleReady(configType, animType, resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e,
                                                  Drawable errorDrawable) {
                                        onBundleReady(configType, animType, null);
                                    }
                                });
                    } else {
                        onBundleReady(configType, animType, null);
                    }

                    //礼物静态图
                    if (newGiftInfo.getGiftId() != 0) {
                        // giftReady is cleared before the asynchronous load; for a gift without an
                        // id, the direct call below sets the flag instead.
                        giftReady = false;
                        final long currentTimeMillis = System.currentTimeMillis();
                        //下载静态图
                        Glide.with(getContext())
                                .load(newGiftInfo.getImageUrl())
                                .asBitmap()
                                .centerCrop()
                                .override(iconSize, iconSize)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource,
                                                  GlideAnimation<? super Bitmap> transition) {
                                        long costTime = System.currentTimeMillis() - currentTimeMillis;
                                        if (DebugLog.isLogEnabled()) {
                                            DebugLog.debug("torahlog",
                                                    " KuqunGiftAnimSurfaceView.startAnimation --礼物花费时间:" + costTime);
                                        }
                                        // The start callback fires when the gift image arrives,
                                        // which may be before the other two sources are settled.
                                        notifyListener(newGiftInfo, animType);

                                        onGiftReady(configType, animType, resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e,
                                                  Drawable errorDrawable) {
                                        onGiftReady(configType, animType, null);
                                    }
                                });
                    } else {
                        onGiftReady(configType, animType, null);
                    }
                    // The effect image is decoded from resources on the calling thread and passed
                    // through BitmapUtils.scaleBitmap with 160 and 160. If either step throws,
                    // whatever myBitmap holds at that point is passed on.
                    if (behindEffect == 1) {
                        effectReady = false;
                        Bitmap myBitmap = null;

                        try {
                            myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.e);//加载图片
                            myBitmap = BitmapUtils.scaleBitmap(myBitmap, 160.0, 160.0);
                        } catch (Throwable e) {
                            DebugLog.logThrowable("torahlog", e);
                        }

                        onEffectReady(configType, animType, myBitmap);
                    } else {
                        onEffectReady(configType, animType, null);
                    }
                }

            } else {
                // Frame path: the image is loaded at its own size with no override, then checked
                // against the current group again when it arrives.
                Glide.with(getContext())
                        .load(newGiftInfo.getImageUrl())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                          GlideAnimation<? super Bitmap> transition) {
                                if (newGiftInfo.getGroupId() == 0 ||
                                        newGiftInfo.getGroupId() == KuQunMemberManager.getInstance().getGroupId()) {
                                    notifyListener(newGiftInfo, animType);

                                    if (resource != null && !resource.isRecycled()) {
                                        queueBitmapAnimation(configType, animType, resource);
                                    } else {
                                        running = false;
                                    }
                                } else {
                                    if (DebugLog.isLogEnabled()) {
                                        DebugLog.error("torahlog KuqunGiftAnimSurfaceView",
                                                "startAnimation - 不是本群的消息:" + newGiftInfo);
                                    }
                                    running = false;
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed load ends through onAnimationEnd, which also reports to
                                // the listener, unlike the mismatch cases above that only clear
                                // running.
                                onAnimationEnd(animType);
                            }
                        });
            }
        } else {
            if (DebugLog.isLogEnabled()) {
                DebugLog.error("torahlog KuqunGiftAnimSurfaceView",
                        "startAnimation - 不是本群的消息:" + newGiftInfo);
            }
        }
    }

    /**
     * Barrier state for type 7: each flag marks one source as settled, and each field holds that
     * source's bitmap until the last one arrives. All are read and written under lock.
     */
    private boolean bundleReady = false;
    private Bitmap bundleBitmap = null;
    private boolean giftReady = false;
    private Bitmap giftBitmap = null;
    private boolean effectReady = false;
    private Bitmap effectBitmap = null;

    /**
     * Whichever of the three callbacks arrives last queues the animation with all bitmaps, then
     * resets the flags and fields for the next request; earlier ones just park their bitmap. The
     * arriving bitmap is passed straight from resource, and the others come from the parked
     * fields.
     */
    private void onBundleReady(int configType, int animType, Bitmap resource) {
        synchronized (lock) {
            bundleReady = true;
            if (giftReady && effectReady) {
                //立即开始执行
                bundleReady = false;
                giftReady = false;
                effectReady = false;

                queueAnimation(configType, animType, giftBitmap, resource, effectBitmap);
                giftBitmap = null;
                bundleBitmap = null;
                effectBitmap = null;
            } else {
                bundleBitmap = resource;
            }
        }

    }

    /**
     * Same barrier step for the gift image, which goes in the foreground slot.
     */
    private void onGiftReady(int configType, int animType, Bitmap resource) {
        synchronized (lock) {
            giftReady = true;
            if (bundleReady && effectReady) {
                //立即开始执行
                bundleReady = false;
                giftReady = false;
                effectReady = false;

                queueAnimation(configType, animType, resource, bundleBitmap, effectBitmap);

                giftBitmap = null;
                bundleBitmap = null;
                effectBitmap = null;
            } else {
                giftBitmap = resource;
            }
        }
    }

    /**
     * Same barrier step for the effect image, which goes in the last slot.
     */
    private void onEffectReady(int configType, int animType, Bitmap resource) {
        synchronized (lock) {
            effectReady = true;
            if (bundleReady && giftReady) {
                //立即开始执行
                bundleReady = false;
                giftReady = false;
                effectReady = false;
                queueAnimation(configType, animType, giftBitmap, bundleBitmap, resource);

                giftBitmap = null;
                bundleBitmap = null;
                effectBitmap = null;
            } else {
                effectBitmap = resource;
            }
        }

    }


    /**
     * 将动画加入绘制队列
     */
    public void queueAnimation(int configType, int animType, Bitmap foreground, Bitmap first, Bitmap second) {
        // needShow is copied from animEnabled at queue time, so a run queued while animations are
        // off is rejected by prepareGift unless needShow is set again before it starts.
        needShow = animEnabled;
        // The bitmaps travel as gift image, bundle image and effect image; drawGiftBitmaps reads
        // them as first, second and third.
        getWorkHandler().obtainMessage(1,
                configType,
                animType, new GiftBitmaps(foreground, first, second)).sendToTarget();
    }

    /**
     * Single-bitmap form used by the frame path and by type 7 when there is nothing to load.
     */
    public void queueBitmapAnimation(int configType, int animType, Bitmap firstBitmap) {
        queueAnimation(configType, animType, firstBitmap, null, null);
    }

    /**
     * 停止绘制任务，并清除所有绘制消息
     */
    public void stopAndClear() {
        if (workHandler != null) {
            // Drops queued animations that have not started yet, then stops the one in progress at
            // its next tick.
            workHandler.removeCallbacksAndMessages(null);
        }
        stop();
    }

    /** 停止绘制任务 */
    public void stop() {
        // The draw loops check this at the start of each tick; handleMessage clears it before the
        // next animation.
        stopped = true;
    }

    /**
     * 动效结束，广播
     */
    public void onAnimationEnd(int animType) {
        // Also stops any loop still running. currentConfig is kept when no listener is set, and
        // needShow and currentConfig are kept for an animation already queued behind this one.
        boolean queued = workHandler != null && workHandler.hasMessages(1);
        stopped = true;
        running = false;
        needShow = needShow && queued;
        if (null == listener) {
            return;
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.debug("xinshen_big_gift", "GiftAnimSurfaceView animationEnd");
        }
        // When reached from drawGiftBitmaps, these callbacks run on the worker thread. Type 7
        // reports the config that was shown; other types report their animType with false.
        if (isSpecialType(animType)) {
            listener.onSpecialAnimationEnd(currentConfig);
        } else {
            listener.onAnimationEnd(animType, false);
        }
        if (!queued) {
            currentConfig = null;
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Turns true as soon as a request is accepted, before any image has loaded.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Turning animations off hides current drawing at once. Turning them on sets needShow only
     * while stopped is false, which is the case during a run and before the first one.
     */
    public void setAnimEnabled(boolean showAnim) {
        this.animEnabled = showAnim;
        if (showAnim && !stopped) {
            needShow = true;
        } else if (!showAnim) {
            needShow = false;
        }
    }

    public void setNeedShow(boolean need) {
        needShow = need;
    }

    /**
     * Skips null and already recycled bitmaps, so it can be called on fields that may have been
     * recycled before.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Stops the current loop, drops pending animations and quits the worker looper; quit discards
     * any messages still in the queue.
     */
    public void destroy() {
        stop();
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (workThread != null) {
            workThread.quit();
        }
    }
}
