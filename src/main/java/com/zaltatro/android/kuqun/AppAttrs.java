// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class AppAttrs {
    public AppAttrs() {
    }

    /**
     * Attribute sets of the chat room's views, in the order their constructors read them.
     */
    public static final class Styleable {
        public static final int[] KuqunWaveAnimationView = R.styleable.KqWaveAnimationView;
        public static final int[] OnlineTipSurfaceView = R.styleable.KqOnlineTipSurfaceView;
    }
}
