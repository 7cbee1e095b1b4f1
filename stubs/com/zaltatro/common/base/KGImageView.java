// Stand-in for the host app's KGImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class KGImageView extends android.widget.ImageView {
    public KGImageView(android.content.Context context) {
        super(context);
    }
    public KGImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
