/*
 * Shows the songs of one local playlist so the user can pick them into the shared
 * KuqunSongSelection singleton, whose mode (0 to 3) decides what picking and submitting mean. A
 * work handler on getWorkLooper() loads the list, checks song status and fees, and sends multi-add
 * requests, while a UI handler on the main looper applies each result to the views. The handlers
 * are created in onActivityCreated, and the load message posted there feeds showSongs through the
 * UI handler. Row taps, the select-all toggle, the preview tag and the bottom buttons all read and
 * change the same selection. Each selection change is announced with a KuqunEmptyHolder event so
 * that the bottom bar and its badge are redrawn.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleBarDelegate;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.PlaylistSong;
import com.zaltatro.android.common.utils.AnimationUtil;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunSongAddCallback;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribute.ContributeFragment;
import com.zaltatro.android.kuqun.create.adapter.KuqunCloudMusicAdapter;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.event2.BoolHolder;
import com.zaltatro.android.kuqun.kuqunchat.event.SongListChangedEvent;
import com.zaltatro.android.kuqun.main.songadd.SongAdder;
import com.zaltatro.android.kuqun.player.KuqunTrack;
import com.zaltatro.android.kuqun.songlist.SelectedSongIds;
import com.zaltatro.android.kuqun.songlist.SongListAddHelper;
import com.zaltatro.android.kuqun.songlist.protocol.MultiAddSongProtocol;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.popdialogs.PopMessageDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.fee.query.entity.FeeInfo;
import com.zaltatro.common.fee.query.entity.FeeQueryItem;
import com.zaltatro.common.fee.query.entity.FeeQueryResult;
import com.zaltatro.common.res.DrawableIds;
import com.zaltatro.common.skinpro.widget.SkinCommonTransBtn;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGTransButton;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.database.PlaylistSongDao;
import com.zaltatro.framework.musicfees.MusicFeeProtocol;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Subscription;

/**
 * Acts as the list's item-click listener for picking songs and as a KuqunSongAddCallback whose two
 * callbacks are passed to the UI handler.
 */
public class KuqunCloudMusicListFragment extends DelegateFragment implements AdapterView.OnItemClickListener, KuqunSongAddCallback {

    /**
     * Stays null until onActivityCreated, so the retry button, the preview tag, the select-all
     * toggle and the row taps that post to it depend on that call having run.
     */
    private WorkHandler workHandler = null;
    private UiHandler uiHandler;

    private KuqunCloudMusicAdapter adapter;

    private ListView listView;
    private Button playButton;
    private KGTransButton bottomButton;
    private SkinCommonTransBtn addButton;
    private ImageView emptyIcon;
    private RelativeLayout badgeLayout;
    private ImageView badgeImage;
    private TextView badgeText;
    protected View loadingView;
    protected View emptyView;
    protected View noNetworkView;

    /**
     * Read from the "play_list_id" argument and used by loadLocalSongs to query the playlist's
     * songs; a missing key gives 0.
     */
    private int playListId;
    private String playListName;
    private TextView selectAllText;
    /**
     * Set to true once a batch check result has been applied; the next select-all click then
     * deselects every listed song instead of running another check.
     */
    private boolean isSelectAllMode;
    private Subscription playbackSubscription;

    /**
     * The same singleton that many methods here reach through KuqunSongSelection.getInstance(), so
     * a change made through either path is seen by both.
     */
    KuqunSongSelection model = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the view it returns is used as the
        // fragment's root for every later findViewById call.
        return inflater.inflate(R.layout.bq, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must not be null here; a missing name key leaves the title null.
        playListId = getArguments().getInt("play_list_id");
        playListName = getArguments().getString("play_list_name");

        // model must be set before initBottomButtons, which reads its mode to hide or relabel the
        // bottom bar.
        model = KuqunSongSelection.getInstance();

        initViews();
        initTitle();
        initBottomButtons();

    }

