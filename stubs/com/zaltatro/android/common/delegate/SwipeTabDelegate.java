// Stand-in for the host app's SwipeTabDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class SwipeTabDelegate {
    public SwipeTabDelegate() {
    }
    public interface OnPageChangeListener extends ViewPagerDelegate.OnPageChangeListener {
        default void onPageScrollCompleted(int position) {
        }
    }
}
