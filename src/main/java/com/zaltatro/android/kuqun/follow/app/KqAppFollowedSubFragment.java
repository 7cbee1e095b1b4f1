/*
 * Renders one page of the followed list and switches between four exclusive states, loading,
 * empty, error and list, by toggling visibility. The parent pushes data through setData, which may
 * arrive before the view is ready. In that case the data is kept in pendingItems and pendingSource
 * and applied in onActivityCreated. Retry, tapping the empty image and pull-down all go back
 * through the parent's reload. A tapped item opens its live room when it has a room id, and
 * otherwise opens the user's profile. Only the anchor page (type 2) reports exposure when its
 * visibility changes.
 */
package com.zaltatro.android.kuqun.follow.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.page.PageInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.userCenter.UserCenterEntity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import java.util.List;

/**
 * 我关注的列表中单个tab的内容页
 */
@PageInfo(id = 732852815)
public class KqAppFollowedSubFragment extends AbsFrameworkFragment {
    private PullToRefreshListView listView; // 列表框架
    private FollowListAdapter adapter; // 数据适配器
    private TextView retryText; // 重试文案
    private ImageView emptyImage; // 空数据图

    private View footerView; // 底部文案
    private View loadingView; // 加载框架
    private View errorView; // 错误框架
    private View emptyView; // 空数据框架

    /**
     * Becomes true only in onActivityCreated; until then setData only stores the data and never
     * touches the adapter.
     */
    private boolean viewCreated = false;
    private List<FollowEntity> pendingItems; // 数据
    private String pendingSource;
    /**
     * Set by any setData call, null items included, so onActivityCreated knows whether to replay
     * the stored data.
     */
    private boolean dataReceived = false;

    /**
     * Comes from params_type: 2 for the anchor page and 3 for the normal page, as the parent sets
     * it.
     */
    private int tabType;

