/*
 * Shows a gift combo progress bar over a chat screen and plays a short burst animation when a
 * batch completes. show queues a message on a main-looper handler. The handler calls
 * updateGiftProgress, which inflates the stub layout on first use, loads the gift icon and sets
 * the count text and bar. That call may start a chain of step messages that runAnimationStep
 * handles, each step scheduling the next. A show with a valid state first clears the handler's
 * queue, so it cancels any pending steps or auto-hide from the previous state.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunRoundRectProgressView;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftComboState;
import com.zaltatro.common.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class GiftProgressAnimator {
    /**
     * Time in milliseconds between animation steps; every step delay and animator duration below
     * is a multiple of it.
     */
    private final int frameDelay = 40;
    private KuqunRoundRectProgressView progressView;
    private ImageView giftIcon;
    private ImageView frameView;
    private TextView progressText;
    private View animContainer;
    private DelegateFragment hostFragment;
    private GiftAnimHandler handler;
    private AnimationDrawable frameAnimation;
    private boolean autoHide;
    /**
     * Icon decode size in pixels, 80dp converted for the current screen density.
     */
    private int iconSize;
    private View rootView;
    private int progressColor;
    /**
     * Set on the first update after an animated show, so the icon is loaded once per combo rather
     * than on every count change; hide and each animated show reset it.
     */
    private boolean imageLoaded = false;

    public GiftProgressAnimator(KuQunChatFragment fragment, View view) {
        hostFragment = fragment;
        rootView = view;
        // The handler holds this object only weakly and runs on the main looper, so the UI work in
        // its callbacks stays on the main thread.
        handler = new GiftAnimHandler(this);
        progressColor = fragment.getResources().getColor(R.color.a_);
        iconSize = DisplayUtils.dpToPx(80f);
    }

    private boolean isHostAlive() {
        return hostFragment != null && hostFragment.isAlive();
    }

    private void inflateViews() {
        // Inflation runs at most once, because animContainer is non-null after the first
        // successful pass; with no root view nothing is inflated.
        if (rootView == null || animContainer != null) {
            return;
        }

        ViewStub progressLayoutStub = (ViewStub) rootView.findViewById(R.id.ur);
        progressLayoutStub.inflate();

        animContainer = rootView.findViewById(R.id.ar);
        View progressBackground = rootView.findViewById(R.id.as);
        progressText = (TextView) rootView.findViewById(R.id.at);
        giftIcon = (ImageView) rootView.findViewById(R.id.av);
        progressView = (KuqunRoundRectProgressView) rootView.findViewById(R.id.au);
        frameView = (ImageView) rootView.findViewById(R.id.aw);

        // Gives the bar's background a 4dp rounded, filled shape built in code rather than a
        // drawable resource.
        Drawable drawable = KuqunViewUtils.createSolidRoundDrawable(0xcc000000, DisplayUtils.dpToPx(4f));
        KuqunViewUtils.setViewBackground(progressBackground, drawable);
    }

    public void show(GiftComboState state, boolean animated, boolean autoHide) {
        // A null state or a non-positive batch size counts as "nothing to show": the bar is hidden
        // if visible, otherwise the call does nothing.
        if (state == null || state.batchSize <= 0) {
            if (animContainer != null && animContainer.getVisibility() == View.VISIBLE) {
                // Hiding is posted to the view's queue instead of run inline, so it happens after
                // work already queued on that view.
                animContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
            return;
        }

        // Stored for updateGiftProgress and runAnimationStep, which read it later when the queued
        // message runs, not now.
        this.autoHide = autoHide;

        // Drops any pending update, animation step or auto-hide, so only the newest state is
        // animated.
        handler.removeCallbacksAndMessages(null);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = state;
        msg.arg1 = animated ? 1 : 0;

        if (animated) {
            imageLoaded = false;
            // An animated show waits 350ms before updating and forces the icon to reload; a
            // non-animated one updates at once and keeps the loaded icon.
            handler.sendMessageDelayed(msg, 350);
        } else {
            handler.sendMessage(msg);
        }
    }

    public void hide() {
        // Both flags are reset even when the views were never inflated, so the next show starts
        // fresh.
        imageLoaded = false;
        autoHide = false;
        if (animContainer != null) {
            if (frameAnimation != null) {
                if (frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
                // Rewinding to frame 0 makes the next start in step 5 play from the beginning.
                frameAnimation.selectDrawable(0);
            }
            frameView.setVisibility(View.GONE);
            handler.removeCallbacksAndMessages(null);
            animContainer.setVisibility(View.GONE);
            progressView.setProgress(0);
        }
    }

    private void updateGiftProgress(GiftComboState state, boolean animated) {
        if (state == null) {
            return;
        }

        inflateViews();
        if (!imageLoaded) {
            imageLoaded = true;
            // Loads from state.name as the image source, sized to iconSize on both axes.
            Glide.with(hostFragment.getContext()).load(state.name).override(iconSize, iconSize).into(giftIcon);
        }

        progressView.setMaxProgress(state.batchSize);
        progressView.setProgressColor(progressColor);

        // A full batch shows batchSize/batchSize and starts the step chain at step 0 with progress
        // 0. After the burst, step 9 therefore leaves the bar empty at 0/batchSize.
        if (state.isBatchReached()) {
            progressText.setText(state.batchSize + "/" + state.batchSize);
            progressView.setProgress(state.batchSize);
            handler.obtainMessage(2).sendToTarget();
        } else {
            // Only the remainder within the current batch is shown: count 23 with batchSize 10
            // gives 3/10.
            int current = state.count % state.batchSize;
            progressText.setText(current + "/" + state.batchSize);
            progressView.setProgress(current);

            if (state.isBatchCrossed()) {
                // Starts the step chain at step 0 but carries current as arg2, so step 9 ends on
                // current/batchSize (3/10 in the example) instead of 0.
                handler.obtainMessage(2, 0, current).sendToTarget();
            } else if (autoHide) {
                // With no burst to play, auto-hide fires 880ms after this update.
                sendStepMessage(25, current, 880);
            }
        }

        animContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each call handles one step and schedules the next via sendStepMessage. With a 40ms frame
     * delay the chain runs: steps 0, 1 and 2 at 0, 40 and 80ms; step 3 at 120ms; step 5 at 200ms;
     * steps 6 to 9 at 240 to 360ms. Step 4 is skipped, and step 25 hides the view.
     */
    private void runAnimationStep(int step, int progress) {
        if (step <= 2) {
            // Steps 0, 1 and 2 draw the bar at 0, half and full. With a max of 10, that is 0, 5
            // and 10.
            long p = step * progressView.getMaxProgress() / 2;
            progressView.setProgressColor(0xffff327f);
            progressView.setProgress(p);
            sendStepMessage(step + 1, progress, frameDelay);
        } else if (step == 3) {
            ObjectAnimator obsScale = createScaleAnimator(giftIcon);
            ObjectAnimator obsFadeOut = GiftAnimations.fadeAnimator(giftIcon, 1, 0, 14 * frameDelay, frameDelay * 2);
            obsFadeOut.setInterpolator(new LinearInterpolator());
            ObjectAnimator obsFadeIn = GiftAnimations.fadeAnimator(giftIcon, 0, 1, frameDelay, frameDelay * 20);
            obsFadeIn.setInterpolator(new LinearInterpolator());

            AnimatorSet set = new AnimatorSet();
            set.playTogether(obsScale, obsFadeOut, obsFadeIn);
            set.start();
            // Jumps from step 3 to step 5, 80ms later.
            sendStepMessage(step + 2, progress, frameDelay * 2);

            if (autoHide) {
                // Auto-hide lands 880ms after step 3, at about 1000ms from the start of the chain.
                sendStepMessage(25, progress, frameDelay * 22);
            }
        } else if (step == 5) {
            if (frameAnimation == null) {
                // The frame animation is taken from the view's background resource once and reused
                // on later bursts.
                frameView.setBackgroundResource(R.drawable.ae);
                frameAnimation = (AnimationDrawable) frameView.getBackground();
            }

            if (frameAnimation != null) {
                if (frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
                frameAnimation.selectDrawable(0);
                frameAnimation.start();
            }

            frameView.setVisibility(View.VISIBLE);
            sendStepMessage(step + 1, progress, frameDelay);
        } else if (step == 6 || step == 7 || step == 8) {
            // The three colors differ only in their top byte, which Android reads as alpha, so the
            // bar fades over steps 6 to 8 before step 9 restores the normal color.
            int color;
            if (step == 6) {
                color = 0xbfff327f;
            } else if (step == 7) {
                color = 0x80ff327f;
            } else {
                color = 0x41ff327f;
            }

            progressView.setProgressColor(color);
            progressView.invalidate();
            sendStepMessage(step + 1, progress, frameDelay);
        } else if (step == 9) {
            progressView.setProgressColor(progressColor);
            progressView.setProgress(progress);
            // Ends the chain with no further message; the bar stays visible unless an auto-hide is
            // pending.
            progressText.setText(progress + "/" + progressView.getMaxProgress());
        } else if (step == 25) {
            hide();
        }
    }

    private ObjectAnimator createScaleAnimator(View target) {
        // The icon jumps to 4x, shrinks in even steps to 2.75x, holds, then returns to 1x over 21
        // frame delays (840ms).
        PropertyValuesHolder scalex = PropertyValuesHolder.ofFloat("scaleX", 1, 4, 3.8f, 3.6f, 3.4f, 3.2f, 3, 2.75f, 2.75f, 1);
        PropertyValuesHolder scaley = PropertyValuesHolder.ofFloat("scaleY", 1, 4, 3.8f, 3.6f, 3.4f, 3.2f, 3, 2.75f, 2.75f, 1);
        ObjectAnimator obs = ObjectAnimator.ofPropertyValuesHolder(target, scalex, scaley).setDuration(21 * frameDelay);
        obs.setInterpolator(new LinearInterpolator());
        return obs;
    }

    /**
     * Step messages use what 2, with the step number in arg1 and the progress to restore in arg2.
     */
    private void sendStepMessage(int step, int progress, long delay) {
        Message msg = handler.obtainMessage();
        msg.arg1 = step;
        msg.arg2 = progress;
        msg.what = 2;
        handler.sendMessageDelayed(msg, delay);
    }

    private static class GiftAnimHandler extends Handler {
        private final WeakReference<GiftProgressAnimator> owner;

        public GiftAnimHandler(GiftProgressAnimator progressAnimator) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(progressAnimator);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftProgressAnimator progressAnimator = owner.get();
            // Messages are dropped once the animator has been collected or the host fragment
            // reports it is not alive, so no views are touched after teardown.
            if (progressAnimator != null && progressAnimator.isHostAlive()) {
                if (msg.what == 1) {
                    progressAnimator.updateGiftProgress((GiftComboState) msg.obj, msg.arg1 == 1);
                } else if (msg.what == 2) {
                    progressAnimator.runAnimationStep(msg.arg1, msg.arg2);
                }
            }
        }
    }
}
