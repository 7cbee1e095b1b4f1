// Stand-in for the host app's KGSeekBar: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGSeekBar extends android.widget.SeekBar {
    public KGSeekBar(android.content.Context context) {
        super(context);
    }
    public KGSeekBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGSeekBar(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object setPlayedProgressColor(int a0) {
        return null;
    }
}
