/*
 * Shows a paged list of trial rooms fetched through GuideDataLoader, which reports back through
 * onLoadResult and setHasMore, together with a button that opens, downloads or installs an
 * external app. The button's text and behaviour follow the state reported by
 * AppRedirectController. isLoading is set before every loadGuide call and cleared at the end of
 * onLoadResult, so only one page request runs at a time. onViewCreated builds the presenter, reads
 * the arguments, builds the views, starts the first load and registers on EventBus, in that order.
 * onDestroyView releases the controller, disables the redirect manager and unregisters.
 */
package com.zaltatro.android.kuqun.main.guide;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunMemberActions;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunVoiceUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.stat.KuqunStatKeys;
import com.zaltatro.android.kuqun.main.normal.minichild.MiniChildLoader;
import com.zaltatro.android.kuqun.main.CoolGroupMainFragment;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.guide.mvp.GuideView;
import com.zaltatro.android.kuqun.main.guide.data.GuideDataLoader;
import com.zaltatro.android.kuqun.main.redirect.RedirectEvent;
import com.zaltatro.android.kuqun.main.redirect.AppRedirectController;
import com.zaltatro.android.kuqun.main.redirect.RedirectLauncher;
import com.zaltatro.android.kuqun.main.redirect.RedirectManager;
import com.zaltatro.android.netmusic.discovery.ui.ListScrollListener;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.page.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.tracker.PageLoadTracker;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetCheckUtils;
import com.zaltatro.common.widget.KGLoadFailureCommonView1;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@FragmentInfo(id = 365053463)
public class KuqunTrialRoomInfoFragment extends DelegateFragment implements View.OnClickListener, GuideView {
    private View loadingView;
    private PullToRefreshListView refreshListView;
    private View emptyView;
    private KGLoadFailureCommonView1 failureView;
    private View contentView;
    private MiniChildAdapter adapter;
    private Button actionButton;
    private ListView listView;

    private GuideDataLoader presenter;

    /**
     * Set when a request starts and cleared in onLoadResult. While it is true, loadData and
     * loadNextPage return without doing anything.
     */
    private boolean isLoading;
    /**
     * Last page number from a successful result. The next scroll-triggered load asks for this
     * value plus one.
     */
    private int pageIndex = 1;
    /**
     * Updated by the loader through setHasMore, and reset to true on every first-page load so that
     * paging can resume after a refresh.
     */
    private boolean hasMore = true;
    /**
     * Last state from the redirect controller. handleClick only acts on 1, 3 and 4, so the button
     * does nothing in any other state.
     */
    private int redirectState;
    /**
     * When true, entering a room passes an extra trailing argument of 2 to enterRoom.
     */
    private boolean isSubPage = false;
    private AppRedirectController redirectHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trial_room_info, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before loadData below, which calls it.
        presenter = new GuideDataLoader(this);

        readArguments();
        initViews();
        // The first load shows the loading view, while a pull-down refresh passes false and keeps
        // the list on screen.
        loadData(true);

