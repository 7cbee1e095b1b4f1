/*
 * An image button that draws a filled circle behind its icon, colored from the skin or in a fixed
 * orange, with optional expanding rings. onSizeChanged fixes the center and radius, and onDraw
 * chooses what to paint from djOnline, broadcasting and animEnabled. The two animators write
 * ringProgress1 and ringProgress2 and invalidate on every frame. setDJOnline also dims or restores
 * the icon drawable, and the pressed or focused state fades the whole view.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class KuqunBoadCastBtn extends ImageView implements SkinUpdatable {
    /**
     * Two looping 0 to 1 animators with the same period, the second starting 1000 ms later, so
     * their rings are half a cycle apart.
     */
    private ValueAnimator ringAnimator1;
    private ValueAnimator ringAnimator2;
    private float ringProgress1;
    private float ringProgress2;
    private boolean animEnabled;
    private boolean broadcasting;
    private boolean djOnline;
    private int skinColor;
    private Paint paint = new Paint();
    private PointF center = new PointF();
    /**
     * Half the measured width; the filled circle uses 70% of it and the rings grow into the
     * remaining 30%.
     */
    private float radius;

    public KuqunBoadCastBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public KuqunBoadCastBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.set(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        radius = getMeasuredWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isDJOnline()) {
            paint.setColor(skinColor);
            // 89 out of 255 is about 35% opacity, so the circle is faint while djOnline is false.
            paint.setAlpha(89);
            paint.setAntiAlias(true);
            canvas.drawCircle(center.x, center.y, radius * 0.7f, paint);
            // The circle is drawn before super.onDraw so the icon is painted on top of it.
            super.onDraw(canvas);
        } else {
            if (!animEnabled && broadcasting) {
                paint.setColor(Color.parseColor("#66ff9537"));
                // Alpha falls as the ring grows: progress 0 gives 102, progress 0.5 gives 51 and
                // progress 1 gives 0; setAlpha replaces the alpha of the parsed color.
                paint.setAlpha((int) ((1 - ringProgress1) * 102.0));
                paint.setAntiAlias(true);
                // The ring radius grows from 0.7r to r; for r = 50 px and progress 0.5 it is 35 +
                // 7.5 = 42.5 px.
                canvas.drawCircle(center.x, center.y, radius * 0.7f + radius * 0.3f * ringProgress1, paint);
                paint.setColor(Color.parseColor("#66ff9537"));
                paint.setAlpha((int) ((1 - ringProgress2) * 102.0));
                paint.setAntiAlias(true);
                canvas.drawCircle(center.x, center.y, radius * 0.7f + radius * 0.3f * ringProgress2, paint);
            }
            if (broadcasting)
                paint.setColor(Color.parseColor("#ff9537"));
            else
                paint.setColor(skinColor);
            // Alpha is reset because the same Paint is shared by all the circles and may still
            // hold a ring's faded alpha.
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            canvas.drawCircle(center.x, center.y, radius * 0.7f, paint);
            super.onDraw(canvas);
        }
    }

    private void setDrawableAlpha(boolean enabled) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int alpha = enabled ? 255 : 76;
            // mutate keeps the alpha change on this drawable instead of the state it may share
            // with other drawables loaded from the same resource.
            drawable.mutate().setAlpha(alpha);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Running animators are cancelled when the view leaves the window so their listeners stop
        // invalidating a detached view.
        if (ringAnimator1.isRunning()) {
            ringAnimator1.cancel();
        }
        if (ringAnimator2.isRunning()) {
            ringAnimator2.cancel();
        }
    }

    private void initAnimators() {
        skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.WIDGET_COLOR);
        ringAnimator1 = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
        ringAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator1.setRepeatMode(ValueAnimator.RESTART);
        ringAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringProgress1 = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ringAnimator2 = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
        ringAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator2.setRepeatMode(ValueAnimator.RESTART);
        ringAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringProgress2 = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ringAnimator2.setStartDelay(1000);

        if (animEnabled) {
            ringAnimator1.start();
            ringAnimator2.start();
        }
    }

    @Override
    public void updateSkin() {
        skinColor = SkinColorManager.getInstance().getColor(SkinColorKey.WIDGET_COLOR);
        invalidate();
    }

    @Override
    public boolean isSelected() {
        // Always reports not selected, so selection never triggers the fade in
        // drawableStateChanged.
        return false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final boolean pressed = isPressed();
        final boolean focused = isFocused();
        final boolean selected = isSelected();

        // A pressed or focused state drops the whole view to 30% opacity; otherwise it is fully
        // opaque.
        setAlpha(pressed || focused || selected ? 0.3f : 1f);
    }

    public boolean isDJOnline() {
        return djOnline;
    }

    public void setDJOnline(boolean djOnline) {
        this.djOnline = djOnline;
        // Online gives the icon alpha 255, offline 76, which is about 30%.
        if (this.djOnline) {
            setDrawableAlpha(true);
        } else {
            setDrawableAlpha(false);
        }
    }
}
