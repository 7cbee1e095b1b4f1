/*
 * Holds a round progress bar and moves a combo button through slide-in, shrink, press and reset
 * animations, keeping only a flag for whether it is shrunk. The progress bar starts full at 3000
 * of 3000, and reset puts it back there; callers set other values through setProgress.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.R;

public class ComboGiftView extends FrameLayout implements View.OnClickListener {

    private KuqunGiftRoundProgressBar progressBar;
    private boolean hidden;

    public ComboGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComboGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Inflates the layout into this frame, which must happen before findViewById can find the
        // progress bar inside it.
        inflate(context, R.layout.bt, this);
        progressBar = (KuqunGiftRoundProgressBar) findViewById(R.id.rh);
        setOnClickListener(this);
        // Max is set first because KuqunGiftRoundProgressBar.setProgress clamps to the current
        // max, which comes from attributes and defaults to 1000.
        progressBar.setMax(3000);
        setProgress(3000);
    }

    public void setProgress(long progress) {
        progressBar.setProgress(progress);
    }


    public long getProgress() {
        return progressBar.getProgress();
    }

    @Override
    public void onClick(View v) {

    }

    public void setHide(boolean hide) {
        this.hidden = hide;
    }

    public void setProgressVisible(boolean isVisible) {
        progressBar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    // The combo button: it slides in after a send, shrinks while it waits and a press brings it back.
    private boolean shrunk;

    public void slideIn() {
        shrunk = false;
        setVisibility(VISIBLE);
        // Starts one full width to the right, then slides to 0 over 200 ms while undoing any
        // shrink or press scale.
        setTranslationX(getWidth());
        animate().translationX(0).scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public boolean isShrunk() {
        return shrunk;
    }

    /**
     * Marks the button shrunk and scales it to 80% over 200 ms; isShrunk reports this flag, which
     * slideIn, onPressUp and reset clear.
     */
    public void shrink() {
        shrunk = true;
        animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).start();
    }

    /**
     * The press pair scales to 90% and back to full size in 80 ms each, and only the release
     * clears the shrunk flag.
     */
    public void onPressDown() {
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).start();
    }

    public void onPressUp() {
        shrunk = false;
        animate().scaleX(1f).scaleY(1f).setDuration(80).start();
    }

    /** The combo's end (KuqunGiftDelegate.resetCombo): the button goes, back to its first state for the next slide-in. */
    public void reset() {
        shrunk = false;
        // Sets the scale directly rather than animating, since the view is hidden right after.
        setScaleX(1f);
        setScaleY(1f);
        setProgress(3000);
        setVisibility(GONE);
    }

    public void clear() {
        reset();
        setVisibility(GONE);
    }
}