    /**
     * True between onFragmentResume and onFragmentPause, which the parent forwards.
     */
    private boolean resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_app_followed_sub_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readParams();
        initViews(view);
    }

    /**
     * Tab类型
     */
    private void readParams() {
        // Requires arguments to be present; a missing params_type key yields 0, which matches
        // neither page type.
        tabType = getArguments().getInt("params_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is shown first, and stored data then replaces it; viewCreated must be set before
        // setData, or the data would only be stored again.
        showLoading();
        viewCreated = true;
        if (dataReceived) {
            setData(pendingItems, pendingSource); // 此时将之前收到的数据刷新到Adapter
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        resumed = true;
        LogUtil.log("follow_page", "KqAppFollowedSubFragment onFragmentResume");
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        resumed = false;
        LogUtil.log("follow_page", "KqAppFollowedSubFragment onFragmentPause");
    }

    /**
     * 曝光数据，只有【主播】tab需要汇报
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当前Fragment是否可见，可见为false，不可见为true
        reportExposure(!isVisibleToUser);
    }

    private void reportExposure(boolean hidden) {
        // setUserVisibleHint may be called before the views exist, so the adapter and list are
        // checked before use.
        if (tabType == 2 && adapter != null && listView != null) {
            adapter.reportExposure(listView.getRefreshableView(), hidden);
        }
    }

    /**
     * 设置列表数据
     */
    public void setData(List<FollowEntity> items, String source) {
        dataReceived = true; // 已经接收到数据

        // Ends any pull-to-refresh in progress, since a load has now completed.
        if (viewCreated && listView != null) {
            finishRefresh();
        }
        if (items != null) {
            pendingSource = source;
            this.pendingItems = items;
            if (viewCreated) {
                adapter.setItems(items); // 设置数据
                KqAppFollowedListFragment fragment = ((KqAppFollowedListFragment) getParentFragment());
                // An empty result shows the error view only when the network is connected and the
                // parent reports an error for this tab, or when no parent is found. Offline, or
                // with a successful empty load, the empty view shows instead.
                if (items.size() == 0) {
                    boolean success = fragment != null && fragment.isLoadSuccess(tabType);
                    if (NetworkUtils.isNetworkConnected(getActivity()) && !success) {
                        showNoNetwork();
                    } else {
                        showEmpty();
                    }
                } else {
                    showList();
                    adapter.notifyDataSetChanged();
                    // Uses the adapter's count, so the footer shows how many items were set, for
                    // example "共12位" for 12.
                    updateCount(adapter.getCount()); // 刷新数量展示
                }
            } else {
                this.pendingItems = items;
            }
        } else {
            if (viewCreated) {
                showEmpty();
            }
            // Null items leave the previous items in place and only reset the source to an empty
            // string.
            pendingSource = "";
        }
    }

    /**
     * 初始化列表
     */
    private void initViews(View view) {
        loadingView = view.findViewById(R.id.kuqun_followed_loading);
        emptyView = view.findViewById(R.id.kuqun_followed_empty);
        emptyImage = emptyView.findViewById(R.id.kuqun_followed_empty_image);
        errorView = view.findViewById(R.id.kuqun_followed_error);
        listView = view.findViewById(R.id.kuqun_followed_list);

        adapter = new FollowListAdapter(listView.getContext());

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        addFooter(view.getContext());
        listView.setAdapter(adapter);

        retryText = errorView.findViewById(R.id.retry_button);
        retryText.setTextColor(getResources().getColor(R.color.skin_primary));
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().track(v);
                } catch (Throwable e) { }
                // checkNetwork gates the reload. The result comes back through the parent into
                // setData, or into stopRefreshing on failure.
                if (NetworkUtils.checkNetwork(getActivity())) {
                    showLoading();
                    ((KqAppFollowedListFragment) getParentFragment()).reload();
                }
            }
        });
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().track(v);
                } catch (Throwable e) { }
                if (NetworkUtils.checkNetwork(getActivity())) {
                    showLoading();
                    ((KqAppFollowedListFragment) getParentFragment()).reload();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    DataCollector.getInstance().track(parent, view, position, id);
                } catch (Throwable e) { }
                if (adapter != null && adapter.getItems() != null) {
                    FollowEntity item = (FollowEntity) adapter.getItem(position);
                    if (item != null && item.getUserInfo() != null) {
                        UserCenterEntity userinfos = item.getUserInfo();
                        DelegateFragment fragment = (DelegateFragment) getParentFragment();
                        // Items with a positive room id open that live room, with "/我关注的" appended
                        // to the parent's source path; all other items open the user's profile.
                        if (item.getRoomId() > 0) {
                            //点击进入直播间
                            String extra = fragment.getPreviousSourcePath() + "/我关注的";
                            KuqunNavigator.enterLiveRoom(
                                    fragment,
                                    item.getRoomId(), item.getLiveInfo(),
                                    extra);
                        } else {
                            //点击进入用户主页
                            KuQunLauncher.openUserProfile(userinfos.getUserId());
                        }
                    }
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offline, the refresh is completed at once so the header spinner does not stay
                // open.
                if (!NetworkUtils.checkNetwork(getActivity())) {
                    if (refreshView != null) {
                        refreshView.onRefreshComplete(); // 结束刷新
                    }
                    return;
                }
                ((KqAppFollowedListFragment) getParentFragment()).reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
        });
        getDelegate().setSlidable(false);
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
            // The header's loading animation is stopped explicitly after onRefreshComplete; the
            // cast result is null-checked first.
            View view = listView.getHeaderLayout().findViewById(R.id.pull_to_refresh_loading);
            CommonLoadingView loadingView = (CommonLoadingView) view;
            if (loadingView != null && loadingView.getAnim() != null) {
                loadingView.getAnim().stop();
            }
        }
    }

    /**
     * 停止刷新
     */
    public void stopRefreshing() {
        // Only acts while a refresh is running, so calling it on an idle list does nothing.
        if (listView != null && listView.isRefreshing()) {
            finishRefresh();
        }
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        // Each show method sets exactly one of the four views to VISIBLE and the other three to
        // GONE.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 显示空数据
     */
    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 数据加载失败框
     */
    private void showNoNetwork() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化footerView
     */
    private void addFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.kuqun_followed_footer, null);
        ListView listView = this.listView.getRefreshableView();
        // The false flag makes the footer unselectable, so taps on it reach no item handler.
        listView.addFooterView(footerView, null, false);
    }

    /**
     * 设置footerView计数
     */
    private void updateCount(int count) {
        if (footerView != null) {
            TextView textView = footerView.findViewById(R.id.kuqun_followed_count);
            String text = String.format("共%d位", count);
            textView.setText(text);
        }
    }

}
