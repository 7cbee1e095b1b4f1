/*
 * Draws a repeating three-ring ripple on a transparent, on-top surface from a private worker
 * thread, and also lets an outside drawing thread paint frames through a callback. The constructor
 * scales the per-frame radius and stroke tables once from XML attributes. startAnimation posts a
 * message whose handler runs a blocking loop on the worker looper until the volatile stopped flag
 * is set. The loop cycles through the five table columns every 200 ms and clears the surface when
 * it ends. The surface callbacks only toggle surfaceAlive, which gates drawFrame and clearFrame
 * for the outside path.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.view.View;

import com.zaltatro.android.kuqun.AppAttrs;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.KGLog;

/**
 * 三圈波纹扩散动画，在工作线程中逐帧绘制
 */
public class LiveAnimSurfaceView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback {
    //动画总时长为1s，分为5帧，每帧时长为200ms
    private static final float baseRadii[][] = new float[][]{
            {48.5f, 48.5f, 49.5f, 49.5f, 49.5f},
            {49.5f, 50.5f, 51.9f, 53.7f, 55.8f},
            {57.0f, 59.3f, 61.3f, 63.6f, 65.0f},
            {66.3f, 69.3f, 70.6f, 71.0f, 71.0f},
    };
    private static final float strokeWidthTable[][] = new float[][]{
            {2.25f, 2.25f, 2.25f, 2.4f, 3.0f},
            {3.0f, 3.0f, 2.4f, 2.4f, 2.250f},
            {2.25f, 2.25f, 1.8f, 1.5f, 1.5f},
            {1.5f, 1.2f, 0.75f, 0.75f, 0.45f},
    };

    /**
     * Per-ring, per-frame alpha values passed straight to Paint.setAlpha, so they lie in 0 to 255
     * and are not scaled.
     */
    private static final int alphaTable[][] = new int[][]{
            {242, 242, 242, 229, 229},
            {229, 229, 216, 204, 191},
            {191, 178, 153, 127, 102},
            {102, 76, 51, 25, 12}
    };
    /**
     * Pixel radii and stroke widths, filled once in initFromAttributes; only three rings are
     * drawn, so only the first three rows of each source table are read.
     */
    private float currentRadii[][] = new float[3][5];
    private float currentStrokeWidths[][] = new float[3][5];

    /**
     * Created lazily by getWorkHandler; the handler's callback is this view, so handleMessage and
     * the whole animation loop run on this thread, not the UI thread.
     */
    private HandlerThread workThread;
    private Handler workHandler;
    Paint paint;
    private float centerX, centerY;
    /**
     * Written on the UI thread by startAnimation, stopAnimation and release, and read on every
     * pass of the worker loop, hence volatile.
     */
    volatile boolean stopped = false;
    private SurfaceHolder surfaceHolder;

