// Stand-in for the host app's SwipeListeners: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class SwipeListeners {
    public SwipeListeners() {
    }
    /** Told of the swipe pages' scrolling and selection, and of a tab tap (the swipe delegate's listener). */
    public interface OnPageChangeListener extends ViewPagerDelegate.OnPageChangeListener {
        void onPageScrolled(int position, float offset, int offsetPixels);
        void onPageScrollStateChanged(int state);
        void onPageSelected(int position);
        void onTabSelected(int index);
    }
}
