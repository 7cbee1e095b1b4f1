// Stand-in for the host app's ViewUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class ViewUtil {
    public ViewUtil() {
    }
    /**
     * Empty here, like the other click throttles in this class except preventRepeat, which really
     * disables the view for the given time.
     */
    public static void preventDoubleClick(android.view.View a0, long a1) {
    }
    /** Shows the view, or takes it out of the layout (GONE). */
    public static void setVisible(java.lang.Object view, boolean visible) {
        if (view instanceof android.view.View) {
            ((android.view.View) view).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    public static void disableForDuration(android.widget.ImageButton a0, int a1) {
    }
    public static void setVisible(android.view.View view, boolean visible) {
        if (view instanceof android.view.View) {
            view.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    public static void preventFastClick(android.view.View a0, int a1) {
    }
    /**
     * Always false in this stub, whatever the field holds.
     */
    public static boolean canVerticalScroll(android.widget.EditText a0) {
        return false;
    }
    public static void setVisible(com.zaltatro.common.widget.listview.PullToRefreshListView view, boolean visible) {
        if (view instanceof android.view.View) {
            ((android.view.View) view).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    public static void setVisible(android.widget.TextView textView, boolean visible) {
        if (textView instanceof android.view.View) {
            ((android.view.View) textView).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    public static void setVisible(android.widget.ListView view, boolean visible) {
        if (view instanceof android.view.View) {
            ((android.view.View) view).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    public static void setPressAlpha(java.lang.Object a0, float a1) {
    }
    /** The view takes no clicks for the given time. */
    public static void preventRepeat(final android.view.View view, long millis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new java.lang.Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
