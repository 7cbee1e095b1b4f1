package com.zaltatro.android.kuqun.kuqunchat.heartbeat.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.zaltatro.android.kuqun.kuqunchat.effect.KuqunEffectHelper;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;

/**
 * The heart-beat round's animations: a chosen seat's pop, the reveal of the choices and the
 * result's level animation; tells the layout when a step's or the result's animation is over.
 */
public class HeartBeatAnimDelegate implements KuqunEffectHelper.Delegate {

    public interface Callback {
        KuqunLiveSeatView findSeatView(long userId);

        void onStepAnimEnd();

        void onSettleAnimEnd();
    }

    private final View root;
    private final Callback callback;
    private Animator running;

    public HeartBeatAnimDelegate(View root, Callback callback) {
        this.root = root;
        this.callback = callback;
    }

    /** The chosen seat pops up by a tenth of its head's height (and back when unchosen). */
    public void playChooseAnim(KuqunLiveSeatView seatView, int headHeight, boolean choose) {
        float to = choose ? -headHeight / 10f : 0f;
        ObjectAnimator.ofFloat(seatView, "translationY", seatView.getTranslationY(), to).setDuration(200).start();
    }

    /** The choices are revealed; if the round moved on meanwhile, the layout then shows its step. */
    public void playChoosedAnim() {
        revealStep = HeartBeatManager.getStep();
        start(ObjectAnimator.ofFloat(root, "alpha", 1f, 0.6f, 1f), false);
    }

    private int revealStep;

    /** The result's level animation, played the given number of times. */
    public void playAnim(int animId, int times) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(root, "scaleX", 1f, 1.05f, 1f);
        anim.setRepeatCount(Math.max(0, times - 1));
        start(anim, true);
    }

    private void start(Animator anim, final boolean settle) {
        release();
        running = anim;
        anim.setDuration(400);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (running != animation) {
                    return;
                }
                running = null;
                if (settle) {
                    callback.onSettleAnimEnd();
                } else if (HeartBeatManager.getStep() != revealStep) {
                    callback.onStepAnimEnd();
                }
            }
        });
        anim.start();
    }

    @Override
    public void release() {
        Animator anim = running;
        running = null;
        if (anim != null) {
            anim.cancel();
        }
    }
}
