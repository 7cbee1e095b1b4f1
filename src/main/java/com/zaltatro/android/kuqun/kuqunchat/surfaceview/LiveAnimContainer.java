/*
 * Draws two concentric, expanding ring waves on a transparent child view. The child is a
 * TextureView on Lollipop and later, and a SurfaceView on earlier versions. setWaveSize
 * precomputes per-frame radius, stroke width and alpha tables. SurfaceViewThreadController calls
 * prepareAnim, then drawFrame repeatedly, then onAnimStopped. drawFrame is routed to the child,
 * which calls back into the draw callback. There, frameIndex picks a table column, and the flags
 * extended, wasDrawn and firstFrame decide whether to paint rings or clear the canvas once.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.KuqunAttrs;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;

public class LiveAnimContainer extends FrameLayout implements SurfaceViewThreadController.AnimationView {

    private float centerX;
    private float centerY;
    Paint paint;

    private boolean useTextureView;
    private LiveAnimSurfaceView surfaceView;
    private LiveAnimTextureView textureView;

    /**
     * Row 0 is the inner wave and row 1 is the same wave shifted six frames later. Each of the 24
     * columns is one frame of the cycle, and a zero radius means that wave is not drawn in that
     * frame.
     */
    private float[][] radii = new float[2][24];
    private float[][] strokeWidths = new float[2][24];
    private int[][] alphas = new int[2][24];
    boolean paused = false;
    private boolean wasDrawn = false;
    private boolean firstFrame = true;
    private boolean extended = false;
    private int frameIndex = 0;


    public LiveAnimContainer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        // This is set after initAttributes; createSurfaceView reads it later to pick which child
        // to add.
        useTextureView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    public LiveAnimContainer(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        if (attrs != null) {
            // Indices 0 and 1 are passed to setWaveSize as the inner and outer size, and index 2
            // is the ring colour. Its alpha is replaced on every frame by setAlpha in draw.
            final TypedArray a = this.getResources().obtainAttributes(attrs, KuqunAttrs.StyleableAttrs.KuqunWaveAnimationView);
            // On this early return the tables stay zero, so no ring is drawn until setWaveSize is
            // called.
            if (a == null) return;
            final int color = a.getColor(2, 0xffbb37);
            final float sizeDp = a.getDimension(0, 0);
            final float sizePx = a.getDimensionPixelSize(1, 0);
            a.recycle();
            paint.setColor(color);

            setWaveSize(sizeDp, sizePx);
        }
    }

    /**
     * Example with inner 20, outer 100 and a 2 px minimum stroke: the centre is 50,
     * radii[0][0]=11, radii[0][11]=30 and the step is 19/11≈1.73, so radii[0][1]≈12.73 and
     * strokeWidths[0][1]≈5.45. Columns 12 to 23 of row 0 stay zero.
     */
    public void setWaveSize(final float innerRadiusPx, final float outerRadiusPx) {
        centerX = centerY = outerRadiusPx / 2;
        final float minStrokeWidth = DisplayUtils.dipToPxFloat(1);
        //第一个波（内）
        radii[0][0] = (innerRadiusPx + minStrokeWidth) / 2;
        radii[0][11] = (innerRadiusPx + outerRadiusPx) / 4;
        strokeWidths[0][0] = minStrokeWidth;
        strokeWidths[0][11] = (outerRadiusPx - innerRadiusPx) / 2;
        alphas[0][0] = 0x66;
        alphas[0][11] = 0;
        final float radiiStep = (radii[0][11] - radii[0][0]) / 11;
        // The step is 0x66 over 11 steps, about 9.27. Because the loop subtracts (i-1) steps,
        // column 1 keeps the full 0x66, column 2 gets (int)(102-9.27)=92, column 10 gets 18 and
        // column 11 is 0.
        final float alphaStep = 1F * (alphas[0][0] - alphas[0][11]) / 11;
        for (int i = 1; i < 11; i++) {
            radii[0][i] = radii[0][i - 1] + radiiStep;
            // The stroke is sized so that radius minus half the stroke equals innerRadiusPx/2,
            // which keeps the ring's inner edge fixed while its outer edge grows.
            strokeWidths[0][i] = radii[0][i] * 2 - innerRadiusPx;
            alphas[0][i] = (int) (alphas[0][0] - (i - 1) * alphaStep);
        }
        //复制第一个波（外）
        for (int i = 6; i < 24; i++) {
            radii[1][i] = radii[0][i - 6];
            strokeWidths[1][i] = strokeWidths[0][i - 6];
            alphas[1][i] = alphas[0][i - 6];
        }
    }


    /**
     * The child is added only once, filling the container and holding the shared callback; later
     * calls reuse it.
     */
    private void createSurfaceView() {
        if (this.useTextureView) {
            if (textureView == null) {
                textureView = new LiveAnimTextureView(getContext());
                addView(textureView);
                textureView.setLayoutParams(new LayoutParams(-1, -1));
                textureView.setCallback(callback);
            }
        } else {
            if (surfaceView == null) {
                surfaceView = new LiveAnimSurfaceView(getContext());
                addView(surfaceView);
                surfaceView.setLayoutParams(new LayoutParams(-1, -1));
                surfaceView.setCallback(callback);
            }
        }
    }

    public void setPaintColor(final int paintColor) {
        paint.setColor(paintColor);
    }

    public void start() {
        startDrawing("thread_for_draw_two_speaker_animation");
    }

    public void startDrawing(final String threadName) {
        SurfaceViewThreadController.getInstance().bindAndStart(this, threadName, true, extended);
        SurfaceViewThreadController.getInstance().setDelay(this, 90L);
    }

    public void stop() {
        SurfaceViewThreadController.getInstance().stopDrawing(this);
    }

    /**
     * This only sets the flag that the child reads through callback.isPaused; prepareAnim clears
     * it again.
     */
    public void pause() {
        this.paused = true;
    }

    public void setExtend(final boolean extend) {
        // Turning the wave off does nothing when the view is already GONE. Otherwise visibility,
        // the extended flag and the controller state change together.
        if (extend || getVisibility() != View.GONE) {
            this.setVisibility(extend ? View.VISIBLE : View.GONE);
            this.extended = extend;
            if (extend)
                SurfaceViewThreadController.getInstance().startDrawing(LiveAnimContainer.this, true);
            else
                SurfaceViewThreadController.getInstance().stopAnimation(LiveAnimContainer.this);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
                            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A zero centre means setWaveSize gave no size, so the centre falls back to half the
        // measured width.
        if (centerX == 0) {
            centerX = centerY = getMeasuredWidth() / 2.0F;
        }
    }

    @Override
    public void prepareAnim() {
        createSurfaceView();
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        paused = false;
        frameIndex = 0;
    }

    @Override
    public void drawFrame() {
        final long now = DisplayUtils.currentTime();
        renderFrame();
        // The elapsed time is measured for every frame but logged only in debug builds.
        if (DebugLog.isDebug) {
            final long use = DisplayUtils.currentTime() - now;
            DebugLog.logDebug("LiveAnimContainer", "doDrawInThread 耗时 = " + use);
        }
    }

    @Override
    public void onAnimStopped() {
        // Clearing also sets paused. firstFrame is set so that the next non-extended draw clears
        // the canvas once more.
        clearSurface();
        firstFrame = true;
    }

    private void renderFrame() {
        if (this.textureView != null) {
            this.textureView.drawFrame();
        } else if (this.surfaceView != null) {
            this.surfaceView.drawFrame();
        }
    }

    private void clearSurface() {
        if (this.textureView != null) {
            this.textureView.clearFrame();
        } else if (this.surfaceView != null) {
            this.surfaceView.clearFrame();
        }
        paused = true;
    }

    /**
     * The texture child ignores the holder, which is why it passes null into draw.
     */
    private Canvas lockCanvas(final SurfaceHolder holder) {
        if (this.textureView != null) {
            return this.textureView.getAnimCanvas();
        } else if (this.surfaceView != null) {
            return this.surfaceView.lockCanvas(holder);
        }
        return null;
    }

    private void unlockCanvas(final SurfaceHolder holder, final Canvas canvas) {
        if (this.textureView != null) {
            this.textureView.unlockCanvas(canvas);
        } else if (this.surfaceView != null) {
            this.surfaceView.unlockCanvas(holder, canvas);
        }
    }

    private DrawCallback callback = new DrawCallback() {

        @Override
        public boolean isPaused() {
            return paused;
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void draw(final SurfaceHolder holder) {
            if (extended) {
                final Canvas canvas = lockCanvas(holder);
                if (canvas != null) {
                    // Each frame starts from a fully transparent canvas, so the previous frame's
                    // rings are erased.
                    canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                    wasDrawn = true;
                    // For example, frameIndex 30 gives column 6, where row 0 is at its seventh
                    // step and row 1 at its first.
                    final int index = frameIndex % 24;
                    for (int i = 0; i < 2; i++) {
                        // Skipping zero-radius columns hides row 0 in frames 12 to 23 and row 1 in
                        // frames 0 to 5.
                        if (radii[i][index] <= 0)
                            continue;
                        paint.setStrokeWidth(strokeWidths[i][index]);
                        paint.setAlpha(alphas[i][index]);
                        canvas.drawCircle(centerX, centerY, radii[i][index], paint);
                    }
                    unlockCanvas(holder, canvas);
                }
            } else {
                // clear once after the animation is turned off
                frameIndex = 0;
                // The canvas is cleared only if rings were painted since the last clear or right
                // after a stop, so an idle off state does not lock the canvas on every tick.
                if (wasDrawn || firstFrame) {
                    final Canvas canvas = lockCanvas(holder);
                    if (canvas != null) {
                        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                        // wasDrawn is reset only after a canvas was obtained, so a failed lock is
                        // retried on the next tick.
                        wasDrawn = false;
                        unlockCanvas(holder, canvas);
                    }
                }
            }
            // This counts every tick, including while off. The off branch reset it to 0 first, so
            // turning extended on mid-run starts at column 1.
            frameIndex++;
            firstFrame = false;
        }
    };

    /**
     * Before each draw the child checks isPaused, then passes its SurfaceHolder, or null for the
     * texture child.
     */
    public interface DrawCallback {

        public boolean isPaused();

        public void pause();

        public void draw(SurfaceHolder holder);
    }

}
