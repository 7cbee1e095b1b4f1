/*
 * Keeps one process-wide copy of the current kuqun DJ playlist with favourite flags, and publishes
 * changes on EventBus. A private HandlerThread serialises the work: loadSongs sends message 1,
 * which re-registers the playback callback and refreshes; each playback change then sends message
 * 2 to refresh again; a cloud-delete broadcast arrives as message 3. A refresh replaces the songs
 * array and posts DjSongsEvent, while favourite broadcasts edit flags inside the current array and
 * post DjSongsChangedEvent. requestSongList separately fetches a song list on the io scheduler and
 * posts DjSongListEvent on the main thread. release undoes the registrations, stops the thread and
 * drops the singleton.
 */
package com.zaltatro.android.kuqun.djsonglist.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.djsonglist.KuqunFavUtil;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.djsonglist.event.DjSongListEvent;
import com.zaltatro.android.kuqun.djsonglist.event.DjSongsChangedEvent;
import com.zaltatro.android.kuqun.djsonglist.event.DjSongsEvent;
import com.zaltatro.android.kuqun.player.KuqunPlayCallback;
import com.zaltatro.android.kuqun.songlist.SongListHelper;
import com.zaltatro.android.kuqun.songlist.protocol.SongListEditProtocol;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * current playlist
 */
public class DjSongManager {

    /**
     * A single background thread whose Looper backs handler, so refreshes and delete handling run
     * one at a time, in the order they were sent.
     */
    private final HandlerThread worker = new HandlerThread("KuqunDjSongManager");
    private DjSongHandler handler;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile DjSongManager instance;
    /**
     * Kept so that release can cancel the most recent requestSongList pipeline.
     */
    private Subscription subscription;
    private KuqunPlayCallback playCallback;
    private int pendingId;
    private String pendingKey;
    /**
     * Both fields are written on the worker thread by refreshSongs and read from other threads
     * through the getters, hence volatile; songs is null whenever DJ mode is off.
     */
    private volatile boolean isDjMode;
    private volatile KGMusicFavWrapper[] songs;

