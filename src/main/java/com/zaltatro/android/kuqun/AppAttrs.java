package com.zaltatro.android.kuqun;

/**
 * The attribute sets of the module's list, animation and chat room views, by the names the views
 * use, in the order their constructors read them.
 */
public class AppAttrs {
    private AppAttrs() {
    }

    public static final class Styleable {
        public static final int[] KuqunTagListView = R.styleable.KuqunTagListView;
        public static final int[] RippleRelativateLayout = R.styleable.RippleRelativateLayout;
        public static final int[] KuqunWaveAnimationView = R.styleable.KqWaveAnimationView;
        public static final int[] OnlineTipSurfaceView = R.styleable.KqOnlineTipSurfaceView;
        public static final int[] KuqunMenuItemView = R.styleable.KqMenuItemView;

        private Styleable() {
        }
    }
}
