// Stand-in for the host app's ViewPagerDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class ViewPagerDelegate {
    public ViewPagerDelegate() {
    }
    /** What SwipeDelegate tells the fragment that owns the tabs. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageScrollStateChanged(int state);
        default void onTabSelected(int position) {
        }
}
}
