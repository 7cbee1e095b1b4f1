// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunMembers.widget;

public class CircleImageView extends android.widget.ImageView {
    /** Inflated from a layout. */
    public CircleImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public CircleImageView(android.content.Context a0) {
        super(a0);
    }
}
