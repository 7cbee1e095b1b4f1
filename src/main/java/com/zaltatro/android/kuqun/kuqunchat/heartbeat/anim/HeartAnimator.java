package com.zaltatro.android.kuqun.kuqunchat.heartbeat.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

/**
 * One beat of the confession heart: it swells and shrinks back; the callback decides whether the
 * beat is cut short and hears when it ends, with the count of beats so far.
 */
public class HeartAnimator {

    public interface Callback {
        boolean shouldContinue(long count);

        void onAnimationEnd(boolean animFinish, long count);
    }

    public static void play(final ImageView view, final Callback callback, final long count) {
        if (callback.shouldContinue(count)) {
            callback.onAnimationEnd(false, count);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f));
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd(true, count);
            }
        });
        set.start();
    }
}
