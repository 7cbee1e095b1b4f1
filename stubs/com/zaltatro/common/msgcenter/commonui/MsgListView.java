// Stand-in for the host app's MsgListView: the host is not part of this module; only what the module calls.
// The chat's message list: scrolled to its top it asks its listener for older messages, once until the
// load completes.
package com.zaltatro.common.msgcenter.commonui;

public class MsgListView extends android.widget.ListView {
    private MsgListViewListener listener;
    private boolean loading;
    private boolean guestMode;

    public MsgListView(android.content.Context context) {
        this(context, null);
    }
    public MsgListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                if (first == 0 && visible > 0 && total > visible && canLoadMore() && listener != null) {
                    showLoadingMore();
                    listener.onLoadMore();
                }
            }
        });
    }
    public MsgListView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Asked for older messages when the list is scrolled to its top. */
    public interface MsgListViewListener {
        void onLoadMore();
    }

    public interface OnLoadMoreListener extends MsgListViewListener {
    }

    public void setMsgListViewListener(MsgListViewListener listener) {
        this.listener = listener;
    }

    public boolean canLoadMore() {
        return !loading && !guestMode;
    }

    public void showLoadingMore() {
        loading = true;
    }

    public void showLoadingHeader() {
        loading = true;
    }

    public void hideLoading() {
        loading = false;
    }

    public void onLoadComplete() {
        loading = false;
    }

    /** A guest does not load older messages. */
    public void setGuestMode() {
        guestMode = true;
    }

    public void resetList() {
        loading = false;
        setSelection(0);
    }

    public void setMySelection(int position) {
        setSelection(position);
    }

    public void scrollToBottom() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            setSelection(getAdapter().getCount() - 1);
        }
    }

    public void scrollToEnd() {
        scrollToBottom();
    }
}
