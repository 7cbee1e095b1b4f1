/*
 * Base screen for a pull-to-refresh list of groups, shared by category lists, which load through
 * presenter, and group lists, which load through coolGroupAdapter and pass entities to showList.
 * onCreate runs initPresenter then initAdapter, so the loader exists before initViews decides
 * whether to add a header row; initViews then builds the list, footers and state views and starts
 * the first load. The isLoading flag set by requestData and showLoadMore blocks further requests
 * until showItems, showError, showEmpty or showRetry clears it. Loading, error, empty and list
 * views are switched so one of them shows, and scrolling near the end calls loadMore.
 */
package com.zaltatro.android.kuqun.main.category;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupInfo;
import com.zaltatro.android.kuqun.main.recentLive.view.CategoryView;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveView;
import com.zaltatro.android.kuqun.search.adapter.ChildAdapter;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.netmusic.discovery.ui.ListScrollListener;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

/**
 * @desc 二级分类页面
 */
abstract public class KuqunCategoryBaseFragment extends DelegateFragment implements RecentLiveView, CategoryView, ChildAdapter.OnChildActionListener {
    private PullToRefreshListView refreshList;
    protected BaseLivePresenter presenter;
    protected TextView emptyText;
    private View errorView;
    private View emptyView;
    private View loadingView;

    /**
     * Read from the arguments in initViews; showItems compares its offset to choose between
     * replacing and appending.
     */
    private RequestInfo requestInfo;

    protected ListView listView;
    protected ChildAdapter adapter;

    protected View footerView, footerLoadingView, footerAdView;

