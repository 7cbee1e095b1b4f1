/*
 * Circular countdown control inflated from a layout holding a round progress bar, an oval fill and
 * an arrow. startProgressAnimation fills the bar to the given duration and counts it down to 0
 * over that many milliseconds. The fill is dimmed while the layout is pressed, focused or
 * selected.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunGiftRoundProgressBar;

public class LinkSingTakeMicLayout extends FrameLayout {

	private KuqunGiftRoundProgressBar progressBar;
	private View fillView;
	private ImageView arrowView;
	private ValueAnimator animator;

	public LinkSingTakeMicLayout(Context context) {
		this(context, null);
	}

	public LinkSingTakeMicLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinkSingTakeMicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		inflate(context, R.layout.fe, this);
		progressBar = (KuqunGiftRoundProgressBar) findViewById(R.id.a4k);
		fillView = findViewById(R.id.a4l);
		// The fill gets a two-colour top-to-bottom oval gradient.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFD632, 0xFFFF9C32});
		gradientDrawable.setShape(GradientDrawable.OVAL);
		DrawableUtils.setBackground(fillView, gradientDrawable);
		arrowView = (ImageView) findViewById(R.id.a4m);
	}

	public void setMax(long max) {
		progressBar.setMax(max);
	}


	public void setProgress(long progress) {
		progressBar.setProgress(progress);
	}

	public long getProgress() {
		return progressBar.getProgress();
	}

	public void setArrowShow(boolean isShow) {
		arrowView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	public void startProgressAnimation(final int duration) {
		if (animator != null) {
			// Cancelling the old animator runs its end listener, which sets progress to 0; this
			// happens before the new max and progress are set, so the reset does not overwrite
			// them.
			animator.cancel();
		}
		progressBar.setMax(duration);
		progressBar.setProgress(duration);
		animator = ValueAnimator.ofInt(0, duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				int progress = duration - value;
				// Progress is pushed only after it drops by 50 or more, which limits how often the
				// bar updates.
				if ((progressBar.getProgress() - progress) >= 50) {
					progressBar.setProgress(progress);
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Makes the bar finish at exactly 0, since the throttle above can skip the last
				// steps.
				progressBar.setProgress(0);
			}
		});
		animator.cancel();
		animator.setDuration(duration);
		animator.start();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Fill alpha is 0.3 in the pressed, focused or selected state, otherwise fully opaque.
		fillView.setAlpha(isPressed() || isFocused() || isSelected() ? 0.3f : 1);
	}
}