    public LiveAnimSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        //注意此处的代码，使SurfaceView背景透明的设置
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    public LiveAnimSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnimSurfaceView(Context context) {
        this(context, null, 0);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float scale = 1f;//缩放因子
        // Without attributes the scale stays 1 and the centre stays 0 until onLayout takes it from
        // the measured width.
        if (null != attrs) {
            TypedArray a = getResources().obtainAttributes(attrs, AppAttrs.Styleable.KuqunWaveAnimationView);
            // Returning here leaves the paint colour at its default and both per-frame tables all
            // zero, so every ring would be drawn with radius zero.
            if (null == a) {
                return;
            }
            int color = a.getColor(2, 0xff9537);
            float initialRadius = a.getDimension(0, android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 48, displayMetrics));
            // The fallback 48 is taken as pixels, not dp, because getDimensionPixelSize returns
            // its default unchanged.
            float viewWidth = a.getDimensionPixelSize(1, 48);
            a.recycle();
            paint.setColor(color);
            // The default radius of 48 dp gives a scale of exactly 1; an initial radius of 96 dp
            // gives 2.
            scale = initialRadius / android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 48, displayMetrics);
            centerX = centerY = viewWidth / 2f;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                // Table values are scaled and then halved before the dp conversion: with scale 1
                // the first ring's 48.5 becomes dipToPx(24.25), and with scale 2 it becomes
                // dipToPx(48.5).
                currentRadii[i][j] = DeviceUtils.dipToPx(context, baseRadii[i][j] * scale / 2f);
                currentStrokeWidths[i][j] = DeviceUtils.dipToPx(context, strokeWidthTable[i][j] * scale / 2f);
            }
        }
    }

    /**
     * Starts the worker thread on first use and reuses the same handler afterwards, so all loop
     * messages queue on one thread and run one after another.
     */
    private Handler getWorkHandler() {
        if (null == workHandler) {
            workThread = new HandlerThread(LiveAnimSurfaceView.class.getSimpleName());
            workThread.start();
            workHandler = new Handler(workThread.getLooper(), this);
        }
        return workHandler;
    }

    private static final int MSG_WHAT_ANIMATION_LOOP_START = 1;

    /**
     * Runs on the worker thread; returning false for unknown codes lets Handler fall back to its
     * own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case MSG_WHAT_ANIMATION_LOOP_START:
                runAnimationLoop();
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    /**
     * Blocks the worker looper for as long as the animation runs, so no other message for this
     * handler is processed until stopped is set.
     */
    private void runAnimationLoop() {
        Canvas canvas;
        int frameIndex = 0;
        long startTime;
        if (null == surfaceHolder) {
            stopped = true;
            return;
        }
        // stopped is checked once per frame, so a stop request takes effect after the current
        // frame and its sleep, which is up to about 200 ms.
        while (null != surfaceHolder && !stopped) {
            try {
                startTime = System.currentTimeMillis();
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    // CLEAR mode wipes the previous frame to fully transparent pixels, so old
                    // rings don't pile up.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // Columns cycle 0 to 4; frame 7 uses column 2, and five 200 ms frames make the
                    // one-second cycle.
                    int columnIndex = frameIndex % 5;
                    for (int i = 0; i < 3; i++) {
                        paint.setStrokeWidth(currentStrokeWidths[i][columnIndex]);
                        // The table alpha replaces the colour's own alpha for each ring, so the
                        // larger rings in a column are drawn more transparent.
                        paint.setAlpha(alphaTable[i][columnIndex]);
                        canvas.drawCircle(centerX, centerY, currentRadii[i][columnIndex], paint);
                    }
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } else {
                    if (KGLog.isDebug) {
                        KGLog.debug("zhangsan_live_anim", "canvas = null");
                    }
                    continue;
                }
                // Sleeps whatever is left of the 200 ms budget: if locking and drawing took 30 ms,
                // the thread sleeps 170 ms, and a frame that runs over budget starts the next
                // frame at once.
                long sleepTime = 200 - (System.currentTimeMillis() - startTime);
                sleepTime = sleepTime > 0 ? sleepTime : 0;
                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }
                // Not reached when the sleep is interrupted or drawing throws, so the same column
                // is drawn again on the next pass.
                frameIndex++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One final clear so the last ripple frame does not stay on the surface after stopping.
        if (null != surfaceHolder){
            canvas = surfaceHolder.lockCanvas();
            if (null != canvas){
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Zero only when no attributes were given or their width was zero; integer division gives
        // a 97 px wide view a centre of 48.
        if (centerX == 0) {
            centerX = centerY = getMeasuredWidth() / 2;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceAlive = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceAlive = false;
    }

    /**
     * Each call posts another loop message; if a loop is already running, the new one waits in the
     * queue until that loop exits.
     */
    public void startAnimation() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        stopped = false;
        getWorkHandler().obtainMessage(MSG_WHAT_ANIMATION_LOOP_START).sendToTarget();
    }

    /**
     * Hides the view first; the worker loop sees stopped on its next pass and exits.
     */
    public void stopAnimation() {

        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
        stopped = true;
    }

    /**
     * Whether the wave is drawn for a widened seat (the anchor PK's linked side).
     */
    public void setExtend(boolean extend) {
        // Only stored here; nothing in this class reads it when drawing.
        this.extended = extend;
    }

    public boolean isExtended() {
        return extended;
    }

    private boolean extended;

    //释放本线程
    public void release() {
        stopped = true;
        stopAnimation();
        if (null != workHandler) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (null != workThread) {
            workThread.quit();
        }
    }

    /**
     * Drawn from outside (LiveAnimContainer's drawing thread): the container's callback draws each
     * frame on this view's holder while the surface lives.
     */
    private LiveAnimContainer.DrawCallback drawCallback;
    /**
     * Set on the UI thread by the surface callbacks and read from the container's drawing thread,
     * hence volatile.
     */
    private volatile boolean surfaceAlive;

    public void setCallback(LiveAnimContainer.DrawCallback callback) {
        this.drawCallback = callback;
    }

    /**
     * Called from the outside drawing thread; draws only while the surface exists, a callback is
     * set and it isn't paused, and any exception is logged so that thread keeps running.
     */
    public void drawFrame() {
        if (surfaceAlive && drawCallback != null && !drawCallback.isPaused()) {
            try {
                drawCallback.draw(surfaceHolder);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Wipes the surface to transparent, and does nothing once surfaceDestroyed has run.
     */
    public void clearFrame() {
        if (!surfaceAlive) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0x00000000, android.graphics.PorterDuff.Mode.CLEAR);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * A null holder yields no canvas, and unlockCanvas posts only when both holder and canvas are
     * present.
     */
    public Canvas lockCanvas(SurfaceHolder holder) {
        return holder != null ? holder.lockCanvas() : null;
    }

    public void unlockCanvas(SurfaceHolder holder, Canvas canvas) {
        if (holder != null && canvas != null) {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
