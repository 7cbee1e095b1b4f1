// Stand-in for the host app's LockScrrenRoundView: the host is not part of this module; only what the module calls.
// A ring view: subclasses draw their progress over the ring with paint, center, radius and roundWidth.
package com.zaltatro.android.app.lockscreen.widget;

public class LockScrrenRoundView extends android.view.View {
    public float roundWidth;
    public android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public int center;
    public int radius;
    private int cricleColor = 0x33FFFFFF;

    public LockScrrenRoundView(android.content.Context context) {
        this(context, null, 0);
    }

    public LockScrrenRoundView(android.content.Context context, android.util.AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScrrenRoundView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    public boolean postDelayed(java.lang.Runnable runnable, int delayMillis) {
        return super.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center = Math.min(w, h) / 2;
        radius = (int) (center - roundWidth / 2);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(center, center, radius, paint);
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        invalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }
}
