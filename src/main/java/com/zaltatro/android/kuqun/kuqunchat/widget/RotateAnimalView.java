/*
 * An image view that runs the comm_loading_slower animation resource while it is visible and the
 * animation is requested. Attaching to the window and visibility changes start or clear the
 * animation according to requestAnim. setmRequestAnim changes the request and posts a main-thread
 * message whose arg1 is 1 to start the animation or 0 to clear it.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.R;

import java.lang.ref.WeakReference;

public class RotateAnimalView extends ImageView {

    /**
     * Defaults to true, so the animation starts as soon as the view is attached and visible.
     */
    private boolean requestAnim = true;
    private static final int MSG_ANIM = 1;

    /**
     * Static and holding only a weak reference, so a queued message does not keep a discarded view
     * alive; messages for a collected view are dropped.
     */
    static class WeakHandler extends Handler {
        private final WeakReference<RotateAnimalView> viewRef;

        public WeakHandler(RotateAnimalView view) {
            // Bound to the main looper so the animation calls run on the UI thread whichever
            // thread calls setmRequestAnim.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final RotateAnimalView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ANIM:
                    if (msg.arg1 == 1) {
                        view.startAnim();
                    } else if (msg.arg1 == 0) {
                        view.clearAnimation();
                    }
                    break;
            }
        }

    }

    private WeakHandler animHandler;

    public RotateAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public RotateAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private void initHandler() {
        animHandler = new WeakHandler(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requestAnim) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window clears the animation; attaching again restarts it while requestAnim
        // is still true.
        clearAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hidden or gone stops the animation; becoming visible restarts it only if it is
        // requested.
        if (visibility == INVISIBLE || visibility == GONE) {
            clearAnimation();
        } else if (requestAnim) {
            startAnim();
        }
    }

    public void setmRequestAnim(boolean requestAnim) {
        // Only a real change posts a message, and pending messages are removed first so the latest
        // request wins.
        if (this.requestAnim != requestAnim) {
            this.requestAnim = requestAnim;
            if (!this.requestAnim) {
                animHandler.removeMessages(MSG_ANIM);
                animHandler.sendMessage(animHandler.obtainMessage(MSG_ANIM, 0, 0));
            } else {
                animHandler.removeMessages(MSG_ANIM);
                animHandler.sendMessage(animHandler.obtainMessage(MSG_ANIM, 1, 0));
            }
        }
    }

    protected void startAnim() {
        // Checks only this view's own visibility flag before loading and starting the animation.
        if (this.getVisibility() == VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.comm_loading_slower));
        }
    }
}
