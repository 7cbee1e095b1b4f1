// Stand-in for the host app's KGTransEnableImageButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransEnableImageButton extends android.widget.ImageButton {
    public KGTransEnableImageButton(android.content.Context a0) {
        super(a0);
    }
    public KGTransEnableImageButton(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public KGTransEnableImageButton(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
    public KGTransEnableImageButton(android.content.Context context) {
        super(context);
    }
    public KGTransEnableImageButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KGTransEnableImageButton(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
