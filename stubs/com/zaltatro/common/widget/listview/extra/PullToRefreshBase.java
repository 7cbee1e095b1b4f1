// Stand-in for the host app's PullToRefreshBase: the host is not part of this module; only what the module calls.
// A vertical layout holding a header (with the pull label, id kzr) and the refreshable view the subclass creates;
// pull() asks the listener to refresh as a finished pull gesture would.
package com.zaltatro.common.widget.listview.extra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullScrollListener {
        void onPullScroll(int pullDistance, boolean fromStart);
    }

    public T mRefreshableView;
    private FrameLayout headerLayout;
    private LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean pullToRefreshEnabled = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase() {
        this(com.zaltatro.common.app.KGCommonApplication.getContext(), null);
    }

    @SuppressWarnings("unchecked")
    public PullToRefreshBase(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerLayout = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setId(com.zaltatro.common.R.id.kzr);
        headerLayout.addView(label);
        headerLayout.setVisibility(GONE);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View view = createRefreshableView(context, attrs);
        if (view != null) {
            mRefreshableView = (T) view;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }
    public java.lang.Object onRefreshComplete() {
        refreshing = false;
        headerLayout.setVisibility(GONE);
        return null;
    }
    public View getHeaderLayout() {
        return headerLayout;
    }
    public T getRefreshableView() {
        return mRefreshableView;
    }
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
    protected android.view.View createRefreshableView(android.content.Context a0, android.util.AttributeSet a1) {
        return null;
    }
    protected boolean isReadyForPullStart() {
        return false;
    }
    protected boolean isReadyForPullEnd() {
        return false;
    }
    public java.lang.Object getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }
    public void setMode(Mode mode) {
        this.mode = mode;
    }
    public Mode getMode() {
        return mode;
    }
    /**
     * This stub ignores the flag, unlike the pull-to-refresh view it imitates, where the flag
     * decides whether the list can still scroll while a refresh is running.
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
    }
    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /**
     * A finished pull gesture from the start (fromEnd false) or the end: refreshes when the mode
     * allows that direction and the list is ready for it. Returns whether a refresh started.
     */
    public boolean pull(boolean fromEnd) {
        // In this stub a refresh starts only through this call, because the stub has no touch
        // handling. The real view starts a refresh when the user lets go of a pull that went far
        // enough.
        boolean allowed = pullToRefreshEnabled && mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY
                && (mode == Mode.BOTH || (fromEnd ? mode == Mode.PULL_FROM_END : mode == Mode.PULL_FROM_START));
        if (!allowed || refreshing || !(fromEnd ? isReadyForPullEnd() : isReadyForPullStart())) {
            return false;
        }
        refreshing = true;
        headerLayout.setVisibility(fromEnd ? GONE : VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            if (fromEnd) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
        return true;
    }
}
