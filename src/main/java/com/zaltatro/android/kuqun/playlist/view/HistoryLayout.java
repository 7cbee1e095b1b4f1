/*
 * Shows a group's play history as a list of KuqunMember rows and lets the user act on them
 * according to their role. A presenter is created on first use. It loads, reloads and switches
 * songs, and reports back through showMembers and onDataChanged, which fill the adapter, the count
 * label and the empty view. Managers can tap a row to switch the playing song. A click on an a_f
 * view collects a song, and favoriteView opens the menu. Cloud-music results arrive by broadcast
 * or by event bus and set the cloud flag on members by song hash.
 */
package com.zaltatro.android.kuqun.playlist.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunPlayState;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunMember;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberInfoChangedEvent;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunMemberManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRole;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunChatEvent;
import com.zaltatro.android.kuqun.playlist.adapter.MemberListAdapter;
import com.zaltatro.android.kuqun.playlist.event.CloudMusicResultEvent;
import com.zaltatro.android.kuqun.playlist.event.PlaylistRefreshEvent;
import com.zaltatro.android.kuqun.playlist.presenter.HistoryPresenter;
import com.zaltatro.android.kuqun.playlist.presenter.HistoryPresenterImpl;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.android.netmusic.musicstore.NetworkUtil;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.common.utils.CollectionUtil;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;

import java.util.ArrayList;

public class HistoryLayout extends KuqunSongLayout implements HistoryCallback {
    private View emptyView;
    private TextView countView;
    protected MemberListAdapter songAdapter;
    private KuqunTransTextView favoriteView;
    private HistoryPresenter presenter;

    public HistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View inflateView(Context context) {
        // The view is inflated without a parent, and the base class adds it to this layout after
        // initViews returns.
        return LayoutInflater.from(context).inflate(R.layout.gh, null);
    }

    @Override
    public void initViews(Context context, View view) {
        emptyView = view.findViewById(R.id.a_a);
        countView = (TextView) view.findViewById(R.id.a_9);
        favoriteView = (KuqunTransTextView) view.findViewById(R.id.a__);
        listView = (ListView) view.findViewById(android.R.id.list);
        // The adapter starts with no data and reports row actions back to this layout, which acts
        // as its callback.
        songAdapter = new MemberListAdapter(getContext(), null, songHelper,this);
        songAdapter.setRole(getRole());
        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener(this);
        favoriteView.setOnClickListener(this);
        updateFavoriteVisibility();
        favoriteView.applyColor(R.color.a5);
    }

    @Override
    public void updateRole(int role) {
        setRole(role);
        if (songAdapter != null) {
            songAdapter.setRole(role);
            songAdapter.notifyDataSetChanged();
        }
        updateFavoriteVisibility();
    }

    /**
     * A null adapter counts as non-empty and keeps the list visible. Only a count of 0 or less
     * swaps in the empty view.
     */
    public void updateEmptyState() {
        if (songAdapter != null && songAdapter.getCount() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        getPresenter().loadHistory();
    }

    @Override
    public void onBroadcast(Intent intent) {
        String action = intent.getAction();
        // If the flag extra is missing, it defaults to true. The delete action hands the presenter
        // the current rows, or null once the adapter is gone.
        if ("android.intent.action.cloudmusic.success".equals(action)) {
            applyCloudResult(intent.getStringExtra("android.intent.action.cloudmusic.success.tag"),
                    intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true));
        } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {
            getPresenter().onCloudMusicDeleted(intent, songAdapter != null ? songAdapter.getDataArray() : null);
        }
    }

    @Override
    public void reloadSongs() {
        // With a null or empty list, nothing is reloaded.
        ArrayList wrapperList = songAdapter.getDatas();
        if (CollectionUtil.isNotEmpty(wrapperList)) {
            getPresenter().reloadSongs(wrapperList);
        }
    }

    @Override
    public void showMembers(KuqunMember[] members) {
        // Every new data set from the presenter resets the highlighted play position to row 0.
        showMembers(members, 0);
    }

