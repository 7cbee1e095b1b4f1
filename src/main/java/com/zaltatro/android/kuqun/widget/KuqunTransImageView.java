// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.widget;

/**
 * Image view whose image and background take one colour once setColor gives it, and which is dimmed while
 * invalid, as KuqunTransTextView is.
 */
public class KuqunTransImageView extends android.widget.ImageView {
    private boolean hasColor;
    private int color;
    public KuqunTransImageView(android.content.Context a0) {
        super(a0);
    }
    public KuqunTransImageView(android.content.Context a0, android.util.AttributeSet a1) {
        super(a0, a1);
    }
    /** An invalid view (a pressed key, a button not usable now) shows at 0.4 alpha. */
    public void setValid(boolean a0) {
        setAlpha(a0 ? 1.0f : 0.4f);
    }
    /** Tints the image and the background with this colour; SRC_IN keeps their shapes. */
    public void setColor(int a0) {
        this.color = a0;
        this.hasColor = true;
        refreshImage();
    }
    /** Applies the colour again, also to an image or background set since; without a colour nothing changes. */
    public void refreshImage() {
        if (!hasColor) return;
        setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
        if (getBackground() != null) getBackground().mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
    }
}
