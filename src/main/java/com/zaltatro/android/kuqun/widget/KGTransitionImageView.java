/*
 * Replaces the shown image by wrapping the old and new images in a two-layer cross-fade. Repeated
 * calls fade from the last requested image rather than stacking transitions inside each other.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fades from the image it shows to a new one (the room's top background).
 * Setting null clears it at once.
 */
public class KGTransitionImageView extends ImageView {
    private static final int FADE_MS = 300;

    public KGTransitionImageView(Context context) {
        super(context);
    }

    public KGTransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGTransitionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // While a fade is still set, its last layer is the image last asked for. Unwrapping it
        // keeps each new TransitionDrawable at two plain layers.
        Drawable current = getDrawable();
        if (current instanceof TransitionDrawable) {
            TransitionDrawable transition = (TransitionDrawable) current;
            current = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        // A fade is skipped for null, which clears at once, and for a first image with nothing to
        // fade from. It is also skipped when the same drawable is set again.
        if (drawable == null || current == null || current == drawable) {
            super.setImageDrawable(drawable);
            return;
        }
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{current, drawable});
        // Cross-fade also fades the old layer out, so a partly transparent new image does not show
        // the old one underneath.
        transition.setCrossFadeEnabled(true);
        super.setImageDrawable(transition);
        transition.startTransition(FADE_MS);
    }
}
