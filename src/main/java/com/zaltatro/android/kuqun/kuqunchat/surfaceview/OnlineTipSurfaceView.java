/*
 * Shows queued text tips in a bar that slides in from the right screen edge while fading in, then
 * slides back out while fading away, all drawn on a transparent surface from a background
 * HandlerThread. addTip measures each tip on the calling thread, appends it to infoList and posts
 * the in message; startAnimation posts the out message, and surfaceChanged posts a redraw. The
 * worker code shares translateX, the two alpha values and animationState: 0 idle, 1 sliding in, 2
 * resting fully shown, 3 sliding out. setPaints must run before the first frame, because drawing
 * uses its paints, baseline, corner radii and alpha steps.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.AppAttrs;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提示条，从屏幕右侧滑入并淡入，滑出时淡出
 */
public class OnlineTipSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Starts true and follows the surface lifecycle; runOutAnimation does its final clear only
     * while this is false.
     */
    boolean stopped = true;
    SurfaceHolder surfaceHolder;
    /**
     * The full display width, so the bar is placed against the right edge of the screen rather
     * than of the view.
     */
    int screenWidth;
    int viewHeight;
    int horizontalPadding;
    int textTopOffset;
    float textSize;
    float textAlpha = 0;
    float maxTextAlpha;
    float bgAlpha = 0;
    float maxBgAlpha;
    int frameDurationMs;
    int stepCount;
    /**
     * How many pixels of the current tip have slid in from the right edge: 0 is fully hidden and
     * the tip's width is fully shown.
     */
    int translateX;
    Paint bgPaint, textPaint;
    float textBaseline;
    float textAlphaStep;
    float bgAlphaStep;
    /**
     * Path.addRoundRect reads x/y radius pairs for top-left, top-right, bottom-right and
     * bottom-left; setPaints fills only the top-left and bottom-left pairs, so only the bar's left
     * end is rounded.
     */
    float[] cornerRadii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Appended from the caller's thread and read and trimmed by the worker, hence synchronized;
     * the head is the tip being drawn.
     */
    List<ViewDrawInfo> infoList = Collections.synchronizedList(new ArrayList<ViewDrawInfo>());
    private HandlerThread workThread;
    private AnimationHandler workHandler;
    private int animationState;
    AnimationEndListener animationEndListener;

    public interface AnimationEndListener {
        void onAnimationEnd();
    }
    private class AnimationHandler extends Handler{

        public AnimationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Codes 1 and 2 equal MSG_WHAT_IN_ANIMATION_START and
                // MSG_WHAT_OUT_ANIMATION_START; the in and out loops block the worker while they
                // run, so later messages wait behind them.
                case 1:
                    runInAnimation();
                    break;
                case 2:
                    runOutAnimation();
                    break;
                case 3://surface变化后重绘停留中的提示
                    runStayAnimation();
                    break;
            }
        }
    }

    public OnlineTipSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public OnlineTipSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    /**
     * Layout and timing values come from styleable indices 0 to 7, each defaulting to 0; the
     * worker thread is started here, at construction.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // The display size in pixels, read only here.
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.OnlineTipSurfaceView);
        viewHeight = typedArray.getDimensionPixelSize(0, 0);
        horizontalPadding = typedArray.getDimensionPixelSize(1, 0);
        textTopOffset = typedArray.getDimensionPixelSize(2, 0);
        textSize = typedArray.getDimensionPixelSize(3, 0);
        maxTextAlpha = typedArray.getFloat(4, 0);
        maxBgAlpha = typedArray.getFloat(5, 0);
        frameDurationMs = typedArray.getInt(6, 0);
        stepCount = typedArray.getInt(7, 0);
        typedArray.recycle();
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        //注意此处的代码，使SurfaceView背景透明的设置
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        workHandler = new AnimationHandler(getWorkLooper());
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        stopped = false;
        if (KGLog.isDebug) {
            KGLog.debug("zhangsan_opt", "surfaceCreated");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (KGLog.isDebug) {
            KGLog.debug("zhangsan_opt", "surfaceChanged");
        }
        // Asks the worker to redraw on the changed surface; runStayAnimation ignores the request
        // unless a tip is resting fully shown.
        if(null != workHandler){
            workHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopped = true;
        if (KGLog.isDebug) {
            KGLog.debug("zhangsan_opt", "surfaceDestroyed");
        }
    }

    /**
     * Creates the background-priority thread on the first call; getLooper waits until the started
     * thread has its looper, so a handler can be built on it at once.
     */
    private Looper getWorkLooper() {
        if (null == workThread) {
            workThread = new HandlerThread(OnlineTipSurfaceView.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
            workThread.start();
        }
        return workThread.getLooper();
    }

    /**
     * Makes the view visible only when playAnimation is true, but always posts the in message.
     */
    private void showTip(boolean playAnimation) {
        if (getVisibility() != VISIBLE && playAnimation) {
            setVisibility(VISIBLE);
        }
        if(null == workHandler){
            workHandler = new AnimationHandler(getWorkLooper());
        }
        workHandler.sendEmptyMessage(1);
    }

    public void setPaints(Paint bgPaint, Paint textPaint) {
        this.bgPaint = bgPaint;
        this.textPaint = textPaint;
        this.textPaint.setTextSize(textSize);
        // Integer division: a 45 px tall view with an offset of 8 puts the baseline at 22 + 8 =
        // 30.
        textBaseline = viewHeight / 2 + textTopOffset;
        cornerRadii[0] = cornerRadii[1] = cornerRadii[6] = cornerRadii[7] = textSize;
        // Per-frame alpha increments: a maximum of 255 over 10 steps gives 25.5 per frame; a
        // stepCount of 0 gives an infinite step, which the clamps turn into a jump straight to
        // full or zero alpha.
        textAlphaStep = maxTextAlpha / stepCount;
        bgAlphaStep = maxBgAlpha / stepCount;
    }

    public void setAnimationEndListener(AnimationEndListener animationEndListener){
        this.animationEndListener = animationEndListener;
    }
    /**
     * Posts message 2, which runs the slide-out and fade of the queued tips.
     */
    public void startAnimation() {
        if(null == workHandler){
            workHandler = new AnimationHandler(getWorkLooper());
        }
        workHandler.sendEmptyMessage(2);
    }

    public void addTip(String tip, String subTip, TextPaint textPaint, boolean playAnimation) {
        ViewDrawInfo viewDrawInfo = new ViewDrawInfo();
        viewDrawInfo.text = tip;
        // The bar width includes the horizontal padding on both sides of the text.
        viewDrawInfo.width = (int) textPaint.measureText(tip) + horizontalPadding * 2;
        // An empty subTip, like one not found in the tip, gives a plain white tip with start and
        // end both 0.
        if (TextUtils.isEmpty(subTip)) {
            viewDrawInfo.firstWidth = viewDrawInfo.secondWidth = 0;
            viewDrawInfo.firstColor = Color.WHITE;
            viewDrawInfo.start = viewDrawInfo.end = 0;
        } else {
            // Only the first occurrence is highlighted: tip "ab cd" with subTip "cd" gives start 3
            // and end 5, firstWidth measuring "ab " and secondWidth "cd".
            int index = tip.indexOf(subTip);
            if (index >= 0) {
                viewDrawInfo.start = index;
                viewDrawInfo.end = index + subTip.length();
                // A subTip at the very start is drawn yellow first and the rest in white, and
                // firstWidth then holds the width of the highlight.
                if (index == 0) {
                    viewDrawInfo.firstWidth = textPaint.measureText(tip, viewDrawInfo.start, viewDrawInfo.end);
                    viewDrawInfo.secondWidth = 0;
                    viewDrawInfo.firstColor = Color.YELLOW;
                    viewDrawInfo.secondColor = Color.WHITE;
                } else {
                    viewDrawInfo.firstWidth = textPaint.measureText(tip, 0, viewDrawInfo.start);
                    viewDrawInfo.secondWidth = textPaint.measureText(tip, viewDrawInfo.start, viewDrawInfo.end);
                    viewDrawInfo.firstColor = Color.WHITE;
                    viewDrawInfo.secondColor = Color.YELLOW;
                }
            } else {
                viewDrawInfo.firstWidth = viewDrawInfo.secondWidth = 0;
                viewDrawInfo.firstColor = Color.WHITE;
                viewDrawInfo.start = viewDrawInfo.end = 0;
            }
        }
        if (KGLog.isDebug) {
            KGLog.debug("zhangsan_opt", "drawinfo = " +viewDrawInfo.toString());
        }
        infoList.add(viewDrawInfo);
        showTip(playAnimation);
    }

    static final int MSG_WHAT_IN_ANIMATION_START = 1, MSG_WHAT_OUT_ANIMATION_START = 2;

    /**
     * Each frame slides the head tip in by stepX pixels and raises both alphas by their steps,
     * then sleeps what is left of frameDurationMs, until translateX reaches the tip's width. If
     * more tips are queued once the head is fully shown, the head is dropped and the next tip
     * appears fully at once, with no new slide. The loop ends when a single fully shown tip
     * remains, leaving state 2.
     */
    void runInAnimation() {
        animationState = 1;
        float stepX = 0f;
        while (CollectionUtils.isNotEmpty(infoList)) {
            if (KGLog.isDebug) {
                KGLog.debug("zhangsan_opt", "in : infoList.size = " + infoList.size());
            }
            long ts = System.currentTimeMillis();
            ViewDrawInfo info = infoList.get(0);
            int w = info.width;
            if(stepX == 0){
                // The division is done on integers before ceil, so the result is truncated: width
                // 250 with 8 steps gives 31, translateX reaches 248 after 8 frames, and the clamp
                // brings it to 250 on the ninth.
                stepX = (int)Math.ceil(w / stepCount);
            }
            boolean nextTip = false;
            // A swap needs the head fully in and another tip waiting; setting translateX to the
            // new width shows the new tip fully on this draw, nextTip skips the increment, and the
            // alphas keep their values.
            if (infoList.size() >= 2 && translateX >= w) {
                nextTip = true;
                infoList.remove(0);
                info = infoList.get(0);
                w = info.width;
                stepX = translateX = w;
                stepX = (int) Math.ceil(w / stepCount);
            }
            try {
                if (!nextTip) {
                    translateX += stepX;
                    textAlpha += textAlphaStep;
                    bgAlpha += bgAlphaStep;
                    translateX = translateX > w ? w : translateX;
                    textAlpha = textAlpha > maxTextAlpha ? maxTextAlpha : textAlpha;
                    bgAlpha = bgAlpha > maxBgAlpha ? maxBgAlpha : bgAlpha;
                }
                drawTip(null, info, w);
                // While the tip is still sliding, the thread waits out the rest of the frame; once
                // the tip is fully in, the loop breaks if it is the last tip, otherwise it goes
                // straight to the swap without sleeping.
                if(translateX < w) {
                    long waitTime = frameDurationMs - (System.currentTimeMillis() - ts);
                    if (waitTime > 0) {
                        Thread.sleep(waitTime);
                    }
                }else if(infoList.size() == 1){
                    break;
                }
            } catch (Exception e) {
                if (KGLog.isDebug) {
                    KGLog.debug("zhangsan_opt", "executeInAnimation : " + e.toString());
                }
                e.printStackTrace();
            }
        }
        animationState = 2;
    }

    /**
     * Each frame lowers translateX and both alphas by their steps, clamped at 0, until infoList is
     * empty. A head that reaches offset 0 is removed, so tips still queued at that point are
     * dropped while drawn fully hidden.
     */
    void runOutAnimation() {
        animationState = 3;//out
        float stepX = 0;
        while (CollectionUtils.isNotEmpty(infoList)) {
            if (KGLog.isDebug) {
                KGLog.debug("zhangsan_opt", "out : infoList.size = " + infoList.size());
            }
                long ts = System.currentTimeMillis();
                ViewDrawInfo info = infoList.get(0);
                if(stepX == 0){
                    stepX = (int)Math.ceil(info.width / stepCount);
                }
                int w = info.width;
                // While other tips wait, the head is dropped as soon as it is no longer fully
                // shown, and the slide continues with the next tip from the same offset, using
                // that tip's step.
                if(infoList.size() >= 2 && translateX < w){
                    infoList.remove(0);
                    info = infoList.get(0);
                    w = info.width;
                    stepX = (int) Math.ceil(w / stepCount);
                }
                try {
                    translateX -= stepX;
                    textAlpha -= textAlphaStep;
                    bgAlpha -= bgAlphaStep;
                    translateX = translateX < 0 ? 0 : translateX;
                    textAlpha = textAlpha < 0 ? 0 : textAlpha;
                    bgAlpha = bgAlpha < 0 ? 0 : bgAlpha;
                    drawTip(null, info, w);
                    if (translateX < w) {
                        long waitTime = frameDurationMs - (System.currentTimeMillis() - ts);
                        if (waitTime > 0) {
                            Thread.sleep(waitTime);
                        }
                    }
                    if (translateX == 0) {
                        infoList.remove(0);
                    }
                }catch (Exception e){
                    if (KGLog.isDebug) {
                        KGLog.debug("zhangsan_opt", "executeOutAnimation : " + e.toString());
                    }
                    e.printStackTrace();
                }
        }
        // Clears only while the surface exists, so the last, fully hidden frame doesn't linger.
        if(!stopped && null != surfaceHolder){
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                surfaceHolder.unlockCanvasAndPost(canvas);//修改完后把图板返回显示
            }
        }
        // State is reset before the listener runs, so a tip added from the listener starts from
        // offset 0; the listener is called on the worker thread and still sees animationState 3.
        resetAnimationState();
        if(null != animationEndListener){
            animationEndListener.onAnimationEnd();
        }
        animationState = 0;
    }

    /**
     * Redraws without changing any state, and only when the head tip rests fully shown after the
     * in animation.
     */
    void runStayAnimation() {
        if (KGLog.isDebug) {
            KGLog.debug("zhangsan_opt", "stay : infoList.size = " + infoList.size()+", "+animationState + ", "+translateX);
        }
        if (CollectionUtils.isNotEmpty(infoList) && animationState == 2 && translateX > 0) {
            ViewDrawInfo info = infoList.get(0);
            try {
                if(translateX == info.width) {
                    drawTip(null, info, translateX);
                }
            }catch (Exception e){
                if (KGLog.isDebug) {
                    KGLog.debug("zhangsan_opt", "executeStayAnimation : " + e.toString());
                }
                e.printStackTrace();
            }

        }
    }

    /**
     * Locks the surface itself and draws nothing when no canvas is available, for example after
     * the surface is destroyed. The bar's left edge sits translateX pixels in from the screen's
     * right edge, so with translateX equal to w the bar ends exactly at that edge.
     */
    void drawTip(Canvas canvas, ViewDrawInfo viewDrawInfo, int w) {
        Canvas mCanvas = surfaceHolder.lockCanvas();
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float left = screenWidth - translateX;
            float x = left + horizontalPadding;
            float y = textBaseline;
            RectF rect = new RectF(left, 0, left + w, viewHeight);
            Path path = new Path();
            path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
            bgPaint.setAlpha((int) bgAlpha);
            mCanvas.drawPath(path, bgPaint);
            textPaint.setAlpha((int) textAlpha);
            if (viewDrawInfo.isPlain()) {
                // setColor also replaces the paint's alpha, so the fade alpha is applied again
                // after every colour change.
                textPaint.setColor(viewDrawInfo.firstColor);
                textPaint.setAlpha((int) textAlpha);
                mCanvas.drawText(viewDrawInfo.text, x, y, textPaint);
            } else if (viewDrawInfo.isLeadingHighlight()) {
                textPaint.setColor(viewDrawInfo.firstColor);
                textPaint.setAlpha((int) textAlpha);
                mCanvas.drawText(viewDrawInfo.text, viewDrawInfo.start, viewDrawInfo.end, x, y, textPaint);
                textPaint.setColor(viewDrawInfo.secondColor);
                textPaint.setAlpha((int) textAlpha);
                x += viewDrawInfo.firstWidth;
                mCanvas.drawText(viewDrawInfo.text, viewDrawInfo.end, viewDrawInfo.text.length(), x, y, textPaint);
            } else {
                textPaint.setColor(viewDrawInfo.firstColor);
                textPaint.setAlpha((int) textAlpha);
                mCanvas.drawText(viewDrawInfo.text, 0, viewDrawInfo.start, x, y, textPaint);
                textPaint.setColor(viewDrawInfo.secondColor);
                textPaint.setAlpha((int) textAlpha);
                x += viewDrawInfo.firstWidth;
                mCanvas.drawText(viewDrawInfo.text, viewDrawInfo.start, viewDrawInfo.end, x, y, textPaint);
                textPaint.setColor(viewDrawInfo.firstColor);
                textPaint.setAlpha((int) textAlpha);
                x += viewDrawInfo.secondWidth;
                mCanvas.drawText(viewDrawInfo.text, viewDrawInfo.end, viewDrawInfo.text.length(), x, y, textPaint);
            }
            surfaceHolder.unlockCanvasAndPost(mCanvas);
            if (KGLog.isDebug) {
                KGLog.debug("zhangsan_opt", "x = " + x + ", y = " + y + ", translateX = " + translateX + ", textAlpha = " + textAlpha + ", bgAlpha = " + bgAlpha);
            }
        }
    }

    /**
     * Puts the offset and both alphas back to fully hidden and transparent, which is where the
     * next in animation starts.
     */
    void resetAnimationState(){
        translateX = 0;
        textAlpha = 0;
        bgAlpha = 0;
    }
    /**
     * Showing is allowed only while a tip is animating or resting (state not 0); hiding happens
     * whenever it is asked for.
     */
    public void updateVisibility(boolean visible) {
        int localVisibility = getVisibility();
        if (visible && localVisibility != VISIBLE && animationState != 0) {
            setVisibility(VISIBLE);
        } else if (!visible && localVisibility == VISIBLE) {
            setVisibility(GONE);
        }
    }
    /**
     * Removes pending in and out messages and quits the worker looper; a loop that is already
     * running finishes its current message first.
     */
    public void stopAnimation(){
        workHandler.removeMessages(MSG_WHAT_IN_ANIMATION_START);
        workHandler.removeMessages(MSG_WHAT_OUT_ANIMATION_START);
        if(null != workThread){
            workThread.quit();
        }
    }
}