    @Override
    public void onDataChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    public void handleClick(View v) {
        // Tracking runs before dispatch. For a_f, the view's tag must hold the row index as an
        // Integer, because it is cast and unboxed.
        trackFavoriteClick(v.getId());
        int id = v.getId();
        if (id == R.id.a_f) {
            playItem((Integer) v.getTag());
        } else if (id == R.id.a__) {
            openMenu();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Only managers with a non-empty list can switch songs. Owners and admins each send their
        // own click trace before the switch checks.
        if (songAdapter != null && CollectionUtil.isNotEmpty(songAdapter.getDatas())
                && KuqunRole.isManager(getRole())) {
            if (KuqunRole.isOwner(getRole())) {
                com.zaltatro.common.statistics.trace.TraceSender.send(new ClickTraceTask(com.zaltatro.framework.statistics.easytrace.TraceEvents.HISTORY_SWITCH_SONG_OWNER)
                        .setFt("播放历史-点击切换歌曲-群主")
                        .setIvar4(String.valueOf(getGroupId())));
            } else if (KuqunRole.isAdmin(getRole())) {
                com.zaltatro.common.statistics.trace.TraceSender.send(new ClickTraceTask(com.zaltatro.framework.statistics.easytrace.TraceEvents.HISTORY_SWITCH_SONG_ADMIN)
                        .setFt("播放历史-点击切换歌曲-管理员")
                        .setIvar4(String.valueOf(getGroupId())));
            }
            if (KuqunPlayState.canSwitchSong() && NetworkUtil.isNetworkAvailable(getContext())) {
                KuqunMember item = (KuqunMember) songAdapter.getItem(arg2);
                if (item != null && item.getSong() != null
                        && !TextUtils.isEmpty(item.getSong().getHash())) {
                    KGMusicWrapper playingWrapper = PlaybackServiceUtil
                            .getCurKGMusicWrapper();
                    // The switch is skipped only when the tapped song's hash equals the playing
                    // one. For example, if both hashes are "A" nothing happens, while no playing
                    // wrapper or an empty playing hash always switches.
                    if ((playingWrapper == null
                            || TextUtils.isEmpty(playingWrapper.getHash()))
                            || (!item.getSong().getHash().equals(playingWrapper.getHash()))) {
                        getPresenter().switchSong(item, getGroupId(), getMemberId());
                    }
                }
            }
        }
    }

    /**
     * The presenter keeps the fragment it had when first created, so setFragment must run before
     * the first refresh, click or broadcast.
     */
    private HistoryPresenter getPresenter() {
        if (presenter == null) {
            presenter = new HistoryPresenterImpl(this, fragment);
        }
        return presenter;
    }

    private void applyCloudResult(String tag, boolean flag) {
        // An empty tag is ignored. Every member whose song hash matches is updated, duplicates
        // included, and the list is redrawn once after the loop.
        if (!TextUtils.isEmpty(tag) && songAdapter != null) {
            KuqunMember[] kuqunMembers = songAdapter.getDataArray();
            if (kuqunMembers == null || kuqunMembers.length < 1) {
                if (LogUtil.DEBUG)
                    LogUtil.debug("devlog HistoryLayout", "distributeBroadIntent --- wrapperList:空");
            } else {
                for (KuqunMember kuqunMember : kuqunMembers) {
                    if (kuqunMember != null && kuqunMember.getSong() != null
                            && tag.equals(kuqunMember.getSong().getHash())) {
                        kuqunMember.setCloudFlag(flag);
                    }
                }
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    private void playItem(int index) {
        if (songAdapter != null && CollectionUtil.isNotEmpty(songAdapter.getDatas())
                && NetworkUtil.isNetworkAvailable(getContext())) {
            // An index outside 0..count-1, such as a stale tag after the list shrank, is ignored.
            if (index >= 0 && index < songAdapter.getCount()) {
                KuqunMember item = (KuqunMember) songAdapter.getItem(index);
                if (item != null && item.getSong() != null) {
                    getPresenter().collectSong(item, Initiator.create(fragment.getPageKey()),
                            fragment.getContext().getMusicFeesDelegate());
                }
            }
        }
    }

    private void updateFavoriteVisibility() {
        // Managers never see favoriteView. For everyone else it is shown and marked with the
        // current group's validity, which requires a current group to exist.
        if (KuqunRole.isManager(getRole())) {
            favoriteView.setVisibility(View.GONE);
        } else {
            favoriteView.setVisibility(View.VISIBLE);
            boolean valid = KuqunMemberManager.getInstance().getCurrentGroup().isValid();
            favoriteView.setValid(valid);
        }
    }

    private void showMembers(KuqunMember[] members, int playPosition) {
        // With no adapter, only the empty state is updated. A null members array counts as 0 and
        // clears the count label.
        if (songAdapter != null) {
            songAdapter.setData(members);
            updateCountLabel(members != null ? members.length : 0);
            songAdapter.setPlayPosition(playPosition);
            songAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    private void updateCountLabel(int count) {
        // For example, 0 gives an empty label and 12 gives "(12)".
        if (count == 0) {
            countView.setText("");
        } else {
            countView.setText("(" + String.valueOf(count) + ")");
        }
    }

    public void setCurrentPosition(int playPosition) {
        if (songAdapter != null) {
            songAdapter.setPlayPosition(playPosition);
        }
    }

    private void trackFavoriteClick(int id) {
        if (id == R.id.a_f) {
            com.zaltatro.common.statistics.trace.TraceSender.send(new ClickTraceTask(com.zaltatro.framework.statistics.easytrace.TraceEvents.HISTORY_FAVORITE_SONG)
                    .setFt("播放历史-点击收藏歌曲")
                    .setIvar4(String.valueOf(getGroupId())));
        }
    }

    public void onEventMainThread(CloudMusicResultEvent response) {
        if (response != null && response.isSuccess()) {
            applyCloudResult(response.getTag(), response.getFlag());
        }
    }

    public void onEventMainThread(PlaylistRefreshEvent response) {
        // The empty state reflects the adapter's contents at this moment. showMembers updates it
        // again whenever new data is set.
        refresh();
        updateEmptyState();
    }

    public void onEventMainThread(MemberInfoChangedEvent event) {
        updateFavoriteVisibility();
    }

    public void onEventMainThread(KuqunChatEvent event) {
        if (event != null) {
            // Only type 3 events are handled. They reapply the favorite colour and redraw the
            // rows.
            if (event.type == 3) {
                favoriteView.applyColor(R.color.a5);
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void release() {
        // The callback is cleared and the adapter nulled so that later calls guarded by null
        // checks do nothing. super.release() runs last to unregister the receiver and event bus.
        songAdapter.setCallback(null);
        songAdapter = null;
        if (presenter != null) {
            presenter.release();
        }
        super.release();
    }

    @Override
    public void onClick(View view) {
        // Any failure from the data collector is swallowed so the click is still handled.
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(view);
        } catch (Throwable e) {
        }
        handleClick(view);
    }
}
