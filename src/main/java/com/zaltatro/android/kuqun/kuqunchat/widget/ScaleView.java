/*
 * Pinch gestures go to a ScaleGestureDetector whose listener clamps the total zoom to between 1
 * and 4 and applies only the step ratio as a post-scale about the gesture's focus. On the first
 * pinch the view copies its current fitted matrix, remembers its scale type and switches to
 * MATRIX. release undoes this and resets the zoom so the view can show a fresh image fitted again.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that the user can zoom with two fingers, between the fitted size and four times
 * that size.
 */
public class ScaleView extends ImageView {
    private final Matrix imageMatrix = new Matrix();
    private ScaleType fitType;
    /**
     * Total zoom relative to the fitted image, kept within 1 to 4.
     */
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // With scale 3.5 and a gesture factor of 1.5, next clamps to 4 and factor becomes
                // 4 / 3.5, about 1.14, so the matrix stops exactly at four times.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the fitted matrix before switching keeps the image where its scale
                    // type had placed it, instead of jumping to the identity matrix.
                    imageMatrix.set(getImageMatrix());
                    fitType = getScaleType();
                    setScaleType(ScaleType.MATRIX);
                }
                imageMatrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Reports the event as handled while two or more fingers are down, even when the base view
        // declines it.
        return super.onTouchEvent(event) || event.getPointerCount() > 1;
    }

    /**
     * Drops the image and the zoom.
     */
    public void release() {
        setImageDrawable(null);
        imageMatrix.reset();
        setImageMatrix(imageMatrix);
        if (fitType != null) {
            // Restores the scale type the view had before the first pinch; fitType is null if no
            // pinch happened.
            setScaleType(fitType);
            fitType = null;
        }
        scale = 1f;
    }
}
