// Stand-in for the host app's RoundTransformation: the host is not part of this module; only what the module calls.
package com.zaltatro.glide;

public class RoundTransformation {
    public RoundTransformation() {
    }
    public RoundTransformation(com.zaltatro.android.common.activity.AbsBaseActivity a0, int a1, int a2) {
    }
}
