// Stand-in for the host app's FirstFrameImageView: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.shortvideo.widget;

public class FirstFrameImageView extends android.widget.ImageView {
    public FirstFrameImageView(android.content.Context a0) {
        super(a0);
    }
    public FirstFrameImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public FirstFrameImageView(android.content.Context a0, android.util.AttributeSet a1, int a2) {
        super(a0, a1, a2);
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
