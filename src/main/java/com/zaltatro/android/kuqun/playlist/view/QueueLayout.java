/*
 * Shows a group's song queue in a list and keeps it in step with playback state, group roles and
 * server results. refresh() reads PlayQueueManager to pick DJ mode (playMode 2, a fixed song
 * array) or library mode (playMode 1, a paged list), and fills the QueueAdapter through
 * setDataArray or setDataList, each ending in refreshView. Row and button clicks arrive in
 * handleClick and go to a lazily created presenter, whose callbacks (onDataLoaded, onDeleteResult,
 * onTopResult) update the adapter and the loading state. Handlers named onEvent and
 * onEventMainThread react to queue, chat, role and member events. initViews must run before
 * anything that touches the views, and after release the adapter is null, so most callbacks become
 * no-ops.
 */
package com.zaltatro.android.kuqun.playlist.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunSwitch;
import com.zaltatro.android.kuqun.KuqunDialogHelper;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.util.KuqunViewUtil;
import com.zaltatro.android.kuqun.kuqunMembers.manager.GroupInfoManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberRoleEvent;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.ChatStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRole;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.player.entity.KuqunPlayerData;
import com.zaltatro.android.kuqun.playlist.adapter.QueueAdapter;
import com.zaltatro.android.kuqun.playlist.event.QueueDataEvent;
import com.zaltatro.android.kuqun.playlist.event.QueueRefreshEvent;
import com.zaltatro.android.kuqun.playlist.event.QueueStateEvent;
import com.zaltatro.android.kuqun.playlist.manager.PlayQueueManager;
import com.zaltatro.android.kuqun.playlist.presenter.QueuePresenter;
import com.zaltatro.android.kuqun.playlist.presenter.QueuePresenterImpl;
import com.zaltatro.android.kuqun.songlist.KuQunSonglistFragment;
import com.zaltatro.android.kuqun.songlist.model.entity.SongOpResult;
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.musicstore.NetworkUtil;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.report.EventReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.common.widget.XCommonLoadingLayout;
import com.zaltatro.framework.common.utils.CollectionUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout passes itself as the listener to both the adapter and the presenter, so row actions
 * and presenter results come back into the methods below.
 */
public class QueueLayout extends KuqunSongLayout implements SongLayoutListener {
    private KuqunTransTextView actionButton;
    protected QueueAdapter adapter;
    private View bottomView;
    private KuqunCommonPageView emptyPageView;
    private TextView favoriteView;
    private View loadingFooterView;
    // 1 = library queue, 2 = DJ mode
    private int playMode;
    private QueuePresenter presenter;
    private final int queueLimit = 10;
    private TextView songView;
    private TextView titleView;
    /**
     * Whether a non-manager may request songs; set by onValidChanged and MemberStateEvent and read
     * only by updateTitle, so a change shows on the next title update.
     */
    private boolean actionEnabled;

    public QueueLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public QueueLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Uses the role held by the superclass; onItemClick makes the same check to allow song
     * switching.
     */
    private boolean isManagerRole() {
        return KuqunRole.isManager(getRole());
    }

    private boolean isNormalMode() {
        return playMode == 1;
    }

    /**
     * Passing true hides the favorite view, the song view, the bottom view and the action button;
     * false shows them all. updateTitle passes true only for a manager in library mode.
     */
    private void setControlsVisible(boolean paramBoolean) {
        if (paramBoolean) {
            KuqunViewUtil.hideViews(new View[]{this.favoriteView, this.songView, this.bottomView});
            this.actionButton.setVisibility(8);
            return;
        }
        KuqunViewUtil.showViews(new View[]{this.favoriteView, this.songView, this.bottomView});
        this.actionButton.setVisibility(0);
    }

    /**
     * The footer exists only after initViews, so calls made before it are ignored.
     */
    private void setLoadingVisible(boolean paramBoolean) {
        if (this.loadingFooterView != null) {
            this.loadingFooterView.setVisibility(paramBoolean?0:8);
            return;
        }
    }

