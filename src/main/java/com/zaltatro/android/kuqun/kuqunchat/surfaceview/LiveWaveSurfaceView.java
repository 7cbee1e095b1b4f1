/*
 * Animates a small sound-wave indicator: five vertical rounded bars whose heights cycle through
 * four preset frames, one frame every 250 ms. The constructor converts the preset heights to
 * pixels once and caches each bar's top, bottom, left and right edges, so drawing only looks
 * values up. setRunning(true) makes the view visible and posts message 1 to a lazily created
 * HandlerThread. Each handled message draws one frame on the surface and reposts itself until the
 * volatile stopped flag is set by setRunning(false) or stop(). stop() also quits the worker
 * thread, and a later setRunning(true) creates a new one.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.android.kuqun.KuqunRes;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;

/**
 * 直播间声波效果
 */
public class LiveWaveSurfaceView extends SurfaceView implements Handler.Callback, SurfaceHolder.Callback {
  /**
   * Per-bar paint alpha on the 0 to 255 scale, brightest in the middle, indexed by bar position.
   */
  private static final int[] alphas = {25, 51, 74, 51, 25};

  private SurfaceHolder holder;
  /**
   * Written on the UI thread by show, hide and stop and read by the worker in tick, hence
   * volatile; once it is true, tick stops rescheduling.
   */
  volatile boolean stopped = false;
  /**
   * Bar heights in dp, one row per animation frame and one column per bar; the constructor
   * overwrites them in place with pixel values.
   */
  private float[][] waveHeights = new float[][]{
      {14, 3, 8, 3, 14},
      {8, 8, 14, 8, 8},
      {3, 14, 8, 14, 3},
      {8, 8, 3, 8, 8},
  };
  /**
   * Cached y edges per frame and bar, which centre each bar vertically in viewHeight.
   */
  private float[][] topOffsets = new float[4][5];
  private float[][] bottomOffsets = new float[4][5];
  /**
   * Cached x edges per bar; they do not change between frames.
   */
  private float[] lefts = new float[5];
  private float[] rights = new float[5];

  private HandlerThread workThread;
  private Handler workHandler;
  private Paint paint;
  private RectF rect;

  /**
   * Row of the height tables drawn next; it cycles 0, 1, 2, 3 and is reset to 0 by show, hide and
   * a stopped tick.
   */
  private int frameIndex;
  //View的高度
  private int viewHeight;
  private int cornerRadius;

  //可自定义属性
  private int barHeight;//视图高度
  private int dotSpacing;//点间距
  private int dotCount;//点的数量

  /**
   * Five, the column count of the height table.
   */
  private final int defaultDotCount = waveHeights[0].length;

  public LiveWaveSurfaceView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LiveWaveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Must run before the loop below, because dotSpacing feeds the left positions.
    readAttributes(context, attrs);

    holder = getHolder();
    holder.addCallback(this);
    // Places the surface above the window and makes it transparent, so only the bars cover what
    // lies under the view.
    setZOrderOnTop(true);
    holder.setFormat(PixelFormat.TRANSPARENT);

