// Stand-in for the host app's LoadingImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.common.widget;

public class LoadingImageView extends android.widget.ImageView {
    public LoadingImageView(android.content.Context context) {
        super(context);
    }
    public LoadingImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public LoadingImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
