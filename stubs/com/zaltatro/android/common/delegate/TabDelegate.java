// Stand-in for the host app's TabDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class TabDelegate {
    public TabDelegate() {
    }
    /** Told when the tab bar's selection changes or scrolls. */
    public interface OnTabChangeListener {
        void onTabSelected(int position);
        void onTabReselected(int position);
        void onTabScrolled(int position, float offset, int offsetPixels);
        void onTabScrollStateChanged(int state);
    }
}
