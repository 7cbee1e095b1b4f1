// Stand-in for the host app's FirstFrameImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.shortvideo.widget;

public class FirstFrameImageView extends android.widget.ImageView {
    public FirstFrameImageView(android.content.Context context) {
        super(context);
    }
    public FirstFrameImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public FirstFrameImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public java.lang.Object getTag() {
        return null;
    }
    public java.lang.Object setDisplayParams(int a0, int a1, int a2, int a3, int a4) {
        return null;
    }
    public java.lang.Object setImageBitmap(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setTag(java.lang.String a0) {
        return null;
    }
}
