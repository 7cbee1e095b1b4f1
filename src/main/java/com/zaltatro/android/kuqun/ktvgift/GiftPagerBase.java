/*
 * Base for a gift page held in a swipeable pager: subclasses supply the view, page jumps and data
 * refresh. The pager and swipe callbacks default to doing nothing, and hasPrevious and hasNext
 * default to false.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.view.View;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.swipeTab.SwipeViewPage;

public abstract class GiftPagerBase implements ViewPager.e, SwipeViewPage.OnSwipeListener {

    public abstract void setCurrentPage(int i);

    public abstract View getView();

    public abstract void notifyDataChanged();

    public boolean hasPrevious() {
        return false;
    }

    public boolean hasNext() {
        return false;
    }

    @Override
    public void b_(int state) {
    }

    @Override
    public void a(int i, float v, int i1) {
    }

    @Override
    public void a(int i, boolean userDrag) {
    }

    @Override
    public void aj_(int i) {
    }

}
