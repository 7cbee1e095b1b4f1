// Stand-in for the host app's LoadingAnimator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.anim;

public class LoadingAnimator {
    public LoadingAnimator() {
    }
    private static com.zaltatro.common.anim.LoadingAnimator sInstance;
    public static synchronized com.zaltatro.common.anim.LoadingAnimator getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.anim.LoadingAnimator();
        }
        return sInstance;
    }
    /** The loading animation of a view: nothing is animated in the stand-in. */
    public com.zaltatro.common.anim.LoadingAnimator with(android.view.View view) {
        return this;
    }
    public com.zaltatro.common.anim.LoadingAnimator prepare() {
        return this;
    }
    public void start() {
    }
    public void stop() {
    }
}
