// Stand-in for the host app's KGCircularImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget;

public class KGCircularImageView extends android.widget.ImageView {
    public KGCircularImageView(android.content.Context a0) {
        super(a0);
    }
    public KGCircularImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGCircularImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
