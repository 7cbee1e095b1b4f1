// Stand-in for the host app's LockScrrenRoundProgressBar: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.lockscreen.widget;

public class LockScrrenRoundProgressBar extends android.widget.FrameLayout {
    public LockScrrenRoundProgressBar(android.content.Context a0) {
        super(a0);
    }
    public LockScrrenRoundProgressBar(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public LockScrrenRoundProgressBar(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setMax(int a0) {
        return null;
    }
    public java.lang.Object setProgress(int a0) {
        return null;
    }
}
