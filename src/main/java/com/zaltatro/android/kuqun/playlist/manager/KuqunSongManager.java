/*
 * Shared holder of the group's play-queue state, kept in step with the playback service on a
 * dedicated HandlerThread. Playback-change callbacks, setPlaylist and cloud-deletion broadcasts
 * become messages for SongHandler, which runs the matching update on that thread. In DJ mode the
 * service's queue is copied into playQueue and both local lists are cleared. Outside DJ mode,
 * favList holds the songs from the current one onward and pendingList collects the songs trimmed
 * from before it. Every queue update posts a QueueChangedEvent, and favourite updates to a
 * non-empty playQueue post a FavListChangedEvent.
 */
package com.zaltatro.android.kuqun.playlist.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.djsonglist.KuqunFavUtil;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.playlist.event.FavListChangedEvent;
import com.zaltatro.android.kuqun.playlist.event.QueueChangedEvent;
import com.zaltatro.android.kuqun.songlist.KuqunSongHelper;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.MusicUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 群播放列表manager
 */

public class KuqunSongManager {
    private static final int MSG_REGISTER_CALLBACK = 1;
    private static final int MSG_UPDATE_QUEUE = 2;
    private static final int MSG_DELETE_FAV = 3;

    /**
     * Monitor for the compound list work in updateQukuPlayQueue and clearLists; the synchronized
     * lists guard only single calls.
     */
    private static final byte[] lock = new byte[0];
    private static KuqunSongManager instance;
    /**
     * Refreshed from the playback service on each queue update and compared with the previous
     * values to decide what changed.
     */
    private boolean isDjMode;
    private KGMusicFavWrapper currentWrapper;
    /**
     * favList holds the songs from the current one onward; pendingList receives, appended in
     * order, the songs trimmed from before the current song.
     */
    private List<KGMusicFavWrapper> favList = Collections.synchronizedList(new ArrayList<KGMusicFavWrapper>());
    private List<KGMusicFavWrapper> pendingList = Collections.synchronizedList(new ArrayList<KGMusicFavWrapper>());
    private int playlistId;
    private String playlistName;
    private String lastSongHash = null;
    private SongHandler songHandler;
    /**
     * All message handling, and so every queue update, runs on this thread. It is started in the
     * constructor and quit in destroy.
     */
    private final HandlerThread handlerThread = new HandlerThread("KuqunSongManager");
    /**
     * Copy of the service's queue with updated favourite states while in DJ mode; null outside DJ
     * mode and before the first update.
     */
    private KGMusicFavWrapper[] playQueue;

    private com.zaltatro.android.kuqun.player.KuqunPlayCallback playCallback;
    private CloudMusicReceiver cloudReceiver;

