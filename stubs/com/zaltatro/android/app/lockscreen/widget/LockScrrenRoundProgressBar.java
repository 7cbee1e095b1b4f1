// Stand-in for the host app's LockScrrenRoundProgressBar: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.lockscreen.widget;

public class LockScrrenRoundProgressBar {
    public LockScrrenRoundProgressBar() {
    }
    public java.lang.Object setVisibility(int a0) {
        return null;
    }
    public java.lang.Object setMax(int a0) {
        return null;
    }
    public java.lang.Object setProgress(int a0) {
        return null;
    }
}
