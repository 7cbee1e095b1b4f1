/*
 * Plays a frame animation by swapping drawable resources on a main-thread Handler timer.
 * setAnimation checks the frame and duration arrays and shows the first frame, then start posts
 * frameRunnable. That runnable reschedules itself with each frame's duration and draws the next
 * frame through updateBitmap. Decoding reuses the previous bitmap's memory and falls back to
 * setImageResource when decoding fails. Detaching from the window cancels the timer but leaves
 * running set, so attaching again resumes, while setSingleResourceAndClearAnimal drops all
 * animation state.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.utils.LogUtil;

/**
 * 动画，GIF
 */
public class AnimalImageView extends ImageView {

    /**
     * Resource ids passed to BitmapFactory.decodeResource and setImageResource, the same length as
     * durations.
     */
    private int[] frames;// 每一帧的图片
    private int frameCount; // 动画总帧数
    /**
     * Milliseconds given to postDelayed; durations[i] is the wait after frames[i] is drawn.
     */
    private int[] durations;// 每一帧持续时间
    /**
     * Grows by one for each drawn frame, and every read reduces it with % frameCount.
     */
    private int frameIndex; // 当前帧下标

    private Handler handler; // 计时器
    private Bitmap currentBitmap;

    /**
     * Set by start and cleared after the last frame of a non-looping run or by
     * setSingleResourceAndClearAnimal; detaching leaves it set.
     */
    private boolean running;
    private boolean loop = true;

    public AnimalImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initHandler();
    }

    public AnimalImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes a running animation; removing first keeps only one pending callback.
        if (running) {
            handler.removeCallbacks(frameRunnable);
            handler.post(frameRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer without clearing running, so onAttachedToWindow can restart it.
        handler.removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Example with three frames and loop off: the runs at index 0 and 1 schedule another
            // run, and the run at index 2 stops the timer but still draws frames[2].
            if (frameIndex >= frameCount - 1 && !loop) { // 非循环播放且最后一帧
                running = false;
            } else {
                // The next run is scheduled before the visibility check, so the timer keeps going
                // while the view is hidden.
                handler.postDelayed(this, durations[frameIndex % frameCount]);
            }

            // A hidden view skips drawing and does not advance frameIndex, so it shows the same
            // frame once it is visible again.
            if (!isShown()) { // 当前的View不显示，不刷新
                return;
            }

            int next = getNext();
            updateBitmap(next);
            frameIndex++;
        }
    };

    /**
     * Needs setAnimation first, since otherwise frameCount is 0 and only a warning is logged; a
     * call while already running is ignored.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        if (frameCount <= 0) {
            LogUtil.warn("torahlog AnimalImageView", "未初始化动画参数");
            return;
        }
        running = true;
        // The first run fires at once and draws frames[0] again, which setAnimation already
        // showed.
        handler.post(frameRunnable);
    }

    private int getNext() {
        return frames[frameIndex % frameCount];
    }

    /**
     * 解码失败时直接设置资源图片
     */
    private void updateBitmap(int currentRes) {
        // A null result, which comes from a caught decoding error, or a recycled bitmap sends this
        // to the resource fallback.
        currentBitmap = decodeFrame(currentRes);
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            if (LogUtil.isDebug()) {
                LogUtil.error("torahlog", "updateBitmapResourse --- 优化无效");
            }
            setImageResource(currentRes);
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.debug("torahlog", "updateBitmapResourse --- :" + currentBitmap);
            }
            setImageBitmap(currentBitmap);
        }
    }

    private Bitmap decodeFrame(int resourceId) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding writes into the bitmap now on screen; when BitmapFactory cannot reuse it,
            // it throws IllegalArgumentException, which the catch turns into null.
            options.inBitmap = currentBitmap; // 内存优化：第二个bitmap的内存复用第一个释放的bitmap
            // Reuse through inBitmap needs a mutable bitmap, so each decoded frame is made mutable
            // so it can be the next target.
            options.inMutable = true;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 设置单个资源，并清除动画
     */
    public void setSingleResourceAndClearAnimal(int resourceId) {
        durations = null;
        frames = null;
        frameCount = 0;
        currentBitmap = null;
        running = false;
        // Removes every pending callback and message, so no scheduled frame runs; start then only
        // warns until setAnimation is called again.
        handler.removeCallbacksAndMessages(null);
        setImageResource(resourceId);
    }

    /**
     * 设置动画参数
     */
    public void setAnimation(int[] frames, int[] durations) {
        // Rejects null, empty or mismatched arrays before any state changes; the arrays are kept
        // by reference, and playback waits for start().
        if (frames == null || durations == null || frames.length != durations.length || frames.length < 1) {
            throw new IllegalArgumentException("传入参数不对");
        }
        this.durations = durations;
        this.frames = frames;
        frameCount = durations.length;
        updateBitmap(frames[0]);
    }
}
