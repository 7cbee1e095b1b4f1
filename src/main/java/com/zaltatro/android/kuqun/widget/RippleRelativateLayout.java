/*
 * Draws pulsing concentric circles inside a RelativeLayout. initAttributes reads colour, size,
 * timing, count and style from XML attributes, adds rippleCount centered RippleCircle views and
 * builds one AnimatorSet. That set scales each circle from 1 to scale and fades it from opaque to
 * transparent, repeating without end. Each circle's animators start i * delay ms after the first
 * circle's, which staggers the pulses. Attaching to a window shows the circles and starts the set,
 * and detaching cancels it. In edit mode nothing is built, so animatorSet stays null and both
 * hooks skip it.
 */
package com.zaltatro.android.kuqun.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.AppAttrs;
import com.zaltatro.android.kuqun.R;

import java.util.ArrayList;

public class RippleRelativateLayout extends RelativeLayout {
    private boolean isInitialized = false;
    private int rippleColor;
    private float strokeWidth;
    private float baseRadius;
    private int duration;
    private Paint paint;
    private int style;
    private float scale;
    private int delay;
    private RelativeLayout.LayoutParams layoutParams;
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animators;
    private ArrayList<RippleCircle> ripples = new ArrayList<>();
    private int rippleCount;


    public RippleRelativateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    public RippleRelativateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            if (attrs == null) {
                // Outside edit mode, attributes are required because every setting below is read
                // from them.
                throw new IllegalArgumentException("Attributes should be provided to this view,");
            }
            // Values are read by index in the styleable. The defaults are 2000 ms duration, 3
            // ripples, scale 1.2, style 0 and a 500 ms delay.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.RippleRelativateLayout);
            rippleColor = typedArray.getColor(0, getResources().getColor(R.color.ripple_item_color));
            strokeWidth = typedArray.getDimension(1, getResources().getDimension(R.dimen.ripple_item_stroke_width));
            baseRadius = typedArray.getDimension(2, getResources().getDimension(R.dimen.ripple_item_radius));
            duration = typedArray.getInt(3, 2000);
            rippleCount = typedArray.getInt(5, 3);
            scale = typedArray.getFloat(6, 1.2f);
            style = typedArray.getInt(7, 0);
            delay = typedArray.getInt(4, 500);
            typedArray.recycle();

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(rippleColor);
            // Style 0 gives filled circles, and strokeWidth is forced to 0 so the box size and the
            // drawn inset ignore it. Any other style draws outlines.
            if (style == 0) {
                strokeWidth = 0;
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            }


            // Each circle's box is 2 * (baseRadius + strokeWidth) on a side. For example, radius
            // 50 and stroke 4 give 108 px, leaving room for the stroke, and the int cast truncates
            // fractions.
            layoutParams = new RelativeLayout.LayoutParams((int) (2 * (baseRadius + strokeWidth)), (int) (2 * (baseRadius + strokeWidth)));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animators = new ArrayList<>();

            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animators = new ArrayList<>();
            // Each pass adds one circle and three animators, or four when style is 1.
            for (int i = 0; i < rippleCount; i++) {
                final RippleCircle ripple = new RippleCircle(getContext());
                addView(ripple, layoutParams);
                ripples.add(ripple);

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ripple, "ScaleX", 1.0f, scale);
                scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
                // With the defaults the three circles start pulsing at 0, 500 and 1000 ms, and
                // afterwards each restarts every 2000 ms.
                scaleXAnimator.setStartDelay(i * delay);
                scaleXAnimator.setDuration(duration);
                animators.add(scaleXAnimator);

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ripple, "ScaleY", 1.0f, scale);
                scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
                scaleYAnimator.setStartDelay(i * delay);
                scaleYAnimator.setDuration(duration);
                animators.add(scaleYAnimator);

                final    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ripple, "Alpha", 1.0f, 0f);
                alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
                alphaAnimator.setStartDelay(i * delay);
                alphaAnimator.setDuration(duration);
                animators.add(alphaAnimator);

                if (style == 1) {
                    ObjectAnimator strokWidthAnimator = ObjectAnimator.ofFloat(ripple, "strokWidth", strokeWidth, 0);
                    strokWidthAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    strokWidthAnimator.setRepeatMode(ObjectAnimator.RESTART);
                    strokWidthAnimator.setStartDelay(i * delay);
                    strokWidthAnimator.setDuration(duration);
                    // The width is taken from the alpha animator's current value rather than this
                    // animator's own value, so stroke and fade stay in step.
                    strokWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // stroke shrinks along with the fading alpha
                            Float currentValue = (Float) alphaAnimator.getAnimatedValue();
                            // For example, alpha 0.25 with a 4 px stroke gives a 1 px stroke. The
                            // invalidate call forces onDraw to use it.
                            ripple.setStrokeWidth(currentValue * strokeWidth);
                            ripple.invalidate();
                        }
                    });
                    animators.add(strokWidthAnimator);
                }

            }
            // All animators start together and each waits out its own start delay. Because they
            // repeat infinitely, the set keeps running until it is cancelled.
            animatorSet.playTogether(animators);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The running check keeps a second attach from restarting a set that is already playing.
        if (animatorSet != null && !animatorSet.isRunning()) {
            for (RippleCircle ripple : ripples) {
                // Circles are created invisible and appear only when the animation starts.
                ripple.setVisibility(View.VISIBLE);
            }
            animatorSet.start();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            // Cancelling stops the endless repeats so the animators do not keep updating a
            // detached view.
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }


    /**
     * All circles share the outer Paint and style, so each one sets its own stroke width on the
     * Paint just before drawing.
     */
    private class RippleCircle extends View {
        public int index = 1;
        private float strokeWidth;

        public RippleCircle(Context context) {
            super(context);
            setVisibility(View.INVISIBLE);
            // This copy is taken after the style check, so it is already 0 for filled circles.
            strokeWidth = RippleRelativateLayout.this.strokeWidth;
        }

        public void setStrokeWidth(float radius) {
            strokeWidth = radius;
        }


        @Override
        public void invalidate() {
            super.invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }


        @Override
        protected void onDraw(Canvas canvas) {

            if (style == 1) {
                paint.setStrokeWidth(strokeWidth);
            }
            // The centre and radius come from half the shorter side, and the circle is inset by
            // the stroke. For example, a 108 px box with a 4 px stroke draws radius 50 at (54,
            // 54). Growth comes from the view's scale, not from this radius.
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);


        }
    }

}
