package com.zaltatro.android.kuqun;

/**
 * The attribute sets of the module's list and animation views, by the names the views use.
 */
public class AppAttrs {
    private AppAttrs() {
    }

    public static final class Styleable {
        public static final int[] KuqunTagListView = R.styleable.KuqunTagListView;
        public static final int[] RippleRelativateLayout = R.styleable.RippleRelativateLayout;

        private Styleable() {
        }
    }
}
