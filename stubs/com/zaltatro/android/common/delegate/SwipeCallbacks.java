// Stand-in for the host app's SwipeCallbacks: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class SwipeCallbacks {
    public SwipeCallbacks() {
    }
    /** The swipe tabs' page changes and tab taps. */
    public interface OnPageChangeListener {
        void onTabClick(int index);
        void onPageSelected(int index);
        void onPageScrolled(int position, float offset, int offsetPixels);
        void onPageScrollStateChanged(int state);
    }
}
