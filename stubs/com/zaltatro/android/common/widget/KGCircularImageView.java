// Stand-in for the host app's KGCircularImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGCircularImageView extends android.widget.ImageView {
    public KGCircularImageView(android.content.Context context) {
        super(context);
    }
    public KGCircularImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGCircularImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setRound(boolean a0) {
    }
    // the picture is drawn round, in the circle within the padding (the background, a ring say, stays as it is)
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
        android.graphics.Path circle = new android.graphics.Path();
        circle.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, android.graphics.Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
