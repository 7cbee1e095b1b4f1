/*
 * Shows voice cards in a vertical list that snaps one card at a time, and plays the snapped card's
 * voice through a presenter. loadData resets paging and asks the presenter for the first 10 cards
 * of the selected gender filter, and the presenter answers through onCardsLoaded and the show
 * methods. A scroll listener asks for the next page when scrolling stops at the last card.
 * Snapping to a card reports an exposure and schedules its playback, and playback callbacks drive
 * a one-second CountDownTimer2 that redraws the current card's remaining time. page, loading,
 * hasMore, paused, currentPosition and countDownTimer are shared by these paths.
 */
package com.zaltatro.android.kuqun.voicecard;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.widget.TitleTabBar;
import com.zaltatro.android.kuqun.KuqunMemberActions;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.stat.KuqunStatKeys;
import com.zaltatro.android.kuqun.main.guide.newuser.VoiceCardAdapter;
import com.zaltatro.android.kuqun.voicecard.entity.CardSexFilter;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean;
import com.zaltatro.android.kuqun.voicecard.control.VoiceCardHelper;
import com.zaltatro.android.kuqun.voicecard.widget.CountDownTimer2;
import com.zaltatro.android.kuqun.voicecard.widget.KuqunPullToRefreshRecyclerView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.framework.statistics.easytrace.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.List;

