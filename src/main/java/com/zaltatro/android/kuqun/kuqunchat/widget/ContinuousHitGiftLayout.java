/*
 * Shows a circular progress bar, with a maximum of 3000 and starting full, over a two-colour
 * top-to-bottom oval gradient. show() and hide() slide the layout up into place or down out of
 * view by 146 dp over 300 ms. The hidden flag decides what the slide-out does when it ends: it
 * refills the progress and sets GONE only if no show() or setHide(false) came in between. The
 * press, release and click scale animations each clear the current animation first, so they also
 * cancel a running slide.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.DensityUtils;

public class ContinuousHitGiftLayout extends FrameLayout implements View.OnClickListener {

  private int slideDistance;
  private KuqunGiftRoundProgressBar progressBar;

  private AnimationSet pressAnim;
  private AnimationSet releaseAnim;
  private AnimationSet clickAnim;

  private TranslateAnimation slideIn;
  private TranslateAnimation slideOut;

  private boolean hidden;

  public ContinuousHitGiftLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public ContinuousHitGiftLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Inflates into this layout itself, so the ids looked up below are its children.
    inflate(context, R.layout.bb, this);
    progressBar = (KuqunGiftRoundProgressBar) findViewById(R.id.my);

    View bgView = findViewById(R.id.mz);
    int startColor = 0xFFFEDF5A;
    int endColor = 0xFFF8AA06;
    GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
        new int[]{startColor, endColor});
    mDrawable.setShape(GradientDrawable.OVAL);
    // setBackground exists only from API 16; older releases use the earlier setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= 16) {
      bgView.setBackground(mDrawable);
    } else {
      bgView.setBackgroundDrawable(mDrawable);
    }

    // Registering a listener makes the layout clickable, so it takes touches even though onClick
    // itself does nothing.
    setOnClickListener(this);

    // Progress is measured out of 3000 and starts full; the slide-out end and resetAndHide restore
    // it to full.
    progressBar.setMax(3 * 1000);
    setProgress(3 * 1000);

    slideDistance = DensityUtils.dip2px(getContext(), 146.0F);
  }

  /**
   * The hidden flag is set on every call. The slide-in plays only when the view is not already
   * visible or is still sliding out.
   */
  public void show() {
    hidden = false;

    // Restarting slideIn during a slide-out jumps the layout to the full offset; with hidden now
    // false, the slide-out listener will not set GONE.
    if (getVisibility() != VISIBLE
        || (slideOut != null && getAnimation() == slideOut && !slideOut.hasEnded())) {
      if (slideIn == null) {
        // Moves from slideDistance px below its place up to 0 while x stays fixed; built once and
        // reused.
        slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.ABSOLUTE, slideDistance, Animation.ABSOLUTE, 0);
        slideIn.setDuration(300);
      }
      startAnimation(slideIn);
      setVisibility(VISIBLE);
    }
  }

  public void hide() {
    hidden = true;

    // A layout that is not visible gets no animation, yet hidden is still set to true.
    if (getVisibility() == VISIBLE) {
      if (slideOut == null) {
        slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, slideDistance);
        slideOut.setDuration(300);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            // A show() or setHide(false) during the slide clears hidden, so the layout then stays
            // visible.
            if (hidden) {
              setProgress(3 * 1000);
              setVisibility(GONE);
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
      }
      startAnimation(slideOut);
    }
  }

  /**
   * Hides at once with no slide and refills the progress.
   */
  public void resetAndHide() {
    hidden = true;
    setProgress(3 * 1000);
    setVisibility(GONE);
  }

  public void playPressAnim() {
    //停止所有的动画
    clearAnimation();
    if (pressAnim == null) {
      pressAnim = new AnimationSet(true);
      pressAnim.setInterpolator(new LinearInterpolator());
      ScaleAnimation anim = new ScaleAnimation(1, 0.8F, 1, 0.8F,
          ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
      anim.setDuration(100);
      pressAnim.addAnimation(anim);
      // Fill-after keeps the layout at 0.8 scale after the 100 ms until another animation replaces
      // it.
      pressAnim.setFillAfter(true);
    }
    startAnimation(pressAnim);
  }

  public void playReleaseAnim() {
    clearAnimation();
    if (releaseAnim == null) {
      releaseAnim = new AnimationSet(true);
      releaseAnim.setInterpolator(new LinearInterpolator());
      // Starts at 1.1, slightly larger than normal, and settles to 1 over 100 ms; without
      // fill-after the layout ends at normal size.
      ScaleAnimation anim = new ScaleAnimation(1.1F, 1F, 1.1F, 1F,
          ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
      anim.setDuration(100);
      releaseAnim.addAnimation(anim);
    }
    startAnimation(releaseAnim);
  }

  public void playClickAnim() {
    clearAnimation();
    if (clickAnim == null) {
      clickAnim = new AnimationSet(true);
      clickAnim.setInterpolator(new LinearInterpolator());
      ScaleAnimation first = new ScaleAnimation(1, 0.8F, 1, 0.8F,
          ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
      first.setDuration(100);

      ScaleAnimation second = new ScaleAnimation(1.1F, 1F, 1.1F, 1F,
          ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
      second.setDuration(100);

      // Neither part has a start offset, so both scales run together over the same 100 ms and
      // their transforms combine.
      clickAnim.addAnimation(first);
      clickAnim.addAnimation(second);
    }
    startAnimation(clickAnim);
  }

  @Override
  public void onClick(View v) {

  }

  /**
   * Delegates to the progress bar; the layout keeps no copy of the value.
   */
  public void setProgress(long progress) {
    progressBar.setProgress(progress);
  }

  public long getProgress() {
    return progressBar.getProgress();
  }

  /**
   * Sets the flag only, without touching visibility; it decides whether a running slide-out ends
   * in GONE.
   */
  public void setHide(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isHidden() {
    return hidden;
  }
}