        // Lets onEventMainThread receive RedirectEvent until onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The controller is created in initViews, so it is still null if this runs before
        // onViewCreated. onResume makes the same call.
        if (redirectHelper != null) {
            redirectHelper.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (redirectHelper != null) {
            redirectHelper.resume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (redirectHelper != null) {
            redirectHelper.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (redirectHelper != null) {
            redirectHelper.pause();
        }
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) $(R.id.aam);
        listView = refreshListView.getRefreshableView();
        // Only pull-down is handled, and it reloads page 1. Paging is driven by the scroll
        // listener instead.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        loadingView = $(2131824441);
        failureView = (KGLoadFailureCommonView1) $(2131825756);
        emptyView = $(2131821820);
        contentView = $(R.id.aan);
        adapter = new MiniChildAdapter(this, new MiniChildAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(MiniChildBean item) {
                DensityUtils.hideSoftInput(getActivity());

                // Requires the room-entry check to pass and a positive groupId. The whole current
                // list is handed to MiniChildLoader along with the chosen id before the room is
                // entered.
                if (KuqunUtils.canEnterRoom(getContext()) && item != null && item.groupId > 0) {
                    MiniChildLoader.getInstance().setRooms(adapter.getData(), item.groupId);
                    String path = getSourcePath();
                    if (!isSubPage) {
                        KuqunMemberActions.enterRoom(getCurrentFragment(), item.groupId, item.enterParam, path);
                    } else {
                        KuqunMemberActions.enterRoom(getCurrentFragment(), item.groupId, item.enterParam, path, 2);
                    }
                }
            }
        });
        listView.setOnScrollListener(new ListScrollListener() {

            public void onScrollStateChanged(int scrollState) {
                // In AbsListView, 2 is SCROLL_STATE_FLING; 1 (touch-scroll) and 0 (idle) resume.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Image loading is held back during a fling and resumed on every other state.
                    Glide.with(KuqunTrialRoomInfoFragment.this).pauseRequests();
                } else {
                    Glide.with(KuqunTrialRoomInfoFragment.this).resumeRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int mFirstVisibleItem, int mVisibleItemCount, int mTotalItemCount) {
                super.onScroll(view, mFirstVisibleItem, mVisibleItemCount, mTotalItemCount);
                // mTotalItemCount includes header and footer rows. When it equals their count
                // there are no data rows, so no page is requested.
                int headerAndFooterCount = listView.getHeaderViewsCount() + listView.getFooterViewsCount();

                if (hasMore && headerAndFooterCount != mTotalItemCount) {
                    // Example: 2 header/footer rows out of 22 give 20 data rows, and once first
                    // visible plus visible count reaches 20, the next page is requested.
                    if (mFirstVisibleItem + mVisibleItemCount >= mTotalItemCount - headerAndFooterCount) {
                        if (!isLoading) {
                            loadNextPage();
                        }
                    }
                }
                if (DebugLog.isDebug) {
                    DebugLog.debug("onScroll",
                            "" + hasMore + " " + mFirstVisibleItem + ", " + mVisibleItemCount + ", " + mTotalItemCount + ", " + isLoading);
                }
            }

        });

        listView.setAdapter(adapter);
        actionButton = (Button) $(R.id.aao);
        final int color = 0xFFDD2E74;
        // The pressed state uses the same colour at alpha 127, about half opacity. The corner
        // radius is 18 dp converted to pixels.
        final int pressedColor = Color.argb
                (127, Color.red(color), Color.green(color), Color.blue(color));
        actionButton.setBackgroundDrawable
                (DrawableUtils.createPressedDrawable(color, pressedColor, DrawableUtils.dpToPx(18.0F)));
        actionButton.setOnClickListener(this);
        failureView.setOnClickListener(this);

        initRedirectHelper();
    }

