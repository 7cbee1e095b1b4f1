// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunRes {
    public KuqunRes() {
    }

    /**
     * Attribute sets of the chat room's views, in the order their constructors read them.
     */
    public static final class Styleable {
        public static final int[] LiveWaveSurfaceView = R.styleable.KqLiveWaveSurfaceView;
    }
    public static java.lang.Object styleable;
}
