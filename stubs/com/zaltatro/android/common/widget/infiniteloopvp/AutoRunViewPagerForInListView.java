// Stand-in for the host app's AutoRunViewPagerForInListView: the host is not part of this module; only what the module calls.
// A ViewPager that moves to the next page every interval while auto-run is on and the listener allows it,
// and reports a tap on a page.
package com.zaltatro.android.common.widget.infiniteloopvp;

public class AutoRunViewPagerForInListView extends android.support.v4.view.ViewPager {
    /** Asked before each automatic move; false keeps the current page. */
    public interface OnPreNextPageListener {
        boolean canGoNextPage();
    }
    /** Told when a page is tapped, with the real (unlooped) position. */
    public interface OnPageClickListener {
        void onPageClick(android.view.View page, int position);
    }
    /** Told when an item is tapped, with the real (unlooped) position. */
    public interface OnItemClickListener {
        void handleItemClick(android.view.View view, int position);
    }

    /** Asked before a swipe back; false blocks it. */
    public interface ScrollChecker {
        boolean canScrollLeft();

        boolean canScrollRight();
    }

    private int interval = 3000;
    private ScrollChecker scrollChecker;
    private boolean autoRun;
    private OnPreNextPageListener preNextPageListener;
    private OnPageClickListener pageClickListener;
    private OnItemClickListener itemClickListener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoRun) {
                return;
            }
            android.support.v4.view.PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1
                    && (preNextPageListener == null || preNextPageListener.canGoNextPage())) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, interval);
        }
    };
    private final android.view.GestureDetector tapDetector;

    public AutoRunViewPagerForInListView(android.content.Context context) {
        this(context, null);
    }
    public AutoRunViewPagerForInListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(android.view.MotionEvent e) {
                int pos = getRealPos();
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(AutoRunViewPagerForInListView.this, pos);
                }
                if (itemClickListener != null) {
                    itemClickListener.handleItemClick(AutoRunViewPagerForInListView.this, pos);
                }
                return pageClickListener != null || itemClickListener != null;
            }
        });
    }
    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
    public java.lang.Object stopAutoRun() {
        autoRun = false;
        removeCallbacks(next);
        return null;
    }
    public java.lang.Object startAutoRun() {
        removeCallbacks(next);
        autoRun = true;
        postDelayed(next, interval);
        return null;
    }
    public java.lang.Object setAutoRunInterval(int interval) {
        this.interval = interval;
        return null;
    }
    public int getRealPos() {
        android.support.v4.view.PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfiniteLoopPagerAdapter) {
            return ((InfiniteLoopPagerAdapter) adapter).toRealPosition(getCurrentItem());
        }
        return getCurrentItem();
    }
    public java.lang.Object resetAutoRun() {
        return startAutoRun();
    }
    public java.lang.Object setOnPreNextPageListener(OnPreNextPageListener preNextPageListener) {
        this.preNextPageListener = preNextPageListener;
        return null;
    }
    public void setOnClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public void setScrollChecker(ScrollChecker scrollChecker) {
        this.scrollChecker = scrollChecker;
    }
    public java.lang.Object resumeAutoRun() {
        return autoRun ? startAutoRun() : null;
    }
}
