/*
 * Lists the songs stored on the device and lets the user pick them into the shared
 * KuqunSongSelection. WorkHandler runs on the work looper. It loads the songs from the database
 * and resolves a tapped song by matching it or fetching its info as its source requires, then
 * calls processMusic to run the version check. The outcomes go to UiHandler on the main thread,
 * which refreshes the list, shows toasts, adds the song to a slot or opens the contribute screen.
 * Tapping a song that is already selected removes it instead, and selection changes are posted on
 * EventBus so the list redraws. The playback callback and the EventBus subscription are set up in
 * onViewCreated and released in onDestroyView along with every queued message.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.utils.AnimationUtil;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.KuqunSongAddCallback;
import com.zaltatro.android.kuqun.contribute.ContributeFragment;
import com.zaltatro.android.kuqun.create.adapter.LocalMusicAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.main.songadd.SongAdder;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.mymusic.localmusic.match.LocalMusicMatcher;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.filemanager.util.KGFileUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.framework.common.utils.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KuqunLocalMusicFragment extends KuqunSearchResultFragmentBase implements
        AdapterView.OnItemClickListener, KuqunSongAddCallback {

    /**
     * Built with Handler's no-looper constructor inside onViewCreated, so it binds to the main
     * looper.
     */
    private UiHandler uiHandler;

    private WorkHandler workHandler;

    private LocalMusicAdapter adapter;

    private ListView listView;

    private View loadingView;

    private View emptyView;

    /**
     * Starts empty and is replaced wholesale by the work thread's database read. loadIfEmpty only
     * loads while it has no entries.
     */
    private List<LocalMusic> localMusics = new ArrayList<LocalMusic>();

    /**
     * Row of the most recent tap. When a fetch succeeds on the work thread, the fetched song is
     * written back into the adapter's data at this index.
     */
    private int selectedPosition = -1;

    /**
     * Row view of the last tap that went to the network. It is the start point of the add
     * animation once that song lands in a slot.
     */
    private View pendingAnchorView = null;

    /**
     * Created in the constructor so it exists before the adapter receives it and before it is
     * registered with the playback service.
     */
    private KuqunTrack playCallback;

    /* 播放回调 */
    private static class PlayCallback extends KuqunTrack {

        private WeakReference<KuqunLocalMusicFragment> fragmentRef;

        public PlayCallback(KuqunLocalMusicFragment fragment) {
            super(1);
            fragmentRef = new WeakReference<KuqunLocalMusicFragment>(fragment);
        }

        @Override
        public void onStateChanged(String hashValue, boolean changed) throws RemoteException {
            KuqunLocalMusicFragment fragment = fragmentRef.get();
            // Only a real change triggers a redraw. Any pending redraw is removed first, so a
            // burst of callbacks collapses into one notifyDataSetChanged.
            if (fragment != null && changed) {
                fragment.uiHandler.removeMessages(UiHandler.WHAT_UPDATE_PLAY_STATE);
                fragment.uiHandler.sendEmptyMessage(UiHandler.WHAT_UPDATE_PLAY_STATE);
            }
        }

        @Override
        public void onPlayStateChanged(String hashValue, int state, boolean changed, int extra) throws RemoteException {
            KuqunLocalMusicFragment fragment = fragmentRef.get();
            if (fragment != null && changed) {
                fragment.uiHandler.removeMessages(UiHandler.WHAT_UPDATE_PLAY_STATE);
                fragment.uiHandler.sendEmptyMessage(UiHandler.WHAT_UPDATE_PLAY_STATE);

                // After a change, every state except 5 unregisters this fragment's callback from
                // the playback service.
                switch (state) {
                    case 5:
                        break;
                    default:
                        PlaybackServiceUtil.unregistVoicePlayCallback(fragment.playCallback);
                        break;
                }
            }
        }

    }

    public KuqunLocalMusicFragment() {
        playCallback = new PlayCallback(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Looper workLooper = getWorkLooper();
        workHandler = new WorkHandler(workLooper);
        uiHandler = new UiHandler(this);

        loadingView = findViewById(R.id.normal_list_loading_layout);
        emptyView = findViewById(R.id.kuqun_empty_linear);
        listView = (ListView) findViewById(R.id.kuqun_local_music_list);

        // Only mode 0 gives the adapter type 8; every other mode passes -1.
        int kuqunType = KuqunSongSelection.getInstance().getMode();
        int type = -1;
        if (kuqunType == 0) {
            type = 8;
        }

        adapter = new LocalMusicAdapter(getContext(), playCallback, type);

        // The loaded songs are added to the adapter later by UiHandler, with addData, when the
        // load finishes.
        adapter.setData(localMusics);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadIfEmpty();

        // Paired with the unregister in onDestroyView. PlayCallback may also unregister it
        // earlier.
        PlaybackServiceUtil.registVoicePlayCallback(playCallback);

        EventBus.getDefault().register(this);
    }

    private void loadIfEmpty() {
        if (localMusics.size() == 0) {
            showLoading();
            // Any queued load is dropped before a new one is sent, so only one database read is
            // pending.
            workHandler.removeMessages(WorkHandler.WHAT_LOAD_FROM_DATABASE);
            workHandler.sendEmptyMessage(WorkHandler.WHAT_LOAD_FROM_DATABASE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final LocalMusic music = (LocalMusic) adapter.getItem(position);
        // Recorded before any branch runs, because the unknown-source fetch later replaces the row
        // at this index.
        selectedPosition = position;
        long songId = music.getFileId();
        String songname = null;
        // First tap toggles off. songIdMap links a file id to the hash under which a matched song
        // was stored, so a second tap removes it by that hash. Otherwise the row's own hash is
        // checked. Only an unselected song goes on to the duration, limit and network checks.
        if (KuqunSongSelection.getInstance().songIdMap.containsKey(songId)) {
            songname = KuqunSongSelection.getInstance().songIdMap.get(songId);
            KuqunSongSelection.getInstance().removeSong(songname);
            KuqunSongSelection.getInstance().songIdMap.remove(songId);
            EventBus.getDefault().post(new KuqunEmptyHolder());
        } else {
            songname = music.getHashValue();
            if (KuqunSongSelection.getInstance().songs.containsKey(songname)) {
                KuqunSongSelection.getInstance().removeSong(songname);
                EventBus.getDefault().post(new KuqunEmptyHolder());
            } else {
                if (KuqunViewUtils.checkSongDurationValid(this.getContext(), music.getDuration())) {
                    // Limits checked in this order: mode 2 stops at 200 songs, mode 0 at 20, and
                    // an admin-type group stops when isCapacityReached. For example, in mode 0
                    // with 20 songs already chosen, the 21st tap only shows the dialog and adds
                    // nothing.
                    if (KuqunSongSelection.getInstance().getMode() == 2 && KuqunSongSelection.getInstance().getTotalSongCount() >= 200) {
                        PopMessageDialog dialog = new PopMessageDialog(getContext());
                        dialog.setMessage("当前酷群歌曲列表已达上限,暂不能选择该歌曲。");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitleVisible(false);
                        dialog.setButtonMode(1);
                        dialog.setPositiveHint("");
                        dialog.setDismissOnClickView(true);
                        dialog.show();
                    } else if (KuqunSongSelection.getInstance().getMode() == 0 && KuqunSongSelection.getInstance().getTotalSongCount() >= 20) {
                        PopMessageDialog dialog = new PopMessageDialog(getContext());
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitleVisible(true);
                        dialog.setTitle("");
                        dialog.setMessage("为了不影响上传速度，当前只能选择20首歌，酷群创建成功后，可在歌曲列表中选择更多歌曲。");

                        dialog.setPositiveHint("");
                        dialog.setButtonMode(1);
                        dialog.setDismissOnClickView(true);
                        dialog.show();
                    } else if (KuqunSongSelection.getInstance().isCapacityReached() && KuqunRoleUtils.isAdmin(KuqunSongSelection.getInstance().getKuqunType())) {
                        showToast(getResources().getString(R.string.kuqun_songs_max_contribute_highest_msg));
                    } else {
                        // A file id marked as favored earlier by processMusic or the match path
                        // skips the network round trip. It opens the search dialog with the singer
                        // name followed by the track name.
                        if (KuqunSongSelection.getInstance().isFavoredId(songId)) {
                            SongAdder.showSearch(
                                    this,
                                    music.getSingerName() + "" + music.getTrackName(),
                                    music);
                        } else if (MusicStoreUtil.checkNetwork(getContext())) {
                            // Stored for the add animation. The progress dialog shown next is
                            // dismissed by UiHandler on the next message it handles.
                            pendingAnchorView = view;

                            showProgressDialog();
                            dispatchMusic(music, false);
                        }
                    }
                } else {
                    // A duration that fails the check is only recorded as an ADD_SONG_FAIL
                    // statistic here.
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            KGCommonApplication.getContext(),
                            EasyTraceKeys.ADD_SONG_FAIL,
                            "添加歌曲-音频过长"
                    ));
                }
            }
        }
    }

    /**
     * Routes by source. Source 1 goes straight to the version check, and source 2 is matched
     * first. Any other source is fetched once, and after the fetch (isSrq true) it ends in the
     * network toast. Each send removes a queued message with the same what, so only the newest tap
     * of a kind is processed. This method is called both from onItemClick on the UI thread and
     * from WorkHandler after a fetch.
     */
    private void dispatchMusic(LocalMusic music, boolean isSrq) {
        if (music.getSource() == 1) {
            Message msg = workHandler.obtainMessage(WorkHandler.WHAT_ON_ITEM_CLICK, music);
            workHandler.removeMessages(WorkHandler.WHAT_ON_ITEM_CLICK);
            workHandler.sendMessage(msg);
        } else if (music.getSource() == 2) {
            Message msg = workHandler.obtainMessage(WorkHandler.WHAT_ON_ITEM_CLICK_FROM_ENTERTAINMENT, music);
            workHandler.removeMessages(WorkHandler.WHAT_ON_ITEM_CLICK_FROM_ENTERTAINMENT);
            workHandler.sendMessage(msg);
        } else if (isSrq == true) {
            uiHandler.removeMessages(UiHandler.WHAT_SHOW_TOAST);
            uiHandler.sendEmptyMessage(UiHandler.WHAT_SHOW_TOAST);
        } else {  //其他情况还要再匹配一次
            Message msg = workHandler.obtainMessage(WorkHandler.WHAT_ON_ITEM_CLICK_SOURCE_UNKNOWN, music);
            workHandler.removeMessages(WorkHandler.WHAT_ON_ITEM_CLICK_SOURCE_UNKNOWN);
            workHandler.sendMessage(msg);
        }
    }

    /* 按歌曲版权检查结果分发处理，运行在工作线程 */
    private void processMusic(LocalMusic music, boolean isMatch) {
        if (music != null) {
            // Runs on the work thread. Result 1 marks the id as favored and sends a version error
            // with arg 1. Result 2 sends arg 2. Result 3 adds the song to a slot, and result 4
            // marks the id as favored, opens search and sends WHAT_DELIVER. Anything else shows
            // the network toast. A null music does nothing, which leaves the progress dialog
            // showing.
            int result = KuQunUtils.checkSongVersion(music);
            if (KGLog.DEBUG) {
                KGLog.d("david", "local---" + music.getHashValue());
            }
            if (result == 1) {
                KuqunSongSelection.getInstance().addFavoredId(music.getFileId());
                uiHandler.removeMessages(UiHandler.WHAT_VERSION_ERROR);
                uiHandler.obtainMessage(UiHandler.WHAT_VERSION_ERROR, 1, 0).sendToTarget();
            } else if (result == 2) {
                uiHandler.removeMessages(UiHandler.WHAT_VERSION_ERROR);
                uiHandler.obtainMessage(UiHandler.WHAT_VERSION_ERROR, 2, 0).sendToTarget();
            } else if (result == 3) {
                if (isMatch == true) {    //记录匹配结果，再次点击时据此取消选择
                    KuqunSongSelection.getInstance().songIdMap.put(music.getFileId(), music.getHashValue());
                }
                Message msg = uiHandler.obtainMessage(UiHandler.WHAT_ON_ITEM_CLICK_ADD_SONG_TO_SLOT, music);
                uiHandler.removeMessages(UiHandler.WHAT_ON_ITEM_CLICK_ADD_SONG_TO_SLOT);
                uiHandler.sendMessage(msg);
            } else if (result == 4) {
                KuqunSongSelection.getInstance().addFavoredId(music.getFileId());
                SongAdder.showSearch(
                        this,
                        music.getSingerName() + "" + music.getTrackName(),
                        music);
                uiHandler.removeMessages(UiHandler.WHAT_DELIVER);
                uiHandler.sendEmptyMessage(UiHandler.WHAT_DELIVER);
            } else {
                uiHandler.removeMessages(UiHandler.WHAT_SHOW_TOAST);
                uiHandler.sendEmptyMessage(UiHandler.WHAT_SHOW_TOAST);
            }
        }
    }

    private static class UiHandler extends Handler {

        public static final int WHAT_UPDATE_PLAY_STATE = 2;

        public static final int WHAT_VERSION_ERROR = 4;

        public static final int WHAT_SHOW_TOAST = 5;

        public static final int WHAT_ON_ITEM_CLICK_ADD_SONG_TO_SLOT = 6;

        public static final int WHAT_RELOAD = 7;

        public static final int WHAT_DELIVER = 8;

        public static final int WHAT_NETWORK_ERROR = 9;

        private static final int WHAT_LOAD_LOCAL_MUSICS_FINISH = 1;

        private final WeakReference<KuqunLocalMusicFragment> fragmentRef;

        public UiHandler(KuqunLocalMusicFragment fragment) {
            fragmentRef = new WeakReference<KuqunLocalMusicFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunLocalMusicFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is collected or no longer alive are dropped.
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            // Every handled message dismisses the progress dialog, including play-state redraws,
            // before its what is examined.
            fragment.dismissProgressDialog();
            switch (msg.what) {
                case WHAT_LOAD_LOCAL_MUSICS_FINISH: {
                    // The fresh list is appended to the adapter only when it has songs.
                    // showListOrEmpty then picks the empty view or the list from the same list.
                    if (!CollectionUtil.isEmpty(fragment.localMusics)) {
                        fragment.adapter.addData(fragment.localMusics);
                        fragment.adapter.notifyDataSetChanged();
                    }
                    fragment.showListOrEmpty();
                }
                break;
                case WHAT_UPDATE_PLAY_STATE: {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
                case WHAT_VERSION_ERROR: {
                    int versionType = msg.arg1;
                    if (versionType == 1) {
                        fragment.showToast("版权公司不给我们这首歌了，换其他歌曲试试吧！");
                        fragment.adapter.notifyDataSetChanged();
                    } else if (versionType == 2) {
                        fragment.showToast("");
                    }
                }
                break;
                case WHAT_SHOW_TOAST: {
                    fragment.showToast("网络不佳，请重试");
                }
                break;
                case WHAT_ON_ITEM_CLICK_ADD_SONG_TO_SLOT: {
                    LocalMusic music = (LocalMusic) msg.obj;
                    if (music != null) {
                        KuqunSongSelection selection = KuqunSongSelection.getInstance();
                        // The slot type comes from getResultType. ret only matters outside mode 1,
                        // where it decides whether the animation runs.
                        boolean ret = selection.addSongToSlot(fragment.getContext(), KGSong.fromLocalMusic(music), fragment.getResultType());
                        // In mode 1 the song under the first key the iterator returns is passed to
                        // ContributeFragment. The whole selection is then cleared, so each pick is
                        // contributed on its own rather than accumulated.
                        if (selection.getMode() == 1) {
                            if (CollectionUtils.isNotEmpty(selection.songs)) {
                                Bundle bundle = new Bundle();
                                Iterator<String> keys = selection.songs.keySet().iterator();
                                KGSong song = null;
                                if (keys.hasNext()) {
                                    String songname = keys.next();
                                    song = selection.songs.get(songname);
                                }
                                if (song != null) {
                                    bundle.putInt("grouid", selection.getDjId());
                                    bundle.putInt("memid", selection.getPlayId());
                                    bundle.putParcelable("kgsong", song);
                                    bundle.putInt("from_where", 9);
                                    bundle.putInt("role", selection.getKuqunType());
                                    fragment.startFragment(ContributeFragment.class, bundle);
                                }
                                selection.songs.clear();
                                selection.songIdMap.clear();
                            }
                        } else {
                            // The animation and selection-change event run only when the slot
                            // accepted the song and a row view was recorded.
                            if (ret && fragment.pendingAnchorView != null) {
                                AnimationUtil.startAddAnimation(fragment.getApplicationContext(),
                                        fragment.pendingAnchorView, null);

                                EventBus.getDefault().post(new KuqunEmptyHolder());
                            }
                        }
                    }
                }
                break;
                case WHAT_RELOAD: {
                    fragment.refreshHost();
                }
                break;
                case WHAT_DELIVER: {
                    fragment.adapter.notifyDataSetChanged();
                    // Mode 0 records the group search key; every other mode records the
                    // entertainment key.
                    if (KuqunSongSelection.getInstance().getMode() == 0) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(
                                fragment.getActivity(),
                                EasyTraceKeys.KUQUN_LOCAL_SONG_SEARCH
                        ));
                    } else {
                        BackgroundServiceUtil.trace(new EasyTraceTask(
                                fragment.getActivity(),
                                EasyTraceKeys.ENTERTAINMENT_LOCAL_SONG_SEARCH
                        ));
                    }
                }
                break;
                case WHAT_NETWORK_ERROR: {
                    fragment.showToast(R.string.cwe_check_network_error_toast);
                }
                break;
            }
        }
    }

    /* 加载本地歌曲及匹配、检查歌曲，运行在工作线程 */
    private class WorkHandler extends Handler {
        /**
         * Inner, non-static class, so it reads and writes the fragment's fields, such as
         * localMusics and selectedPosition, directly from the work thread.
         */
        private static final int WHAT_LOAD_FROM_DATABASE = 1;

        private static final int WHAT_ON_ITEM_CLICK_SOURCE_UNKNOWN = 2;

        private static final int WHAT_ON_ITEM_CLICK = 3;

        private static final int WHAT_ON_ITEM_CLICK_FROM_ENTERTAINMENT = 4;

        public WorkHandler(Looper workLooper) {
            super(workLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_LOAD_FROM_DATABASE: {
                    // Replaces the list reference on the work thread, then asks UiHandler to show
                    // it.
                    localMusics = LocalMusicDao.getUserAddAudioFromKGSongsSortedByFileName(3);
                    uiHandler.removeMessages(UiHandler.WHAT_LOAD_LOCAL_MUSICS_FINISH);
                    uiHandler.sendEmptyMessage(UiHandler.WHAT_LOAD_LOCAL_MUSICS_FINISH);
                }
                break;
                case WHAT_ON_ITEM_CLICK_SOURCE_UNKNOWN: {
                    // A successful fetch replaces the tapped row and is dispatched again with
                    // isSrq true. If the fetched song's source is still neither 1 nor 2, that
                    // second dispatch shows the network toast instead of fetching again. A null
                    // fetch shows the toast at once.
                    LocalMusic music = CloudMusicUtil.fetchSongInfo((LocalMusic) msg.obj);
                    if (music != null) {
                        music.setKGFile(KGFileUtil.getFileById(music.getFileId()));
                        adapter.getDatas().set(selectedPosition, music);
                        dispatchMusic(music, true);
                    } else {
                        uiHandler.removeMessages(UiHandler.WHAT_SHOW_TOAST);
                        uiHandler.sendEmptyMessage(UiHandler.WHAT_SHOW_TOAST);
                    }
                }
                break;
                case WHAT_ON_ITEM_CLICK_FROM_ENTERTAINMENT: {
                    LocalMusic localMusic = (LocalMusic) msg.obj;
                    LocalMusic localMusicTmp = localMusic.copy();
                    // A match with an empty hash marks the file id as favored and opens the search
                    // dialog. Otherwise the matched song goes through processMusic with isMatch
                    // true, so a successful add is recorded in songIdMap.
                    LocalMusic music = new LocalMusicMatcher().match(localMusicTmp);
                    if (TextUtils.isEmpty(music.getHashValue())) {  //获得歌曲信息为空
                        KuqunSongSelection.getInstance().addFavoredId(music.getFileId());
                        SongAdder.showSearch(
                                KuqunLocalMusicFragment.this,
                                music.getSingerName() + "" + music.getTrackName(),
                                music);
                        uiHandler.removeMessages(UiHandler.WHAT_DELIVER);
                        uiHandler.sendEmptyMessage(UiHandler.WHAT_DELIVER);
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d("david", "match---" + music.getHashValue());
                        }
                        processMusic(music, true);
                    }
                }
                break;
                case WHAT_ON_ITEM_CLICK: {
                    LocalMusic music = (LocalMusic) msg.obj;
                    // Source-1 songs need no matching and go directly to the version check.
                    processMusic(music, false);
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kuqun_local_music_fragment, container, false);
    }

    @Override
    public int getResultType() {
        // Also passed to addSongToSlot as the slot type for songs picked here.
        return KuqunSelectSongMainFragment.TAB_SECOND;
    }

    @Override
    public ListView getListView() {
        return null;
    }

    private void showOnly(View view) {
        // Makes only the given view visible among loading, empty and list; a view that is none of
        // the three hides all of them.
        ViewUtil.setVisible(loadingView, loadingView == view);
        ViewUtil.setVisible(emptyView, emptyView == view);
        ViewUtil.setVisible(listView, listView == view);
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    private void showListOrEmpty() {
        if (CollectionUtil.isEmpty(localMusics)) {
            showOnly(emptyView);
        } else {
            showOnly(listView);
        }
    }

    /* 歌曲选择状态变化时刷新列表 */
    public void onEventMainThread(KuqunEmptyHolder holder) {
        // Guarded because an event can arrive before onViewCreated has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlaybackServiceUtil.unregistVoicePlayCallback(playCallback);
        // Clearing both handlers stops queued loads or results from touching views after they are
        // gone. The EventBus unregister pairs with the register in onViewCreated.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(KuqunLocalMusicFragment.this);

        SongAdder.dismissDialogs();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddFailed(Object data) {
        // Both callbacks post to UiHandler, so they may be called from any thread. An add failure
        // shows the network-check string.
        uiHandler.sendEmptyMessage(UiHandler.WHAT_NETWORK_ERROR);
    }

    @Override
    public void onNetworkError(Object data) {
        // A network error shows the same "please retry" toast used by the fetch and version paths.
        uiHandler.sendEmptyMessage(UiHandler.WHAT_SHOW_TOAST);
    }

}