    /**
     * The title bar has both side buttons hidden and shows the playlist name, and tapping the
     * title jumps the list back to its first row.
     */
    private void initTitle() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setLeftButtonVisible(false);
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setTitle(playListName);
        getTitleDelegate().setOnTitleClickListener(new TitleBarDelegate.OnTitleClickListener() {

            @Override
            public void onTitleClick(View view) {
                scrollToTop();
            }
        });

    }

    public void scrollToTop() {
        // Jumps only when the list has rows, so tapping the title on an empty or hidden list does
        // nothing.
        if (listView != null && listView.getCount() > 0)
            listView.setSelection(0);
    }

    /**
     * greenrobot EventBus delivers this on the main thread, which is why it can touch views; the
     * fragment posts KuqunEmptyHolder itself after each change to the selection.
     */
    public void onEventMainThread(KuqunEmptyHolder e) {
        refreshBottomBar();
    }

    /**
     * Delivered on the posting thread; a true flag, posted here after a successful multi-add,
     * closes the fragment, and a false flag is ignored.
     */
    public void onEvent(BoolHolder holder) {
        if (holder != null) {
            if (holder.getFlag())
                finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This subscription exists only after a mode 3 submit through SongListAddHelper, so it is
        // null-checked first.
        if (playbackSubscription != null)
            playbackSubscription.unsubscribe();

        // Unregisters the preview callback and the EventBus registration made in
        // onActivityCreated, so no later events reach a destroyed fragment.
        PlaybackServiceUtil.unregistVoicePlayCallback(playCallback);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        SongAdder.dismissDialogs();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setInvokeFragmentFirstStartBySelf();
        // Both handlers keep only a weak reference to the fragment, so messages still queued after
        // it is collected are dropped.
        workHandler = new WorkHandler(getWorkLooper(), this);
        uiHandler = new UiHandler(Looper.getMainLooper(), this);
        // Removing pending load messages first leaves at most one queued load; the retry button
        // follows the same pattern.
        workHandler.removeMessages(2);
        workHandler.sendEmptyMessage(2);
        // Registered only after both handlers exist, because the event methods refresh views that
        // the handlers also update.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The preview callback is registered again only while the second player is playing, so a
        // preview started earlier keeps updating the rows and the progress dialog after the user
        // returns.
        if (PlaybackServiceUtil.isSecondPlayerPlay())
            PlaybackServiceUtil.registVoicePlayCallback(playCallback);
        // Refreshed on every resume so the bar matches selection changes made on other screens,
        // such as the selected-songs list.
        refreshBottomBar();
    }

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    private void initViews() {

        // Fills the empty view's text and image once; showSongs and the retry button only toggle
        // its visibility after this.
        showEmptyHint();

        selectAllText = (TextView) findViewById(R.id.jj);
        // Stays hidden until showSongs receives a non-empty list outside mode 1.
        selectAllText.setVisibility(View.GONE);
        selectAllText.setOnClickListener(selectAllListener);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // The adapter gets songTagClickListener, which expects each tagged child view to carry its
        // row position as an Integer tag.
        adapter = new KuqunCloudMusicAdapter(getContext(), songTagClickListener);
        listView.setAdapter(adapter);

        loadingView = findViewById(R.id.f7);
        emptyView = findViewById(R.id.a7f);

        noNetworkView = findViewById(R.id.f8);

        // The retry button hides the empty view, shows the loading view and queues a fresh load on
        // the work handler.
        findViewById(R.id.cya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                workHandler.removeMessages(2);
                workHandler.sendEmptyMessage(2);
            }
        });
    }

    private void initBottomButtons() {

        View divider = findViewById(R.id.jp);

        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.jk);

        // mode 1 contributes a single song and has no bottom bar
        if (model.getMode() == 1) {
            buttonLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // These views are looked up even when the bar is hidden in mode 1, because
        // refreshBottomBar sets their visibility in every mode.
        bottomButton = (KGTransButton) buttonLayout.findViewById(R.id.n3);
        playButton = (Button) buttonLayout.findViewById(R.id.n2);
        addButton = (SkinCommonTransBtn) buttonLayout.findViewById(R.id.n6);
        emptyIcon = (ImageView) buttonLayout.findViewById(R.id.n5);
        badgeLayout = (RelativeLayout) buttonLayout.findViewById(R.id.jm);
        badgeImage = (ImageView) buttonLayout.findViewById(R.id.jn);
        badgeText = (TextView) buttonLayout.findViewById(R.id.jo);

        bottomButton.setOnClickListener(bottomClickListener);
        addButton.setOnClickListener(bottomClickListener);

        // The badge starts invisible, which keeps its space in the layout, until refreshBottomBar
        // sees at least one selected song.
        badgeLayout.setVisibility(View.INVISIBLE);
        if (model.getMode() == 2 || model.getMode() == 3) {
            bottomButton.setText("");
            playButton.setText("");
        }

    }

    /**
     * Swaps the bar between its empty state and its selected state from the shared song count, and
     * sizes the badge to the count: 5 uses the single-number dot showing "5", 42 uses the
     * two-number dot showing "42", and 150 uses the three-number image without showing the count.
     */
    public void refreshBottomBar() {

        int songNum = KuqunSongSelection.getInstance().getSongCount();

        if (songNum > 0) {
            playButton.setVisibility(View.GONE);
            bottomButton.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            badgeLayout.setVisibility(View.VISIBLE);

            if (songNum > 99) {
                badgeImage.setImageResource(DrawableIds.msg_red_dot_three_number);
                badgeText.setText("");
            } else if (songNum > 9) {
                badgeImage.setImageResource(DrawableIds.msg_red_dot_two_number);
                badgeText.setText(String.valueOf(songNum));
            } else if (songNum > 0) {
                badgeImage.setImageResource(DrawableIds.msg_red_dot_single_number);
                badgeText.setText(String.valueOf(songNum));
            }
        } else {
            playButton.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            badgeLayout.setVisibility(View.INVISIBLE);
        }

        // Rows are redrawn as well, so their selected marks follow the count shown in the bar.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the work looper: queries the playlist by id and source path, loads the music
     * details, and wraps each entry in a KGMusicForUI that carries the cloud file id, sort weight,
     * add time and playlist id.
     */
    private void loadLocalSongs() {
        List<PlaylistSong> list = PlaylistSongDao.queryPlaylistSongs(playListId, getSourcePath());
        PlaylistSongDao.loadMusicInfo(list);
        ArrayList<KGMusicForUI> songs = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            KGMusicForUI song = new KGMusicForUI(list.get(i).getMusic());
            song.setCloudFileId(list.get(i).getCloudFileId());
            song.setSortWeight(list.get(i).getSortWeight());
            song.setAddTime(list.get(i).getAddTime());
            song.setPlaylistId(list.get(i).getPlaylistId());
            songs.add(song);
        }

        // A non-empty list goes to the UI handler for display, and an empty list leads to the
        // no-network state.
        if (songs != null && songs.size() > 0) {
            uiHandler.obtainMessage(HANDLER_MSG_SHOW_SONGS, songs).sendToTarget();
        } else if (songs != null && songs.size() == 0) {
            uiHandler.sendEmptyMessage(HANDLER_MSG_SHOW_NO_NETWORK_STATE);
        } else {
            uiHandler.sendEmptyMessage(HANDLER_MSG_SHOW_EMPTY_STATE);
        }

    }

    private boolean hasSelectedSongs() {
        // Null-safe on both the model and its song map, so the bottom buttons do nothing when
        // either is missing.
        return model != null && model.songs != null && model.songs.size() > 0;
    }

    /**
     * Runs on the work looper through WorkHandler; each case hands its outcome to uiHandler so
     * that dialogs, toasts and the list change on the main thread.
     */
    public void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case WORK_MSG_LOAD_SONGS:
                loadLocalSongs();
                waitForFragmentFirstStart();
                break;
            case WORK_MSG_SONG_CHECK:
                if (msg.obj != null && msg.obj instanceof KGMusicForUI) {
                    KGMusicForUI song = (KGMusicForUI) msg.obj;
                    // Result codes as this switch reads them: 1 unflags the song and sends a toast
                    // message with arg1 1, 2 sends a toast message with arg1 2 and arg2 0, 3 adds
                    // the song, 4 opens a search for singer plus title and revokes the flag
                    // without a toast, and any other value counts as a network error.
                    int error = KuQunUtils.checkSongStatus(song);
                    if (error == 1) {
                        model.setFlag(song.getHashValue(), false);
                        // Removing the earlier message of the same kind first means repeated taps
                        // leave a single pending toast.
                        uiHandler.removeMessages(HANDLER_MSG_NOT_GIVE_SONG);
                        uiHandler.obtainMessage(HANDLER_MSG_NOT_GIVE_SONG, 1, 0).sendToTarget();
                    } else if (error == 2) {
                        uiHandler.removeMessages(HANDLER_MSG_NOT_GIVE_SONG);
                        uiHandler.obtainMessage(HANDLER_MSG_NOT_GIVE_SONG, 2, 0).sendToTarget();
                    } else if (error == 3) {
                        uiHandler.obtainMessage(HANDLER_MSG_ADD_SONG, song).sendToTarget();
                    } else if (error == 4){
                        SongAdder.showSearch(this, song.getSingerName() + "" + song.getSongName(), song);
                        uiHandler.removeMessages(HANDLER_MSG_CANT_PLAY_REVOKE_FLAG);
                        uiHandler.obtainMessage(HANDLER_MSG_CANT_PLAY_REVOKE_FLAG, 0, 0, song.getHashValue()).sendToTarget();
                    } else {
                        uiHandler.removeMessages(HANDLER_MSG_NETWORK_ERROR);
                        uiHandler.sendEmptyMessage(HANDLER_MSG_NETWORK_ERROR);
                    }
                }
                break;
            // Toggles the preview when the tapped song is the one already loaded in the kuqun
            // voice player, pausing it if playing and resuming it if the play condition allows;
            // for any other song it checks the play condition, shows a progress dialog and starts
            // playing.
            case WROK_MSG_PLAY_MUSIC_CHECK:
                KGMusic music = (KGMusic) msg.obj;
                if (music != null) {
                    if (PlaybackServiceUtil.isSameWithKuqunPlaySong(music.getHashValue())) {
                        if (PlaybackServiceUtil.isKuqunPlayingSong()) {
                            PlaybackServiceUtil.pausePlayVoice();
                        } else {
                            // The 19 passed here matches HANDLER_MSG_SHOW_SETTING, which is the
                            // only UI case that calls showSettingTip.
                            if (com.zaltatro.android.kuqun.KuQunUtils.checkPlayCondition(getContext(), uiHandler, 19)) {
                                PlaybackServiceUtil.startPlayKuqunVoice();
                                // Only modes 0 and 1 record a preview trace; modes 2 and 3 play
                                // without one.
                                if (model.getMode() == 0) {
                                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.CREATE_KUQUN_PREVIEW_PLAY));
                                } else if (model.getMode() == 1) {
                                    BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.CONTRIBUTE_PREVIEW_PLAY));
                                }
                            }
                        }
                    } else {
                        if (com.zaltatro.android.kuqun.KuQunUtils.checkPlayCondition(getContext(), uiHandler, 19)) {
                            if (model.getMode() == 0) {
                                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.CREATE_KUQUN_PREVIEW_PLAY));
                            } else if (model.getMode() == 1) {
                                BackgroundServiceUtil.trace(new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.CONTRIBUTE_PREVIEW_PLAY));
                            }

                            // The dialog shown here is dismissed later by a PLAY_COMPLETED message
                            // for the current hash, or by a NOT_GIVE_SONG or CANT_PLAY_REVOKE_FLAG
                            // message.
                            uiHandler.removeMessages(HANDLER_MSG_SHOW_PROGRESS_DIALOG);
                            uiHandler.sendEmptyMessage(HANDLER_MSG_SHOW_PROGRESS_DIALOG);

                            // A song already flagged as usable skips the status check and plays at
                            // once; the break leaves the whole switch.
                            if (KuqunSongSelection.getInstance().isFlagged(music.getHashValue())) {
                                startPlayMusic(music);
                                break;
                            }
                            int error = KuQunUtils.checkSongStatus(music);
                            if (error == 1) {
                                model.setFlag(music.getHashValue(), false);
                                uiHandler.removeMessages(HANDLER_MSG_NOT_GIVE_SONG);
                                uiHandler.obtainMessage(HANDLER_MSG_NOT_GIVE_SONG, 1, 0).sendToTarget();
                            } else if (error == 2) {
                                uiHandler.removeMessages(HANDLER_MSG_NOT_GIVE_SONG);
                                // arg2 1 tells the UI handler that this rejection came from a
                                // preview, while the add path sends 0, so a different toast branch
                                // is taken.
                                uiHandler.obtainMessage(HANDLER_MSG_NOT_GIVE_SONG, 2, 1).sendToTarget();
                            } else if (error == 4) {
                                uiHandler.removeMessages(HANDLER_MSG_CANT_PLAY_REVOKE_FLAG);
                                // arg1 1 makes the UI handler show its cannot-play toast, which
                                // the add path suppresses by sending 0.
                                uiHandler.obtainMessage(HANDLER_MSG_CANT_PLAY_REVOKE_FLAG, 1, 0, music.getHashValue()).sendToTarget();
                            } else {
                                startPlayMusic(music);
                            }
                        }
                    }
                }
                break;
            // Mode 2 submit: sends every selected song to the group and member ids held by the
            // model in one blocking protocol call on the work thread.
            case WORK_MSG_MULTI_ADD:

                // Obtained before any checks so that each branch below sends exactly one
                // MULTI_ADD_FINISH, which dismisses the progress dialog shown by the submit click.
                Message message = uiHandler.obtainMessage();
                message.what = HANDLER_MSG_MULTI_ADD_FINISH;

                if (model != null && model.getDjId() >= 0 && model.getPlayId() >= 0) {
                    int mkgid = model.getPlayId();
                    int groupId = model.getDjId();

                    if (mkgid < 0 || groupId < 0) {
                        message.obj = new MultiAddSongProtocol.MultiAddSongResponse();
                        message.sendToTarget();
                        break;
                    }

                    if (!CollectionUtils.isNotEmpty(model.songs)) {
                        message.obj = new MultiAddSongProtocol.MultiAddSongResponse();
                        message.sendToTarget();
                        break;
                    }
                    MultiAddSongProtocol protocol = new MultiAddSongProtocol();
                    ArrayList<KGSong> songs = new ArrayList<KGSong>();
                    // Songs are sent in the map's key-set order.
                    for (String key : model.songs.keySet()) {
                        KGSong song = model.songs.get(key);
                        songs.add(song);
                    }

                    // The last argument is passed as false, and the response from the call is
                    // handed unchanged to the UI handler.
                    MultiAddSongProtocol.MultiAddSongResponse response = protocol.addSongs(groupId, mkgid, songs, false);
                    message.obj = response;
                    message.sendToTarget();

                } else {
                    message.obj = new MultiAddSongProtocol.MultiAddSongResponse();
                    message.sendToTarget();
                }
                break;
            case WORK_MSG_BATCH_SONG_CHECK:
                // An empty list still sends a result message with no map, so the UI handler still
                // switches to select-all mode and adds songs that were already flagged.
                if (msg.obj != null && msg.obj instanceof ArrayList) {
                    ArrayList<KGMusicForUI> list = (ArrayList<KGMusicForUI>) msg.obj;
                    if (list.size() == 0) {
                        uiHandler.removeMessages(HANDLER_MSG_SHOW_BATCH_SONG_CHECK_RESULT);
                        uiHandler.sendEmptyMessage(HANDLER_MSG_SHOW_BATCH_SONG_CHECK_RESULT);
                        break;
                    }
                    // A null map means the fee query returned nothing and is reported as a network
                    // error, which dismisses the dialog shown by the select-all click.
                    HashMap<String, Integer> result = buildSongFeeMap(list);
                    if (result != null) {
                        uiHandler.removeMessages(HANDLER_MSG_SHOW_BATCH_SONG_CHECK_RESULT);
                        uiHandler.obtainMessage(HANDLER_MSG_SHOW_BATCH_SONG_CHECK_RESULT, result).sendToTarget();
                    } else {
                        uiHandler.removeMessages(HANDLER_MSG_NETWORK_ERROR);
                        uiHandler.sendEmptyMessage(HANDLER_MSG_NETWORK_ERROR);
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main looper through UiHandler and applies the results queued by the work
     * handler, the playback callback and the add callbacks.
     */
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_MSG_NETWORK_ERROR:
                dismissProgressDialog();
                showToast("\u7f51\u7edc\u4e0d\u4f73\uff0c\u8bf7\u91cd\u8bd5");
                break;
            case HANDLER_MSG_SHOW_NO_NETWORK_STATE:
                showNoNetworkState();
                break;
            case HANDLER_MSG_SHOW_EMPTY_STATE:
                // Passing null makes showSongs hide the list and the select-all text and show the
                // empty view.
                showSongs(null);
                break;
            case HANDLER_MSG_SHOW_SONGS:
                showSongs((ArrayList<KGMusicForUI>) msg.obj);
                break;
            // Adds a song that passed the status check: mode 0 puts it into slot 2, and other
            // modes add it plainly. The flag is then set to true even when the add returned false,
            // so later taps on the row skip the network check.
            case HANDLER_MSG_ADD_SONG:
                dismissProgressDialog();
                KGMusicForUI music = (KGMusicForUI) msg.obj;
                boolean isAdded = false;
                if (model.getMode() == 0) {
                    isAdded = KuqunSongSelection.getInstance().addSongToSlot(getContext(), KGSong.fromMusic(music), 2);
                } else {
                    isAdded = KuqunSongSelection.getInstance().addSong(getContext(), KGSong.fromMusic(music));
                }
                model.setFlag(music.getHashValue(), true);
                // In mode 1 the first selected song in key-set order is passed to
                // ContributeFragment, and the selection is then cleared so the next pick starts
                // empty.
                if (model.getMode() == 1) {
                    if (CollectionUtils.isNotEmpty(model.songs)) {
                        Bundle args = new Bundle();
                        KGSong song = null;
                        Set<String> keys = model.songs.keySet();
                        for (String key : keys) {
                            song = model.songs.get(key);
                            break;
                        }
                        if (song != null) {
                            args.putInt("grouid", model.getDjId());
                            args.putInt("memid", model.getPlayId());
                            args.putParcelable("kgsong", song);
                            // Only this path sets from_where; the same launch from onItemClick
                            // leaves it out.
                            args.putInt("from_where", 10);
                            args.putInt("role", model.getKuqunType());
                            startFragment(ContributeFragment.class, args);
                        }
                        model.songs.clear();
                    }
                } else {
                    // Other modes animate from the row saved in lastClickedView and post
                    // KuqunEmptyHolder so the badge count updates.
                    if (isAdded && lastClickedView != null) {
                        AnimationUtil.startAddAnimation(getApplicationContext(), lastClickedView, null);
                        de.greenrobot.event.EventBus.getDefault().post(new KuqunEmptyHolder());
                    }
                }
                break;
            case HANDLER_MSG_NOT_GIVE_SONG:
                dismissProgressDialog();
                int error = msg.arg1;
                if (error == 1) {
                    showToast("\u7248\u6743\u516c\u53f8\u4e0d\u7ed9\u6211\u4eec\u8fd9\u9996\u6b4c\u4e86\uff0c\u6362\u5176\u4ed6\u6b4c\u66f2\u8bd5\u8bd5\u5427\uff01");
                    // The row is redrawn because the work handler has just revoked this song's
                    // flag.
                    adapter.notifyDataSetChanged();
                } else if (error == 2) {
                    if (msg.arg2 == 1) {
                        showToast("");
                    } else {
                        showToast("");
                    }
                }
                break;
            case HANDLER_MSG_MULTI_ADD_FINISH:
                dismissProgressDialog();
                if (msg.obj != null) {
                    MultiAddSongProtocol.MultiAddSongResponse response = (MultiAddSongProtocol.MultiAddSongResponse) msg.obj;
                    // Status 1 clears the selection, announces the changed song list, and posts
                    // BoolHolder(true), which this fragment's onEvent receives and uses to finish
                    // itself.
                    if (response.status == 1) {
                        ToastUtil.show(getActivity(), "");
                        if (model != null) {
                            if (CollectionUtils.isNotEmpty(model.songs)) {
                                model.songs.clear();
                            }
                        }
                        de.greenrobot.event.EventBus.getDefault().post(new SongListChangedEvent());
                        de.greenrobot.event.EventBus.getDefault().post(new BoolHolder(true));
                    } else {
                        // The server's own error text is shown only for error code 6 and only when
                        // it is non-empty.
                        if (response.errCode == 6 && !TextUtils.isEmpty(response.error)) {
                            ToastUtil.show(getActivity(), response.error);
                        } else {
                            ToastUtil.show(getActivity(), "");
                        }
                    }
                }
                break;
            case HANDLER_MSG_SHOW_SETTING:
                int errorType = msg.arg1;
                com.zaltatro.android.kuqun.KuQunUtils.showSettingTip(getContext(), errorType);
                break;
            case HANDLER_MSG_PLAY_COMPLETED:
                String hash = (String) msg.obj;
                // The dialog is dismissed only when the event's hash matches currentHash, so an
                // event about another song leaves the current preview's dialog open; the rows are
                // redrawn either way.
                if (hash != null && !TextUtils.isEmpty(hash) && hash.equals(currentHash)) {
                    dismissProgressDialog();
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
            case HANDLER_MSG_SHOW_PROGRESS_DIALOG:
                showProgressDialog();
                break;
            case HANDLER_MSG_CANT_PLAY_REVOKE_FLAG:
                dismissProgressDialog();
                // Only the preview path sends arg1 1, so the add path revokes the flag silently
                // after opening its search.
                if (msg.arg1 == 1) {
                    showToast("\u6682\u4e0d\u80fd\u64ad\u653e\u6b4c\u66f2\uff0c\u8bf7\u5c1d\u8bd5\u641c\u7d22\u64ad\u653e");
                }
                if (msg.obj != null && msg.obj instanceof String) {
                    KuqunSongSelection.getInstance().setFlag((String) msg.obj, false);
                }
                adapter.notifyDataSetChanged();
                break;
            // Applies a batch fee check in three passes: fee results update the flags, each
            // flagged song that is not yet selected is added, and a final scan finds the row to
            // animate and whether every listed song is now selected.
            case HANDLER_MSG_SHOW_BATCH_SONG_CHECK_RESULT:
                dismissProgressDialog();

                selectAllText.setText("");
                isSelectAllMode = true;

                ArrayList<KGMusicForUI> songs = adapter.getDatas();
                KGMusicForUI toScrollItem = null;
                int songsSize = songs.size();

                if (msg.obj != null && msg.obj instanceof HashMap) {
                    // Status 1 unflags the song with a toast, 2 only shows a toast, 3 flags it and
                    // 4 unflags it; results are looked up by each song's hash value, and rows
                    // missing from the map keep their old flags.
                    HashMap<String, Integer> result = (HashMap<String, Integer>) msg.obj;
                    for (int i = 0; i < songsSize; i++) {
                        KGMusicForUI song = songs.get(i);
                        if (result.containsKey(song.getHashValue())) {
                            int feeStatus = result.get(song.getHashValue());
                            if (feeStatus == 1) {
                                showToast("\u7248\u6743\u516c\u53f8\u4e0d\u7ed9\u6211\u4eec\u8fd9\u9996\u6b4c\u4e86\uff0c\u6362\u5176\u4ed6\u6b4c\u66f2\u8bd5\u8bd5\u5427\uff01");
                                KuqunSongSelection.getInstance().setFlag(song.getHashValue(), false);
                            } else if (feeStatus == 2) {
                                showToast("");
                            } else if (feeStatus == 3) {
                                KuqunSongSelection.getInstance().setFlag(song.getHashValue(), true);
                            } else if (feeStatus == 4) {
                                KuqunSongSelection.getInstance().setFlag(song.getHashValue(), false);
                            }
                        }
                    }
                }

                for (int i = 0; i < songsSize; i++) {

                    KGMusicForUI song = songs.get(i);

                    // Only flagged songs are added, which includes songs flagged by earlier taps
                    // and not sent in this batch.
                    if (!KuqunSongSelection.getInstance().isFlagged(song.getHashValue())) {
                        continue;
                    }

                    if (KuqunSongSelection.getInstance().containsSong(song.getHashValue())) {
                        continue;
                    }

                    // Songs whose ids are already held in SelectedSongIds are skipped along with
                    // ones already in the selection.
                    if (SelectedSongIds.getInstance().containsId(song.getHashValue()))
                        continue;

                    if (KuqunSongSelection.getInstance().addSong(getContext(), KGSong.fromMusic(song))) {
                        // Remembers the first added song whose row is on screen, that is
                        // firstVisible <= i < firstVisible + childCount; songs added off screen
                        // are still added but are never animated.
                        if (toScrollItem == null && i >= listView.getFirstVisiblePosition() && i < (listView.getFirstVisiblePosition() + listView.getChildCount())) {
                            toScrollItem = song;
                        }
                    }
                }

                int targetIndex = -1;
                boolean isListAllClicked = true;
                for (int j = 0; j < songsSize; j++) {
                    // Rows are matched by song id, and a later row with the same id overwrites
                    // targetIndex.
                    if (toScrollItem != null && songs.get(j).getSongId() == toScrollItem.getSongId()) {
                        targetIndex = j;
                    }
                    // The result is true only if every listed row is now selected; an empty list
                    // leaves it true, so no toast is shown.
                    isListAllClicked = isListAllClicked && KuqunSongSelection.getInstance().containsSong(songs.get(j).getHashValue());
                }

                if (toScrollItem != null) {
                    // Example: with firstVisible 3 and 6 children, a target at row 5 maps to child
                    // 5 - 3 = 2, which becomes the animation anchor.
                    if (targetIndex >= listView.getFirstVisiblePosition() && targetIndex < listView.getFirstVisiblePosition() + listView.getChildCount()) {
                        lastClickedView = listView.getChildAt(targetIndex - listView.getFirstVisiblePosition());
                        if (lastClickedView != null)
                            AnimationUtil.startAddAnimation(getApplicationContext(), lastClickedView, null);
                    }
                    // The refresh event is posted only when a visible row was added; the adapter
                    // is still redrawn below in every case.
                    de.greenrobot.event.EventBus.getDefault().post(new KuqunEmptyHolder());
                }

                if (!isListAllClicked)
                    showToast("\u9009\u62e9\u5b8c\u6bd5\uff0c\u81ea\u52a8\u4e3a\u60a8\u8fc7\u6ee4\u4e86\u6dfb\u52a0\u5931\u8d25\u7684\u6b4c\u66f2");

                adapter.notifyDataSetChanged();
                break;
            case HANDLER_MSG_ADD_SUCCESS:
                showToast(2131822750);
                break;
        }
    }

    private View.OnClickListener selectAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In select-all mode the click removes every listed song from the selection and leaves
            // the mode; otherwise it queues a fee check for the candidate songs.
            if (isSelectAllMode) {
                selectAllText.setText("");
                isSelectAllMode = false;
                ArrayList<KGMusicForUI> songs = adapter.getDatas();
                for (KGMusicForUI song : songs) {
                    if (KuqunSongSelection.getInstance().containsSong(song.getHashValue())) {
                        KuqunSongSelection.getInstance().removeSong(song.getHashValue());
                    }
                }
                de.greenrobot.event.EventBus.getDefault().post(new KuqunEmptyHolder());
            } else {
                showProgressDialog();
                ArrayList<KGMusicForUI> songs = adapter.getDatas();
                ArrayList<KGMusicForUI> result = new ArrayList<>();

                // only songs of at most ten minutes are checked
                for (KGMusicForUI song : songs) {
                    // Songs already selected or already flagged are left out of the query, because
                    // the result pass adds flagged songs without checking them again.
                    if (!KuqunSongSelection.getInstance().containsSong(song.getHashValue()) && !KuqunSongSelection.getInstance().isFlagged(song.getHashValue())
                            && song.getDuration() <= 600000L) {
                        result.add(song);
                    }
                }

                // Removing the pending batch message keeps repeated clicks from queueing more than
                // one fee query.
                workHandler.removeMessages(WORK_MSG_BATCH_SONG_CHECK);
                workHandler.obtainMessage(WORK_MSG_BATCH_SONG_CHECK, result).sendToTarget();
            }
        }
    };

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the bottom bar, where n3 submits the selection according to the mode and n6
            // opens the selected-songs list; both do nothing while the selection is empty.
            switch (v.getId()) {
                case R.id.n3:
                    if (hasSelectedSongs()) {
                        if (model.getMode() == 2) {
                            // Mode 2 shows the progress dialog and queues the multi-add only when
                            // a network is available; the finish message dismisses the dialog
                            // again.
                            if (MusicStoreUtil.checkNetwork(getContext())) {
                                showProgressDialog();
                                workHandler.sendEmptyMessage(WORK_MSG_MULTI_ADD);
                            }
                        } else if (model.getMode() == 0) {
                            // A user id of 0 opens the login screen instead of moving on to the
                            // description step of creating a group.
                            if (UserEnvironment.getUserId() == 0) {
                                KGSystemUtil.startLoginFragment(getContext(), false, false);
                            } else {
                                Bundle args = new Bundle();
                                args.putBoolean("is_create_kuqun", true);
                                startFragment(CreateKuqunDescFragment.class, args);

                                // Any preview is stopped before leaving for the description
                                // screen.
                                PlaybackServiceUtil.stopPlayVoice();

                                EasyTraceTask task = new EasyTraceTask(getContext(), EasyTraceKeys.CREATE_KUQUN_NEXT_STEP);
                                BackgroundServiceUtil.trace(task);

                                // Traces the first three slots that have names, each with its name
                                // count and a comma-joined list: names A and B give "A,B,". Slots
                                // after the third are not traced, and StringBuilder(signNumber)
                                // only sets an initial capacity.
                                ArrayList<KuqunSongSelection.SongSlot> slots = model.getSlots();
                                int size = slots.size();

                                for (int i = 0; i < size; i++) {
                                    KuqunSongSelection.SongSlot slot = slots.get(i);
                                    if (slot != null) {

                                        ArrayList<String> signers = slot.getNames();
                                        int signNumber = signers.size();
                                        StringBuilder singerIds = new StringBuilder(signNumber);
                                        for (int j = 0; j < signNumber; j++) {
                                            singerIds.append(signers.get(j)).append(",");
                                        }

                                        if (signNumber > 0) {
                                            switch (i) {
                                                case 0:
                                                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CREATE_KUQUN_FIRST_SLOT, String.valueOf(slot.getNameCount())).setSource(singerIds.toString()));
                                                    break;
                                                case 1:
                                                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CREATE_KUQUN_SECOND_SLOT, String.valueOf(slot.getNameCount())).setSource(singerIds.toString()));
                                                    break;
                                                case 2:
                                                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.CREATE_KUQUN_THIRD_SLOT, String.valueOf(slot.getNameCount())).setSource(singerIds.toString()));
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (model.getMode() == 3) {
                            // Mode 3 hands the work to SongListAddHelper, and the returned
                            // subscription is kept so that onDestroy can cancel it.
                            playbackSubscription = SongListAddHelper.addSongs(KuqunCloudMusicListFragment.this, model);
                        }
                    }
                    break;

                case R.id.n6:
                    if (hasSelectedSongs()) {
                        startFragment(KuqunSongSelectedFragment.class, null);
                        if (model.getMode() == 0)
                            BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceKeys.CREATE_KUQUN_VIEW_SELECTED));
                    }
                    break;
            }
        }
    };

    /**
     * A tap removes a selected song; otherwise it tries limits in this order: duration, the
     * 200-song cap in mode 2, the 20-song cap in mode 0, and full capacity for admins. A song that
     * passes is added directly if flagged, searched if unflagged, or checked on the work thread if
     * it has not been checked yet.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        KGMusicForUI song = (KGMusicForUI) adapter.getItem(position);
        String songHash = song.getHashValue();
        if (KuqunSongSelection.getInstance().containsSong(songHash)) {
            KuqunSongSelection.getInstance().removeSong(songHash);
            de.greenrobot.event.EventBus.getDefault().post(new KuqunEmptyHolder());
        } else {
            // A song that fails the duration check is not added, and only a failure trace is
            // recorded.
            if (com.zaltatro.android.kuqun.KuqunUtils.checkSongDuration(getContext(), song.getDuration())) {
                if (KuqunSongSelection.getInstance().getMode() == 2 &&
                        KuqunSongSelection.getInstance().getTotalSongCount() >= 200) {
                    PopMessageDialog dialog = new PopMessageDialog(getContext());
                    dialog.setMessage("\u5f53\u524d\u9177\u7fa4\u6b4c\u66f2\u5217\u8868\u5df2\u8fbe\u4e0a\u9650,\u6682\u4e0d\u80fd\u9009\u62e9\u8be5\u6b4c\u66f2\u3002");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitleVisible(false);
                    dialog.setButtonMode(1);
                    dialog.setPositiveHint("");
                    dialog.setDismissOnClickView(true);
                    dialog.show();
                } else {
                    if (KuqunSongSelection.getInstance().getMode() == 0 &&
                            KuqunSongSelection.getInstance().getTotalSongCount() >= 20) {
                        PopMessageDialog dialog = new PopMessageDialog(getContext());
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitleVisible(true);
                        dialog.setTitle("");
                        dialog.setMessage("\u4e3a\u4e86\u4e0d\u5f71\u54cd\u4e0a\u4f20\u901f\u5ea6\uff0c\u5f53\u524d\u53ea\u80fd\u9009\u62e920\u9996\u6b4c\uff0c\u9177\u7fa4\u521b\u5efa\u6210\u529f\u540e\uff0c\u53ef\u5728\u6b4c\u66f2\u5217\u8868\u4e2d\u9009\u62e9\u66f4\u591a\u6b4c\u66f2\u3002");
                        dialog.setPositiveHint("");
                        dialog.setButtonMode(1);
                        dialog.setDismissOnClickView(true);
                        dialog.show();
                    } else {
                        // The capacity toast applies only when the model's group type is an admin
                        // role; other roles go on to the add path.
                        if (model.isCapacityReached() && KuqunRoleUtils.isAdmin(model.getKuqunType())) {
                            showToast(getResources().getString(2131820839));
                        } else {
                            if (KuqunSongSelection.getInstance().isFlagged(songHash)) {
                                boolean isAdded = false;
                                if (KuqunSongSelection.getInstance().getMode() == 0) {
                                    isAdded = KuqunSongSelection.getInstance().addSongToSlot(getContext(), KGSong.fromMusic(song), 2);
                                } else {
                                    isAdded = KuqunSongSelection.getInstance().addSong(getContext(), KGSong.fromMusic(song));
                                }

                                if (KuqunSongSelection.getInstance().getMode() == 1) {
                                    if (CollectionUtils.isNotEmpty(model.songs)) {
                                        Bundle args = new Bundle();
                                        KGSong ksong = null;
                                        Set<String> keys = model.songs.keySet();
                                        for (String key : keys) {
                                            ksong = model.songs.get(key);
                                            break;
                                        }
                                        if (ksong != null) {
                                            args.putInt("grouid", model.getDjId());
                                            args.putInt("memid", model.getPlayId());
                                            args.putParcelable("kgsong", ksong);
                                            args.putInt("role", model.getKuqunType());
                                            startFragment(ContributeFragment.class, args);
                                        }
                                        model.songs.clear();
                                    }
                                } else {
                                    // The animation runs even when the add returned false; only
                                    // the refresh event depends on isAdded.
                                    AnimationUtil.startAddAnimation(getApplicationContext(), view, null);
                                    if (isAdded)
                                        de.greenrobot.event.EventBus.getDefault().post(new KuqunEmptyHolder());
                                }
                            } else if (KuqunSongSelection.getInstance().isUnflagged(song.getHashValue())) {
                                SongAdder.showSearch(this, song.getSingerName() + "" + song.getSongName(), song);
                            } else {
                                if (MusicStoreUtil.checkNetwork(getContext())) {
                                    // The row is saved as the animation anchor before the
                                    // background check, because HANDLER_MSG_ADD_SONG needs it
                                    // after the check returns.
                                    lastClickedView = view;
                                    showProgressDialog();
                                    workHandler.obtainMessage(WORK_MSG_SONG_CHECK, song).sendToTarget();
                                }
                            }
                        }
                    }
                }
            } else {
                EasyTraceTask task = new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceKeys.ADD_SONG_FAILED, "\u6dfb\u52a0\u6b4c\u66f2-\u97f3\u9891\u8fc7\u957f");
                BackgroundServiceUtil.trace(task);
            }
        }
    }

    @Override
    public void onAddFailed(Object o) {
        // The callback is moved to the main thread, where HANDLER_MSG_ADD_SUCCESS shows a toast
        // from a string resource.
        uiHandler.sendEmptyMessage(HANDLER_MSG_ADD_SUCCESS);
    }

    @Override
    public void onNetworkError(Object o) {
        // Sent to the main thread, where the progress dialog is dismissed and a network toast is
        // shown.
        uiHandler.sendEmptyMessage(HANDLER_MSG_NETWORK_ERROR);
    }

    /**
     * Static with a weak reference so that queued work never keeps the fragment alive; a message
     * that arrives after the fragment is collected is dropped.
     */
    private static class WorkHandler extends Handler {

        private WeakReference<KuqunCloudMusicListFragment> fragmentRef = null;

        public WorkHandler(Looper looper, KuqunCloudMusicListFragment f) {
            super(looper);
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handleWorkMessage(msg);
            }
        }
    }

    /**
     * A single instance is shared by startPlayMusic, onFragmentResume and onDestroy, so
     * registering and unregistering always refer to the same object.
     */
    private KuqunTrack playCallback = new VoicePlayCallback(this);

    /**
     * Forwards playback events to uiHandler so that the dialog and row updates run on the main
     * looper; only a weak reference to the fragment is held.
     */
    private static class VoicePlayCallback extends KuqunTrack {

        private WeakReference<KuqunCloudMusicListFragment> fragmentRef;

        public VoicePlayCallback(KuqunCloudMusicListFragment f) {
            super(1);
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void onPlayCompleted(String hash, boolean state) throws RemoteException {
            KuqunCloudMusicListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Only a true state is forwarded, and a newer completion replaces any that is
                // still pending.
                if (state) {
                    fragment.uiHandler.removeMessages(HANDLER_MSG_PLAY_COMPLETED);
                    fragment.uiHandler.obtainMessage(HANDLER_MSG_PLAY_COMPLETED, hash).sendToTarget();
                }
            }

        }

        @Override
        public void onPlayStateChanged(String hash, int idx, boolean playflag, int kgMusicType) throws RemoteException {
            KuqunCloudMusicListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (playflag) {
                    fragment.uiHandler.removeMessages(HANDLER_MSG_PLAY_COMPLETED);
                    fragment.uiHandler.obtainMessage(HANDLER_MSG_PLAY_COMPLETED, hash).sendToTarget();
                    // For any idx other than 5 the callback unregisters itself, so no further
                    // events arrive until onFragmentResume registers it again.
                    if (idx != 5) {
                        PlaybackServiceUtil.unregistVoicePlayCallback(fragment.playCallback);
                    }
                }
            }
        }
    }

    /**
     * Anchor view for the add animation, set by a row tap before the background check and by the
     * batch result pass.
     */
    private View lastClickedView = null;

    private static class UiHandler extends Handler {

        private WeakReference<KuqunCloudMusicListFragment> fragmentRef = null;

        public UiHandler(Looper looper, KuqunCloudMusicListFragment f) {
            super(looper);
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handleUiMessage(msg);
            }
        }
    }

    @Override
    protected void onSkinAllChanged() {
        // The rows are redrawn so that skin-dependent colours and drawables follow a theme change.
        super.onSkinAllChanged();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the work thread: builds one fee query item per song with its lowercased hash,
     * display name and default query type, then maps each returned hash to the status codes that
     * HANDLER_MSG_SHOW_BATCH_SONG_CHECK_RESULT reads.
     */
    private HashMap<String, Integer> buildSongFeeMap(ArrayList<KGMusicForUI> songs) {
        List<FeeQueryItem> gettagList = new ArrayList<>();

        for (KGMusicForUI music : songs) {
            FeeQueryItem getTag = new FeeQueryItem();
            if (music.getHashValue() != null)
                getTag.setHash(music.getHashValue().toLowerCase());
            getTag.setName(music.getDisplayName());
            getTag.setSourceType(0);
            getTag.setQueryType(MusicFeeProtocol.DEFAULT_QUERY_TYPE);
            gettagList.add(getTag);
        }

        MusicFeeProtocol hashListProtocol = new MusicFeeProtocol();
        FeeQueryResult data = hashListProtocol.query(gettagList, "kKuqunSong", "play", 0);

        if (data != null && data.getItems() != null && data.getItems().size() > 0) {
            HashMap<String, Integer> map = new HashMap<>();
            List<FeeInfo> gettags = data.getItems();
            for (FeeInfo tag : gettags) {
                // Only items with a positive status and a positive privilege get a computed fee
                // status; every other item maps to 4, which unflags the song, and a repeated hash
                // keeps the value written last.
                if (tag.getStatus() > 0 && tag.getPrivilege() > 0) {
                    map.put(tag.getHash(), com.zaltatro.android.kuqun.KuQunUtils.getFeeStatus(tag));
                } else {
                    map.put(tag.getHash(), 4);
                }
            }
            return map;
        }
        // A null or empty query result returns null, which the caller reports as a network error.
        return null;
    }



    private void showEmptyHint() {
        TextView emptyHintView = (TextView) findViewById(R.id.cl);
        ImageView emptyImage = (ImageView) findViewById(R.id.cm);
        emptyHintView.setSingleLine(false);
        emptyHintView.setText("\u5f53\u524d\u6b4c\u5355\u4e3a\u7a7a\n\u8bf7\u5c1d\u8bd5\u641c\u7d22\u6b4c\u66f2");
        // An OutOfMemoryError while decoding the image is caught, so the hint text is still shown
        // without the picture.
        try {
            emptyImage.setImageResource(2130838189);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        emptyHintView.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves only the no-network view visible, and also hides the select-all text.
     */
    private void showNoNetworkState() {
        selectAllText.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showSongs(ArrayList<KGMusicForUI> songs) {
        // Mode 1 never shows select-all, since that mode contributes one song at a time.
        if (KuqunSongSelection.getInstance().getMode() == 1)
            selectAllText.setVisibility(View.GONE);
        else {
            if (songs == null || songs.size() == 0)
                selectAllText.setVisibility(View.GONE);
            else
                selectAllText.setVisibility(View.VISIBLE);
        }
        // A non-empty list is given to the adapter and shown, while an empty or null list shows
        // the empty view instead.
        if (songs != null && songs.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            adapter.setData(songs);
        } else {
            listView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * Work codes and UI codes are sent to different handlers, so a value only has to be unique
     * within its own handler; WROK_MSG_PLAY_MUSIC_CHECK below is a work code even though it sits
     * among the UI codes.
     */
    private final static int WORK_MSG_LOAD_SONGS = 2;
    private final static int WORK_MSG_SONG_CHECK = 7;
    private final static int WORK_MSG_MULTI_ADD = 13;
    private final static int WORK_MSG_BATCH_SONG_CHECK = 16;

    private final static int HANDLER_MSG_SHOW_NO_NETWORK_STATE = 4;
    private final static int HANDLER_MSG_SHOW_SONGS = 3;
    private static final int HANDLER_MSG_SHOW_EMPTY_STATE = 5;
    private static final int HANDLER_MSG_NETWORK_ERROR = 10;
    private static final int HANDLER_MSG_PLAY_COMPLETED = 6;
    private static final int HANDLER_MSG_ADD_SONG = 8;
    private static final int HANDLER_MSG_NOT_GIVE_SONG = 9;
    private static final int WROK_MSG_PLAY_MUSIC_CHECK = 12;
    private static final int HANDLER_MSG_SHOW_PROGRESS_DIALOG = 15;
    private static final int HANDLER_MSG_CANT_PLAY_REVOKE_FLAG = 11;
    private static final int HANDLER_MSG_MULTI_ADD_FINISH = 14;
    private static final int HANDLER_MSG_SHOW_SETTING = 19;
    private static final int HANDLER_MSG_SHOW_BATCH_SONG_CHECK_RESULT = 17;
    private static final int HANDLER_MSG_ADD_SUCCESS = 18;

    /**
     * Reads the row position from the tapped view's Integer tag, checks it against the adapter
     * count, and queues a preview check; removing the pending message first means rapid taps act
     * only on the latest song.
     */
    private View.OnClickListener songTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() instanceof Integer) {
                int position = (Integer) v.getTag();
                int count = adapter.getCount();
                if (position >= 0 && position < count) {
                    KGMusic song = (KGMusic) adapter.getItem(position);
                    if (song != null) {
                        workHandler.removeMessages(WROK_MSG_PLAY_MUSIC_CHECK);
                        workHandler.obtainMessage(WROK_MSG_PLAY_MUSIC_CHECK, song).sendToTarget();
                    }
                }
            }
        }
    };

    private void startPlayMusic(KGMusic song) {
        // Songs with a null or empty hash are ignored, and the progress dialog shown earlier stays
        // open.
        if (song != null && song.getHashValue() != null && !TextUtils.isEmpty(song.getHashValue())) {
            // currentHash is set before playback starts, so PLAY_COMPLETED can match it and close
            // the dialog.
            currentHash = song.getHashValue();
            try {
                PlaybackServiceUtil.startPlayKuqunKGMusic(song, playCallback);
            } catch (Exception e) {
                // A failed start is only printed, so the dialog stays open until another message
                // dismisses it.
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts empty, and PLAY_COMPLETED ignores empty hashes, so no completion matches until a
     * preview has started.
     */
    private String currentHash = "";
}
