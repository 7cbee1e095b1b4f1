/*
 * Base list page that owns four state views (loading, error, empty and list) plus a footer
 * progress view, and asks the subclass for more data when the footer scrolls into sight.
 * onViewCreated wires all of these views, so listView and the footer exist once a subclass's super
 * call returns. Each show state method leaves one of the four views visible, while showLoading and
 * hideLoading change only the footer and its animation.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.netmusic.discovery.ui.DiscoveryScrollListener;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.loading.ILoadingPresenter;

public abstract class KuqunLinkSingListBaseFragment extends DelegateFragment implements View.OnClickListener {
    protected PullToRefreshListView listContainer;
    protected ListView listView;
    protected View emptyView;
    protected View footerView;
    protected View footerProgress;
    protected CommonLoadingView loadingIndicator;
    protected View errorView;
    protected View loadingView;

    public abstract void loadMore();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    private void initViews(View view) {
        this.listContainer = (PullToRefreshListView)view.findViewById(R.id.l_);
        this.listView = this.listContainer.getRefreshableView();
        this.listContainer.setPullToRefreshEnabled(false);
        this.listContainer.setPullToRefreshOverScrollEnabled(true);
        this.errorView = view.findViewById(R.id.ezj);
        this.loadingView = view.findViewById(R.id.ets);
        // The empty view's message comes from getEmptyText, which subclasses may override.
        this.emptyView = view.findViewById(2131887369);
        // after the state views: the search page's footer shows its loading state
        this.initFooter();
        ((TextView)this.emptyView.findViewById(R.id.a8j)).setText(this.getEmptyText());
        this.listView.setOnScrollListener(new DiscoveryScrollListener() {
            public void onScrollStateChanged(int scrollState) {
                // Image requests pause in state 2 and resume in states 0 and 1.
                if (scrollState == 2) {
                    Glide.with(KuqunLinkSingListBaseFragment.this).pauseRequests();
                } else {
                    Glide.with(KuqunLinkSingListBaseFragment.this).resumeRequests();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Despite its name, footerCount counts headers plus footers. With no headers, one
                // footer and 21 items in total, loadMore fires once the last visible position
                // reaches 20, the footer. It is skipped when the list holds only headers and
                // footers, and it fires again on every scroll callback while the footer stays
                // visible.
                int footerCount = KuqunLinkSingListBaseFragment.this.listView.getHeaderViewsCount() + KuqunLinkSingListBaseFragment.this.listView.getFooterViewsCount();
                if (footerCount != totalItemCount && firstVisibleItem + visibleItemCount > totalItemCount - footerCount) {
                    KuqunLinkSingListBaseFragment.this.loadMore();
                }

            }
        });
    }

    /**
     * Adding the footer here, inside onViewCreated, puts it in place before a subclass sets its
     * adapter; it is not selectable and its progress starts hidden.
     */
    public void initFooter() {
        this.footerView = this.getLayoutInflater().inflate(R.layout.ek, null);
        this.footerProgress = this.footerView.findViewById(R.id.a15);
        this.loadingIndicator = (CommonLoadingView)this.footerView.findViewById(R.id.a4d);
        this.footerProgress.setVisibility(View.GONE);
        this.listView.addFooterView(this.footerView, null, false);
    }

    private void setFooterVisible(boolean visible) {
        this.footerProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the footer progress and starts the indicator's animation; when the indicator has no
     * presenter, only the visibility changes.
     */
    public void showLoading() {
        this.setFooterVisible(true);
        ILoadingPresenter loadingPresenter = this.loadingIndicator.getLoadingPresenter();
        if (loadingPresenter != null) {
            loadingPresenter.startAnimWithTimer();
        }

    }

    /**
     * Hides the footer progress and stops the animation when the indicator has a presenter.
     */
    public void hideLoading() {
        this.setFooterVisible(false);
        ILoadingPresenter loadingPresenter = this.loadingIndicator.getLoadingPresenter();
        if (loadingPresenter != null) {
            loadingPresenter.stopAnim();
        }

    }

    /**
     * Each of these four methods leaves exactly one of the loading, error, empty and list views
     * visible and hides the other three.
     */
    protected void showLoadingState() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.GONE);
    }

    protected void showNoData() {
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.listContainer.setVisibility(View.GONE);
    }

    public void showErrorState() {
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.GONE);
    }

    protected void showList() {
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.listContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses may override this to change the empty page's message; it is read once, in
     * initViews.
     */
    protected String getEmptyText() {
        return "没有推荐歌曲";
    }

    public int getStatusBarActionType() {
        return 3;
    }
}