    /**
     * Sets the header text and configures the action button to match the mode and the role; the
     * button's tag is read later by handleClick (1 opens the DJ dialog, 2 opens the song menu).
     */
    private void updateTitle() {
        if (isNormalMode()) {
            this.titleView.setText("正在播放：主播所选曲库");
        } else {
            // In request-list mode the title shows a count against a fixed limit of 10, e.g. 3
            // queued songs give "(3/10)".
            StringBuilder localStringBuilder = new StringBuilder().append("正在播放：点歌列表 (");
            int i;
            // After release the adapter is null and the count shows as 0.
            if (this.adapter != null) {
                i = this.adapter.getCount();
            } else {
                i = 0;
            }
            this.titleView.setText(localStringBuilder.append(i).append("/").append(10).append(")"));
        }
        // A manager outside library mode gets an always enabled add button tagged 1.
        if (isManagerRole()) {
            if (isNormalMode()) {
                setControlsVisible(true);
                return;
            }
            setControlsVisible(false);
            this.actionButton.setValid(true);
            this.actionButton.setEnabled(true);
            this.actionButton.setText("添加歌曲");
            this.actionButton.setTag(Integer.valueOf(1));
            return;
        }
        // Everyone else gets the request button tagged 2, usable only while actionEnabled is true.
        setControlsVisible(false);
        this.actionButton.setText("点歌");
        this.actionButton.setTag(Integer.valueOf(2));
        this.actionButton.setValid(this.actionEnabled);
    }

    /**
     * Runs only when the group switch is on and the network is up; the loading view shown here is
     * hidden in onDeleteResult, so if neither check passes, no request is sent and no loading view
     * appears.
     */
    private void deleteSong(int position) {
        if (KuqunSwitch.isEnabled() && NetworkUtil.isNetworkAvailable(getContext())) {
            EventReporter.report(new TraceTask(EasyTraceIds.DELETE_DJ_SONG)
                    .setFt("删除打碟歌曲"));
            this.fragment.showLoading();
            getPresenter().deleteSong(getGroupId(), (KGMusicFavWrapper) this.adapter.getItem(position));
        }
    }

    /**
     * Bounds-checks the position against the adapter and skips rows with no wrapper or song. No
     * loading view is shown; the presenter handles the result.
     */
    private void collectSong(int position) {
        if (this.adapter != null && CollectionUtil.isNotEmpty(this.adapter.getDatas())
                && NetworkUtil.isNetworkAvailable(getContext()) && position >= 0 && position < this.adapter
                .getCount()) {
            KGMusicFavWrapper wrapper = (KGMusicFavWrapper) this.adapter.getItem(position);
            if (wrapper != null && wrapper.song != null) {
                getPresenter().collect(wrapper, Initiator.create(this.fragment.getPageKey()),
                        this.fragment.getContext().getMusicFeesDelegate());
            }
        }
    }

    /**
     * Needs a positive group id. The presenter gets both the clicked row and the row at the
     * adapter's playing position, and onTopResult hides the loading view shown here.
     */
    private void topSong(int position) {
        if (NetworkUtil.isNetworkAvailable(this.fragment.getContext()) && getGroupId() > 0) {
            this.fragment.showLoading();
            KGMusicFavWrapper wrapper = (KGMusicFavWrapper) this.adapter.getItem(position);
            KGMusicFavWrapper wrapper1 = (KGMusicFavWrapper) this.adapter
                    .getItem(this.adapter.getPlayingPosition());
            getPresenter().topSong(getGroupId(), wrapper, wrapper1);
        }
    }

    /**
     * Pushes the mode flag, the data and the playing position into the adapter, then redraws.
     * refreshView runs even without an adapter, which then shows the empty page.
     */
    private void setDataArray(KGMusicFavWrapper[] data, int playingPos) {
        if (DebugLog.isDebug()) {
            DebugLog.log("QueueLayout", new StringBuilder().append("setData --- data:")
                    .append(data != null ? Integer.valueOf(data.length) : null)
                    .toString());
        }
        if (this.adapter != null) {
            this.adapter.setDjMode(isNormalMode());
            this.adapter.setData(data);
            this.adapter.setPlayingPosition(playingPos);
            this.adapter.notifyDataSetChanged();
        }
        refreshView();
    }

