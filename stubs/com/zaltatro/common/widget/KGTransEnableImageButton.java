// Stand-in for the host app's KGTransEnableImageButton: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class KGTransEnableImageButton extends android.widget.ImageButton {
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
