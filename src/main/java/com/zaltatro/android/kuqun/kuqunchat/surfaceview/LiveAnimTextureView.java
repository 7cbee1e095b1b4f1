/*
 * A transparent TextureView child that lets the container's DrawCallback paint onto its surface.
 * Surface listener callbacks track whether the texture is available or destroyed. drawFrame and
 * clearFrame do nothing before it becomes available or after it is destroyed, and drawFrame also
 * skips while the callback reports paused. The callback paints through getAnimCanvas and
 * unlockCanvas, which wrap lockCanvas and unlockCanvasAndPost.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.zaltatro.common.utils.DebugLog;

public class LiveAnimTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public LiveAnimContainer.DrawCallback callback;
    private boolean surfaceDestroyed;
    private boolean surfaceAvailable;


    public LiveAnimTextureView(final Context context) {
        this(context, null);
    }

    public LiveAnimTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnimTextureView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is non-opaque, so everything around the rings shows what lies behind it.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setCallback(final LiveAnimContainer.DrawCallback callback) {
        this.callback = callback;
    }

    public void drawFrame() {
        if (surfaceDestroyed) {
            return;
        }
        // Draw exceptions are logged and swallowed, so one failing frame does not reach the caller
        // of drawFrame.
        if (surfaceAvailable && !callback.isPaused()) {
            try {
                callback.draw(null);
            } catch (final Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    public void clearFrame() {
        if (surfaceDestroyed || !surfaceAvailable) {
            return;
        }
        // lockCanvas returns null when the surface cannot be locked, and nothing is posted then.
        final Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            unlockCanvasAndPost(canvas);
        }
    }

    public Canvas getAnimCanvas() {
        return lockCanvas();
    }

    /**
     * The canvas passed in must be the one returned by getAnimCanvas.
     */
    public void unlockCanvas(final Canvas canvas) {
        unlockCanvasAndPost(canvas);
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        surfaceAvailable = true;
        // Clearing the destroyed flag lets a texture that is recreated after destruction be drawn
        // again.
        surfaceDestroyed = false;
        if (DebugLog.isDebug) {
            DebugLog.logDebug("LiveAnimTextureView", "onSurfaceTextureAvailable");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // surfaceAvailable stays true, so this flag alone blocks drawing. Returning true lets the
        // framework release the SurfaceTexture.
        surfaceDestroyed = true;
        if (DebugLog.isDebug) {
            DebugLog.logDebug("LiveAnimTextureView", "onSurfaceTextureDestroyed");
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
    }

}
