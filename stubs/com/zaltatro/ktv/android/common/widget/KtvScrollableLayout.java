// Stand-in for the host app's KtvScrollableLayout: the host is not part of this module; only what the module calls.
package com.zaltatro.ktv.android.common.widget;

public class KtvScrollableLayout extends android.widget.FrameLayout {
    public KtvScrollableLayout(android.content.Context context) {
        super(context);
    }
    public KtvScrollableLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
    public KtvScrollableLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public interface OnScrollListener {
        void onAction(android.view.MotionEvent event, int x, int y, int z);
        void onScroll(int scrollY, int maxY, int minY);
    }
    /** Which list scrolls inside the layout once its header is scrolled away. */
    public static class Helper {
        private android.view.View scrollableView;
        public boolean hasScrollableView() {
            return scrollableView != null;
        }
        public void setCurrentScrollableContainer(android.view.View view) {
            scrollableView = view;
        }
    }
    private final Helper helper = new Helper();
    private OnScrollListener onScrollListener;
    public Helper getHelper() {
        return helper;
    }
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }
}
