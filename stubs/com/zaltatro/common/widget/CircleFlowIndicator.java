// Stand-in for the host app's CircleFlowIndicator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

/** Page dots: count dots, the one at the current offset drawn in the fill colour, the others stroked. */
public class CircleFlowIndicator extends android.view.View {
    private int count;
    private int offset;
    private int indicatorPadding = 8;
    private int fillColor = 0xFFFFFFFF;
    private int strokeColor = 0x66FFFFFF;
    private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /**
     * View has no no-argument constructor; this one takes the application context from
     * KGCommonApplication.
     */
    public CircleFlowIndicator() {
        this(com.zaltatro.common.app.KGCommonApplication.getContext());
    }
    public CircleFlowIndicator(android.content.Context context) {
        super(context);
    }
    public CircleFlowIndicator(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * The bitmap and type setters ignore their argument here; onDraw always draws plain circles in
     * the fill or stroke colour.
     */
    public java.lang.Object setCircleFlowIndicatorCommonBitmap(android.graphics.Bitmap a0) {
        return null;
    }
    public java.lang.Object setCircleFlowIndicatorCurrentBitmap(android.graphics.Bitmap a0) {
        return null;
    }
    public java.lang.Object setIndicatorPadding(int indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
        invalidate();
        return null;
    }
    public int getCount() {
        return count;
    }
    public java.lang.Object setCount(int count) {
        this.count = count;
        invalidate();
        return null;
    }
    public java.lang.Object setIndicatorOffset(int offset) {
        this.offset = offset;
        invalidate();
        return null;
    }
    public java.lang.Object setActiveType(int a0) {
        return null;
    }
    public java.lang.Object setInactiveType(int a0) {
        return null;
    }
    public java.lang.Object setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
        return null;
    }
    public java.lang.Object setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
        return null;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.max(2f, Math.min(getHeight(), 16) / 2f);
        float x = getPaddingLeft() + r;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == offset ? fillColor : strokeColor);
            canvas.drawCircle(x, getHeight() / 2f, r, paint);
            x += 2 * r + indicatorPadding;
        }
    }
}
