// Own type of the module, written from its callers (the normal list and its exposure tracker): a
// vertical pull-to-refresh around a KtvScrollableLayout, pulling from the start only at its top.
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.KtvScrollableLayout;

public class KuqunPullToRefreshScrollableLayout extends PullToRefreshBase<KtvScrollableLayout> {
    private OnPullScrollListener pullScrollListener;

    public KuqunPullToRefreshScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return new KtvScrollableLayout(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() <= 0;
    }

    // The base pulls in one step (the gesture done, the header back at rest): the listener hears that pull.
    @Override
    public boolean pull(boolean fromEnd) {
        boolean started = super.pull(fromEnd);
        if (started && pullScrollListener != null) {
            pullScrollListener.onPullScroll(0, !fromEnd);
        }
        return started;
    }

    public void setPullScrollListener(OnPullScrollListener listener) {
        this.pullScrollListener = listener;
    }
}
