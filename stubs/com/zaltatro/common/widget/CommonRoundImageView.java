// Stand-in for the host app's CommonRoundImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class CommonRoundImageView extends android.widget.ImageView {
    public CommonRoundImageView(android.content.Context a0) {
        super(a0);
    }
    public CommonRoundImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public void setIsRoundImage(boolean a0) {
    }
    public CommonRoundImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setTag(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    // the picture is drawn round, in the circle within the padding (the background stays as it is)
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
