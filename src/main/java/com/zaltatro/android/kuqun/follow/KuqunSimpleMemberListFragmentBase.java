/*
 * A generic paged list fragment. The subclass's fetchPage fills a PageResult on an IO thread, and
 * this base keeps the page index, the total and the title. It also switches between the loading,
 * error, empty and list views, shows a footer loader, and handles pull-to-refresh and loading more
 * on scroll. Only one request runs at a time: a non-null requestSubscription blocks refreshList
 * and loadMore and is cleared when the request completes or fails. The group id comes from the
 * arguments under "grouid".
 */
package com.zaltatro.android.kuqun.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.widget.loading.ILoadingPresenter;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class KuqunSimpleMemberListFragmentBase<T> extends DelegateFragment {

    private static final int PAGE_SIZE = 20;

    private int pageIndex = 0;
    /**
     * MIN_VALUE until the first successful page. While it is unknown, hasMorePages is false and
     * loadMore does nothing.
     */
    private int totalCount = Integer.MIN_VALUE;
    private int groupId;

    private PullToRefreshListView listView;
    private View emptyView;
    private View errorView;
    private View loadingStateView;
    /**
     * Non-null exactly while a request is in flight. It is the guard that keeps requests from
     * overlapping.
     */
    private Subscription requestSubscription;

    private View footerView;
    private CommonLoadingView footerLoadingView;

    private AbstractKGAdapter<T> adapter;

    /**
     * 在后台线程中请求一页数据，结果写入 out
     */
    protected abstract void fetchPage(int groupId, int pageIndex, int pageSize, PageResult<T> out);

    /**
     * Called on the main thread with the tapped adapter item. Null items never reach it.
     */
    protected abstract void onItemClick3(int groupId, T item);

    protected abstract boolean isPullEnabled();

    /**
     * This also runs before any load, with totalCount still at MIN_VALUE, so implementations must
     * handle negative totals.
     */
    protected abstract String getEmptyText(int totalCount);

    protected abstract int getEmptyTitleResId();

    protected abstract AbstractKGAdapter<T> createAdapter();

    /**
     * 用于传递一页请求的结果
     */
    protected static final class PageResult<T> {
        /**
         * fetchPage sets this to true on success. total and items are only read when it is true.
         */
        public boolean success = false;
        public int total = Integer.MIN_VALUE;
        /**
         * The list starts empty, so fetchPage only appends to it.
         */
        public List<T> items = new ArrayList<>();
    }

    /**
     * Used both as the request size and in hasMorePages, so an override changes both consistently.
     */
    protected int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.az, container, false);
    }

    private void updateTitle() {
        getTitleDelegate().setTitleText(getEmptyText(totalCount));
    }

    private void resetTitle() {
        getTitleDelegate().setTitleFlag(false);
        updateTitle();
    }

    private void addFooterLoader() {
        // The footer starts hidden and is attached to the inner ListView. showView and loadMore
        // toggle it later.
        final View view = getLayoutInflater().inflate(2130904203, null);
        this.footerView = view.findViewById(2131690610);
        this.footerLoadingView = (CommonLoadingView) view.findViewById(2131690611);
        ViewUtil.setVisible(footerView, false);
        this.listView.getRefreshableView().addFooterView(view);
    }

    private void initEmptyView() {
        this.emptyView = findViewById(R.id.f1);
        TextView emptyText = (TextView) this.emptyView.findViewById(R.id.sl);
        emptyText.setText(getEmptyTitleResId());
    }

    private void initListView() {
        // When pull is enabled, only pulling from the top refreshes. There is no pull-up mode.
        final PullToRefreshBase.Mode mode = isPullEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED;
        this.listView.setMode(mode);
        adapter = createAdapter();
        this.listView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        // The title is set while the total is still unknown, so getEmptyText sees MIN_VALUE.
        resetTitle();

        final Bundle args = getArguments();
        // getArguments must be non-null. A missing key gives group id 0.
        this.groupId = args.getInt("grouid");

        this.loadingStateView = view.findViewById(2131689685);
        this.errorView = view.findViewById(2131689842);
        this.listView = (PullToRefreshListView) view.findViewById(R.id.f0);

        // Order matters here. The adapter must exist before refreshList reads its data, and the
        // list view must be found before the footer is added and the listeners are bound.
        initListView();
        addFooterLoader();
        initEmptyView();

        bindListeners();

        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy keeps a pending result from reaching a destroyed view.
        cancelRequest();
    }

    private void cancelRequest() {
        if (this.requestSubscription != null) {
            this.requestSubscription.unsubscribe();
            this.requestSubscription = null;
        }
    }

    private void loadData() {
        // Captured before the request starts. If it fails, existing items stay on screen instead
        // of being swapped for the error view.
        final boolean preLoaded = !adapter.getDatas().isEmpty();

        // observeOn(io) moves the map, and so the fetchPage call, off the main thread. The result
        // comes back on the main thread.
        this.requestSubscription = Observable.just(new PageResult<T>()).observeOn(Schedulers.io()).map(new Func1<PageResult<T>, PageResult<T>>() {
            @Override
            public PageResult<T> call(PageResult<T> inputResult) {
                fetchPage(groupId, pageIndex, getPageSize(), inputResult);
                waitForFragmentFirstStart();
                return inputResult;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PageResult<T>>() {
            @Override
            public void onNext(PageResult<T> result) {
                if (result.success) {
                    // The page is a refresh when pageIndex is still 0, checked before it is
                    // incremented. For example, 0 means refresh and becomes 1, after which later
                    // pages append.
                    final boolean refresh = pageIndex == 0;
                    pageIndex = pageIndex + 1;
                    totalCount = result.total;
                    updateTitle();
                    // An empty first page shows the empty view. An empty later page appends
                    // nothing and keeps the list.
                    if (refresh && ListUtils.isEmpty(result.items)) {
                        showView(emptyView);
                    } else {
                        if (refresh) {
                            adapter.setData(result.items);
                        } else {
                            adapter.addData(result.items);
                        }
                        adapter.notifyDataSetChanged();
                        showView(listView);
                    }
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void onCompleted() {
                // Clearing the subscription here is what allows the next refresh or loadMore.
                listView.onRefreshComplete();
                cancelRequest();
            }

            private void onLoadFailed() {
                ToastUtil.show(getActivity(), 2131822232);
                setFooterLoading(false);
                // If items were already shown before this request, the list stays visible and only
                // the toast reports the failure.
                if (!preLoaded) {
                    showView(errorView);
                }
            }

            @Override
            public void onError(Throwable e) {
                KGLog.logException(e);
                onLoadFailed();
                // 出错后也要结束刷新并释放请求，否则之后无法再次加载
                listView.onRefreshComplete();
                cancelRequest();
            }
        });
    }

    private boolean refreshList() {
        // Returning false makes the pull listener end its refresh spinner at once.
        if (this.requestSubscription != null) {
            return false;
        }

        final boolean preLoaded = !adapter.getDatas().isEmpty();

        if (!DeviceUtils.isNetworkAvailable(getActivity())) {
            // When offline with data on screen, the list is left unchanged and no toast is shown.
            if (!preLoaded) {
                showView(errorView);
            }
            return false;
        } else {
            if (!preLoaded) {
                showView(loadingStateView);
            }

            // The page index is reset to 0 so that the next success replaces the adapter's data.
            this.pageIndex = 0;
            loadData();

            return true;
        }
    }

    private boolean hasMorePages() {
        // For example, with a page size of 20 and a total of 45, page index 2 gives 40 < 45, so
        // there are more pages, and page index 3 gives 60, so there are none.
        return pageIndex * getPageSize() < totalCount;
    }

    private void loadMore() {
        if (this.requestSubscription != null) {
            return;
        }

        // totalCount > 0 also rules out the MIN_VALUE left before the first successful load.
        if (totalCount > 0 && hasMorePages()) {
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                setFooterLoading(false);
                return;
            }

            setFooterLoading(true);
            loadData();
        }
    }

    private void bindListeners() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Object tag = adapter.getItem(position);
                if (tag != null) {
                    onItemClick3(groupId, (T) tag);
                }
            }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as reached when the last visible row meets the item count less
                // the footers. This fires on every scroll event, and requestSubscription keeps it
                // from stacking requests.
                if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - ((ListView) view).getFooterViewsCount())) {
                    loadMore();
                }
            }
        });

        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When no refresh started, the pull indicator has to be completed here or it would
                // keep spinning.
                if (!refreshList()) {
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // The retry button inside the error view runs a full refresh from page 0.
        this.errorView.findViewById(2131691504).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
    }

    private void setFooterLoading(boolean loading) {
        ViewUtil.setVisible(footerView, loading);
        // The loading animation is started only when the footer is being shown.
        if (loading) {
            final ILoadingPresenter loadingPresenter = this.footerLoadingView.getLoadingPresenter();
            if (loadingPresenter != null) {
                loadingPresenter.startAnim();
            }
        }
    }

    private void showView(View view) {
        ViewUtil.setVisible(listView, view == listView);
        ViewUtil.setVisible(errorView, view == errorView);
        ViewUtil.setVisible(loadingStateView, view == loadingStateView);
        ViewUtil.setVisible(emptyView, view == emptyView);

        // The footer is first hidden, then shown again only for the list view when more pages
        // remain.
        setFooterLoading(false);
        setFooterLoading(view == listView && hasMorePages());
    }

}
