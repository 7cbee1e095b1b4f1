// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class AttrResources {
    public AttrResources() {
    }

    /**
     * Attribute sets of the chat room's views, in the order their constructors read them.
     */
    public static final class Styleable {
        public static final int[] RoundProgressBar = R.styleable.KqRoundProgressBar;
        public static final int[] dy = R.styleable.KqAutoDivideLinearLayout;
        /** KuqunAnchorPKGradeView */
        public static final int[] aT = R.styleable.KqAnchorPKGradeView;
        public static final int[] KuqunCoinItemView = R.styleable.KqCoinItemView;
        public static final int[] KuqunRechargeView = R.styleable.KqRechargeView;
        public static final int[] KuqunPayWayView = R.styleable.KqPayWayView;
    }
}
