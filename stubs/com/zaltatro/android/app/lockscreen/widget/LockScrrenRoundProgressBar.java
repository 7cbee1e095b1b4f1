// Stand-in for the host app's LockScrrenRoundProgressBar: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.lockscreen.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LockScrrenRoundProgressBar extends android.view.View {
    public LockScrrenRoundProgressBar(Context context) {
        super(context);
    }
    public LockScrrenRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private int max = 100;
    private int progress;
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
    public int getMax() {
        return max;
    }
    public int getProgress() {
        return progress;
    }
    public LockScrrenRoundProgressBar(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
