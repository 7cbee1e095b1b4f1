/*
 * Shows one ranking list in a pull-to-refresh list and switches among the list, loading, error and
 * empty layouts as the presenter calls the show methods. Subclasses supply the presenter and the
 * adapter type. The presenter is created by whichever of onActivityCreated or onFragmentFirstStart
 * runs first, and the first load fires only after both have run, in either order. Pull-down
 * refresh and the error layout's retry button both call presenter.load, and a tapped row's Member
 * is passed to the presenter.
 */
package com.zaltatro.android.kuqun.contribution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.contract.ContributionContract;
import com.zaltatro.android.kuqun.contribution.presenter.BaseContributionPresenter;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.util.List;

public abstract class ContributionSubBaseFragment extends DelegateFragment implements ContributionContract.ViewCallback {

    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected ViewGroup loadingLayout;
    protected ViewGroup emptyLayout;
    protected ViewGroup errorLayout;
    protected com.zaltatro.android.kuqun.contribution.adapter.ContributionAdapter adapter;

    protected BaseContributionPresenter presenter;

    /**
     * isFragmentReady is set at the end of onActivityCreated and isFirstStart at the end of
     * onFragmentFirstStart. Each callback checks the other's flag, so whichever runs second
     * performs the initial load, and isLoaded keeps it to a single call.
     */
    private boolean isFragmentReady = false;
    private boolean isFirstStart = false;
    private boolean isLoaded = false; // 数据加载标记（防止页面再次初始化导致重新加载）

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.an, container, false);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.evn);
        // The ListView inside the pull-to-refresh wrapper receives the adapter and item clicks,
        // while refresh state is handled on the wrapper.
        listView = refreshListView.getRefreshableView();
        errorLayout = (ViewGroup) rootView.findViewById(R.id.dp);
        loadingLayout = (ViewGroup) rootView.findViewById(R.id.dq);
        emptyLayout = (ViewGroup) rootView.findViewById(R.id.dr);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter may already exist if onFragmentFirstStart ran first, so the null check
        // keeps one instance shared by both callbacks.
        if (presenter == null)
            presenter = createPresenter();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down passes false, while the initial load and the error retry pass true.
                // Every show method ends the refresh animation whatever the result.
                presenter.load(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        errorLayout.findViewById(R.id.fm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.load(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list resolves the clicked position to its Member through the current
                // adapter.
                presenter.onMemberClick((Member) parent.getItemAtPosition(position));
            }
        });
        if (KGLog.DEBUG) KGLog.debug("dev_gift_page", "isFirstStart = " + isFirstStart + ", isLoaded = " + isLoaded);
        // Load now only if onFragmentFirstStart has already run; otherwise that callback performs
        // the load when it runs.
        if (isFirstStart && !isLoaded) {
            isLoaded = true;
            presenter.load(true);
        }
        // Set last, so a later first start sees the listeners already attached.
        isFragmentReady = true;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (presenter == null)
            presenter = createPresenter();
        if (KGLog.DEBUG) KGLog.debug("dev_gift_page", "isFragmentReady = " + isFragmentReady + ", isLoaded = " + isLoaded);
        // Load only if onActivityCreated has finished setting up views and listeners; otherwise it
        // will load there.
        if (isFragmentReady && !isLoaded) {
            isLoaded = true;
            presenter.load(true);
        }
        isFirstStart = true;
    }

    /**
     * 创建 Presenter 实例
     */
    protected abstract BaseContributionPresenter createPresenter();

    /**
     * 默认是贡献榜，子 View 需要的话再覆盖
     */
    protected int getAdapterType() {
        // Type 1 keeps the rank-change column visible in the adapter, and type 0 hides it.
        return 1;
    }

    @Override
    public void showMembers(List<Member> members) {
        // Each show method first stops any running pull-to-refresh so the spinner never stays on.
        if (refreshListView.isRefreshing())
            refreshListView.onRefreshComplete();
        refreshListView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // A new adapter is built for every result, so whether the first row is the current user is
        // recomputed from the new list.
        adapter = new com.zaltatro.android.kuqun.contribution.adapter.ContributionAdapter(getContext(), LayoutInflater.from(getContext()), members, getAdapterType());
        listView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        if (refreshListView.isRefreshing())
            refreshListView.onRefreshComplete();
        refreshListView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        if (refreshListView.isRefreshing())
            refreshListView.onRefreshComplete();
        refreshListView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

    }

    @Override
    public void showEmpty() {
        if (refreshListView.isRefreshing())
            refreshListView.onRefreshComplete();
        refreshListView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is still null if neither lifecycle callback ran before destruction.
        if (presenter != null)
            presenter.release();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // The adapter stays null until the first showMembers call.
        if (adapter != null)
            adapter.updateSkin();
    }
}
