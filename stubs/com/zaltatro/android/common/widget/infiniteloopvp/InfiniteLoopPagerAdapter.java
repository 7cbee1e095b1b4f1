// Stand-in for the host app's InfiniteLoopPagerAdapter: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.widget.infiniteloopvp;

public abstract class InfiniteLoopPagerAdapter extends android.support.v4.view.PagerAdapter {
    public InfiniteLoopPagerAdapter() {
    }
    public int getRealCount() {
        return 0;
    }
    public InfiniteLoopPagerAdapter(java.lang.Object a0) {
    }
}
