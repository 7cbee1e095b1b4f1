/*
 * A 20 dp surface view that animates four white bars whose heights step through a fixed table of
 * six frames. start and stop set the running flag, the surface callbacks attach or drop the
 * SurfaceHolder, and drawing runs on a private HandlerThread. Message 0 runs tick, which draws the
 * current frame and queues itself again after 200 ms while running. The frame index comes from
 * wall-clock time since the first frame after start, and the state the threads share is guarded by
 * synchronized methods on this view.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.common.utils.KGLog;

public final class KuqunWaveAnimationView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback {
    public KuqunWaveAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunWaveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.setMinimumWidth((int) dpToPx(20, dm));
        this.setMinimumHeight((int) dpToPx(20, dm));
        // Puts the surface above the window, and the transparent pixel format set in attachHolder
        // lets the content under it show through the cleared areas.
        setZOrderOnTop(true);
        this.getHolder().addCallback(this);
        this.paint.setColor(0xffffffff);
        this.paint.setStyle(Paint.Style.FILL);
    }

    private static float dpToPx(float dp, DisplayMetrics displayMetrics) {
        return dp * displayMetrics.density;
    }

    /**
     * Each row is one frame and each column one bar; drawBars reads the values as bar heights in
     * dp measured up from a common baseline.
     */
    private static final float[][] barHeights = new float[][]{
            {19.3f, 13.3f, 16.6f, 0f},
            {6.6f, 17.3f, 19.3f, 13.3f},
            {2.3f, 19.3f, 15.6f, 17.6f},
            {0f, 6.6f, 3.3f, 19.3f},
            {13.3f, 2.6f, 1.3f, 6.6f},
            {18.3f, 0, 4.3f, 1.6f}};

    /**
     * Bars per frame, taken from the first row, so every row must have at least this many entries.
     */
    private static final int barCount = barHeights[0].length;

    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Written by start and stop, read by tick on the handler thread to decide whether to queue the
     * next frame.
     */
    private boolean running;

    private Paint paint = new Paint();

    private int frameIndex;

    /**
     * Long.MIN_VALUE marks that no frame has been drawn since the last start.
     */
    private long lastFrameTime;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopThread();
    }

    private synchronized void stopThread() {
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
    }

    private synchronized Handler ensureHandler() {
        // A new thread and handler are made on first use and again after stopThread has cleared
        // the thread.
        if (this.handler == null || this.handlerThread == null) {
            this.handlerThread = new HandlerThread("kuqun_wave_animation_view");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper(), this);
        }
        return this.handler;
    }

    private void postFrame(int what) {
        postMessage(what, null);
    }

    private void postMessage(int what, Object object) {
        final Handler handler = ensureHandler();
        // Removing queued messages with the same code first keeps at most one pending frame
        // request.
        handler.removeMessages(what);
        handler.obtainMessage(what, object).sendToTarget();
    }

    /**
     * Restarts the looping animation from the first frame.
     *
     * @see #stop()
     */
    public void start() {
        // stop first clears the old holder, so a surface that is no longer valid is not drawn to.
        stop();
        this.running = true;
        this.frameIndex = 0;
        this.lastFrameTime = Long.MIN_VALUE;

        SurfaceHolder holder = getHolder();
        // (a surface view drawn off screen, as under the test host, has no surface yet)
        if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            attachHolder(holder);
        }
        // Posted even without a surface: drawFrame then returns at once and tick keeps the 200 ms
        // loop going until a holder is attached.
        postFrame(0);
    }

    /**
     * Stops the animation and detaches the surface holder.
     *
     * @see #start()
     */
    public synchronized void stop() {
        this.running = false;
        // The thread is not quit here; a queued tick still runs once, sees running false and stops
        // queuing. The thread itself ends in onDetachedFromWindow.
        this.holder = null;
    }

    private synchronized void attachHolder(SurfaceHolder holder) {
        this.holder = holder;
        this.holder.setFormat(PixelFormat.TRANSPARENT);
        postFrame(0);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachHolder(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        attachHolder(holder);
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        // Drops queued ticks, which ends the loop; surfaceCreated calls attachHolder, which posts
        // a new frame.
        ensureHandler().removeMessages(0);
    }

    private void drawBars(Canvas canvas) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int w = this.getWidth();
        int h = this.getHeight();
        float tlxRef = 0, tlyRef = 0;
        // Centers the 20 dp drawing box in the view: for a 100 px wide view at density 2, tlxRef =
        // (100 - 40) / 2 = 30 px.
        tlxRef = (w - dpToPx(20, dm)) / 2;
        tlyRef = (h - dpToPx(20, dm)) / 2;
        float[] heights = barHeights[this.frameIndex];
        float l = tlxRef + dpToPx(2.4f, dm);
        // t is the baseline 0.3 dp above the bottom of the box, and each bar grows upward from it.
        float t = h - dpToPx(0.3f, dm) - tlyRef;
        float barWidth = dpToPx(1.6f, dm);
        float barGap = dpToPx(2.4f, dm);
        // CLEAR mode wipes the previous frame to full transparency before the new bars are drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Bars are 1.6 dp wide with 2.4 dp gaps, starting 2.4 dp in, so the four bars begin at
        // 2.4, 6.4, 10.4 and 14.4 dp and the last ends at 16 dp inside the box.
        for (int i = 0; i < barCount; i++, l += barWidth + barGap) {
            final float b = t - dpToPx(heights[i], dm);
            canvas.drawRect(l, b, l + barWidth, t, paint);
        }
    }

    private SurfaceHolder holder;

    private synchronized void drawFrame() {
        final SurfaceHolder holder = this.holder;
        if (holder == null) {
            return;
        }

        boolean alwaysReset = false;
        final int oldFrameIndex = this.frameIndex;
        long now = System.currentTimeMillis();
        // The first frame after start is drawn unconditionally and sets the time origin.
        if (this.lastFrameTime == Long.MIN_VALUE) {
            alwaysReset = true;
            this.lastFrameTime = now;
        } else {
            // The frame advances every 200 ms and wraps after six: 1300 ms elapsed gives 1300 /
            // 200 = 6, and 6 % 6 = 0.
            this.frameIndex = (int) ((now - this.lastFrameTime) / 200 % barHeights.length);
        }

        // Skips locking the canvas when the frame has not changed since the previous tick.
        if (alwaysReset || (oldFrameIndex != this.frameIndex)) {
            final Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is unavailable, and then nothing is
            // drawn.
            if (canvas != null) {
                drawBars(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private static int measureSize(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize;

        // With EXACTLY or AT_MOST the size is capped at the default, so even an exact larger spec
        // gives 20 dp; UNSPECIFIED gets the default.
        if (specMode != MeasureSpec.UNSPECIFIED) {
            specSize = MeasureSpec.getSize(measureSpec);
            return Math.min(specSize, defaultSize);
        } else {
            return defaultSize;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int dw = (int) dpToPx(20, dm);
        int dh = (int) dpToPx(20, dm);

        int measuredWidth = measureSize(widthMeasureSpec, dw);
        int measuredHeight = measureSize(heightMeasureSpec, dh);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private void tick() {
        try {
            drawFrame();
        } catch (final Throwable t) {
            if (KGLog.isDebug) {
                KGLog.printException(t);
            }
        }

        // keep scheduling frames every 200ms while running
        if (this.running) {
            final Handler h = ensureHandler();
            h.removeMessages(0);
            h.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                tick();
                return true;
        }
        // Messages with any code other than 0 are left unhandled.
        return false;
    }
}
