// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.widget;

public class KuqunTransImageView extends android.widget.ImageView {
    private boolean valid;
    private int color;
    public KuqunTransImageView(android.content.Context a0) {
        super(a0);
    }
    public KuqunTransImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    public void setValid(boolean a0) {
        this.valid = a0;
    }
    public void setColor(int a0) {
        this.color = a0;
    }
    public java.lang.Object refreshImage() {
        return null;
    }
}