    /**
     * Same steps as setDataArray for list data; a null list leaves the adapter with no rows, so
     * the empty page appears.
     */
    private void setDataList(List<KGMusicFavWrapper> data, int playingPos) {
        if (DebugLog.isDebug()) {
            DebugLog.log("QueueLayout", new StringBuilder().append("setDataList --- data:")
                    .append(data != null ? Integer.valueOf(data.size()) : null)
                    .toString());
        }
        if (this.adapter != null) {
            this.adapter.setDjMode(isNormalMode());
            this.adapter.setData(data);
            this.adapter.setPlayingPosition(playingPos);
            this.adapter.notifyDataSetChanged();
        }
        refreshView();
    }

    /**
     * Created on first use with this layout and the fragment; release() releases it only if it was
     * created.
     */
    private QueuePresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new QueuePresenterImpl(this, this.fragment);
        }
        return this.presenter;
    }

    /**
     * Runs before the click is handled. The add, delete and top buttons are reported only for
     * owners or admins; collect is reported for any role.
     */
    private void reportClickEvent(int id) {
        String groupId = String.valueOf(getGroupId());
        if (id == R.id.a_l) {
            if (KuqunRole.isOwner(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.ADD_SONG_OWNER)
                        .setFt("打碟队列-右上角加歌-群主").setIvar4(groupId));
            } else if (KuqunRole.isAdmin(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.ADD_SONG_ADMIN)
                        .setFt("打碟队列-右上角加歌-管理员").setIvar4(groupId));
            }
        } else if (id == R.id.a_r) {
            if (KuqunRole.isOwner(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.DELETE_OWNER)
                        .setFt("打碟队列-删除-群主").setIvar4(groupId));
            } else if (KuqunRole.isAdmin(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.DELETE_ADMIN)
                        .setFt("打碟队列-删除-管理员").setIvar4(groupId));
            }
        } else if (id == R.id.a_f) {
            EventReporter.report(new TraceTask(EasyTraceIds.COLLECT)
                    .setFt("打碟队列-收藏").setIvar4(groupId));
        } else if (id == R.id.a_q) {
            if (KuqunRole.isOwner(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.TOP_OWNER)
                        .setFt("打碟队列-置顶-群主").setIvar4(groupId));
            } else if (KuqunRole.isAdmin(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.TOP_ADMIN)
                        .setFt("打碟队列-置顶-管理员").setIvar4(groupId));
            }
        }
    }

    /**
     * Clicks on the same view are throttled to one per 500 ms. For a_r, a_f and a_q the view tag
     * must hold the row position as an Integer, set on the row's buttons.
     */
    public void handleClick(View v) {
        ViewUtil.preventDoubleClick(v, 500L);
        reportClickEvent(v.getId());
        int id = v.getId();
        if (id == R.id.a_l) {
            Object tag = v.getTag();
            // The action button's tag comes from updateTitle: 2 opens the song menu, 1 opens the
            // DJ dialog.
            if (tag != null && (tag instanceof Integer)) {
                if (((Integer) tag).intValue() == 2) {
                    openMenu();
                } else if (((Integer) tag).intValue() == 1) {
                    EventReporter.report(new TraceTask(getContext(),
                            EasyTraceIds.DJ_BUTTON, "选歌打碟按钮"));
                    KuqunDialogHelper.openDjDialog(this.fragment, getGroupId(), getRole());
                }
            }
        }
        // a_l is not matched again below, so an action button click only runs the branch above.
        if (id == R.id.a_r) {
            deleteSong(((Integer) v.getTag()));
        } else if (id == R.id.a_f) {
            collectSong(((Integer) v.getTag()));
        } else if (id == R.id.a_q) {
            topSong(((Integer) v.getTag()));
        } else if (id == R.id.a_o) {
            KuqunRole selfInfo = KuqunMemberManager.getInstance().getSelfInfo();
            KunQunChatGroupInfo groupInfo = GroupInfoManager.getInstance().getGroupInfo();
            if (KuqunDialogHelper.canOpen(this.fragment, groupInfo, selfInfo)) {
                return;
            }
        } else if (id == R.id.a_m && NetworkUtil.isNetworkAvailable(this.fragment.getContext())) {
            KuqunDialogHelper.openDjDialog(this.fragment, getGroupId(), getRole());
        }
    }

    @Override
    public View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.gj, null);
    }

    @Override
    public void initViews(Context context, View root) {
        this.titleView = ((TextView) root.findViewById(R.id.a_k));
        this.favoriteView = ((TextView) root.findViewById(R.id.a_o));
        this.songView = ((TextView) root.findViewById(R.id.a_m));
        this.actionButton = ((KuqunTransTextView) root.findViewById(R.id.a_l));
        this.bottomView = root.findViewById(R.id.a_n);
        this.emptyPageView = ((KuqunCommonPageView) root.findViewById(R.id.a_p));
        this.listView = ((ListView) root.findViewById(16908298));
        this.adapter = new QueueAdapter(getContext(), PlaybackServiceUtil.getKuqunQueueInfo(), this.songHelper,
                this);
        this.adapter.setRole(getRole());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.actionButton.setColor(R.color.a5);
        this.favoriteView.setOnClickListener(this);
        this.songView.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);
        this.emptyPageView.setClickListener(this);
        this.emptyPageView.setRefreshTipColor(-1);
        this.emptyPageView.setEmptyTipColor(-1);
        this.emptyPageView.setLoadingTipColor(-1);
        // Resets the empty page to its initial state before any data has arrived.
        this.emptyPageView.reset();
        this.emptyPageView.setEmptyTipText("空空如也");
        // Scroll-driven paging runs only in library mode; DJ mode data is never paged.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView paramAbsListView, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("QueueLayout", "onScroll --- firstVisibleItem = "
                            + firstVisibleItem + ", visibleItemCount = " + visibleItemCount
                            + ", totalItemCount = " + totalItemCount);
                }
                // Load the next page when the list is scrolled near its end
                if (QueueLayout.this.isNormalMode() && firstVisibleItem + visibleItemCount
                        > totalItemCount - 2) {
                    QueueLayout.this.getPresenter();
                    if (QueueLayout.this.presenter != null && !QueueLayout.this
                            .presenter.isLoading() && !QueueLayout.this.presenter
                            .isFinished() && NetworkUtil
                            .isNetworkAvailable(QueueLayout.this.getContext())) {
                        QueueLayout.this.setLoadingVisible(true);
                        QueueLayout.this.presenter
                                .loadSongs(QueueLayout.this.getGroupId(), 20, false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
            }
        });

        // The footer holds the loading indicator, which starts hidden and appears only while a
        // page loads.
        View footerView = LayoutInflater.from(this.context).inflate(2130905943, null);
        this.loadingFooterView = footerView.findViewById(R.id.a_t);
        ((XCommonLoadingLayout) footerView.findViewById(R.id.a_v)).getTipView()
                .setTextColor(-1);
        setLoadingVisible(false);
        // Added only when the list has no footer yet, so a second initViews doesn't stack footers;
        // false keeps the footer from being selectable.
        if (this.listView.getFooterViewsCount() == 0) {
            this.listView.addFooterView(footerView, null, false);
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("android.intent.action.cloudmusic.success".equals(intent.getAction())) {
            updateSongFlag(intent.getStringExtra("android.intent.action.cloudmusic.success.tag"),
                    intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true));
        }
    }

    @Override
    public void onClick(View view) {
        try {
            DataCollector.getInstance().trackClick(view);
        } catch (Throwable t) {
        }
        handleClick(view);
    }

    @Override
    public void onDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(List<KGMusicFavWrapper> data, boolean isError) {
        if (isNormalMode()) {
            if (data == null) {
                setLoadingVisible(false);
                if (isError && (this.adapter == null || this.adapter.getCount() == 0)) {
                    this.emptyPageView.showError();
                }
                return;
            }
            // A non-null result replaces the adapter data and sets the playing position to 0.
            setDataList(data, 0);
        }
    }

    @Override
    public void onDeleteResult(SongOpResult result, boolean succ, KuqunPlayerData playerData) {
        this.fragment.hideLoading();
        if (this.adapter != null) {
            // Code 1 means success. On failure the server message is shown only with error code 6
            // and a non-empty message; otherwise a generic failure toast appears.
            if (result == null || result.code != 1) {
                if (result == null || result.errorCode != 6 || TextUtils.isEmpty(result.message)) {
                    ToastUtil.show(this.context, "删除失败");
                } else {
                    ToastUtil.show(this.context, result.message);
                }
            } else {
                // With succ true the list is replaced by playerData's songs; with succ false the
                // success toast still shows but the rows stay as they were.
                if (succ) {
                    this.adapter.setData(playerData.songs);
                    this.adapter.notifyDataSetChanged();
                }
                ToastUtil.show(this.context, "删除成功");
            }
            refreshView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.adapter != null && CollectionUtil.isNotEmpty(this.adapter.getDatas())
                && position != 0 && KuqunRole.isManager(getRole())) {
            if (KuqunRole.isOwner(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.QUEUE_CLICK_NAME_OWNER)
                        .setFt("打碟队列-点歌名切歌-群主")
                        .setIvar4(String.valueOf(getGroupId())));
            } else if (KuqunRole.isAdmin(getRole())) {
                EventReporter.report(new TraceTask(EasyTraceIds.QUEUE_CLICK_NAME_ADMIN)
                        .setFt("打碟队列-点歌名切歌-管理员").setIvar4(String.valueOf(getGroupId())));
            }
            if (KuqunSwitch.isEnabled()) {
                KGMusicFavWrapper wrapper = (KGMusicFavWrapper) this.adapter.getItem(position);
                // Library mode also needs canPlaySong to allow the row; both modes need a network.
                if ((!isNormalMode() || KuQunSonglistFragment
                        .canPlaySong(getRole(), getGroupId(), wrapper)) && NetworkUtil
                        .isNetworkAvailable(getContext())) {
                    // In library mode the row's hash switches playback directly. A row with no
                    // hash does nothing, and the song already playing is not switched again.
                    if (isNormalMode()) {
                        if (!TextUtils.isEmpty(wrapper.getHash())) {
                            KGMusic curSong = PlaybackServiceUtil.getKuqunCurSong();
                            if (curSong != null) {
                                String curHash = curSong.getHash();
                                // Already playing this song
                                if (!TextUtils.isEmpty(curHash) && curHash.equals(wrapper.getHash())) {
                                    return;
                                }
                            }
                            PlaybackServiceUtil.switchKuqunSong(getGroupId(), wrapper.getHash(), null);
                        }
                        return;
                    }
                    // In request-list mode the chosen row is sent to the presenter as an added
                    // song for the current member.
                    getPresenter().addSong(wrapper, getGroupId(), getMemberId());
                }
            }
        }
    }

    @Override
    public void onTopResult(SongOpResult result) {
        this.fragment.hideLoading();
        if (result == null || result.code != 1) {
            if (result == null || result.errorCode != 6 || TextUtils.isEmpty(result.message)) {
                this.fragment.showToast("暂无法置顶，请重试");
            } else {
                this.fragment.showToast(result.message);
            }
        } else {
            this.fragment.showToast("置顶成功");
        }
    }

    @Override
    protected void openMenu() {
        super.openMenu();
        EventReporter.report(new TraceTask(EasyTraceIds.ORDER_SONG).setFt("我要点歌"));
    }

    @Override
    public void onValidChanged(boolean isValid) {
        this.actionEnabled = isValid;
    }

    @Override
    public void refresh() {
        if (DebugLog.isDebug()) {
            DebugLog.log("QueueLayout", "initSongData --- isKuqunDJMode = " + PlayQueueManager
                    .getInstance().isDjMode());
        }
        if (PlayQueueManager.getInstance().isDjMode()) {
            this.playMode = 2;
            setDataArray(PlayQueueManager.getInstance().getDjSongs(), 0);
            return;
        }
        // Library mode uses the cached queue when there is one; otherwise it clears the rows and
        // asks for the first page of 20, which comes back through onDataLoaded.
        this.playMode = 1;
        List<KGMusicFavWrapper> dataList = PlayQueueManager.getInstance().getQueueList();
        if (CollectionUtil.isNotEmpty(dataList)) {
            setDataList(dataList, 0);
        } else {
            if (this.adapter != null) {
                this.adapter.clearData();
            }
            // setDataList(null) ends in refreshView, which shows the empty page; showLoading right
            // after replaces it with the loading state until data arrives.
            setDataList(null, 0);
            this.emptyPageView.showLoading();
            getPresenter().loadSongs(this.groupId, 20, true);
        }
    }

    @Override
    public void reloadSongs() {
        List<KGMusicFavWrapper> songList = this.adapter.getDatas();
        if (CollectionUtil.isNotEmpty(songList)) {
            getPresenter().syncSongs((ArrayList) songList);
        }
    }

    @Override
    public void release() {
        this.favoriteView.setOnClickListener(null);
        this.songView.setOnClickListener(null);
        this.actionButton.setOnClickListener(null);
        this.emptyPageView.setOnClickListener(null);
        this.adapter.setListener(null);
        this.adapter = null;
        if (this.presenter != null) {
            this.presenter.release();
        }
        super.release();
    }

    public void refreshView() {
        // Updates the title first, then shows the list when it has rows and the empty page when it
        // has none. Each redraw also hides the paging footer.
        updateTitle();
        if (this.adapter != null && this.adapter.getCount() > 0) {
            this.listView.setVisibility(0);
            this.emptyPageView.setVisibility(8);
        } else {
            this.listView.setVisibility(8);
            this.emptyPageView.showEmpty();
        }
        setLoadingVisible(false);
        requestLayout();
    }

    @Override
    public void updateRole(int role) {
        setRole(role);
        if (this.adapter != null) {
            this.adapter.setRole(role);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void updateSongFlag(String hash, boolean flag) {
        // Sets the flag on every row whose hash matches, so duplicate entries of one song all
        // change. Null wrappers and wrappers without a song are skipped.
        if (!TextUtils.isEmpty(hash) && this.adapter != null) {
            KGMusicFavWrapper[] data = this.adapter.getDataArray();
            if (data == null || data.length < 1) {
                if (DebugLog.enabled) {
                    DebugLog.log("qlog HistoryLayout",
                            "distributeBroadIntent --- wrapperList:空");
                    return;
                }
                return;
            }
            for (KGMusicFavWrapper wrapper : data) {
                if (wrapper != null && wrapper.song != null && hash.equals(wrapper.getHash())) {
                    wrapper.flag = flag;
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the rows without changing data.
     */
    public void onEventMainThread(QueueRefreshEvent event) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only chat state type 3 is handled: it resets the button color and redraws the rows.
     */
    public void onEventMainThread(ChatStateEvent event) {
        if (event != null && event.type == 3) {
            this.actionButton.setColor(R.color.a5);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the adapter gets the role read from the playback service; the layout's own role is left
     * unchanged and no redraw is asked for here.
     */
    public void onEvent(MemberRoleEvent event) {
        this.adapter.setRole(PlaybackServiceUtil.getKuqunMemberRole());
    }

    /**
     * Stores the member's validity, then updates the title 100 ms later through the view's message
     * queue.
     */
    public void onEventMainThread(MemberStateEvent event) {
        this.actionEnabled = event.valid;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                QueueLayout.this.updateTitle();
            }
        }, 100);
    }

    /**
     * A set flag triggers a full refresh(); other events are ignored.
     */
    public void onEventMainThread(QueueStateEvent event) {
        if (event != null && event.flag) {
            refresh();
        }
    }

    /**
     * Applies the event's songs and playing position unless the event is marked done.
     */
    public void onEventMainThread(QueueDataEvent event) {
        if (event != null && !event.isDone()) {
            setDataList(event.getSongs(), event.getPosition());
        }
    }
}
