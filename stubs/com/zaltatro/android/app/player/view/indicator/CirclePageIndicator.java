// Stand-in for the host app's CirclePageIndicator: the host is not part of this module; only what the module calls.
package com.zaltatro.android.app.player.view.indicator;

public class CirclePageIndicator extends com.zaltatro.android.app.widget.CirclePageIndicator {
    public CirclePageIndicator(android.content.Context a0) {
        super(a0);
    }
    public CirclePageIndicator(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
}
