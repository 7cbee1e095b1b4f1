/*
 * Builds the property animators behind the gift banner and its combo counter: horizontal slides, a
 * spin while sliding, fades, counter pops and bounces, and two view-animation helpers. Most
 * factories return an unstarted ObjectAnimator so the caller can combine them, while
 * playSequentially, playChain and fadeSlideAndStart start what they build. createCountAnimator
 * also schedules the hiding of the gift view on a shared static Handler, and each call cancels the
 * hide scheduled by the call before it. The long-parameter overloads fade and slide narrow their
 * duration to int and forward to the int versions.
 */
package com.zaltatro.android.kuqun.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zaltatro.android.kuqun.kuqunchat.widget.CountImageView;

public class GiftAnimations {
    /**
     * 根据给定的参数创建 translation 动画.
     */
    public static ObjectAnimator createTranslationAnimator(View view, float from, float to, int duration, long startDelay, TimeInterpolator interpolator){
        // The animated property is translationX, so from and to are pixel offsets from the view's
        // laid-out position, not absolute coordinates.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        // A null interpolator leaves the animator's default easing in place.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }

    /**
     * Turns the view one full rotation, 0 to 360 degrees, while it moves horizontally from fromX to
     * toX.
     */
    public static ObjectAnimator createRotateTranslateAnimator(View view, float fromX, float toX, int duration, TimeInterpolator interpolator){
        // Both holders share one animator, so the single turn and the slide start and end
        // together; with a linear interpolator and duration 1000, at 500 ms the view has turned
        // 180 degrees and is halfway from fromX to toX.
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("rotation", 0, 360);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("translationX", fromX, toX);
        Log.d("jdoe_s", fromX + " " + toX + "  ");
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolder1, propertyValuesHolder2);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }

