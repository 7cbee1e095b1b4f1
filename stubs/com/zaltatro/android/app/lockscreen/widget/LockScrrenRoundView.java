// Stand-in for the host app's LockScrrenRoundView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.lockscreen.widget;

public class LockScrrenRoundView extends android.widget.FrameLayout {
    public LockScrrenRoundView(android.content.Context a0) {
        super(a0);
    }
    public LockScrrenRoundView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public LockScrrenRoundView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object postDelayed(java.lang.Runnable a0, int a1) {
        return null;
    }
    protected void onDraw(android.graphics.Canvas a0) {
    }
    public java.lang.Object roundWidth;
    public android.graphics.Paint paint;
    public int center;
    public int radius;
    public java.lang.Object setCricleColor(int a0) {
        return null;
    }
    public java.lang.Object setRoundWidth(java.lang.Object a0) {
        return null;
    }
}
