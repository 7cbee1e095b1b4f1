/*
 * Maps the names the module's views use onto the generated attribute arrays, so each view reads
 * its set through KuqunRes.Styleable even where the resource carries a Kq prefix.
 */
package com.zaltatro.android.kuqun;

/**
 * The attribute sets the module's own views read, by the names the views use.
 */
public class KuqunRes {
    /**
     * Private, so neither holder is instantiated; only the static arrays are read.
     */
    private KuqunRes() {
    }

    public static final class Styleable {
        public static final int[] KuqunTransView = R.styleable.KuqunTransView;
        public static final int[] SkinCommBGTextView = R.styleable.SkinCommBGTextView;
        public static final int[] SkinInverseBGIconTextView = R.styleable.SkinInverseBGIconTextView;
        /**
         * The view's name drops the resource's Kq prefix, but the array is the one R generates.
         */
        public static final int[] LiveWaveSurfaceView = R.styleable.KqLiveWaveSurfaceView;
        public static final int[] trapezoidView = R.styleable.KqTrapezoidView;
        public static final int[] anchorPKProgressView = R.styleable.KqAnchorPKProgressView;
        public static final int[] KuqunEnableTextView = R.styleable.KqEnableTextView;
        public static final int[] ap = R.styleable.KqGiftSwipeTabView;

        private Styleable() {
        }
    }
}