    /**
     * 根据给定的参数创建计数缩放动画, 并延时隐藏目标 View.
     */
    public static ObjectAnimator createCountAnimator(final View target, final CountImageView countView, int count){
        // Keyframes are spread evenly over the 500 ms run: five values give four intervals of 125
        // ms, so the counter peaks at 1.7 times its size at 250 ms and is back to 1 at the end.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1.7f, 1.2f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1.7f, 1.2f, 1f);
        // Alpha is held at 1 for the whole run, so the counter is fully opaque while it pops.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);

        startTime = System.currentTimeMillis();
        // The hide handler is shared by every call, so clearing it first cancels the hide from the
        // previous call; during a combo the target stays shown until the delay after the latest
        // count, not the first.
        hideHandler.removeCallbacksAndMessages(null);
        Message msg = hideHandler.obtainMessage();
        msg.obj = target;
        // The delay counts from this call: a first count ends at 700 + 500 = 1200 ms and hides at
        // 2200 ms, a later count ends at 100 + 500 = 600 ms and hides at 1600 ms, so both hide
        // 1000 ms after the pop ends if started at once.
        hideHandler.sendMessageDelayed(msg, count == 1 ? 2200 : 1600);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(countView, pvhScaleX, pvhScaleY, pvhAlpha).setDuration(500);

        // The counter becomes visible only when the animation really starts, after the start
        // delay, not when it is built.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                countView.setVisibility(View.VISIBLE);
            }
        });

        // The new count is set at once, even though the view may stay hidden until
        // onAnimationStart.
        countView.setCount(count);

        // A first gift waits 700 ms before popping, while combo steps follow after only 100 ms.
        animator.setStartDelay(count == 1 ? 700 : 100);

        return animator;
    }

    /**
     * Call time of the latest createCountAnimator, read only by the elapsed-time log in the hide
     * handler.
     */
    private static long startTime;
    /**
     * Built during static initialization with the no-argument Handler constructor, so it runs on
     * the looper of the thread that first loads this class; each message's obj is the View to
     * hide.
     */
    private static Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("jdoe_time", "time : " + (System.currentTimeMillis() - startTime));
            View target = (View) msg.obj;
            // INVISIBLE keeps the target's layout space, so neighbouring views do not shift when
            // it hides.
            target.setVisibility(View.INVISIBLE);
            super.handleMessage(msg);
        }
    };

    /**
     * 根据给定的参数创建计数器弹跳动画.
     */
    public static ObjectAnimator createScaleBounceAnimator(CountImageView countView){
        // Starts enlarged at 1.7, dips below normal to 0.8, rebounds to 1.2 and settles at 1, each
        // step about 167 ms of the 500 ms; it has no start delay and is not started here.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1.2f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1.2f, 1f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);

        return ObjectAnimator.ofPropertyValuesHolder(countView, pvhScaleX, pvhScaleY, pvhAlpha).setDuration(500);
    }

    public static ObjectAnimator createAlphaAnimator(View target, float from, float to, int duration, int startDelay){
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", from, to);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhAlpha);
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    public static AnimatorSet playSequentially(ObjectAnimator animator1, ObjectAnimator animator2){
        AnimatorSet animatorSet = new AnimatorSet();
        // animator2 begins when animator1 ends; the set is already running when returned, so
        // callers get a handle they may cancel.
        animatorSet.play(animator1).before(animator2);
        animatorSet.start();
        return animatorSet;
    }

    public static AnimatorSet playChain(ObjectAnimator animator1, ObjectAnimator animator2, ObjectAnimator animator3, ObjectAnimator animator4, ObjectAnimator animator5){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).before(animator2);
        animatorSet.play(animator2).before(animator3);
        animatorSet.play(animator3).before(animator4);
        animatorSet.play(animator4).after(animator5);
        animatorSet.start();
        return animatorSet;
    }


    /** Alpha from..to (createAlphaAnimator under the name some callers use). */
    public static ObjectAnimator fadeAnimator(View target, float from, float to, int duration, long startDelay) {
        // The delay is passed as 0 and set afterwards, so a long startDelay is not narrowed to
        // createAlphaAnimator's int parameter.
        ObjectAnimator animator = createAlphaAnimator(target, from, to, duration, 0);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /** Horizontal move from..to (createTranslationAnimator without an interpolator). */
    public static ObjectAnimator translateXAnimator(View view, float from, float to, int duration, long startDelay) {
        return createTranslationAnimator(view, from, to, duration, startDelay, null);
    }

    public static ObjectAnimator fade(View view, float from, float to, long duration, long startDelay) {
        // Only duration is narrowed to int by the cast; the delay is passed on as a long.
        return fadeAnimator(view, from, to, (int) duration, startDelay);
    }

    public static ObjectAnimator slide(View view, float from, float to, long duration, long startDelay) {
        return translateXAnimator(view, from, to, (int) duration, startDelay);
    }

    /** Alpha and vertical move together. */
    public static ObjectAnimator fadeAndSlideAnimator(View view, float alphaFrom, float alphaTo, float yFrom, float yTo,
                                                      int duration, long startDelay) {
        // Alpha and translationY share one animator, so the fade and the vertical move run in step
        // over the same duration and delay.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", alphaFrom, alphaTo),
                PropertyValuesHolder.ofFloat("translationY", yFrom, yTo));
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    public static void fadeSlideAndStart(View view, float alphaFrom, float alphaTo, float yFrom, float yTo, long duration) {
        // Starts at once with no start delay, and the animator is not returned to the caller.
        fadeAndSlideAnimator(view, alphaFrom, alphaTo, yFrom, yTo, (int) duration, 0).start();
    }

    /** A view animation fading in (show) or out. */
    public static android.view.animation.Animation createFade(boolean show, long duration) {
        android.view.animation.Animation animation = new android.view.animation.AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
        animation.setDuration(duration);
        // fillAfter keeps the final alpha once the animation ends; without it a view animation
        // snaps back to the view's own state.
        animation.setFillAfter(true);
        return animation;
    }

    /** A view animation sliding up into place (show) or down out of it. */
    public static android.view.animation.Animation createAnimation(boolean show, long duration) {
        int self = android.view.animation.Animation.RELATIVE_TO_SELF;
        android.view.animation.Animation animation = new android.view.animation.TranslateAnimation(
                self, 0f, self, 0f, self, show ? 1f : 0f, self, show ? 0f : 1f);
        animation.setDuration(duration);
        // fillAfter keeps a hidden view drawn one height below its place instead of snapping back.
        animation.setFillAfter(true);
        return animation;
    }
}