    public KuqunSongManager() {
        handlerThread.start();
        songHandler = new SongHandler(handlerThread.getLooper(), this);

        playCallback = new KuqunPlayCallback();

        cloudReceiver = new CloudMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.cloudmusic.success");
        filter.addAction("com.zaltatro.android.cloud_music_delete_success");
        BroadcastUtil.registerReceiver(cloudReceiver, filter);
    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock. After destroy, the
     * next call builds a new instance with a new thread.
     */
    public static KuqunSongManager getInstance() {
        if (instance == null) {
            synchronized (KuqunSongManager.class) {
                if (instance == null) {
                    instance = new KuqunSongManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the current song and empties both lists and the last hash, leaving playQueue and the
     * DJ flag alone. The next update then sees no previous wrapper and treats it as a song change.
     */
    public static void resetCurrent() {
        if (instance != null) {
            instance.currentWrapper = null;
            instance.clearLists();
        }
    }

    /**
     * Tears down in order: it stops playback callbacks that would queue updates, discards queued
     * messages, stops the thread, unregisters the receiver and forgets the instance.
     */
    public static void destroy() {
        if (instance != null) {
            PlaybackServiceUtil.unregistKuqunPlayCallback(instance.playCallback);
            instance.songHandler.removeCallbacksAndMessages(null);
            instance.handlerThread.quit();

            if (instance.cloudReceiver != null) {
                BroadcastUtil.unregisterReceiver(instance.cloudReceiver);
                instance.cloudReceiver = null;
            }

            instance = null;
        }
    }

    /**
     * Unregisters this callback before registering it again, then syncs the state once without
     * forcing a clear.
     */
    private void registerPlayCallback() {
        PlaybackServiceUtil.unregistKuqunPlayCallback(playCallback);
        PlaybackServiceUtil.registKuqunPlayCallback(playCallback);
        updateDjStateAndQueue(false);
    }

    /**
     * forceDJ asks for the local lists to be cleared. A full refresh runs when the mode changed,
     * while in DJ mode, when there was no previous song, or when the current song differs, and it
     * posts QueueChangedEvent(true). Otherwise only a forced clear can happen and the event
     * carries forceDJ. Example: non-DJ both times, same song and forceDJ false posts
     * QueueChangedEvent(false) and keeps the lists.
     */
    private void updateDjStateAndQueue(boolean forceDJ) {
        if (DebugLog.isLoggable())
            DebugLog.log("KuqunSongManager", "updateDJstateAndQueueData --- isKuqunDJMode = " + isDjMode + ", clearQukuQueue = " + forceDJ);
        boolean lastDJmode = isDjMode;
        KGMusicFavWrapper lastWrapper = currentWrapper;
        isDjMode = PlaybackServiceUtil.isKuqunDJMode(KuqunGroupStatusManager.getInstance().getGroupId());
        currentWrapper = PlaybackServiceUtil.getKuqunCurrentWrapper();
        if (lastDJmode != isDjMode || isDjMode || lastWrapper == null || !lastWrapper.isSameSong(currentWrapper)) {
            if (isDjMode) {
                KGMusicFavWrapper[] kuqunPlayQueue = PlaybackServiceUtil.getKuqunPlayQueue();
                if (DebugLog.isLoggable()) {
                    DebugLog.log("KuqunSongManager", "updateDJstateAndQueueData --- kuqunPlayQueue:" + Arrays.toString(kuqunPlayQueue));
                }
                KuqunFavUtil.updateFavState(kuqunPlayQueue);
                playQueue = kuqunPlayQueue;
                clearLists();
            } else {
                playQueue = null;
                if (forceDJ) {
                    clearLists();
                } else {
                    // Leaving DJ mode counts as a mode change, so updateQukuPlayQueue returns at
                    // once and the lists are left untouched.
                    updateQukuPlayQueue(lastDJmode);
                }
            }
            EventBus.getDefault().post(new QueueChangedEvent(true));
        } else {
            if (forceDJ) {
                clearLists();
            }
            EventBus.getDefault().post(new QueueChangedEvent(forceDJ));
        }
    }

    /**
     * Aligns favList with the current song outside DJ mode: songs before it move to pendingList.
     * Both lists are cleared when favList is empty, or when the current song has a hash and is not
     * in favList. Nothing happens after a mode switch or without a current song.
     */
    private void updateQukuPlayQueue(boolean lastDJmode) {
        if (lastDJmode != isDjMode) {
            return;
        }
        if (currentWrapper == null) {
            return;
        }

        synchronized (lock) {
            if (DebugLog.isLoggable())
                DebugLog.log("KuqunSongManager", "updateQukuPlayQueue --- isKuqunDJMode = " + isDjMode + ", mCurrentWrapper = " + currentWrapper.music.getDisplayName());
            if (CollectionUtils.isNotEmpty(favList)) {
                int index = trimQueueBeforeCurrent(favList);
                if (index < 0) {
                    clearLists();
                }
            } else {
                clearLists();
            }
        }
    }

    /**
     * Finds the first entry that isSameSong as the current song. When that entry is not the head,
     * the entries before it are appended to pendingList and removed from the list, so the list
     * must be mutable. Returns -1 when the song is not found, otherwise its index, and 0 without a
     * current hash. Example: [A, B, C, D] with C playing moves A and B, leaves [C, D] and returns
     * 2.
     */
    private int trimQueueBeforeCurrent(List<KGMusicFavWrapper> list) {
        if (currentWrapper != null && !TextUtils.isEmpty(currentWrapper.getHash())) {
            int position = -1;
            int count = list.size();
            List<KGMusicFavWrapper> temp = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                KGMusicFavWrapper wrapper = list.get(i);
                if (currentWrapper.isSameSong(wrapper)) { //找到了正在播放的音乐
                    position = i;
                    break;
                }
            }
            if (position > 0) {
                for (int i = 0; i < position; i++) {
                    KGMusicFavWrapper model = list.get(i);
                    temp.add(model);
                }
                // Only the entries before the current position are removed; equal entries
                // after it stay.
                list.subList(0, position).clear();
                pendingList.addAll(temp);
            }
            return position;
        }
        return 0;
    }

    public boolean isDjMode() {
        return isDjMode;
    }

    public KGMusicFavWrapper[] getPlayQueue() {
        return playQueue;
    }

    public KGMusicFavWrapper getCurrentWrapper() {
        return currentWrapper;
    }

    public void setPlaylist(int playlistId, String playlistName) {
        this.playlistId = playlistId;
        this.playlistName = playlistName;

        songHandler.sendEmptyMessage(MSG_REGISTER_CALLBACK);
    }

    /**
     * Only queues the work; the update runs later on the handler thread, so callers learn the new
     * state through QueueChangedEvent, not on return.
     */
    public void requestQueueUpdate(boolean forceDj) {
        if (songHandler != null) {
            Message msg = songHandler.obtainMessage();
            msg.what = MSG_UPDATE_QUEUE;
            msg.arg1 = forceDj ? 1 : 0;
            songHandler.sendMessage(msg);
        }
    }

    /**
     * Holds the manager weakly so queued messages don't keep it reachable; messages that arrive
     * after it is collected are dropped.
     */
    private static class SongHandler extends Handler {
        private final WeakReference<KuqunSongManager> managerRef;

        public SongHandler(Looper looper, KuqunSongManager songManager) {
            super(looper);
            managerRef = new WeakReference<>(songManager);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunSongManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REGISTER_CALLBACK:
                    manager.registerPlayCallback();
                    break;
                case MSG_UPDATE_QUEUE:
                    manager.updateDjStateAndQueue(msg.arg1 == 1);
                    break;
                case MSG_DELETE_FAV:
                    if (msg.obj != null) {
                        if (msg.obj instanceof Intent) {
                            Intent intent = (Intent) msg.obj;
                            long playlistId = intent.getLongExtra("playlistId", 0);
                            String[] delHashs = intent.getStringArrayExtra("delSongHash");
                            try {
                                // Only deletions from the current KuqunSongHelper playlist are
                                // applied. A missing extra reads as 0, and a failed lookup is
                                // logged in debug builds only.
                                if (playlistId == KuqunSongHelper.getPlaylist().getId()) {
                                    manager.deleteFavSongs(delHashs);
                                }
                            } catch (Exception e) {
                               if (DebugLog.DEBUG)
                                   DebugLog.logError("kuqunlog", e);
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
     * Favourite additions are applied directly in onReceive, while deletions are forwarded to the
     * handler thread as MSG_DELETE_FAV; a missing flag extra counts as true.
     */
    private class CloudMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.cloudmusic.success".equals(action)) {//添加云收藏成功
                String hashTag = intent
                        .getStringExtra("android.intent.action.cloudmusic.success.tag");
                boolean flag = intent.getBooleanExtra(
                        "android.intent.action.cloudmusic.success.flag", true);
                setFavState(hashTag, flag);
            } else if ("com.zaltatro.android.cloud_music_delete_success".equals(action)) {//删除云音乐
                if (songHandler != null) {
                    Message message = songHandler.obtainMessage(MSG_DELETE_FAV);
                    message.obj = intent;
                    songHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * 设置收藏状态
     */
    private void setFavState(String hashTag, boolean flag) {
        // Sets isFav on every playQueue, favList and pendingList entry with this hash.
        // FavListChangedEvent is posted whenever playQueue is non-empty, even if no hash matched;
        // the list entries are updated without an event.
        if (TextUtils.isEmpty(hashTag))
            return;

        KGMusicFavWrapper[] wrapperList = getPlayQueue();
        if (wrapperList == null || wrapperList.length < 1) {
            if (DebugLog.DEBUG)
                DebugLog.log("KuqunSongManager", "handleMusicFav --- wrapperList:空");
        } else {
            for (KGMusicFavWrapper wrapper : wrapperList) {
                if (wrapper != null) {
                    if (!TextUtils.isEmpty(wrapper.getHash()) && wrapper.getHash().equals(hashTag)) {
                        wrapper.isFav = flag;
                    }
                }
            }

            EventBus.getDefault().post(new FavListChangedEvent());
        }

        // getAllSongs returns a new list holding the same wrapper objects, so setting isFav here
        // changes the entries in favList and pendingList.
        List<KGMusicFavWrapper> list = getAllSongs();
        if (CollectionUtils.isNotEmpty(list)) {
            for (KGMusicFavWrapper item : list) {
                if (item != null && !TextUtils.isEmpty(item.getHash()) && item.getHash().equals(hashTag)) {
                    item.isFav = flag;
                }
            }
        }
    }

    /**
     * 删除云收藏的歌曲时，将dj模式下queue列表中对应歌曲的收藏状态置为未收藏
     * @param delHashs 被删除歌曲的hash
     */
    private void deleteFavSongs(String[] delHashs) {
        // Only playQueue entries change here; favList and pendingList keep their favourite state,
        // and the event is posted only when playQueue is non-empty.
        if (delHashs == null || delHashs.length <= 0)
            return ;

        KGMusicFavWrapper[] wrapperList = getPlayQueue();
        if (wrapperList == null || wrapperList.length < 1) {
            if (DebugLog.DEBUG)
                DebugLog.log("KuqunSongManager", "deleteFavSongs --- wrapperList:空");
        } else {
            for (KGMusicFavWrapper item : wrapperList) {
                if (item != null && item.music != null && item.getHash() != null) {
                    for (String hashId : delHashs) {
                        if (item.getHash().equals(hashId)) {
                            item.isFav = false;
                        }
                    }
                }
            }

            EventBus.getDefault().post(new FavListChangedEvent());
        }
    }

    public String getCurrentHash() {
        return lastSongHash;
    }

    public String getFirstFavHash() {
        String hash = null;
        if (CollectionUtils.isNotEmpty(favList)) {
            hash = favList.get(0).getHash();
        }
        return hash;
    }

    public String getFirstPendingHash() {
        String hash = null;
        if (CollectionUtils.isNotEmpty(pendingList)) {
            hash = pendingList.get(0).getHash();
        }
        return hash;
    }

    /**
     * With isNext set, the songs in the incoming list before the current song move to pendingList,
     * and only the rest is appended to favList. That trim modifies the caller's list. An empty
     * list changes nothing.
     */
    public void addFavSongs(List<KGMusicFavWrapper> list, boolean isNext) {
        if (!CollectionUtils.isNotEmpty(list)) {
            return;
        }
        if (isNext) {
            trimQueueBeforeCurrent(list);
        }
        favList.addAll(list);
    }

    public void updateLastHash(List<KGMusicFavWrapper> list) {
        if (!CollectionUtils.isNotEmpty(list)) {
            return;
        }
        String hash = list.get(list.size() - 1).getHash();
        lastSongHash = hash;
    }

    /**
     * Snapshot with the favList entries first, then pendingList; the wrappers are shared with the
     * live lists.
     */
    public List<KGMusicFavWrapper> getAllSongs() {
        List<KGMusicFavWrapper> list = new ArrayList<>();
        list.addAll(favList);
        list.addAll(pendingList);
        return list;
    }

    public void clearLists() {
        synchronized (lock) {
            favList.clear();
            pendingList.clear();
            lastSongHash = null;
        }
    }

    /**
     * Each playback change, whatever its event value, becomes an asynchronous non-forced queue
     * update.
     */
    class KuqunPlayCallback extends com.zaltatro.android.kuqun.player.KuqunPlayCallback {

        public KuqunPlayCallback() {
            super(2);
        }

        @Override
        public void onPlayChanged(int event) {
            requestQueueUpdate(false);
        }
    }

}