    paint = new Paint();
    paint.setColor(0xFFFFFFFF);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);

    viewHeight = context.getResources().getDimensionPixelSize(R.dimen.s);
    cornerRadius = DensityUtils.dip2px(context, 3.0F);
    rect = new RectF();

    // Example: for a 40 px viewHeight and a 14 dp bar that becomes 28 px, top is (40 - 28) / 2 = 6
    // and bottom is 34. With cornerRadius 6 px and dotSpacing 20 px, lefts are 0, 26, 52, 78, 104,
    // and each bar is cornerRadius wide.
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 5; j++) {
        waveHeights[i][j] = DensityUtils.dip2px(context, waveHeights[i][j]);
        topOffsets[i][j] = (viewHeight - waveHeights[i][j]) / 2;
        bottomOffsets[i][j] = (viewHeight + waveHeights[i][j]) / 2;
        // X positions are the same for every frame, so they are computed only on the first row.
        if (i == 0) {
          lefts[j] = j == 0 ? 0 : lefts[j - 1] + cornerRadius + dotSpacing;
          rights[j] = lefts[j] + cornerRadius;
        }
      }
    }
  }

  /**
   * Defaults apply when attrs is null or a styled value is absent; styleable index 0 feeds
   * dotCount, 1 dotSpacing and 2 barHeight.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    dotCount = defaultDotCount;
    barHeight = DensityUtils.dip2px(context, 55.0F);
    dotSpacing = DensityUtils.dip2px(context, 10.0F);

    if (attrs != null) {
      Resources resources = getResources();
      TypedArray typedArray = resources.obtainAttributes(attrs, KuqunRes.Styleable.LiveWaveSurfaceView);
      if (null != typedArray) {
        dotCount = typedArray.getInteger(0, dotCount);
        barHeight = typedArray.getDimensionPixelSize(2, barHeight);
        dotSpacing = typedArray.getDimensionPixelSize(1, dotSpacing);
        typedArray.recycle();
      }
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    boolean consumed = false;
    // Only message 1 drives the animation; any other message is left unhandled by returning false.
    if (msg.what == 1) {
      consumed = true;
      tick();
    }
    return consumed;
  }

  /**
   * Creates the worker thread on first use and again after stop() cleared it; handleMessage, and
   * so all drawing, runs on that thread.
   */
  private Handler getWorkHandler() {
    if (workHandler == null) {
      workThread = new HandlerThread("LiveWaveSurfaceView");
      workThread.start();
      workHandler = new Handler(workThread.getLooper(), this);
    }
    return workHandler;
  }

  private void show() {
    if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
    frameIndex = 0;
    stopped = false;
    // Posts with no delay, so the first frame is drawn right away rather than after 250 ms.
    getWorkHandler().obtainMessage(1).sendToTarget();
  }


  private void hide() {
    if (getVisibility() != GONE) setVisibility(GONE);
    frameIndex = 0;
    // Only flags the loop; a pending tick still runs once, draws, and then does not reschedule.
    stopped = true;
  }

  public void setRunning(boolean running) {
    if (running) {
      show();
    } else {
      hide();
    }
  }

  /**
   * Unlike setRunning(false), this drops pending frames and ends the worker thread, so nothing
   * more is drawn until setRunning(true).
   */
  public void stop() {
    stopped = true;
    hide();
    if (workHandler != null) workHandler.removeCallbacksAndMessages(null);
    if (workThread != null) workThread.quit();
    workThread = null;
    workHandler = null;
  }

  /**
   * Drawing errors are only logged, and only in debug builds, so one failed frame does not end the
   * loop.
   */
  private void tick() {
    try {
      drawWave();
    } catch (Throwable e) {
      if (DebugLog.DEBUG) DebugLog.printThrowable(e);
    }
    if (!stopped) {
      // Example: frameIndex 3 becomes 4 % 4 = 0, starting the cycle again.
      frameIndex = (++frameIndex) % 4;
      // Removing first keeps at most one pending frame, even if show() posted another message
      // while this one ran.
      getWorkHandler().removeMessages(1);
      getWorkHandler().sendEmptyMessageDelayed(1, 250);
    } else {
      frameIndex = 0;
    }
  }

  private void drawWave() {
    if (holder != null) {
      // lockCanvas returns null while the surface is not available; the frame is then skipped, but
      // tick still schedules the next one.
      Canvas canvas = holder.lockCanvas();
      if (null != canvas) {
        // Wipes the previous frame to transparent before the new bars are drawn.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float top, left, right, bottom;
        // Bar i takes column i of the cached tables and alphas[i].
        for (int i = 0; i < dotCount; i++) {
          top = topOffsets[frameIndex][i];
          left = lefts[i];
          right = rights[i];
          bottom = bottomOffsets[frameIndex][i];

          paint.setAlpha(alphas[i]);
          rect.set(left, top, right, bottom);
          canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        holder.unlockCanvasAndPost(canvas);
      }
    }
  }


  @Override
  public void surfaceCreated(SurfaceHolder holder) {
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
  }

}
