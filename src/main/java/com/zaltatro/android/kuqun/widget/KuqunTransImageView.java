// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.widget;

/**
 * Image view whose image and background take one colour once setColor gives it, and which is dimmed while
 * invalid, as KuqunTransTextView is.
 */
public class KuqunTransImageView extends android.widget.ImageView {
    private boolean hasColor;
    private int color;
    public KuqunTransImageView(android.content.Context context) {
        super(context);
    }
    public KuqunTransImageView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    /** An invalid view (a pressed key, a button not usable now) shows at 0.4 alpha. */
    public void setValid(boolean valid) {
        setAlpha(valid ? 1.0f : 0.4f);
    }
    /** Tints the image and the background with this colour; SRC_IN keeps their shapes. */
    public void setColor(int color) {
        this.color = color;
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
