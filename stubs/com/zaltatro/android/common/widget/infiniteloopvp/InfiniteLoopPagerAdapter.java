// Stand-in for the host app's InfiniteLoopPagerAdapter: the host is not part of this module; only what the module calls.
// Wraps a pager adapter so that the pages repeat; positions map back to the wrapped adapter's pages.
package com.zaltatro.android.common.widget.infiniteloopvp;

public class InfiniteLoopPagerAdapter extends android.support.v4.view.PagerAdapter {
    private static final int LOOPS = 1000;
    private android.support.v4.view.PagerAdapter adapter;

    public InfiniteLoopPagerAdapter() {
    }
    public InfiniteLoopPagerAdapter(android.support.v4.view.PagerAdapter adapter) {
        this.adapter = adapter;
    }
    public int getRealCount() {
        return adapter == null ? 0 : adapter.getCount();
    }
    public int toRealPosition(int position) {
        int real = getRealCount();
        return real == 0 ? 0 : position % real;
    }
    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real * LOOPS;
    }
    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return adapter != null && adapter.isViewFromObject(view, object);
    }
    @Override
    public Object instantiateItem(android.view.ViewGroup container, int position) {
        return adapter.instantiateItem(container, toRealPosition(position));
    }
    @Override
    public void destroyItem(android.view.ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }
}
