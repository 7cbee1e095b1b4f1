/*
 * Loads a group's song list into a playlist view and runs the list operations the view offers:
 * resending a song, favoriting, moving one song relative to another, starting playback and saving
 * song info. Each operation follows the same path: the work runs in a map step on the Rx IO
 * scheduler, then a main-thread subscriber reports to PlaylistView only if the view exists and is
 * not destroyed. loadSongs trims each fetched page against what KuqunSongManager already holds and
 * stores the rest there, so the view is always shown the manager's full list rather than the page
 * alone. The flags loading, hasMore and requestToken are shared between the background step and
 * the main-thread callbacks.
 */
package com.zaltatro.android.kuqun.playlist.favorite;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.player.model.SonglistRequest;
import com.zaltatro.android.kuqun.player.model.SonglistResult;
import com.zaltatro.android.kuqun.player.network.SonglistApi;
import com.zaltatro.android.kuqun.playlist.SongFavoriteMarker;
import com.zaltatro.android.kuqun.playlist.event.SongFavEvent;
import com.zaltatro.android.kuqun.playlist.manager.KuqunSongManager;
import com.zaltatro.android.kuqun.playlist.view.PlaylistView;
import com.zaltatro.android.kuqun.songlist.KuqunSongHelper;
import com.zaltatro.android.kuqun.songlist.SongOperateQueue;
import com.zaltatro.android.kuqun.songlist.protocol.SongOperationProtocol;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.callback.ResultCallback;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.SongListUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudFavTraceModel;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicUtil;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.FavTraceConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FavoriteSongPresenter extends BasePlaylistPresenter implements QueuePresenter {

    /**
     * Scratch queue of song operations, created on first use by getSongListManager; callers clear
     * it, add one request, serialize it to JSON and send that JSON through SongOperationProtocol.
     */
    private SongOperateQueue songListManager;

    /**
     * Token of the newest loadSongs call; a background load whose own token no longer equals this
     * value returns with completed left false, so its results are neither stored nor shown.
     */
    private long requestToken;

    /**
     * Set when a load starts and cleared only on the main thread when a completed (non-superseded)
     * result arrives.
     */
    private boolean loading = false;
    /**
     * Paging flag written from the IO thread, both by loadSongs and by
     * PlaylistState.removeSongsFrom when it cuts a page short.
     */
    private boolean hasMore = false;

    /**
     * Outcome of refreshPlaylist: songList is null when no operation was sent, playerList is null
     * unless the operation was accepted, and loaded is true only when the follow-up list fetch
     * succeeded.
     */
    private class SongFetchResult {
        SongOperationProtocol.OperationResult songList;
        SonglistResult playerList;
        boolean loaded;
    }

    /**
     * Outcome of one loadSongs pass; completed false marks a superseded request, and noKeyword
     * marks a load that started from the head of the list.
     */
    private class PlaylistState {
        SonglistResult playerList;
        boolean completed;
        boolean noKeyword;

        /**
         * Every trimming helper below is a no-op unless this holds, and the head-load path relies
         * on it before reading songs.get(0).
         */
        boolean isResultValid() {
            return playerList != null && playerList.status == 0 && playerList.hasSongs();
        }

        /**
         * Drops every entry whose hash matches the token, not just the first; matches are gathered
         * first and removed afterwards, so the list is not changed while the for-each loop walks
         * it.
         */
        void removeMatchingSongs(String token) {
            if (TextUtils.isEmpty(token) || !isResultValid()) return;

            List<KGMusicFavWrapper> songList = new ArrayList();
            for (KGMusicFavWrapper wrapper : playerList.songs) {
                if (wrapper != null && wrapper.matchesHash(token)) {
                    songList.add(wrapper);
                }
            }
            if (CollectionUtils.isNotEmpty(songList)) {
                playerList.songs.removeAll(songList);
            }
        }

        /**
         * Cuts the list at the first song matching the token, removing it and every song after it;
         * e.g. [A, B, C, D] with token C leaves [A, B]. If nothing matches the list and hasMore
         * are left as they were.
         */
        void removeSongsFrom(String token) {
            if (TextUtils.isEmpty(token) || !isResultValid()) return;

            List<KGMusicFavWrapper> songList = new ArrayList();
            int pos = -1;
            int count = playerList.songs.size();
            for (int i = 0; i < count; i++) {
                KGMusicFavWrapper wrapper = playerList.songs.get(i);
                // Only the first match sets pos; every later index is collected because pos stays
                // non-negative.
                if (pos < 0 && playerList.songs != null && wrapper != null && wrapper.matchesHash(token)) {
                    // find target and remove this and all below songs
                    pos = i;
                }
                if (pos >= 0) {
                    songList.add(wrapper);
                }
            }
            if (CollectionUtils.isNotEmpty(songList)) {
                playerList.songs.removeAll(songList);
                // The page was cut short, so the songs past the cut are still to be paged in.
                hasMore = true;
            }
        }

        /**
         * Drops entries flagged unplayable or deleted; unlike the hash-based helpers it needs no
         * token.
         */
        void removeInvalidSongs() {
            if (!isResultValid()) return;

            List<KGMusicFavWrapper> songList = new ArrayList();
            int count = playerList.songs.size();
            for (int i = 0; i < count; i++) {
                KGMusicFavWrapper wrapper = playerList.songs.get(i);
                if (wrapper != null && (wrapper.isUnplayable() || wrapper.isDeleted())) {
                    songList.add(wrapper);
                }
            }
            if (CollectionUtils.isNotEmpty(songList)) {
                playerList.songs.removeAll(songList);
            }
        }

    }

    private PlaylistView view;

    /**
     * Lazily builds the queue with a null argument; inside this class it is only reached from the
     * background map steps.
     */
    private SongOperateQueue getSongListManager() {
        if (songListManager == null) {
            songListManager = new SongOperateQueue(null);
        }
        return songListManager;
    }

    public FavoriteSongPresenter(PlaylistView playlistView, DelegateFragment delegateFragment) {
        super(playlistView, delegateFragment);
        view = playlistView;
    }

    /**
     * A refresh, or having no current song hash, loads from the head of the list; otherwise the
     * page continues after the current song.
     */
    @Override
    public void loadSongs(final int groupId, final int mode, final boolean refresh) {
        loading = true;
        // The new token is also the value emitted into the stream, arriving below as timeLong,
        // which lets the background step tell whether a newer call has replaced it.
        requestToken = DisplayUtils.currentTime();
        Subscription subscription = Observable.just(requestToken)
                .observeOn(Schedulers.io())
                .map(new Func1<Long, PlaylistState>() {
                    @Override
                    public PlaylistState call(Long timeLong) {
                        SonglistApi api = new SonglistApi();
                        PlaylistState res = new PlaylistState();
                        // a refresh starts from the head of the list, otherwise continue after the current song
                        String keyword;
                        // The assignment inside the condition sets keyword to the current hash; it
                        // is then replaced by null when this is a refresh or the hash is empty.
                        if (refresh || TextUtils.isEmpty(keyword = KuqunSongManager.getInstance().getCurrentHash())) {
                            keyword = null;
                        }
                        res.playerList = api.getSonglistForUI(groupId, 0, keyword, null, mode);

                        // The API call has already run, but a superseded request stops here:
                        // completed stays false and the subscriber ignores the result.
                        if (requestToken == timeLong) {
                            res.completed = true;
                            res.noKeyword = TextUtils.isEmpty(keyword);

                            if (res.noKeyword) {
                                // loading from the head resets the paging state
                                hasMore = false;
                            }

                            if (!res.isResultValid()) return res;

                            // In a head load keyword is null, so the removeMatchingSongs call
                            // further down removes nothing and the current song stays in the list.
                            if (res.noKeyword) {
                                // reload from the current song when the list does not start with it
                                KGMusicFavWrapper firstWrapper = res.playerList.songs.get(0);
                                KGMusicFavWrapper currentWrapper = KuqunSongManager.getInstance().getCurrentWrapper();
                                // If the first song of the head page is not the current song, the
                                // page is fetched again starting at the current song's hash, and
                                // that second result must be valid as well.
                                if (firstWrapper != null && currentWrapper != null && !firstWrapper.isSameSong(currentWrapper)) {
                                    res.playerList = api.getSonglistForUI(groupId, 0, currentWrapper.getHash(), null, mode);
                                    if (!res.isResultValid()) return res;
                                }

                                // A head page of 20 or more songs sets hasMore to false and a
                                // shorter one sets it to true; e.g. 12 songs gives true, and the
                                // trimming below can still set it to true.
                                if (res.playerList.songs.size() >= 20) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                // A head load replaces the manager's lists, so they are cleared
                                // before addFavSongs stores the new page.
                                KuqunSongManager.getInstance().clearLists();
                            }

                            // In a continuation load the keyword song itself is removed, then the
                            // page is cut at the manager's first pending hash and again at its
                            // first favorite hash, discarding everything from each match onward.
                            res.removeMatchingSongs(keyword);
                            res.removeSongsFrom(KuqunSongManager.getInstance().getFirstPendingHash());
                            res.removeSongsFrom(KuqunSongManager.getInstance().getFirstFavHash());

                            // Results for a group that is no longer current are returned to the
                            // view unchanged but are not written into the manager.
                            int curGroup = KuqunGroupStatusManager.getInstance().getGroupId();
                            if (curGroup <= 0 || curGroup != groupId) {
                                // switched to another group, no need to update and save data
                                return res;
                            }
                            // The last hash is taken from the trimmed page before unplayable or
                            // deleted songs are removed from it.
                            KuqunSongManager.getInstance().updateLastHash(res.playerList.songs);

                            res.removeInvalidSongs();

                            SongListUtil.updateSongInfo(res.playerList.songs);
                            // The group is read again because it may change while
                            // SongListUtil.updateSongInfo runs.
                            curGroup = KuqunGroupStatusManager.getInstance().getGroupId();
                            if (curGroup <= 0 || curGroup != groupId) {
                                // switched to another group, no need to save data
                                return res;
                            }

                            KuqunSongManager.getInstance().addFavSongs(res.playerList.songs, res.noKeyword);
                        }
                        return res;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlaylistState>() {
                    @Override
                    public void call(PlaylistState data) {
                        // Superseded results are skipped here, so only the newest load clears the
                        // loading flag.
                        if (data.completed) {
                            loading = false;
                            if (view != null && !view.isDestroyed()) {
                                // A successful result with status 0 shows the manager's whole
                                // list, a successful result with any other status shows nothing,
                                // and a failed or null result shows an empty list.
                                if (data.playerList != null && data.playerList.isSuccess()) {
                                    if (data.playerList.status == 0) {
                                        view.showSongs(KuqunSongManager.getInstance().getAllSongs(), data.noKeyword);
                                    }
                                } else {
                                    view.showSongs(null, data.noKeyword);
                                }
                            }
                        }
                    }
                });
        subscriptions.a(subscription);
    }

    /**
     * Sends a type-0 operation for the given song, and when the server accepts it, updates the
     * playback service and fetches a fresh default list for the view.
     */
    @Override
    public void refreshPlaylist(final int groupId, final KGMusicFavWrapper favWrapper) {
        Subscription subscription = Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, SongFetchResult>() {
                    @Override
                    public SongFetchResult call(String value) {
                        // The queue is cleared before and after building the JSON, so it carries
                        // only this request and is left empty with its ids cleared.
                        getSongListManager().clearOperates();
                        if (favWrapper != null) {
                            KGMusic data = favWrapper.music;
                            if (data != null && !TextUtils.isEmpty(data.getHash())) {
                                SonglistRequest r = new SonglistRequest();
                                r.type = 0;
                                r.hash = data.getHash();
                                getSongListManager().addOperate(r);
                            }
                        }

                        String json = getSongListManager().buildOperateJson();
                        getSongListManager().clearOperates();
                        getSongListManager().clearIds();

                        SongFetchResult result = new SongFetchResult();
                        // A null wrapper, a missing song or an empty hash leaves no operation, so
                        // nothing is sent and the view later gets a null result.
                        if (TextUtils.isEmpty(json)) return result;

                        result.songList = new SongOperationProtocol().sendOperation(json, groupId, EnvironmentHelper.getUserId(), true);
                        // Only status 1 together with switchState 1 counts as accepted; any other
                        // result is returned with playerList left null.
                        if (!(result.songList.status == 1 && result.songList.switchState == 1)) return result;

                        SonglistApi api = new SonglistApi();
                        SonglistResult playerResult = new SonglistResult();

                        result.loaded = false;
                        // The list is fetched only if the playback service takes the change
                        // message built from the server's msgId, tag and addTime.
                        if (PlaybackServiceUtil.addChangeSongMsg(result.songList.msgId,
                                result.songList.tag, result.songList.addTime)) {

                            // The playback list is refreshed, using the user id and the server's
                            // current song id, only while group playback is active.
                            if (PlaybackServiceUtil.isKuqunPlaying()) {
                                try {
                                    JSONObject json1 = new JSONObject();
                                    json1.put("userid", EnvironmentHelper.getUserId());
                                    json1.put("songid", result.songList.currentSong);
                                    PlaybackServiceUtil.refreshList(json1.toString());
                                } catch (JSONException e1) {
                                    DebugLog.e(e1);
                                }
                            }

                            playerResult.songs = new ArrayList();
                            KGMusicWrapper wrapper = PlaybackServiceUtil.getCurKGMusicWrapper();
                            // With nothing playing the fetch starts from an empty hash.
                            String keyword = wrapper != null ? wrapper.getHash() : "";
                            SonglistResult res = null;
                            // With no remaining songs reported by the server no fetch is made, and
                            // the song list ends up empty.
                            if (result.songList.remaining > 0) {
                                res = api.getSonglistDefault(groupId, 0, keyword, "");
                            }

                            if (res != null) {
                                playerResult.version = res.version;
                                // Here success means isSuccess with status 1, unlike loadSongs,
                                // which expects status 0.
                                if (res.isSuccess() && res.status == 1) {
                                    result.loaded = true;
                                    playerResult.songs.addAll(res.songs);
                                    if (res.extra!=null) {
                                        playerResult.extra = res.extra;
                                    }
                                } else {
                                    playerResult.songs.clear();
                                }
                            } else {
                                playerResult.songs.clear();
                            }
                        }
                        SongFavoriteMarker.markFavorites(playerResult.songs);

                        result.playerList = playerResult;
                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SongFetchResult>() {
                    @Override
                    public void call(SongFetchResult value) {
                        if (view != null && !view.isDestroyed()) {
                            // songList is null when nothing was sent, so it is checked before the
                            // status fields are read.
                            if (value.songList != null && value.songList.status == 1 && value.songList.switchState == 1) {
                                view.onOperationResult(value.songList, value.loaded, value.playerList);
                            } else {
                                view.onOperationResult(value.songList, false, null);
                            }
                        }
                    }
                });
        subscriptions.a(subscription);
    }

    /**
     * Toggles the favorite state of a song on the IO thread and updates wrapper.isFav from the
     * outcome, then refreshes the view.
     */
    @Override
    public void favoriteSong(final KGMusicFavWrapper wrapper, final Initiator initiator,
                             final ResultCallback callback) {
        Subscription subscription = Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // true lets the view refresh
                        if (wrapper.isFav) {
                            CloudFavTraceModel extra = CloudFavTraceModel
                                    .create("我喜欢", wrapper.music.getDisplayName(), "单曲", FavTraceConstants.Source.DEFAULT,
                                            1, "酷群");
                            // isFav becomes the negation of what uploadSong returns, so a true
                            // return clears the favorite and posts a SongFavEvent; a false return
                            // keeps it set.
                            wrapper.isFav = !KuqunSongHelper.uploadSong(initiator, wrapper.music, extra);
                            if (!wrapper.isFav) {
                                EventBus.getDefault().post(new SongFavEvent(true, wrapper.isFav, wrapper.getHash()));
                                return true;
                            }
                        } else {
                            StatisticsReporter.report(new EasyTraceTask(EasyTraceKeys.KUQUN_FAV_DJ_SONG).setFt("收藏打碟歌曲"));
                            ArrayList<KGMusic> list = new ArrayList<>();
                            list.add(wrapper.music);
                            // If checkSongs returns no songs for this one-song list, the song is
                            // not added and isFav is cleared.
                            if (CloudMusicUtil.checkSongs(null, list, true).songs.isEmpty()) {
                                wrapper.isFav = false;
                                return true;
                            }
                            if (!CloudMusicUtil.getInstance().addToPlaylist(KGCommonApplication.getContext(), SongListUtil.getFavPlaylist(), list)) {
                                wrapper.isFav = false;
                                return true;
                            }
                            // Once the song is in the favorites playlist, the upload reports
                            // through the caller's callback; isFav is not changed on this path.
                            KuqunSongHelper.uploadMusicModel(initiator, wrapper.music, wrapper.getHash(),
                                    KuqunSongHelper.buildFavJson(wrapper), callback);
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean value) {
                        if (view != null && !view.isDestroyed()) {
                            view.refreshView();
                        }
                    }
                });
        subscriptions.a(subscription);
    }

    /**
     * Sends one type-1 operation whose hash is the first song and whose targetHash is the second;
     * both wrappers need non-empty hashes, or the view gets a null result.
     */
    @Override
    public void locateSong(final int groupId, final KGMusicFavWrapper wprefix,
                           final KGMusicFavWrapper postfix) {
        Subscription subscription = Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, SongOperationProtocol.OperationResult>() {
                    @Override
                    public SongOperationProtocol.OperationResult call(String value) {
                        if (wprefix != null && postfix != null
                            && !TextUtils.isEmpty(wprefix.getHash())
                            && !TextUtils.isEmpty(postfix.getHash())) {
                            getSongListManager().clearOperates();
                            SonglistRequest r = new SonglistRequest();
                            r.hash = wprefix.getHash();
                            r.targetHash = postfix.getHash();
                            r.type = 1;
                            getSongListManager().addOperate(r);
                            String json = getSongListManager().buildOperateJson();

                            if (TextUtils.isEmpty(json)) return null;
                            return new SongOperationProtocol().sendOperation(json, groupId, EnvironmentHelper.getUserId(), true);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SongOperationProtocol.OperationResult>() {
                    @Override
                    public void call(SongOperationProtocol.OperationResult value) {
                        if (view != null && !view.isDestroyed()) {
                            view.onLocateResult(value);
                        }
                    }
                });
        subscriptions.a(subscription);
    }

    /**
     * Nothing happens unless the play time is positive and the song has a hash; the view is told
     * before the inherited sendPlaylistRequest runs.
     */
    @Override
    public void playSong(KGMusicFavWrapper wrapper, int mode, long playtime) {
        if (playtime > 0 && wrapper != null && !TextUtils.isEmpty(wrapper.getHash())) {
            view.onPlayRequested();
            sendPlaylistRequest(wrapper.getHash(), wrapper.getMixId(), mode, playtime);
        }
    }

    /**
     * Updates the info of the given songs on the IO thread, then refreshes the view on the main
     * thread.
     */
    @Override
    public void saveSongs(final List<KGMusicFavWrapper> songs) {
        Subscription subscription = Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String value) {
                        SongListUtil.updateSongInfo(songs);
                        return "";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String value) {
                        if (view != null && !view.isDestroyed()) {
                            view.refreshView();
                        }
                    }
                });
        subscriptions.a(subscription);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * hasMore is written on the IO thread by loadSongs and by the trimming helpers and read here
     * by the caller.
     */
    @Override
    public boolean hasMoreSongs() {
        return hasMore;
    }
}