    private void initRedirectHelper() {
        redirectHelper = new AppRedirectController(getActivity(), true, new AppRedirectController.NoOpRedirectListener() {
            @Override
            public void onStateChanged(int state) {
                redirectState = state;
                if (actionButton != null) {
                    if (state == 1 || state == 4) {
                        actionButton.setText("使用鱼声app，体验完整内容");
                    } else if (state == 2) {
                        actionButton.setText(String.format("下载中%d%s", 0, "%"));
                    } else if (state == 3) {
                        actionButton.setText("点击安装");
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                if (actionButton != null) {
                    // The percent sign is passed as an argument rather than written into the
                    // pattern, so format does not read it as a conversion.
                    actionButton.setText(String.format("下载中%d%s", progress, "%"));
                }
            }
        });

        // Turned off again in onDestroyView. The show report records whether the app is already
        // installed.
        RedirectManager.getInstance().setEnabled(true);
        boolean installed = KuqunVoiceUtils.isAppInstalled(getContext());
        RedirectLauncher.reportShow(getContext(), 1, installed, false, getSourcePath());
    }

    private void loadNextPage() {
        // pageIndex only moves on a successful result, so a failed page is asked for again at the
        // same number on the next scroll.
        if (hasMore && !isLoading) {
            isLoading = true;
            presenter.loadGuide(pageIndex + 1);
        }
    }

    private void loadData(boolean progress) {
        // Skipped while any request is running, including a scroll-triggered page.
        if (!isLoading) {
            isLoading = true;
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showError();
                // No callback will come when offline, so the flag is cleared here. Otherwise the
                // list would stay locked.
                isLoading = false;
            } else {
                if (progress) {
                    showLoading();
                }
                hasMore = true;
                // Always asks for page 1, so any load through this method replaces the list in
                // onLoadResult.
                presenter.loadGuide(1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Sizes are recomputed before redrawing, so rows match the new configuration.
            adapter.initSizes();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (redirectHelper != null) {
            redirectHelper.release(false);
        }
        // Checked first so that the singleton is not created just to be disabled.
        if (RedirectManager.hasInstance()) {
            RedirectManager.getInstance().setEnabled(false);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getSourcePath() {
        StringBuilder sb = new StringBuilder();
        // The result is the parent's source path when the parent is a DelegateFragment, and an
        // empty string otherwise.
        Fragment fragment = getParentFragment();
        if (fragment instanceof DelegateFragment) {
            sb.append(((DelegateFragment) fragment).getSourcePath());
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        try {
            // Errors from click tracking are swallowed, and finally makes sure handleClick still
            // runs.
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        } finally {
            handleClick(v);
        }
    }

    public void handleClick(View v) {
        if (v.getId() == R.id.aao) {
            // In state 4 the open is reported, and openOrDownload receives two trace tasks, one
            // for opening the app and one for downloading it.
            if (redirectState == 4) {
                RedirectLauncher.reportOpen(getContext(), 1, false, getSourcePath());
                KuqunVoiceUtils kuqunVoiceUtils = new KuqunVoiceUtils();
                EasyTraceTask task1 = new EasyTraceTask(KuqunStatKeys.TRIAL_ROOM_REDIRECT_CLICK).setSvar1("打开App");
                EasyTraceTask task2 = new EasyTraceTask(KuqunStatKeys.TRIAL_ROOM_REDIRECT_CLICK).setSvar1("下载App");
                kuqunVoiceUtils.openOrDownload(getActivity(), 0, task1, task2);
            } else if (redirectState == 3) {
                // In state 3 the install starts and the controller stops its download tracking.
                RedirectManager.getInstance().install(getSourcePath());
                if (redirectHelper != null) {
                    redirectHelper.stopDownload();
                }
            } else if (redirectState == 1) {
                // In state 1 nothing happens unless the network check passes. Then the download is
                // reported and started with source 1, the controller starts tracking, and the
                // click is reported.
                if (NetCheckUtils.checkNetwork(getContext())) {
                    RedirectLauncher.reportDownload(getContext(), 1, false, getSourcePath());
                    RedirectManager.getInstance().download(getSourcePath(), 1, true);
                    if (redirectHelper != null) {
                        redirectHelper.startDownload();
                    }
                    StatisticsReporter.report(new EasyTraceTask(KuqunStatKeys.TRIAL_ROOM_REDIRECT_CLICK).setSvar1("下载App"));
                }
            }
        } else if (v.getId() == R.id.af8) {
            // The failure view acts as retry and shows the loading view again.
            loadData(true);
        }
    }

    public void showContent() {
        // Reported each time page-1 content is shown, including after a refresh.
        StatisticsReporter.report(new EasyTraceTask(KuqunStatKeys.TRIAL_ROOM_SHOW).setFo(getSourcePath()));
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // The page-load tracker is bound to the failure view both here and in showError, with
        // success or failure as the outcome.
        PageLoadTracker.getInstance().bind(failureView).build().onSuccess();
    }

    public void showError() {
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        PageLoadTracker.getInstance().bind(failureView).build().onFailure();
    }

    public void showEmpty() {
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.a60);
        emptyText.setText(R.string.trial_rooms_empty);
        ((LinearLayout.LayoutParams) emptyText.getLayoutParams()).topMargin = DensityUtils.dip2px(20.0F);
    }

    @Override
    public void onLoadResult(boolean success, ArrayList<MiniChildBean> radios, int pageIndex) {
        // Ends the pull-down spinner whatever the outcome.
        if (refreshListView != null && refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }

        if (success) {
            // Stored on every success, even an empty one, so the next page request follows this
            // number.
            this.pageIndex = pageIndex;
            if (CollectionUtils.isNotEmpty(radios)) {
                // Page 1 replaces the adapter's data, and later pages append to it.
                if (pageIndex == 1) {
                    showContent();
                    adapter.setDisplayFlags(2);
                    adapter.setData(radios);
                } else {
                    adapter.appendData(radios);
                }
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page changes nothing on screen. Whether paging continues depends
                // only on setHasMore.
                if (pageIndex == 1) {
                    showEmpty();
                }
            }
        } else {
            // A failed first page replaces the screen with the error view, while a failed later
            // page keeps the list and shows a toast.
            if (pageIndex == 1) {
                showError();
            } else {
                showToast("加载失败，请重试");
            }
        }
        // Cleared last, after all views are updated, so a new request can start.
        isLoading = false;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as false.
            isSubPage = args.getBoolean("is_sub_page_of_radio");
        }
    }

    public void showLoading() {
        // contentView's visibility is left unchanged here.
        loadingView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
    }

    public void removeSelf(CoolGroupMainFragment parentFragment) {
        // Removed only while attached and the activity is not finishing. commitAllowingStateLoss
        // lets the removal go through after state has been saved.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            parentFragment.getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void onEventMainThread(RedirectEvent event) {
        if (event != null) {
            if (redirectHelper != null) {
                // If the controller already has a widget task, installation starts. Otherwise, and
                // only when the network check passes, a download starts with source 4 and the user
                // is told they will be prompted to install.
                if (redirectHelper.hasWidgetTask()) {
                    RedirectManager.getInstance().install(getSourcePath());
                    redirectHelper.stopDownload();
                } else {
                    if (NetCheckUtils.checkNetwork(getContext())) {
                        RedirectLauncher.reportDownload(getContext(), 4, true, getSourcePath());
                        RedirectManager.getInstance().download(getSourcePath(), 4, true);
                        KGCommonApplication.showMsg("正在下载中，下载完成后将提示安装");
                        redirectHelper.startDownload();
                    }
                }
            }
        }
    }
}
