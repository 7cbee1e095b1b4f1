// Stand-in for the host app's CirclePageIndicator: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.view.indicator;

public class CirclePageIndicator extends com.zaltatro.android.app.widget.CirclePageIndicator {
    public CirclePageIndicator(android.content.Context context) {
        super(context);
    }
    public CirclePageIndicator(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
