/*
 * Song-library tab of the kuqun song picker. After the view exists, it loads the current session's
 * library on the io scheduler and shows one of four states: list, loading, retry or empty. Tapping
 * a row toggles that song in the shared KuqunSongManager; in mode 3 an unselected song goes to
 * SongSelectPresenter, whose reply arrives in showSongResult, where the fee state decides how the
 * song is added. Listeners and the play callback hold the fragment weakly. The play callback and
 * EventBus are registered at creation and released in onDestroyView together with the
 * subscriptions and presenter.
 */
package com.zaltatro.android.kuqun.songlist;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.create.KuqunSearchResultFragmentBase;
import com.zaltatro.android.kuqun.create.KuqunSongManager;
import com.zaltatro.android.kuqun.create.KuqunEmptyHolder;
import com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment;
import com.zaltatro.android.kuqun.create.adapter.KuqunSongAdapter;
import com.zaltatro.android.kuqun.create.c.SongSelectPresenter;
import com.zaltatro.android.kuqun.create.select.SongSelectResult;
import com.zaltatro.android.kuqun.create.c.SongSelectContract;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.player.VoicePlayCallback;
import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.android.kuqun.privilege.callback.PlaybackHost;
import com.zaltatro.android.kuqun.songlist.protocol.SongListLibraryProtocol;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.musicfees.MusicFeesDelegate;
import com.zaltatro.common.musicfees.base.entity.MusicFeeInfo;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@com.zaltatro.common.base.page.PageInfo(id = 554378453)
public class KuqunMusicLibraryFragment extends KuqunSearchResultFragmentBase implements SongSelectContract.SongSelectView, PlaybackHost {

    private View loadingView;
    private View retryView;
    private View emptyView;

    private Subscription loadSubscription;
    private Subscription searchSubscription;

    private KuqunSongAdapter songAdapter;

    /**
     * Shared KuqunSongManager singleton, assigned in onActivityCreated; the load, row taps and fee
     * results all read or change it.
     */
    private KuqunSongManager kuqunDataManager;

    private ListView listView;

    private SongSelectPresenter songOperator;

    /**
     * Play url last passed to showMusicWrapper; refreshOnPlayUrl compares incoming urls with it,
     * and empty urls never match because they are skipped first.
     */
    private String currentUrl = "";

    /**
     * Created with the fragment but registered with the playback service only in onViewCreated; it
     * may unregister itself in onStatusChanged.
     */
    private VoicePlayCallback voicePlayCallback = new FragmentVoicePlayCallback(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlaybackServiceUtil.registVoicePlayCallback(voicePlayCallback);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        kuqunDataManager = KuqunSongManager.getInstance();
        // The views found in initViews already exist, because onViewCreated runs before this, and
        // loadSongs switches between them on the main thread.
        loadSongs();
        // Registration lets onEventMainThread receive the KuqunEmptyHolder events that this
        // fragment posts after selection changes.
        EventBus.getDefault().register(this);
        songOperator = new SongSelectPresenter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlaybackServiceUtil.unregistVoicePlayCallback(voicePlayCallback);
        EventBus.getDefault().unregister(this);
        // Unsubscribing keeps pending load and url-refresh chains from touching views after they
        // are destroyed.
        if (loadSubscription != null)
            loadSubscription.unsubscribe();
        if (searchSubscription != null)
            searchSubscription.unsubscribe();
        if (songOperator != null) {
            songOperator.release();
        }
    }

