// Stand-in for the host app's ViewPager: the host is not part of this module; only what the module calls.
package com.zaltatro.common.base;

public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(android.content.Context context) {
        super(context);
    }
    public static java.lang.Object e;
    public ViewPager(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean userDragging;
    public void setOnPageChangeListener(final e listener) {
        if (listener == null) {
            super.setOnPageChangeListener(null);
            return;
        }
        super.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.a(position, userDragging);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                userDragging = state == SCROLL_STATE_DRAGGING;
                listener.b_(state);
            }
        });
    }
    /** setCurrentItem, smoothly or not. */
    public void a(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
    /** The host pager's page listener: state change, scroll, selection (with whether the user dragged). */
    public interface e {
        void b_(int state);
        void a(int position, float positionOffset, int positionOffsetPixels);
        void a(int position, boolean fromUser);
        default void ak_(int state) {
        }
        default void aj_(int state) {
        }
}
    /** The host pager's page listener under its long name: a selection comes with whether the user dragged. */
    public interface OnPageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
        @Override
        default void onPageSelected(int position) {
            onPageSelected(position, false);
        }
        default void onPageSelected(int position, boolean fromUser) {
            onPageChanged(position, fromUser);
        }
        default void onPageChanged(int position, boolean fromUser) {
            onPageChanged(position);
        }
        default void onPageChanged(int position) {
        }
        default void onPageReselected(int position) {
        }
        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        default void onPageScrollStateChanged(int state) {
        }
    }
}
