// Stand-in for the host app's KGSeekBar: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGSeekBar extends android.widget.SeekBar {
    public KGSeekBar(android.content.Context a0) {
        super(a0);
    }
    public KGSeekBar(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGSeekBar(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
    public java.lang.Object setPlayedProgressColor(int a0) {
        return null;
    }
}
