// Stand-in for the host app's KGSeekBar: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGSeekBar {
    public KGSeekBar() {
    }
    public java.lang.Object setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener a0) {
        return null;
    }
    public java.lang.Object setMax(int a0) {
        return null;
    }
    public java.lang.Object setProgress(int a0) {
        return null;
    }
    public java.lang.Object setPlayedProgressColor(int a0) {
        return null;
    }
}
