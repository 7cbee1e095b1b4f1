// Stand-in for the host app's LoadingAnimator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.anim;

public class LoadingAnimator {
    public LoadingAnimator() {
    }
    public static com.zaltatro.common.anim.LoadingAnimator getInstance() {
        return null;
    }
}