    /**
     * Any KuqunEmptyHolder, including those posted from onSongClicked and addSongWithMemberCheck,
     * redraws the rows.
     */
    public void onEventMainThread(KuqunEmptyHolder event) {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each of the four show methods makes exactly one of the list, loading, retry and empty views
     * visible and hides the other three.
     */
    public void showLoading() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showRetry() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        listView = (ListView) findViewById(android.R.id.list);
        loadingView = findViewById(R.id.uw);
        retryView = findViewById(R.id.aus);
        emptyView = findViewById(R.id.uy);

        TextView emptyHint = (TextView) findViewById(R.id.ux);
        emptyHint.setVisibility(View.GONE);

        // Each listener holds the fragment weakly and does nothing once the fragment is gone or no
        // longer alive.
        WeakClickListener clickListener = new WeakClickListener(this);
        retryView.setOnClickListener(clickListener);

        WeakSongActionListener songActionListener = new WeakSongActionListener(this);
        WeakItemClickListener itemClickListener = new WeakItemClickListener(this);

        songAdapter = new KuqunSongAdapter(getContext(), songActionListener, true);

        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private static class WeakClickListener implements View.OnClickListener {
        private final WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public WeakClickListener(KuqunMusicLibraryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Retry taps rerun loadSongs, which assigns a new chain to loadSubscription.
         */
        public void reloadSongs(View v) {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            fragment.loadSongs();
        }

        @Override
        public void onClick(View v) {
            // Click tracking sits in its own try block so a tracking failure cannot stop the
            // reload.
            try {
                com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(v);
            } catch (Throwable throwable) {
            }
            reloadSongs(v);
        }
    }

    /**
     * Shows the list when conversion yields songs, the empty view when the server list or the
     * converted list is empty, and the retry view for a null or unsuccessful result or a failed
     * login or session check.
     */
    private void loadSongs() {
        loadSubscription = Observable.just(new SonglistResult()).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<SonglistResult, Boolean>() {
            @Override
            public Boolean call(SonglistResult songlistResult) {
                // A logged-out user or a session id of 0 or less gets the retry view, and the
                // chain ends before any request.
                if (LoginChecker.checkLogin(getContext()) &&
                        kuqunDataManager.getSessionId() > 0) {
                    showLoading();
                    return true;
                } else {
                    showRetry();
                    return false;
                }
            }
        }).observeOn(Schedulers.io()).map(new Func1<SonglistResult, SonglistResult>() {
            @Override
            public SonglistResult call(SonglistResult voids) {
                SongListLibraryProtocol protocol = new SongListLibraryProtocol();
                return protocol.fetchSongList(kuqunDataManager.getSessionId(), null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SonglistResult>() {
            @Override
            public void call(SonglistResult result) {
                if (result != null && result.isSuccess()) {
                    if (CollectionUtils.isNotEmpty(result.songs)) {
                        // Conversion can return an empty list even from non-empty server songs;
                        // that case also shows the empty view.
                        ArrayList kgMusics = KGMusicFavWrapper.toSongList(result.songs);
                        if (CollectionUtils.isNotEmpty(kgMusics)) {

                            songAdapter.setData(kgMusics);
                            songAdapter.notifyDataSetChanged();
                            showList();
                        } else {
                            showEmpty();
                        }
                    } else {
                        showEmpty();
                    }
                } else {
                    showRetry();
                }
            }
        });
    }

    /**
     * Reached through the adapter's song-added action; the keyboard is hidden first, then the
     * position is checked against the current count before the song goes to the presenter with
     * false as its second argument.
     */
    private void playItem(int position) {
        if (songAdapter == null)
            return;

        hideSoftInput();

        int count = songAdapter.getCount();
        if (position < 0 || position >= count)
            return;

        KGSong kgSong = (KGSong) songAdapter.getItem(position);
        if (kgSong == null)
            return;

        songOperator.selectSong(kgSong, false);
    }

    /**
     * Forwards only additions to the fragment.
     */
    private static class WeakSongActionListener implements KuqunSongAdapter.Listener {
        private final WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public WeakSongActionListener(KuqunMusicLibraryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSongAdded(int position) {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            fragment.playItem(position);
        }

        /**
         * Empty, so removals reported by the adapter never reach the fragment.
         */
        @Override
        public void onSongRemoved(int position) {
        }
    }

    private static class WeakItemClickListener implements AdapterView.OnItemClickListener {
        private final WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public WeakItemClickListener(KuqunMusicLibraryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void selectSong(AdapterView<?> parent, View view, int position, long id) {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            fragment.onSongClicked(view, position);
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            try {
                com.zaltatro.common.datacollect.DataCollector.getInstance().trackItemClick(parent, view, position, id);
            } catch (Throwable throwable) {
            }
            selectSong(parent, view, position, id);
        }
    }

    /**
     * An already selected song is removed from the manager at once. An unselected one must pass
     * the duration check and is submitted only when the manager's mode is 3; in any other mode the
     * tap has no further effect.
     */
    private void onSongClicked(View song, int position) {
        if (songAdapter == null) {
            return;
        }

        hideSoftInput();

        int count = songAdapter.getCount();
        if (position < 0 || position >= count)
            return;

        KGSong kgSong = (KGSong) songAdapter.getItem(position);
        if (kgSong == null)
            return;

        if (kuqunDataManager.containsSong(kgSong.getHash())) {
            kuqunDataManager.removeSong(kgSong.getHash());
            // EventBus delivers this to every registered subscriber, including this fragment's own
            // onEventMainThread.
            EventBus.getDefault().post(new KuqunEmptyHolder());
        } else {
            // A song failing KuqunUtils.checkSongDuration is only counted in statistics and never
            // submitted.
            if (!KuqunUtils.checkSongDuration(getContext(), kgSong.getDuration())) {
                StatisticsReporter.onEvent(EasyTraceKeys.SONG_CHECK_FAILED);
                return;
            }
            if (kuqunDataManager.getMode() == 3) {
                // A full queue blocks only members whose source type MemberRoleUtils treats as
                // limited; other members submit even when the queue is full.
                if (kuqunDataManager.isQueueFull() && MemberRoleUtils.isLimitedRole(kuqunDataManager.getSourceType())) {
                    showToastMessage(getResources().getString(R.string.yn));
                } else {
                    // Login is checked before the progress dialog, so a logged-out user never sees
                    // the dialog.
                    if (!LoginChecker.checkLogin(getContext()))
                        return;
                    showProgressDialog();
                    if (DebugLog.isDebug()) {
                        DebugLog.debug("kqlog KuqunMusicLibraryFragment", "selectSong" + " - 曲库:" + 1);
                    }
                    // The tapped row view is passed to the presenter together with the song.
                    songOperator.submitSong(kgSong, song);
                }
            }
        }
    }

    /**
     * Moves onto the main thread before touching views, since the play callback that calls this
     * declares RemoteException. A url equal to currentUrl calls detachView, and the list is
     * redrawn in every case.
     */
    private void refreshOnPlayUrl(String url) {
        // Each call replaces searchSubscription, so onDestroyView unsubscribes only the latest
        // one.
        searchSubscription = Observable.just(url).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s) && s.equals(currentUrl)) {
                    detachView();
                }
                if (songAdapter != null) {
                    songAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean updatePlayState(boolean change) {
        if (change) {
            showProgressDialog();
            return false;
        } else {
            if (!DisplayUtils.isNetworkAvailable(getContext())) {
                showToast(R.string.aw6);
                return false;
            }

            if (!EnvManager.isOnline()) {
                // The offline dialog is posted rather than shown directly, and false is returned
                // without waiting for it.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DisplayUtils.showOfflineModeDialog(KuqunMusicLibraryFragment.this.getContext());
                    }
                });
                return false;
            }
        }
        return true;
    }

    @Override
    public void showSongResult(final SongSelectResult result) {
        final KuqunVipMusicHelper helper = result.helper;
        if (helper != null) {
            int feeState = helper.getFeeState();
            if (feeState == 3) {
                detachView();
                addSongWithMemberCheck(result, false);
            } else if (feeState == 2 || feeState == 7) {
                // onSuccess and onFinish both add the song as VIP; detachView runs here only when
                // checkFee returns false.
                if (!KuqunVipMusicHelper.checkFee(new KuqunVipMusicHelper.FeeCheckHandler() {
                    @Override
                    public void onSuccess() {
                        addSongWithMemberCheck(result, true);
                    }

                    @Override
                    public KGMusicWrapper getMusicWrapper() {
                        return helper.getMusicWrapper();
                    }

                    @Override
                    protected MusicFeeInfo getFeeInfo() {
                        return helper.getFeeInfo();
                    }

                    @Override
                    public MusicFeesDelegate getMusicFeesDelegate() {
                        return getPlaybackController();
                    }

                    @Override
                    public void onFinish() {
                        addSongWithMemberCheck(result, true);
                    }
                }, kuqunDataManager.getMode(), feeState)) {
                    detachView();
                }
            } else {
                detachView();
                helper.handleFeeState(this, feeState);
            }
        } else {
            detachView();
        }
    }

    /**
     * Nothing happens unless the manager accepts the song. Once it does, the fee tip is shown if
     * present and KuqunEmptyHolder is posted, and VIP songs also show a notice and record the
     * song's id on the singleton manager.
     */
    private void addSongWithMemberCheck(SongSelectResult result, boolean vipMusic) {
        if (kuqunDataManager.addSong(getContext(), result.song)) {
            if (result.tip != null) {
                com.zaltatro.android.common.utils.FeeTipUtils.showTip(getContext(), result.tip, null);
            }
            EventBus.getDefault().post(new KuqunEmptyHolder());
            if (vipMusic) {
                KGCommonApplication.showMsg("已选择会员专属歌曲");
                KuqunSongManager.getInstance().addSongIdFromSong(result.song);
            }
        }
    }

    @Override
    public int getResultType() {
        return KuqunSelectSongMainFragment.TAB_FIRST;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public int getSelectMode() {
        return 0;
    }

    @Override
    public MusicFeesDelegate getPlaybackController() {
        // Requires the host activity to be an AbsBaseActivity; any other activity makes the cast
        // throw.
        return ((AbsBaseActivity) getActivity()).getMusicFeesDelegate();
    }

    @Override
    public void onPlayStateChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public VoicePlayCallback getKuqunPlayer() {
        return voicePlayCallback;
    }

    /**
     * Only a non-null wrapper updates currentUrl; a null wrapper keeps the previous url.
     */
    @Override
    public void showMusicWrapper(KGMusicWrapper wrapper) {
        if (wrapper != null) {
            currentUrl = wrapper.getPlayUrl();
        }
    }

    /**
     * Static and weakly referencing, so keeping this callback registered does not hold the
     * fragment strongly.
     */
    private static class FragmentVoicePlayCallback extends VoicePlayCallback {
        private WeakReference<KuqunMusicLibraryFragment> fragmentRef;

        public FragmentVoicePlayCallback(KuqunMusicLibraryFragment dialog) {
            super(1);
            this.fragmentRef = new WeakReference<>(dialog);
        }

        @Override
        public void onStart(String url, boolean self) throws RemoteException {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (DebugLog.isDebug())
                DebugLog.debug("kqdev VoicePlayCallback", "onStart" + " - url:" + url);
            // Only callbacks flagged self refresh the list; the others are ignored.
            if (self) {
                fragment.refreshOnPlayUrl(url);
            }
        }

        @Override
        public void onStatusChanged(String url, int type, boolean self, int isPlay) throws RemoteException {
            KuqunMusicLibraryFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (DebugLog.DEBUG)
                DebugLog.debug("kqdev VoicePlayCallback", "isPlaySong = " + self + ", status = " + type + " url:" + url);
            if (self) {
                fragment.refreshOnPlayUrl(url);
                // Any self status other than type 5 unregisters the callback, and since
                // registration happens only in onViewCreated, no further play events arrive until
                // the view is created again.
                if (type != 5) {
                    PlaybackServiceUtil.unregistVoicePlayCallback(fragment.voicePlayCallback);
                }
            }
        }
    }
}
