// Stand-in for the host app's LockScrrenRoundView: the host is not part of this module; only what the module calls.
// A ring view: subclasses draw their progress over the ring with paint, center, radius and roundWidth.
package com.zaltatro.android.app.lockscreen.widget;

public class LockScrrenRoundView extends android.view.View {
    public float roundWidth;
    public android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public int center;
    public int radius;
    private int cricleColor = 0x33FFFFFF;

    public LockScrrenRoundView(android.content.Context a0) {
        this(a0, null, 0);
    }

    public LockScrrenRoundView(android.content.Context a0, android.util.AttributeSet a1) {
        this(a0, a1, 0);
    }

    public LockScrrenRoundView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
        roundWidth = 3 * a0.getResources().getDisplayMetrics().density;
    }

    public boolean postDelayed(java.lang.Runnable a0, int a1) {
        return super.postDelayed(a0, a1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center = Math.min(w, h) / 2;
        radius = (int) (center - roundWidth / 2);
    }

    @Override
    protected void onDraw(android.graphics.Canvas a0) {
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        a0.drawCircle(center, center, radius, paint);
    }

    public void setCricleColor(int a0) {
        cricleColor = a0;
        invalidate();
    }

    public void setRoundWidth(float a0) {
        roundWidth = a0;
        invalidate();
    }
}