    private boolean isLoading;
    /**
     * The adapter's animation captured by hideLoadMore; showProgress and hideProgress skip it
     * while null, and onFragmentPause stops it.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * The group lists' loader (the more lists): it hands whole lists of groups to showList, and a
     * row click enters that group through it. Null for the category lists, which use presenter.
     */
    protected BaseCategoryPresenter coolGroupAdapter;
    protected TextView headerText;
    /**
     * Entities behind the rows from showList; row clicks index into it, so it has to stay in the
     * same order as the adapter's items.
     */
    private ArrayList<GroupMemberEntity> groups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initAdapter();
    }

    protected void initPresenter() {
    }

    /** A group list creates its loader (coolGroupAdapter) here. */
    protected void initAdapter() {
    }

    /** A group list asks its loader for the list. */
    protected void requestData(RequestInfo requestInfo) {
    }

    /** A group list sets the text of its header row. */
    protected void updateHeaderText() {
    }

    protected String buildNavigationPath() {
        return "";
    }

    protected int getTabIndex() {
        return 0;
    }

    /** A group pushed into the list. */
    public void onNewItem(KuqunGroupInfo e) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.da, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitleOptionEnabled(false);
        initViews(view);
    }

    @Override
    public void onFragmentPause() {
        // Stops the loading animation and detaches the presenter's callback while paused; the
        // group-list loader is not touched here.
        super.onFragmentPause();
        KuQunUtils.stopAnimation(loadingAnimation);
        if (presenter != null) {
            presenter.unregisterCallback();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter and whichever loaders exist; tipView is dropped because it belonged
        // to the old list, so setTipVisible builds a fresh one for the next view.
        super.onDestroyView();
        adapter.release();
        if (presenter != null) {
            presenter.release();
        }
        if (coolGroupAdapter != null) {
            coolGroupAdapter.release();
        }
        tipView = null;
    }

    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);

        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showItems(ArrayList<ChildBean> items) {
        // Offset 0 or 1 means a first page and replaces the items, e.g. after isActive sets it to
        // 0; any larger offset appends. A null list still shows the list and ends the refresh.
        isLoading = false;
        loadingView.setVisibility(View.GONE);

        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (items != null) {
            if (requestInfo.offset <= 1) {
                adapter.setItems(items);
            } else {
                adapter.appendItems(items);
            }
            adapter.notifyDataSetChanged();
        }
        refreshList.onRefreshComplete();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        isLoading = false;

        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refreshList.onRefreshComplete();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        isLoading = false;
        refreshList.onRefreshComplete();
        emptyView.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        showEmptyHint();
    }

    @Override
    public void showLoadMore() {
        // Marks a load in progress before the footer spinner shows, so scroll events during the
        // request do not call loadMore again.
        isLoading = true;
        showFooter();
    }

    @Override
    public void hideLoadMore() {
        // Leaves the footer as it is and only captures the adapter's playing animation for
        // showProgress and hideProgress.
        loadingAnimation = adapter.getPlayingAnim();
    }

    @Override
    public void showRetry() {
        isLoading = false;
        hideFooter();
    }

    @Override
    public void showProgress() {
        if (loadingAnimation != null)
            loadingAnimation.start();
    }

    @Override
    public void hideProgress() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            // Stopping alone leaves the current frame on screen; selectDrawable(0) resets it to
            // the first frame.
            loadingAnimation.stop();
            loadingAnimation.selectDrawable(0);
        }
    }

    protected String getStatPath() {
        return getSourcePath();
    }

    protected void fetchData(RequestInfo request) {
        requestData(request);
    }

    /** The group lists' loader answers with the groups; they show as rows in the same list. */
    @Override
    public void showList(ArrayList<GroupMemberEntity> list) {
        // Replaces groups, then converts each entity to a ChildBean with groupId as both ids; a
        // groupImg that is not a String becomes null and a memberCount that is not an Integer
        // becomes 0. The beans go through showItems, whose offset rule picks replace or append.
        groups = list;
        ArrayList<ChildBean> beans = new ArrayList<>();
        for (GroupMemberEntity group : list) {
            ChildBean bean = new ChildBean();
            bean.groupId = group.groupId;
            bean.id = group.groupId;
            bean.name = group.groupName;
            bean.groupImg = group.groupImg instanceof String ? (String) group.groupImg : null;
            bean.allCount = group.memberCount instanceof Integer ? (Integer) group.memberCount : 0;
            bean.capacity = group.capacity;
            beans.add(bean);
        }
        showItems(beans);
    }

    @Override
    public void showLoadFailed() {
        showError();
    }

    // ---- a group list fed page by page through CategoryView (the recently listened list) ----

    /** The groups the list shows (showList), in row order. */
    protected ArrayList<GroupMemberEntity> getGroups() {
        return groups;
    }

    /** A next page of groups: shown after the ones already there. */
    @Override
    public void appendData(ArrayList list) {
        // Builds one combined list, current groups first, and hands it to showList, which makes it
        // the new groups list.
        ArrayList<GroupMemberEntity> all = new ArrayList<>(groups);
        all.addAll(list);
        showList(all);
    }

    @Override
    public void finishLoading() {
        // End of paging and a failed page both go to showRetry, which clears isLoading and hides
        // the footer spinner; the failed page's list is not used.
        showRetry();
    }

    @Override
    public void onLoadFailed(ArrayList list) {
        showRetry();
    }

    @Override
    public void showErrorView() {
        showError();
    }

    @Override
    public void showEmptyView() {
        showEmpty();
    }

    @Override
    public void showLoadingMore() {
        showLoadMore();
    }

    /** The tip under the list (setTipVisible); none by default. */
    protected String getTipText() {
        return null;
    }

    private TextView tipView;

    /** Shows or hides the tip under the list (the host page's form: it answers nothing). */
    @Override
    public Object setTipVisible(boolean visible) {
        // Created only on the first call that shows it, once the list exists; it is added as a
        // non-selectable footer and later hidden with GONE rather than removed, so further calls
        // only toggle visibility.
        if (tipView == null && visible && listView != null) {
            tipView = new TextView(getContext());
            tipView.setGravity(android.view.Gravity.CENTER);
            tipView.setText(getTipText());
            listView.addFooterView(tipView, null, false);
        }
        if (tipView != null) {
            tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return null;
    }

    protected RequestInfo getRequestInfo() {
        RequestInfo info = getArguments() == null ? null : (RequestInfo) getArguments().getParcelable("CATEGORY_SHOW_KEY");
        // The group lists carry no request in their arguments: they load from the first page.
        return info != null ? info : new RequestInfo();
    }

    protected void showEmptyHint() {
    }

    private void initViews(View contentView) {
        // Read first, because the refresh, scroll and retry handlers created below all use
        // requestInfo.
        requestInfo = getRequestInfo();
        refreshList = (PullToRefreshListView) contentView.findViewById(R.id.sw);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.aep));
                // Without a network the pull ends at once instead of leaving the spinner running;
                // with one, requestData still does nothing if a load is under way.
                if (!MusicStoreUtil.isNetworkAvailable(getContext())) {
                    refreshList.onRefreshComplete();
                } else {
                    requestData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        listView = refreshList.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (coolGroupAdapter != null) {
                    // ListView positions count header views, so with the header text row present,
                    // position 1 is groups index 0; clicks outside groups are ignored. Group lists
                    // return here without the click trace.
                    int index = position - listView.getHeaderViewsCount();
                    if (index >= 0 && index < groups.size()) {
                        coolGroupAdapter.enterLive(groups.get(index), getStatPath());
                    }
                    return;
                }
                presenter.onChildClick(adapter.itemAt(position), getStatPath());
                BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.KUQUN_CATEGORY_ITEM_CLICK).setSource(getStatPath()));
            }
        });

        listView.setOnScrollListener(new ListScrollListener() {

            @Override
            public void onScrollStateChanged(int scrollState) {
                // FLING pauses Glide's requests; TOUCH_SCROLL and idle resume them.
                if (scrollState == SCROLL_STATE_FLING) {
                    com.bumptech.glide.Glide.with(KuqunCategoryBaseFragment.this).pauseRequests();
                } else {
                    com.bumptech.glide.Glide.with(KuqunCategoryBaseFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                super.onScroll(absListView, firstVisible, visibleCount, totalCount);
                // Headers and footers are not data rows. initFooters adds two footers, so with no
                // header and 20 items totalCount is 22 and paddingCount 2; first 15 plus 6 visible
                // is 21, above 20, so more is requested. paddingCount equal to totalCount means no
                // data rows, which keeps loadMore from firing on an empty list.
                int paddingCount = listView.getHeaderViewsCount() + listView.getFooterViewsCount();
                if (paddingCount != totalCount && firstVisible + visibleCount > (totalCount - paddingCount)) {
                    if (!isLoading) {
                        loadMore(requestInfo);
                    }
                }
                if (KGLog.isDebug) {
                    KGLog.debug("onScroll", paddingCount + ", " + firstVisible + ", " + visibleCount + ", " + totalCount + ", " + isLoading);
                }
            }
        });

        initFooters();
        // coolGroupAdapter was set in initAdapter during onCreate, so only group lists get the
        // header row; header and footers are added before setAdapter, which older ListView
        // versions require.
        if (coolGroupAdapter != null) {
            headerText = new TextView(getContext());
            listView.addHeaderView(headerText, null, false);
            updateHeaderText();
        }
        // The fragment also becomes the OnChildActionListener that receives onPlayClick and
        // onItemClick2.
        adapter = new ChildAdapter(this);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        errorView = contentView.findViewById(R.id.czs);
        loadingView = contentView.findViewById(R.id.cui);
        Button retryBtn = (Button) contentView.findViewById(R.id.bms);
        emptyView = contentView.findViewById(R.id.bz);
        emptyText = (TextView) contentView.findViewById(R.id.sl);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                requestData();
            }
        });
        // First load: the loading view stays up until a show callback replaces it.
        showLoadingView();
        requestData();
    }

    protected void loadMore(RequestInfo requestInfo) {

    }

    private void initFooters() {
        // Two footers: the layout holding the spinner, hidden until showLoadMore, and a spacer;
        // both are non-selectable and count in onScroll's padding.
        footerView = getLayoutInflater().inflate(R.layout.c5, null);
        footerAdView = KuqunViewUtils.createSpacerView(getContext());
        footerLoadingView = footerView.findViewById(R.id.mh);
        footerLoadingView.setVisibility(View.GONE);
        listView.addFooterView(footerView, null, false);
        listView.addFooterView(footerAdView, null, false);
    }

    private void showFooter() {
        footerLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        footerLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayClick(int position) {
        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.KUQUN_CATEGORY_PLAY_CLICK).setSource(getStatPath()));
        presenter.playVoice(adapter.itemAt(position));
    }

    @Override
    public void onItemClick2(int position) {
        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.KUQUN_CATEGORY_ITEM_CLICK).setSource(getStatPath()));
        // Passes the given position to adapter.findById rather than itemAt.
        presenter.onChildClick(adapter.findById(position), getStatPath());
    }

    private void requestData() {
        // Single entry for full loads (first load, pull, retry, isActive): isLoading is set before
        // fetchData so a second trigger during the request is dropped.
        if (!isLoading) {
            isLoading = true;
            fetchData(requestInfo);
        }
    }

    @Override
    public boolean isActive() {
        // Reloads from the first page when idle, since offset 0 makes showItems replace the items;
        // returns false without requesting while a load runs.
        if (!isLoading) {
            requestInfo.offset = 0;
            requestData();
            return true;
        }
        return false;
    }
}