    public static DjSongManager getInstance() {
        if (instance == null) {
            synchronized (DjSongManager.class) {
                if (instance == null) {
                    instance = new DjSongManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the class, like the creation block in getInstance. It tears down in this
     * order: the pending pipeline, the playback callback, queued messages, the worker thread, then
     * the receiver. A later getInstance builds a fresh manager.
     */
    public static synchronized void release() {
        if (instance == null) {
            return;
        }
        if (instance.subscription != null) {
            instance.subscription.unsubscribe();
            instance.subscription = null;
        }
        PlaybackServiceUtil.unregistKuqunPlayCallback(instance.playCallback);
        instance.handler.removeCallbacksAndMessages(null);
        instance.worker.quit();
        if (instance.cloudReceiver != null) {
            ReceiverHelper.unregister(instance.cloudReceiver);
            instance.cloudReceiver = null;
        }
        instance = null;
    }

    /**
     * Registers for the two cloud broadcasts at once, but the playback callback is registered only
     * when loadSongs runs.
     */
    public DjSongManager() {
        // The thread must be started first, because HandlerThread.getLooper returns null for a
        // thread that is not alive; otherwise it waits until the looper exists.
        worker.start();
        handler = new DjSongHandler(worker.getLooper(), this);
        playCallback = new PlaybackCallback();
        cloudReceiver = new CloudReceiver();
        IntentFilter i = new IntentFilter();
        i.addAction("android.intent.action.cloudmusic.success");
        i.addAction("com.zaltatro.android.cloud_music_delete_success");
        ReceiverHelper.register(cloudReceiver, i);
    }

    /**
     * Runs on the worker for message 1; unregistering first keeps repeated loadSongs calls from
     * registering the same callback twice.
     */
    private void registerAndRefresh() {
        PlaybackServiceUtil.unregistKuqunPlayCallback(playCallback);
        PlaybackServiceUtil.registKuqunPlayCallback(playCallback);
        refreshSongs();
    }

    /**
     * Runs on the worker for messages 1 and 2. It asks the playback service whether the current
     * kuqun id is in DJ mode; if so it takes the service's DJ song array, otherwise songs becomes
     * null. An event is posted in both cases, so listeners also learn when DJ mode ends.
     */
    private void refreshSongs() {
        if (PlaybackServiceUtil.isKuqunDJMode(PlaybackServiceUtil.getCurrentKuqunId())) {
            isDjMode = true;
            KGMusicFavWrapper[] playList = PlaybackServiceUtil.getKuqunDjSongs();
            // Favourite flags are filled in first, so the array is stored and posted only after
            // its flags are set.
            KuqunFavUtil.updateFavState(playList);
            songs = playList;
        } else {
            isDjMode = false;
            songs = null;
        }
        // Posted from the worker thread, so it reaches subscribers on that thread unless they ask
        // EventBus for another thread mode.
        EventBus.getDefault().post(new DjSongsEvent(isDjMode, songs));
    }

    /**
     * Stores the id and key, then hands the work to the worker thread and returns at once; the
     * result arrives later as a DjSongsEvent.
     */
    public void loadSongs(int id, String key) {
        pendingId = id;
        pendingKey = key;
        handler.sendEmptyMessage(1);
    }

    public boolean isDjMode() {
        return isDjMode;
    }

    public KGMusicFavWrapper[] getSongs() {
        return songs;
    }

    /*
        请求歌单歌曲信息，结果通过 EventBus 发送
        */
    public void requestSongList(final String songListId, final int start, final int count) {
        // A negative start or count, or an empty id, does nothing and posts no event.
        if (start < 0 || count < 0 || TextUtils.isEmpty(songListId))
            return;
        // just("") only starts the chain. observeOn(io) moves the blocking requestEdit call off
        // the caller's thread, and the second observeOn delivers the response on the main thread.
        subscription = Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, SongListEditProtocol.SongListEditResponse>() {
                    @Override
                    public SongListEditProtocol.SongListEditResponse call(String s) {
                        return new SongListEditProtocol().requestEdit(songListId, start, count, true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SongListEditProtocol.SongListEditResponse>() {
                    @Override
                    public void call(SongListEditProtocol.SongListEditResponse songList) {
                        EventBus.getDefault().post(new DjSongListEvent(songList));
                    }
                });
    }

    /**
     * Package-private; created in the constructor and set to null by release.
     */
    CloudReceiver cloudReceiver;

    /**
     * A success broadcast updates flags directly on the thread the receiver is called on. A delete
     * broadcast is forwarded to the worker as message 3, with the Intent attached.
     */
    private class CloudReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.cloudmusic.success".equals(action)) {
                String tag = intent.getStringExtra("android.intent.action.cloudmusic.success.tag");
                // A missing flag extra counts as true, which marks the song as a favourite.
                boolean flag = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true);
                updateFavFlag(tag, flag);
            } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action) && handler != null) {
                Message msg = handler.obtainMessage(3);
                msg.obj = intent;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Synchronized with resetFavFlags so the two never edit flags of the same array at once. Every
     * wrapper whose hash equals tag gets the new flag, and DjSongsChangedEvent follows. An empty
     * tag, or a null or empty list, posts nothing. For example, tag "a" against hashes "a", "b",
     * "a" changes the first and third wrappers.
     */
    private synchronized void updateFavFlag(String tag, boolean flag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        KGMusicFavWrapper[] wrapperList = getSongs();
        if (wrapperList == null || wrapperList.length < 1) {
            if (KGLog.DEBUG) {
                KGLog.debug("HistoryLayout", "distributeBroadIntent --- wrapperList:空");
            }
            return;
        }
        for (KGMusicFavWrapper kgMusicFavWrapper : wrapperList) {
            if (kgMusicFavWrapper != null
                    && kgMusicFavWrapper.music != null
                    && tag.equals(kgMusicFavWrapper.getHash())) {
                kgMusicFavWrapper.isFav = flag;
            }
        }
        EventBus.getDefault().post(new DjSongsChangedEvent());
    }

    /**
     * Runs on the worker for message 3. It sets isFav to false on each wrapper whose hash is among
     * tags; a song matched by several tags is simply cleared again. Null or empty tags, or no
     * current songs, post no event.
     */
    private synchronized void resetFavFlags(String[] tags) {
        if (tags != null && tags.length > 0) {
            KGMusicFavWrapper[] wrapperList = getSongs();
            if (wrapperList == null || wrapperList.length < 1) {
                if (KGLog.DEBUG) {
                    KGLog.debug("HistoryLayout", "distributeBroadIntent --- wrapperList:空");
                }
                return;
            }
            for (KGMusicFavWrapper kgMusicFavWrapper : wrapperList) {
                if (kgMusicFavWrapper != null
                        && kgMusicFavWrapper.music != null
                        && kgMusicFavWrapper.getHash() != null) {
                    for (String tag : tags) {
                        if (kgMusicFavWrapper.getHash().equals(tag)) {
                            kgMusicFavWrapper.isFav = false;
                        }
                    }
                }
            }
            EventBus.getDefault().post(new DjSongsChangedEvent());
        }
    }

    /**
     * Static, and holds the manager only weakly, so queued messages do not keep a discarded
     * manager alive; messages that arrive after it is collected are dropped.
     */
    static class DjSongHandler extends Handler {
        private final WeakReference<DjSongManager> managerRef;

        public DjSongHandler(Looper looper, DjSongManager manager) {
            super(looper);
            managerRef = new WeakReference<DjSongManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            DjSongManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    manager.registerAndRefresh();
                    break;
                case 2:
                    manager.refreshSongs();
                    break;
                case 3:
                    // Message 3 carries the delete broadcast. playlistId falls back to 0 when
                    // absent, and flags are cleared only if it matches the current playlist's id.
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        Intent intent = (Intent) msg.obj;
                        long playlistId = intent.getLongExtra("playlistId", 0);
                        String[] delSongHashStrList = intent.getStringArrayExtra("delSongHash");
                        // Any exception here, such as one from getCurrentPlaylist, is logged in
                        // debug builds and swallowed, so the worker keeps running.
                        try {
                            if (playlistId == SongListHelper.getCurrentPlaylist().getPlaylistId()) {
                                manager.resetFavFlags(delSongHashStrList);
                            }
                        } catch (Exception e) {
                            if (KGLog.DEBUG) {
                                KGLog.error("debuglog", e);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An inner class so it can reach handler; each playback change only queues message 2, which
     * keeps the refresh off the caller's thread.
     */
    class PlaybackCallback extends KuqunPlayCallback {
        public PlaybackCallback() {
            super(2);
        }

        @Override
        public void onPlayChanged(int event) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }
}