@FragmentInfo(id = 813352362)
public class KuqunVoiceCardListFragment extends KuqunVoiceCardListBaseFragment
        implements View.OnClickListener, KuqunVoiceCardContract.VoiceCardFragmentView {
    private KuqunPullToRefreshRecyclerView refreshLayout;
    private View loadingView;
    private View errorView;
    private View emptyView;
    private RecyclerView recyclerView;
    private VoiceCardAdapter adapter;
    private PagerSnapHelper snapHelper;
    private KuqunVoiceCardContract.VoiceCardPresenter presenter;
    private boolean titleShown;
    private int groupId;
    /**
     * 当前卡片上正在倒计时播放的刷新计时器
     */
    private CountDownTimer2 countDownTimer;
    /**
     * Adapter position of the card that last snapped; timer ticks use it to find the holder to
     * redraw, and a first-page load resets it to 0.
     */
    private int currentPosition;
    /**
     * Set in bindViews and cleared in onDestroyView; onCardsLoaded checks it before it re-triggers
     * the first card.
     */
    private VoiceCardPageScrollListener snapListener;


    /**
     * The drop-down menu lists gender labels in genders order, so a clicked title maps back to its
     * filter through indexOfGender.
     */
    private TitleDelegate.OnDropDownMenuListener menuListener = new TitleDelegate.OnDropDownMenuListener() {

        @Override
        public void onMenuButtonClick(View v) {

        }

        @Override
        public void onCreateMenu(Menu menu) {
            menu.clear();
            for (CardSexFilter filter : genders) {
                menu.add(filter.label);
            }
        }

        @Override
        public void onMenuItemClick(MenuItem item) {
            int index = indexOfGender(item.getTitle().toString());
            // Picking the filter that is already selected does nothing: there is no report and no
            // reload.
            if (genders[index] != selectedGender) {
                selectedGender = genders[index];
                setTitleTabIndex(indexOfGender(item.getTitle().toString()));
                EasyTraceTask task = new EasyTraceTask(getContext(), KuqunStatKeys.GENDER_FILTER_CLICK);
                // The report label follows the type: 0 is all, 2 is female, 1 is male.
                if (genders[index].type == 0) {
                    task.setSvar1("全部");
                } else if (genders[index].type == 2) {
                    task.setSvar1("女");
                } else if (genders[index].type == 1) {
                    task.setSvar1("男");
                }
                StatisticsReporter.report(task);
                // A new filter restarts from page 1 with the loading view shown.
                loadData(false);
            }
        }
    };

    @Override
    public KuqunVoiceCardListBaseFragment getFragment() {
        // getSelf returns this fragment, so the presenter gets this instance as its base fragment.
        return getSelf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gx, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The presenter outlives view recreation and is built only once per fragment instance.
        if (presenter == null) {
            presenter = new KuqunVoiceCardPresenter(this);
        }
        presenter.setPaused(false);
        // Each new view unpauses the presenter and loads the first page.
        loadData(false);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (presenter != null) {
            presenter.stopPlayback(false);
        }
        paused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stopPlayback(false);
        }
        paused = true;
    }

    @Override
    public void onResume() {
        // Resuming only clears paused; playback starts again on the next snap, not here.
        super.onResume();
        paused = false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        paused = false;
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled so no later tick or finish touches the destroyed RecyclerView.
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        snapListener = null;
    }

    @Override
    public void onCardsLoaded(List<VoiceCardBean> datas, boolean loadMore) {
        if (adapter != null) {
            // Ends the pull-to-refresh animation when the load came from a pull.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.onRefreshComplete();
            }
            // A page shorter than the size of 10 requested by loadData is the last one: for
            // example 7 cards sets hasMore false, so the scroll listener stops asking. A null list
            // leaves hasMore unchanged.
            if (datas != null && datas.size() < 10) {
                hasMore = false;
            }
            // A first-page load replaces the list; a load-more result goes through the adapter's
            // insert and append calls.
            if (!loadMore)
            {
                adapter.replaceCards(datas);
                //刷新成功，滚动到第一个看看
                recyclerView.scrollToPosition(0);
                currentPosition = 0;
                //列表复位后没有播放动作，因此手动唤起唱片渲染逻辑
                if (snapListener != null && snapListener.hasChanged()) {
                    onCardSnapped(0);
                }
            } else {
                adapter.insertCards(datas);
                adapter.appendCards(datas);
            }

            // Called after either kind of result; in this class it does nothing.
            updateLoadMoreFooter();
        }
    }

    /**
     * Each of the four show methods makes exactly one of list, loading, empty and error views
     * visible. The list is hidden with INVISIBLE, which keeps its layout space, and the others
     * with GONE.
     */
    @Override
    public void showListView() {
        refreshLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        refreshLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        refreshLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        refreshLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * The work is posted to the UI thread because it updates views and the timer.
     */
    @Override
    public void onPlayStateChanged(final VoiceCardBean bean, final boolean playing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCardState(bean, true);
                // When playing is true, an existing timer resumes. When it is false, any old timer
                // is cancelled and a new one starts for the card's full duration.
                if (playing) {
                    if (countDownTimer != null) {
                        countDownTimer.resume();
                    }
                } else {
                    //进入真正播放后，尝试开启倒计时
                    //先关闭旧的
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The duration is in seconds: for example 15 gives 15000 ms, ticking every
                    // 1000 ms.
                    final long durationMs = bean.getDuration() * 1000L;
                    countDownTimer = new CountDownTimer2(durationMs, 1000L) {
                        // Counts down the seconds shown on the card: it starts at 15 for the
                        // example above, drops to 14 on the first tick, and stops at 0.
                        private long remaining = durationMs / 1000L;

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The holder is looked up on every tick because the view at
                            // currentPosition can be recycled; it is null when that position is
                            // not laid out.
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
                            if (adapter != null) {
                                if (remaining > 0L) {
                                    remaining -= 1L;
                                }
                                adapter.updateDuration(holder, remaining);
                            }
                        }

                        @Override
                        public void onPauseTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the current card is redrawn.
                            refreshCardAt(currentPosition);
                        }
                    };
                    countDownTimer.start();
                }
            }
        });

    }

    @Override
    public void onPlayError(final VoiceCardBean bean, final boolean success, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The card is rebound with loading false, and a non-empty message is shown as a
                // toast.
                updateCardState(bean, false);
                if (!TextUtils.isEmpty(msg)) {
                    KGCommonApplication.showMsg(msg);
                }
                if (countDownTimer != null) {
                    // When success is true the timer is paused and keeps its remaining time;
                    // otherwise it is cancelled and the current card is redrawn.
                    if (success) {
                        countDownTimer.pause();
                    } else {
                        countDownTimer.cancel();
                        refreshCardAt(currentPosition);
                    }
                }
            }
        });

    }

    @Override
    public void updateLoadMoreFooter() {
        // The card list shows no footer row: hasMore only gates the next page request.
    }

    /**
     * Redraws the card at an adapter position through updateDuration; the holder is null when that
     * position is off screen.
     */
    private void refreshCardAt(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (adapter != null) {
            adapter.updateDuration(holder, position);
        }
    }

    /**
     * Finds the bean's position with indexOf and rebinds that card with the given loading flag.
     */
    private void updateCardState(VoiceCardBean bean, boolean loading) {
        if (adapter != null) {
            int position = adapter.indexOf(bean);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            adapter.bindCard(bean, holder, loading);
        }
    }

    public void onGroupIdLoaded(int groupId) {
        // The right title button shows only for a non-zero group id; its click handler also
        // requires the id to be positive.
        titleShown = groupId != 0;
        getTitleDelegate().setRightButtonVisible(titleShown);
        this.groupId = groupId;

    }

    public KuqunVoiceCardListFragment getSelf() {
        return this;
    }

    public void handleViewClick(View v) {
        int id = v.getId();
        // These buttons reload the first page unless a load is already running.
        if (id == R.id.a3a || id == R.id.a50 || id == R.id.guo) {
            if (!loading) {
                loadData(false);
            }
        }
    }

    public boolean hasPlayingBar() {

        return false;
    }

    public int getStatusBarActionType() {
        return 2;
    }

    @Override
    protected void onSkinAllChanged() {
        // After a skin change, the title icon is set again and the adapter's items are cleared.
        super.onSkinAllChanged();
        refreshTitleButton();
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    private void bindViews(View view) {
        // The title bar is set up first because refreshTitleButton, which it calls, looks up a
        // view inside the title.
        initTitleBar();
        loadingView = view.findViewById(R.id.gag);
        errorView = view.findViewById(R.id.ldu);
        emptyView = view.findViewById(R.id.z35);
        TextView emptyTipsTv = (TextView) emptyView.findViewById(R.id.a60);
        emptyTipsTv.setText("暂无数据");
        emptyTipsTv.setTextColor(Color.WHITE);
        emptyView.findViewById(R.id.a3a).setOnClickListener(this);
        errorView.findViewById(R.id.a50).setOnClickListener(this);
        TextView errorTipsTv = (TextView) errorView.findViewById(R.id.ldp);
        errorTipsTv.setTextColor(Color.WHITE);
        refreshLayout = (KuqunPullToRefreshRecyclerView) view.findViewById(R.id.aau);
        TextView headerTextView = (TextView) refreshLayout.getHeaderLayout().findViewById(R.id.kzr);
        headerTextView.setTextColor(VoiceCardHelper.getTextColorGray());
        // Only pull-from-start is enabled. Pulling down reloads page 1 and keeps the list visible;
        // pulling up does nothing.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });

        recyclerView = refreshLayout.getRefreshableView();

        // Spacing is 45dp above the first card and 65dp below every card.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dp2px(45.0F), DensityUtils.dp2px(65.0F)));
        // The adapter and its listener are kept across view recreation and attached to each new
        // RecyclerView below.
        if (adapter == null) {
            adapter = new VoiceCardAdapter(this);
            adapter.setModifyBean(new VoiceCardAdapter.OnItemActionListener() {

                @Override
                public void onCardClick(VoiceCardBean bean, int idx) {
                    // A card opens its room only when it has a positive group id and
                    // KuqunUtils2.canEnterRoom allows it; the click is reported first.
                    if (bean != null && bean.getGroupId() > 0 && KuqunUtils2.canEnterRoom(getContext())) {
                        reportCardClick(bean, idx, KuqunStatKeys.VOICE_CARD_ENTER_GROUP);
                        KuqunMemberActions.enterGroup(getCurrentFragment(), bean.getGroupId(), bean.getLiveMode(), getSourcePath(), 3);
                    }
                }

                @Override
                public void onPlayToggle(VoiceCardBean bean, boolean shouldPause) {
                    // The card's play button pauses a playing card and plays any other.
                    if (shouldPause) {
                        onCardAction(bean);
                    } else {
                        onCardPlay(bean);
                    }
                }

                // onCardAction calls playVoice, while onCardPlay calls playVoiceDelayed with no
                // delay.
                private void onCardAction(VoiceCardBean bean) {
                    if (KuqunVoiceCardListFragment.this.presenter != null) {
                        KuqunVoiceCardListFragment.this.presenter.playVoice(bean);
                    }
                }

                private void onCardPlay(VoiceCardBean bean) {
                    if (KuqunVoiceCardListFragment.this.presenter != null) {
                        KuqunVoiceCardListFragment.this.presenter.playVoiceDelayed(bean, 0);
                    }
                }
            });
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        // The snap helper is reused and attached to the current RecyclerView each time the view is
        // built.
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
        }
        snapHelper.attachToRecyclerView(recyclerView);

        // Removes scroll listeners already on this RecyclerView, so the snap listener and the
        // load-more listener below are the only ones.
        recyclerView.clearOnScrollListeners();
        snapListener = new VoiceCardPageScrollListener(snapHelper, 1, true, new VoiceCardPageScrollListener.OnPositionChangedListener() {

            @Override
            public void onPositionChanged(int snapPosition) {
                if (adapter == null) {
                    return;
                }
                // Moving to another card cancels its timer and resets the adapter's edit card;
                // landing on the same position again keeps both.
                boolean positionChanged = KuqunVoiceCardListFragment.this.currentPosition != snapPosition;
                if (positionChanged) {
                    //滚动后,不论是之前卡片上倒计时正在播放，还是准备要播放，都清除/重置即可
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    adapter.resetWithEditCard();
                }
                // currentPosition is stored even when it is out of range; in that case nothing
                // plays.
                currentPosition = snapPosition;
                if (snapPosition < 0 || snapPosition >= adapter.getItemCount()) {
                    return;
                }

                if (DebugLog.isDebug()) {
                    DebugLog.debug("KuqunVoiceCardList", "onSnapped position:" + snapPosition);
                }
                onCardSnapped(snapPosition);
            }

        });
        recyclerView.addOnScrollListener(snapListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling stops with the last visible position at the
                // last item, while more pages exist and no
                // load is running. loading is set first so later idle events do not request the
                // same page again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= adapter.getItemCount() - 1
                        && hasMore && !loading && presenter != null) {
                    loading = true;
                    if (DebugLog.isDebug()) {
                        DebugLog.debug("VoiceCardLog", "尝试去加载更多 page:" + (page + 1) + " gender:"
                                + selectedGender.type);
                    }
                    // The page is incremented before the request, so after page 1 this asks for
                    // page 2, with load-more true so the result is added to the list.
                    presenter.loadVoiceCards(selectedGender.type, ++page, 10, true);
                }
            }
        });
    }


    /**
     * 卡片滚动到一定位置：上报曝光并触发卡片播放
     *
     * @param snapPosition
     */
    private void onCardSnapped(int snapPosition) {
        // The exposure is reported even while paused; playback is scheduled 200 ms later, and only
        // when the screen is not paused and still alive.
        if (adapter == null) {
            return;
        }
        VoiceCardBean bean = adapter.getItem(snapPosition);
        if (presenter != null && bean != null) {
            reportCardClick(bean, snapPosition, KuqunStatKeys.VOICE_CARD_SHOW);
            if (!paused && isAlive()) {
                presenter.playVoiceDelayed(bean, 200);
            }
        }
    }

    /**
     * Makes the title bar transparent with white text and icons, and keeps the right button hidden
     * until onGroupIdLoaded shows it. The title tab starts at index 0 to match the default filter.
     */
    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setBackgroundColor(0);
        getTitleDelegate().setBottomLineVisible(false);
        getTitleDelegate().setTitle(getResources().getString(R.string.eg3));
        getTitleDelegate().setTitleColor(Color.WHITE);
        getTitleDelegate().enableRightButton();
        getTitleDelegate().setSecondRightButtonVisible(false);
        getTitleDelegate().getBackIcon().setColorFilter(Color.WHITE);
        KGTransImageButton titleBackBtn = (KGTransImageButton) findViewById(R.id.q2);
        titleBackBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        titleBackBtn.setImageResource(R.drawable.ia);

        getTitleDelegate().setOnRightButtonClickListener(new TitleDelegate.OnRightButtonClickListener() {

            @Override
            public void onRightButtonClick(View v) {
                // Opens this user's own voice card page for the group; the bundle marks the user
                // as not a guest and the page as not in modify mode.
                if (groupId > 0) {
                    StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.MY_VOICE_CARD_CLICK));
                    Bundle bd = new Bundle();
                    bd.putBoolean("is_guest", false);
                    bd.putInt("groupId", groupId);
                    bd.putBoolean("is_modify", false);
                    bd.putInt("kugouId", UserEnvironment.getKugouId());
                    startFragment(KuqunVoiceCardFragment.class, bd);
                }
            }
        });
        getTitleDelegate().setRightButtonVisible(false);
        refreshTitleButton();
        getTitleDelegate().setDropDownMenuEnabled(true);
        getTitleDelegate().setOnDropDownMenuListener(menuListener);
        TitleTabBar tab = getTitleDelegate().getTitleTab();
        if (tab != null) {
            tab.setItemWidth(DensityUtils.dp2pxWithContext(getContext(), 200.0F));
            tab.setShowIndicator(true);
            tab.setSelectedIndex(0);
        }
    }


    private void refreshTitleButton() {
        KGTransImageButton rightIconCmp = (KGTransImageButton) findViewById(R.id.q4);
        rightIconCmp.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightIconCmp.setImageResource(R.drawable.ic);
        rightIconCmp.setContentDescription(getResources().getString(R.string.qf));
    }

    /**
     * Linear search by label; it returns -1 when no filter has that label.
     */
    private int indexOfGender(String gender) {
        for (int i = 0; i < genders.length; ++i) {
            if (gender.equals(genders[i].label)) {
                return i;
            }
        }
        return -1;
    }

    private void setTitleTabIndex(int index) {
        TitleTabBar tab = getTitleDelegate().getTitleTab();
        if (tab != null) {
            tab.setSelectedIndex(index);
        }
    }

    /**
     * Without network, a normal load shows the error view while a pull only ends its animation;
     * loading is cleared in both cases. With network and a presenter, it stops playback, resets
     * page to 1 and hasMore to true, sets loading, and requests 10 cards. When refresh is true it
     * skips the loading view so the list stays on screen during a pull.
     */
    private void loadData(boolean refresh) {

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            if (!refresh) {
                loading = false;
                showErrorView();
            } else {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.onRefreshComplete();
                }
                loading = false;
            }
        } else {
            if (presenter != null) {
                //停止播放
                presenter.stopPlayback(false);
                if (!refresh) {
                    showLoadingView();
                }
                page = 1;
                loading = true;
                hasMore = true;
                presenter.loadVoiceCards(selectedGender.type, page, 10, false);
            }
        }
    }

    /**
     * The live mode picks the label: 0 or below is not live, 1 or 2 is live, 3 is multi-person,
     * and any other value leaves it empty. The position is sent 1-based, so index 0 is reported as
     * 1.
     */
    private void reportCardClick(VoiceCardBean bean, int idx, TraceEvent eventId) {
        String states = "";
        if (bean.getLiveMode() <= 0) {
            states = "非直播";
        } else if (bean.getLiveMode() == 1 || bean.getLiveMode() == 2) {
            states = "直播中";
        } else if (bean.getLiveMode() == 3) {
            states = "多人交友";
        }

        StatisticsReporter.report(new EasyTraceTask(getContext(), eventId).setSvar1(String.valueOf(idx + 1))
                .setIvar1(String.valueOf(bean.getGroupId())).setSvar2(states));
    }


    public boolean getDisallowMenuCardIntercept() {
        return true;
    }


    @Override
    public void onClick(View v) {
        // Any error from the data collector is swallowed so the click is still handled.
        try {
            DataCollector.getInstance().onViewClick(v);
        } catch (Throwable e) {
        }
        handleViewClick(v);
    }

    /**
     * Gives the first item the top offset plus the bottom offset, and every other item only the
     * bottom offset.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int topOffset;
        private int bottomOffset;

        public ItemSpacingDecoration(int topOffset, int bottomOffset) {
            this.topOffset = topOffset;
            this.bottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view without a position, and
            // such a view gets the non-first spacing.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = topOffset;
                outRect.bottom = bottomOffset;
            } else {
                outRect.top = 0;
                outRect.bottom = bottomOffset;
            }
        }
    }
}
