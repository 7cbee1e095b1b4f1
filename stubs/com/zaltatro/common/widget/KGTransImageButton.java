// Stand-in for the host app's KGTransImageButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransImageButton extends android.widget.ImageButton {
    public KGTransImageButton(android.content.Context a0) {
        super(a0);
    }
    public KGTransImageButton(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGTransImageButton(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    }
}
