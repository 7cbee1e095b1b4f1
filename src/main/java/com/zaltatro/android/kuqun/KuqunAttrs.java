package com.zaltatro.android.kuqun;

/**
 * Attribute sets of the module's views, in the order their constructors read them.
 */
public class KuqunAttrs {
    public static final class StyleableAttrs {
        public static final int[] KuqunWaveAnimationView = R.styleable.KqWaveAnimationView;
    }

    public static final class styleable {
        /** KuqunGroupBattleProgressView */
        public static final int[] de = R.styleable.KqGroupBattleProgressView;
    }
}
