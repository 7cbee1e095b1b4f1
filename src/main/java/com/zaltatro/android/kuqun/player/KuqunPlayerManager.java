/*
 * Drives Kuqun group playback on the shared playback service: it fetches a group's song list from
 * the server, queues it on the main player, and keeps the queue in step with player callbacks and
 * group push messages. It also runs a second player for listening to a live stream and an RTMP
 * recorder for broadcasting one. Public calls and listener callbacks post typed requests through
 * sendRequest to RequestHandler on a dedicated HandlerThread, where the network fetches and queue
 * changes happen one at a time. Live work runs on a separate scheduled pool, and live metadata
 * sending runs on a single-thread scheduler. The song lists are shared between threads under
 * byte-array locks, while the mode flags are static. getInstance must run before anything else,
 * because the constructor creates the handler and getInstance installs the main-player listener.
 */
package com.zaltatro.android.kuqun.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.KuqunStateHolder;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.protocol2.KuqunStateProtocol;
import com.zaltatro.android.kuqun.main.recentlisten.RecentListenManager;
import com.zaltatro.android.kuqun.player.entity.EntryCache;
import com.zaltatro.android.kuqun.player.entity.RtmpInfo;
import com.zaltatro.android.kuqun.player.entity.SongListResult;
import com.zaltatro.android.kuqun.player.push.GroupTagCallback;
import com.zaltatro.android.kuqun.player.songlist.FavSongApi;
import com.zaltatro.android.kuqun.player.songlist.KuqunDisbandFetcher;
import com.zaltatro.android.kuqun.player.songlist.KuqunResult;
import com.zaltatro.android.kuqun.player.songlist.KuqunSonglistFetcher;
import com.zaltatro.android.kuqun.player.songlist.LiveNotifyApi;
import com.zaltatro.android.kuqun.player.songlist.RtmpAddressApi;
import com.zaltatro.android.kuqun.player.stats.BufferStats;
import com.zaltatro.android.kuqun.player.stats.DurationTracker;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmStatistics;
import com.zaltatro.common.apm.trace.ApmTraceManager;
import com.zaltatro.common.apm.trace.entity.ApmErrorInfo;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.ReceiverHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.filemanager.service.stream.StreamDownloader;
import com.zaltatro.common.msgcenter.MsgCenterManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgIdUtil;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.player.listener.PlayerListener;
import com.zaltatro.common.statistics.trace.task.CommonTraceTask;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.IntentUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ProcessUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.mymusic.cloudtool.CloudMusicModel;
import com.zaltatro.framework.service.PlaybackServiceProxy;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.record.RecordServiceProxy;
import com.zaltatro.framework.service.record.callback.RecordEventCallback;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.ListenDurationTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here but not declared here, such as groupStatus, kuqunInfoApplied, isKuqunActive,
 * isKuqunModeOn, setCallback, setKuqunName and setRestoreState, come from KuqunPlayerDelegate, so
 * their meaning and any side effects live there.
 */
public class KuqunPlayerManager extends KuqunPlayerDelegate {
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * manager to another thread.
	 */
	private static volatile KuqunPlayerManager instance = null;
	/**
	 * Serialises the fetch-then-play sequences (loadKuqunSongs, loadMoreSongs, syncKuqunSongs,
	 * applyQualityChange) and switchSong's check-and-post, so one refetch cannot overwrite
	 * favWrappers while another is still queueing them.
	 */
	private final byte[] requestLock = new byte[0];
	/**
	 * True once the main player has really started group audio (onStart), and reset to false by
	 * requestPlaySongs; setGroupType only notifies listeners while it is true, so a role update
	 * during loading stays silent.
	 */
	private static boolean playStarted = false;
	/**
	 * Set by switchSong and cleared by onPrepared, onStart, onError, a failed switch request or a
	 * failed load; canSwitchSong refuses while it is set, so a second tap is dropped until the
	 * first switch resolves.
	 */
	private static boolean switching = false;

	/** 点唱模式 */
	private static boolean djMode = false;
	/** 点唱模式是否改变 */
	private static boolean djModeChanged = false;
	/**
	 * Server-side playback progress of the head song in seconds, taken from the last successful
	 * fetch; loaders pass it as start position times 1000 (45 becomes 45000 ms), and onError uses
	 * it to time the delayed reload.
	 */
	private static int currentProcess = 0;
	/**
	 * Passed as the action to notifyCallbacks(3, playMode) on the next prepare and then reset to
	 * 1, so a mode change is reported exactly once: 2 when DJ mode was just switched on, 3 when it
	 * was switched off.
	 */
	private static int playMode = 1;
	/** 记录点唱模式开启的时间 */
	private static long playStartTime = 0L;

	/**
	 * Static so the static playingListener can post requests; null until the constructor runs, and
	 * sendRequest silently drops requests while it is null.
	 */
	private static RequestHandler requestHandler = null;

	/** 歌曲收藏列表 */
	private static final byte[] favListLock = new byte[0];
	/**
	 * Song list from the last successful fetch, or the single song taken from a live stream title;
	 * its order matches the queue handed to the player, and writers hold favListLock.
	 */
	private ArrayList<KGMusicFavWrapper> favWrappers = new ArrayList<>();

	/** 点唱歌曲列表 */
	private static final byte[] djListLock = new byte[0];
	/**
	 * DJ-order copy of the fetched list, trimmed from the front as songs finish or when a push
	 * names the song now playing; getDjPlayQueue reads it when favWrappers holds a single song.
	 */
	private List<KGMusicFavWrapper> djWrappers = Collections.synchronizedList(new ArrayList<>());

	private static final byte[] historyLock = new byte[0];
	/**
	 * Recently played main-player wrappers, newest first, one entry per hash and capped at 20 by
	 * saveMusicHistory; subscribeGroup empties it when playback moves to another group.
	 */
	private List<KGMusicWrapper> musicHistory = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Same rules as musicHistory but holding the richer fav wrappers; findFavWrapper looks songs
	 * up here by hash.
	 */
	private List<KGMusicFavWrapper> favHistory = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Last non-empty source id given to a play request; reused for refetches and traces when a
	 * later call passes none, and reset to "" by releaseKuqun.
	 */
	private String sourceTag = "";

	/** 群类型 */
	private int groupType = -1;

	/**
	 * Records push message ids and switch results; handlers act on an event only when isSongCached
	 * returns true, and clearSongCache empties it when the group is released so the next group's
	 * events are not suppressed.
	 */
	private EntryCache songFetcher;

	/**
	 * Main-player listener shared by all instances; most branches act only while
	 * PlaybackServiceUtil reports Kuqun playing, so ordinary music playback passes through
	 * untouched apart from clearing switching and the display name.
	 */
	private static PlayerListener playingListener = new PlayerListener() {
		@Override
		public void onPrepared() throws RemoteException {
			if (PlaybackServiceUtil.isKuqunPlaying()) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "prepare playkuqun");
				}
				// In DJ mode a prepare means the queue has advanced, so songs before the play
				// position are trimmed on the request thread.
				if (djMode) {
					sendRequest(REQUEST_DJ_PLAY_ALL, null, 0, 0);
				}
				// Starts the live metadata timer with firstRun false; MetaDataSender then sends
				// with the cover reset on its first tick only.
				sendRequest(REQUEST_PREPARE, false, 0, 0);
				// playMode must be read before the reset below, otherwise the mode change set by
				// fetchSongList would never reach listeners.
				notifyCallbacks(3, playMode);
				playMode = 1;
				// The first prepare after DJ mode turned on starts the listen-duration clock that
				// reportPlayDuration later converts to seconds.
				if (djModeChanged) {
					djModeChanged = false;
					playStartTime = SystemClock.elapsedRealtime();
				}
			}
			// Cleared even when the prepared track is not a Kuqun track, so a pending switch never
			// blocks later switches.
			switching = false;
		}

		@Override
		public void onStart() throws RemoteException {
			// Playback resumed, so the reload scheduled by onError for the failed song is no
			// longer needed.
			if (requestHandler != null) {
				requestHandler.removeMessages(REQUEST_DELAY_PLAY_NEXT);
			}
			if (PlaybackServiceUtil.isKuqunPlaying()) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "start playkuqun");
				}
				playStarted = true;
				currentProcess = 0;
				// Passing true makes the handler save history and then, outside DJ mode, fetch
				// more songs when the last queued track has started.
				sendRequest(REQUEST_ON_PLAY, true, 0, 0);
				KuqunStateHolder.getInstance().setDisplayName(PlaybackServiceUtil.getDisplayName());
			} else {
				KuqunStateHolder.getInstance().setDisplayName("");
			}
			switching = false;
			notifyPlaySongs(3);
			// Lets the request thread pause group audio again if a new live on the second player
			// took priority.
			sendRequest(REQUEST_STATE_PLAYING, null, 0, 0);
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {
			if (PlaybackServiceUtil.isKuqunPlaying()) {
				if (KGLog.DEBUG) {
					KGLog.i("kqplayer", "playkuqun onError what = " + what + ", extra = " + extra);
				}
				// On failure the group keeps playing on the server, so the client pauses and
				// schedules a full reload for when the failed song would have ended there.
				PlaybackServiceUtil.pause();
				KGCommonApplication.showMsg("播放失败");
				if (requestHandler != null) {
					KGMusicWrapper wrapper = PlaybackServiceUtil.getCurKGMusicWrapper();
					if (wrapper != null && wrapper.getMusic() != null) {
						long duration = wrapper.getMusic().getDuration();
						long position = PlaybackServiceUtil.getCurrentPosition();
						long finishTime = duration;
						// Example with duration 240000 ms: position 60000 and no server progress
						// gives 180000; server progress 30 s gives 240000 - 30000 = 210000; when
						// both are zero the whole duration is used.
						if (position > 0L && currentProcess == 0) {
							finishTime = duration - position;
						} else if (currentProcess > 0) {
							finishTime = duration - (currentProcess * 1000);
						}
						if (KGLog.DEBUG) {
							KGLog.d("kqplayer", "切歌时间：duration = " + duration + ", position = " + position
									+ ", mCurProcess = " + currentProcess);
						}
						currentProcess = 0;
						// A non-positive remainder, for example when progress already passed the
						// duration, schedules nothing; any earlier delayed reload is removed first
						// so only one is pending.
						if (finishTime > 0L) {
							requestHandler.removeMessages(REQUEST_DELAY_PLAY_NEXT);
							Message message = new Message();
							message.what = REQUEST_DELAY_PLAY_NEXT;
							message.obj = wrapper.getMusic().getHashValue();
							requestHandler.sendMessageDelayed(message, finishTime);
						}
						if (KGLog.DEBUG) {
							KGLog.d("kqplayer", "切歌时间：finishTime = " + finishTime + ", name = "
									+ PlaybackServiceUtil.getDisplayName());
						}
					}
				}
				notifyPlaySongs(3);
			}
			switching = false;
		}

		@Override
		public void onCompletion() throws RemoteException {
			// In DJ mode, completion with a single queued track means the requested songs have run
			// out: DJ mode ends, playMode 3 is reported on the next prepare, and the handler
			// refetches and replays the normal list.
			if (PlaybackServiceUtil.isKuqunPlaying() && djMode) {
				if (PlaybackServiceUtil.getQueueSize() == 1) {
					if (KGLog.DEBUG) {
						KGLog.d("kqplayer", "complete playkuqun");
					}
					djMode = false;
					playMode = 3;
					PlaybackServiceUtil.clearQueue();
					sendRequest(REQUEST_COMPLETED, null, 0, 0);
					// Called after djMode is cleared; it only reads playStartTime, so the DJ
					// duration is still reported once.
					reportPlayDuration();
				}
			}
		}

		@Override
		public void onNotPlay() throws RemoteException {
			// Playback stopped without starting, so the delayed reload is dropped and only history
			// is saved (false means no load-more).
			if (requestHandler != null) {
				requestHandler.removeMessages(REQUEST_DELAY_PLAY_NEXT);
			}
			if (PlaybackServiceUtil.isKuqunPlaying()) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "onNotPlay playkuqun");
				}
				sendRequest(REQUEST_ON_PLAY, false, 0, 0);
				notifyPlaySongs(3);
				KuqunStateHolder.getInstance().setDisplayName(PlaybackServiceUtil.getDisplayName());
			} else {
				KuqunStateHolder.getInstance().setDisplayName("");
			}
		}
	};

    /**
     * Double-checked creation after ProcessUtil.checkProcess; every call, not only the first,
     * re-registers the static listener with the playback service.
     */
    public static KuqunPlayerManager getInstance() {
		ProcessUtil.checkProcess();
		if (instance == null) {
			synchronized (KuqunPlayerManager.class) {
				if (instance == null) {
					instance = new KuqunPlayerManager();
				}
			}
		}
		PlaybackServiceUtil.setKuqunPlayingListener(playingListener);
		return instance;
    }

	private KuqunPlayerManager() {
		// All RequestHandler work runs on this one thread, in the order sendRequest posts it,
		// which is what keeps fetches and queue replacements from overlapping.
		HandlerThread requestThread = new HandlerThread("KuqunRequestor");
		requestThread.start();
		requestHandler = new RequestHandler(requestThread.getLooper());
		songFetcher = new EntryCache();
		// Clears any callback left in the holder before this instance starts notifying.
		if (KuqunCallbackHolder.isReady()) {
			KuqunCallbackHolder.getInstance().setCallback(null);
		}
		liveStatePlayer = new BufferStats();
		liveChannel = new GroupTagCallback(-1, "kuqunplayer");
		IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.zaltatro.android.action.playback_service_initialized");
		iFilter.addAction("android.intent.action.cloudmusic.success");
		// KuqunReceiver keeps only a weak reference to the manager, so the registration alone does
		// not keep it alive.
		ReceiverHelper.registerReceiver(new KuqunReceiver(this), iFilter);
		// Events from KuqunEventDispatcher are forwarded to the private onEvent, which ignores
		// them unless a group is active.
		KuqunEventDispatcher.getInstance().register(new KuqunEventDispatcher.OnEventListener() {
			@Override
			public void onEvent(int type, int operateType) {
				KuqunPlayerManager.this.onEvent(type, operateType);
			}
		});
	}

	/**
	 * 播放指定酷群
	 */
	public void playKuqun(final KuqunInfo info, final CreateFormData d, final String sourceId) {
		// Rejects a missing info or a non-positive group id before any state is touched.
		if (info == null || info.getGroupId() <= 0) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "playKuqunWithCallback : illegal kuquninfo");
			}
			return;
		}

		// Kept until loadKuqunSongs or loadGroup applies its name and cover; both clear it
		// afterwards.
		pendingKuqunInfo = info;
		// The song message carried by the info is handled first, on the calling thread, so a
		// switch that is already known can be played before the group load runs.
		handleSongSwitch(pendingKuqunInfo.getSongMessage());
		loadGroup(info.getGroupId(), d, sourceId, 3);
	}

	/**
	 * 播放指定群
	 */
	public void playGroup(int groupId, CreateFormData d, String sourceId) {
		// op 1 marks a plain group open; unlike playKuqun (op 3) it also makes loadGroup request
		// the user's role when the group changes or the role is unknown.
		loadGroup(groupId, d, sourceId, 1);
	}

	/**
	 * 暂停酷群播放
	 */
	public void pauseKuqun() {
		// Only pauses when a group is active and the player is playing or buffering; guests then
		// get delayed message sync, and an anchor's metadata timer stops.
		if (isKuqunActive()) {
			if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.isBuffering()) {
				PlaybackServiceUtil.pause();
				startKeepAlive();
				if (isLiveGroupLive() && metaTask != null) {
					metaTask.cancel(true);
				}
			}
		}
		stopSecondPlayerIfIdle();
	}

	/**
	 * 切歌
	 * @param groupId
	 * @param hash
	 */
	public void switchSong(int groupId, String hash, CreateFormData d) {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "switchKuqunSong: kuqunId = " + groupId + ", hash = " + hash);
		}
		// The lock makes the check and the post atomic against loaders; a queued earlier switch is
		// removed so only the newest hash reaches the server, and a null hash asks for the next
		// song.
		synchronized (requestLock) {
			if (canSwitchSong(groupId) && requestHandler != null) {
				switching = true;
				// Recorded before the request is even sent, on the same statistics key that the
				// loaders use for a song play.
				ApmStatistics.getInstance().record(ApmDataEnum.KUQUN_PLAY_SONG, -2L);
				requestHandler.removeMessages(REQUEST_SWITCH_SONG);
				requestHandler.obtainMessage(REQUEST_SWITCH_SONG, groupId, 0, hash).sendToTarget();
				setCallback(d);
			}
		}
		stopSecondPlayerIfIdle();
	}

	/**
	 * 跳到下一首
	 * @param groupId
	 */
	public void switchNextSong(int groupId, CreateFormData d) {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "switchKuqunNextSong: kuqunId = " + groupId);
		}
		// canSwitchSong runs again inside switchSong under requestLock, so this first check only
		// avoids the debug log path.
		if (canSwitchSong(groupId)) {
			switchSong(groupId, null, d);
		}
	}

	/**
	 * 切换音质
	 */
	public void changeQuality(KuqunQuality kuqunQuality) {
		// Needs a valid quality for the group that is active now, a playable group and no
		// listener-side live; note that isGroupPlayable is only evaluated after the earlier checks
		// pass and may itself toast and reset the current group.
		if (kuqunQuality != null && kuqunQuality.isValid()) {
			int groupId = PlaybackServiceUtil.getCurrentKuqunId();
			boolean withinKuqun = isKuqunActive();
			if (withinKuqun && kuqunQuality.getGroupId() == groupId && isGroupPlayable() && !isLiveFromUser()) {
				sendRequest(REQUEST_CHANGE_QUALITY, kuqunQuality, 0, 0);
			}
			stopSecondPlayerIfIdle();
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "切换音质，changeKuqunQuality() ： groupId = "
						+ kuqunQuality.getGroupId() + ", curKuqunId = " + groupId);
			}
		} else {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "changeKuqunQuality illegal kuqunQuality");
			}
		}
	}

	/**
	 * 切歌
	 * @param msg
	 */
	public void handleSongSwitch(String msg) {
		// Parses the switch message; isMe is true when the sender's userid matches the current
		// user, and a parse failure leaves both isMe false and result null.
		boolean isMe = false;
		JSONObject result = null;
		if (!TextUtils.isEmpty(msg)) {
			try {
				result = new JSONObject(msg);
				isMe = result.optInt("userid") == UserEnvironment.getUserId();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		boolean playing = PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.isBuffering();
		// While playing, or for one's own switch, a parsed songid is played directly and anything
		// else triggers a full reload.
		if (playing || isMe) {
			if (result != null) {
				String hash = result.optString("songid");
				playNext(hash);
			} else {
				loadKuqunSongs(PlaybackServiceUtil.getCurrentKuqunId(), 0, sourceTag, false);
			}
		} else if (djMode) {
			int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
			if (fetchSongList(currentKuqunId, 0, null, null, sourceTag)) {
				notifyPlaySongs(2);
			}
		}
	}

	/**
	 * 当前群是否处于点唱模式
	 */
	public boolean isDjSwitchable(int groupId) {
		// True only for the active, current group while DJ mode is on.
		return djMode && isKuqunActive() && isCurrentKuqun(groupId);
	}

	public boolean isLiveGroup() {
		// Reads the cached role, so it is false whenever no group is active.
		return isKuqunActive() && KuqunMemberInfo.isAnchor(groupType);
	}

	/**
	 * 设置直播播放开关
	 * @param enabled
	 */
	public void setLiveEnabled(boolean enabled) {
		// Gate read by handleLiveMessage, startLivePlay and the second player's onPrepared;
		// stopAndRestore turns it off.
		liveEnabled = enabled;
	}

	/**
	 * 直播播放模式是否开启
	 * @return
	 */
	public boolean isLiveEnabled() {
		return liveEnabled;
	}

	/**
	 * 设置群类型，播放已开始时通知标题变化
	 * @param type
	 */
	public void setGroupType(int type) {
		// Notification is limited to groups whose playback has started, because requestPlaySongs
		// clears playStarted before loading.
		groupType = type;
		if (playStarted && isKuqunActive()) {
			notifyPlaySongs(2);
		}
	}

	/**
	 * 群类型
	 * @return
	 */
	public int getGroupType() {
		// Reports -1 rather than a stale role when no group is active.
		return isKuqunActive() ? groupType : -1;
	}

	/**
	 * 设置主播ID
	 * @param anchorId
	 */
	public void setAnchorId(String anchorId) {
		// Empty ids are ignored so a stored anchor id survives; releaseKuqun resets it to "", and
		// getUserId prefers it while a group is active.
		if (!TextUtils.isEmpty(anchorId)) {
			this.anchorId = anchorId;
		}
	}

	/**
	 * 获取酷群正在播放的歌
	 * @return KGMusic
	 */
	public KGMusic getCurrentMusic() {
		// Null when no group is active or the player has no current wrapper.
		KGMusic curMusic = null;
		if (isKuqunActive()) {
			KGMusicWrapper wrapper = PlaybackServiceUtil.getCurKGMusicWrapper();
			if (wrapper != null) {
				curMusic = wrapper.getMusic();
			}
		}
		return curMusic;
	}

	/**
	 * 获取酷群正在播放的歌包装类
	 */
	public KGMusicFavWrapper getCurrentFavWrapper() {
		// Matches the current music by hash in favWrappers; without a match it wraps the music in
		// a fresh wrapper, so the result is non-null whenever getCurrentMusic is.
		KGMusicFavWrapper matchedWrapper = null;
		KGMusic curMusic = getCurrentMusic();
		if (curMusic != null) {
			if (CollectionUtils.isNotEmpty(favWrappers)) {
				synchronized (favListLock) {
					for (KGMusicFavWrapper wrapper : favWrappers) {
						if (wrapper.getHash().equals(curMusic.getHashValue())) {
							matchedWrapper = wrapper;
							break;
						}
					}
				}
			}
			if (matchedWrapper == null) {
				matchedWrapper = new KGMusicFavWrapper();
				matchedWrapper.music = curMusic;
			}
		}
		return matchedWrapper;
	}

	/**
	 * 根据hash值，从播放历史中获取歌曲的包装类
	 */
	public KGMusicFavWrapper findFavWrapper(String hash) {
		// Searches favHistory rather than favWrappers, so songs that already left the queue can
		// still be found; returns null when not playing Kuqun audio.
		if (!TextUtils.isEmpty(hash) && PlaybackServiceUtil.isKuqunPlaying()) {
			if (CollectionUtils.isNotEmpty(favHistory)) {
				// Iterating a synchronizedList requires holding the list's own monitor, which is
				// why the list itself is locked here.
				synchronized (favHistory) {
					for (KGMusicFavWrapper favWrapper : favHistory) {
						if (favWrapper != null && !TextUtils.isEmpty(favWrapper.getHash()) && favWrapper.getHash().equals(hash)) {
							return favWrapper;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取点唱群下一首歌列表
	 */
	public KGMusicFavWrapper[] getDjPlayQueue() {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "getKuqunDjPlayQueue : isDJMode = " + djMode);
		}
		KGMusicFavWrapper[] wrappers = null;
		// Returns null unless a group is active, DJ mode is on and favWrappers is non-empty.
		if (isKuqunActive() && djMode && CollectionUtils.isNotEmpty(favWrappers)) {
			List<KGMusicFavWrapper> windowWrapers = new ArrayList<>();
			// A single entry in favWrappers, as after a live title update, means the real order
			// lives in djWrappers; the current song is put in front unless it is already the head.
			// Example: DJ list [B, C] with A playing gives [A, B, C]; [A, C] stays [A, C].
			if (favWrappers.size() == 1) {
				windowWrapers.addAll(djWrappers);
				KGMusicFavWrapper currentWrapper = getCurrentFavWrapper();
				if (currentWrapper != null) {
					KGMusicFavWrapper heardWrapper = windowWrapers.isEmpty() ? null : windowWrapers.get(0);
					if (windowWrapers.isEmpty()
							|| (heardWrapper != null && !TextUtils.equals(heardWrapper.getHash(), currentWrapper.getHash()))) {
						windowWrapers.add(0, currentWrapper);
					}
				}
			} else {
				windowWrapers.addAll(favWrappers);
			}
			wrappers = windowWrapers.toArray(new KGMusicFavWrapper[windowWrapers.size()]);
		}
		return wrappers;
	}

	/**
	 * 获取播放历史
	 * @return
	 */
	public KGMusicWrapper[] getHistoryWrappers() {
		if (isKuqunActive()
				&& musicHistory != null && musicHistory.size() > 0) {
			return musicHistory.toArray(new KGMusicWrapper[musicHistory.size()]);
		}
		return null;
	}

	/**
	 * 获取点歌队列尺寸
	 * @return
	 */
	public int getDjQueueSize() {
		// Zero whenever getDjPlayQueue returns null.
		int size = 0;
		KGMusicFavWrapper[] wrappers = getDjPlayQueue();
		if (wrappers != null) {
			size = wrappers.length;
		}
		return size;
	}

	/**
	 * 获取当前正在使用的收藏列表的长度
	 * @return
	 */
	public int getPlayQueueSize() {
		// Counts the fav list whether or not DJ mode is on.
		int size = 0;
		if (CollectionUtils.isNotEmpty(favWrappers)) {
			KGMusicFavWrapper[] wrappers = favWrappers.toArray(new KGMusicFavWrapper[favWrappers.size()]);
			size = wrappers.length;
		}
		return size;
	}

	/**
	 * 若为当前播放的群，清理群信息
	 */
	public void clearGroupIfCurrent(int groupId) {
		// Only the group playing now is stopped; other ids are ignored, and ids of zero or below
		// are only logged.
		if (groupId <= 0) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "clearKuqunInfo : illegal groupId: " + groupId);
			}
			return;
		}

		if (groupId == PlaybackServiceUtil.getCurrentKuqunId()) {
			stopKuqun();
		}
	}

	/**
	 * 清理群信息
	 */
	public void releaseKuqun() {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "releaseKuqun : 清理酷群信息");
		}
		// Duration is reported while playStartTime is still set, and the live channel and message
		// listener are removed before the current id becomes -1, because both tags are computed
		// from the current id.
		RecentListenManager.release();
		reportPlayDuration();
		unsubscribeLive();
		startKeepAlive();
		// 取消接收推送消息
		MsgCenterManager
				.removeListener(MsgIdUtil.getGroupTag(PlaybackServiceUtil.getCurrentKuqunId()), playMsgListener);
		releaseLiveRecord();
		PlaybackServiceUtil.setCurrentKuqunId(-1);
		// Playable status is restored so the next group does not inherit a frozen or closed
		// status.
		groupStatus = 1;
		setKuqunName("");
		setKuqunCover("");
		sourceTag = "";
		groupType = -1;
		anchorId = "";

		switching = false;
		djMode = false;
		djModeChanged = false;
		kuqunInfoApplied = false;

		// Clearing the dedupe record lets a new group's message ids be processed even if they
		// match old ones.
		clearSongCache();
		KuqunStateHolder.getInstance().setPlayHash("");
		KuqunStateHolder.getInstance().setSource("");
		KuqunStateHolder.getInstance().setDisplayName("");
		synchronized (favListLock) {
			if (CollectionUtils.isNotEmpty(favWrappers)) {
				favWrappers.clear();
			}
		}
		synchronized (djListLock) {
			if (CollectionUtils.isNotEmpty(djWrappers)) {
				djWrappers.clear();
			}
		}
		if (CollectionUtils.isNotEmpty(musicHistory)) {
			musicHistory.clear();
		}
		if (CollectionUtils.isNotEmpty(favHistory)) {
			favHistory.clear();
		}
	}

	/**
	 * 释放直播信息
	 */
	public void releaseLiveRecord() {
		// The record stop runs with isNeedStop only for an anchor who is live, and the
		// listener-side end is reported before liveShowing is cleared, because isNonLiveGroupLive
		// reads it.
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "releaseKuqunLive : 清理语音直播信息");
		}
		stopRecordPlayer();
		stopLiveRecordTask(liveShowing && KuqunMemberInfo.isAnchor(groupType), liveGroupId, false, 1);
		if (isNonLiveGroupLive()) {
			reportLiveState(true, "40118", "", "", "", "");
		}
		liveShowing = false;
		liveRestart = false;
		liveRecording = false;
		recordStarted = false;
		liveGroupId = 0;
		liveRetryCount = 0;
		newLiveFlag = false;
		liveFromUser = -1;
		liveDelayCallType = -1;

		// stopSecondPlayer runs after the flags are reset, so identifyPlayState sees liveShowing
		// false.
		stopSecondPlayer();
		if (liveRetryTask != null) {
			liveRetryTask.cancel(true);
			liveRetryTask = null;
		}
		if (metaTask != null) {
			metaTask.cancel(true);
			metaTask = null;
		}
	}

	/**
	 * 停止播放，停止酷群，再恢复状态
	 * @param groupId
	 */
	public void stopAndRestore(int groupId) {
		// Live is disabled first so second-player callbacks that fire during the stop do not
		// restart it.
		setLiveEnabled(false);
		PlaybackServiceUtil.stop();
		stopKuqun();
		stopSecondPlayer();
		// With neither saved queue state nor the open-app flag there is nothing to restore, so
		// only the restore flag is cleared.
		if (!PlaybackServiceUtil.getPlayQueueSaveState() && !PlaybackServiceUtil.getOpenAppKuqunState()) {
			setRestoreState(false);
			return;
		}

		// When the app was opened straight into a group, the Kuqun queue is discarded and the
		// normal queue is reloaded before recovery.
		if (PlaybackServiceUtil.getOpenAppKuqunState()) {
			PlaybackServiceUtil.setOpenAppKuqunState(false);
			PlaybackServiceUtil.clearQueue();
			PlaybackServiceUtil.setMusicType(0);
			PlaybackServiceUtil.reloadQueueAfterScan(false);
		}

		if (groupId != PlaybackServiceUtil.getCurrentKuqunId()) {
			clearGroupIfCurrent(PlaybackServiceUtil.getCurrentKuqunId());
		}
		setRestoreState(false);
		// The recovered queue is paused so restoring does not start playback by itself.
		PlaybackServiceUtil.recoverPlayQueue();
		PlaybackServiceUtil.pause();
	}

	public boolean isSongCached(String source, String name, long time) {
		// Returns the EntryCache result; callers treat true as an event not handled before.
		return songFetcher.addIfAbsent(source, name, time);
	}

	/**
	 * Message.obtain takes a pooled message; when requestHandler is still null the request is
	 * dropped without any error.
	 */
	private static void sendRequest(int what, Object obj, int arg1, int arg2) {
		if (requestHandler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			// Except for group push messages, any still-queued message of the same type is
			// dropped first, so only the newest request of each other kind runs on the request
			// thread.
			if (what != REQUEST_MSG) {
				requestHandler.removeMessages(what);
			}
			requestHandler.sendMessage(msg);
		}
	}

	/**
	 * 能否播放该群的数据
	 * @return
	 */
	private boolean isGroupPlayable() {
		// Not a pure check: statuses 2, 3 and 0 show their toast and reset the current group to
		// -1; only 1 is playable, and any other value returns false silently.
		if (groupStatus == 2) {
			KGCommonApplication.showMsg("该群已冻结，不能播放歌曲");
			PlaybackServiceUtil.setCurrentKuqunId(-1);
			return false;
		}
		if (groupStatus == 3) {
			KGCommonApplication.showMsg("该群正在整改，不能播放歌曲");
			PlaybackServiceUtil.setCurrentKuqunId(-1);
			return false;
		}
		if (groupStatus == 0) {
			KGCommonApplication.showMsg("该群已不存在，不能播放歌曲");
			PlaybackServiceUtil.setCurrentKuqunId(-1);
			return false;
		}
		if (groupStatus == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 清理歌曲拉取记录
	 */
	private void clearSongCache() {
		songFetcher.clear();
	}

	private void clearList(List splayList) {
		if (CollectionUtils.isNotEmpty(splayList)) {
			splayList.clear();
		} else {
			splayList = new ArrayList();
		}
	}

	/**
	 * 加载该群
	 * @param groupId
	 */
	private void loadGroup(final int groupId, final CreateFormData d, final String sourceId, final int op) {
		// Ids of zero or below are ignored, and running mode blocks group listening with a toast;
		// the rest runs on BackgroundExecutor because it may post network work.
		if (groupId <= 0) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "illegal groupId: " + groupId);
			}
			return;
		}

		if (PlaybackServiceUtil.isRuningMode()) {
			ToastUtil.show(KGCommonApplication.getContext(), "跑步模式下，暂时无法收听酷群");
			return;
		}

		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
				// Already playing this group, or the group is not playable: nothing is loaded, and
				// only the pending info is dropped.
				if (isKuqunActive() && groupId == currentKuqunId
						&& (PlaybackServiceUtil.isPlaying() || !isGroupPlayable())) {
					pendingKuqunInfo = null;
					stopSecondPlayerIfIdle();
				} else {
					setCallback(d);
					// During a listener-side live in the same group, songs are not fetched; the
					// stream's title updates drive the current song, so only name, cover,
					// subscription and Kuqun flags are set here.
					if (isLiveFromUser() && groupId == currentKuqunId) {
						if (pendingKuqunInfo != null) {
							setKuqunName(pendingKuqunInfo.getName());
							setKuqunCover(pendingKuqunInfo.getCover());
						}
						notifyKuqunInfo(groupId, true);
						subscribeGroup(groupId);
						PlaybackServiceUtil.setKuqunPlaying(true);
						PlaybackServiceUtil.setCurrentKuqunId(groupId);
						KuqunStateHolder.getInstance().setGroupId(groupId);
						// An empty sourceId keeps the previous source tag.
						sourceTag = TextUtils.isEmpty(sourceId) ? sourceTag : sourceId;
						pendingKuqunInfo = null;
					} else {
						ApmStatistics.getInstance().record(ApmDataEnum.KUQUN_PLAY_SONG, -2L);
						// The fetch runs later on the request thread, with op as the fetchType.
						requestPlaySongs(groupId, op, sourceId);
						// The role is requested only for playGroup (op 1), and only when the group
						// changes or no role is known yet.
						if ((groupId != currentKuqunId || groupType == -1) && op == 1) {
							sendRequest(REQUEST_GROUP_TYPE, null, UserEnvironment.getUserId(), groupId);
						}
						stopSecondPlayer();
					}
					stopKeepAlive();
					stopSecondPlayerIfIdle();
				}
				// Recent listening is recorded for logged-in users even when the load above was
				// skipped.
				if (UserEnvironment.isLogin()) {
					RecentListenManager.getInstance().addRecentListen(groupId);
				}
			}
		});
	}

	/**
	 * 直播结束后播放
	 * @param groupId
	 */
	private void playWhenLiveEnd(final int groupId, final String source) {
		// Resumes group songs after a live ends, on BackgroundExecutor, only when the user is not
		// the anchor, no live is showing, the group is active, current and playable, the player is
		// idle and no call is in progress.
		if (groupId <= 0) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "illegal groupId: " + groupId);
			}
			return;
		}

		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "playKuqunWhenLiveEnd groupId = " + groupId);
				}
				int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
				if (!KuqunMemberInfo.isAnchor(groupType) && !isLiveShow() && isKuqunActive()
						&& !PlaybackServiceUtil.isPlaying() && isGroupPlayable()
						&& !PlaybackServiceUtil.isPhoning()
						&& groupId == currentKuqunId && currentKuqunId > 0) {
					// fetchType 2 keeps fetch errors away from listeners; fetchSongList then
					// reports them only by toast.
					requestPlaySongs(groupId, 2, source);
					stopKeepAlive();
				}
			}
		});
	}

	/**
	 * 播放下一首
	 * @param hash
	 */
	private void playNext(String hash) {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "playNext");
		}
		// Without a hash or a list the song cannot be located, so the whole list is refetched.
		if (hash == null || TextUtils.isEmpty(hash) || !CollectionUtils.isNotEmpty(favWrappers)) {
			loadKuqunSongs(PlaybackServiceUtil.getCurrentKuqunId(), 0, sourceTag, false);
			return;
		}

		boolean found = false;
		// The hash is lowercased before comparison, and each list hash is compared exactly as
		// stored.
		hash = hash.toLowerCase();
		int position = 0;
		for (int i = 0; i < favWrappers.size(); i++) {
			position = i;
			if (favWrappers.get(i).music.getHashValue().equals(hash)) {
				found = true;
				currentProcess = 0;
				subscribeGroup(PlaybackServiceUtil.getCurrentKuqunId());
				// Outside DJ mode the whole list is played starting at the matched song. Example:
				// [A, B, C] with hash C plays from index 2.
				if (!djMode) {
					List<KGMusic> kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
					KGMusic[] musics = kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]);
					PlaybackServiceUtil.playAllForKuqunBackground(
							KGCommonApplication.getContext(), musics, position, -3L,
							"" + getRequestFrom(), 0, null);
				}
				break;
			}
		}

		// An unknown hash means the local list is stale, so it is refetched instead.
		if (!found) {
			loadKuqunSongs(PlaybackServiceUtil.getCurrentKuqunId(), 0, sourceTag, false);
			return;
		}

		// In DJ mode entries before the match are removed from both lists and the rest plays from
		// index 0; [A, B, C] with hash C leaves [C]. djWrappers is trimmed only when the same
		// index fits inside it.
		if (djMode) {
			List<KGMusic> kuqunSongs = new ArrayList<>();
			synchronized (favListLock) {
				if (position > 0 && position < favWrappers.size()) {
					List<KGMusicFavWrapper> removeList = new ArrayList<>();
					for(int i =0; i < position; i++){
						removeList.add(i, favWrappers.get(i));
					}
					favWrappers.removeAll(removeList);
				}
				kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
			}

			synchronized (djListLock) {
				if (position > 0 && position < djWrappers.size()) {
					List<KGMusicFavWrapper> removeList = new ArrayList<>();
					for(int i =0; i < position; i++) {
						removeList.add(i, djWrappers.get(i));
					}
					djWrappers.removeAll(removeList);
				}
			}
			PlaybackServiceUtil.playAllForKuqunBackground(
					KGCommonApplication.getContext(),
					kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]), 0, -3L,
					"" + getRequestFrom(), 0, null);
		}

	}

	/**
	 * Guests only: resumes message sync that startKeepAlive delayed.
	 */
	private void stopKeepAlive() {
		if (!UserEnvironment.isLogin()) {
			MsgCenterManager.resumeSync();
		}
	}

	/**
	 * Guests only: delays message sync by 4 * 60 * 1000 = 240000 ms while group audio is paused or
	 * released.
	 */
	private void startKeepAlive() {
		if (!UserEnvironment.isLogin()) {
			MsgCenterManager.delaySync(4 * 60 * 1000L);
		}
	}

	/**
	 * Stops the second player unless the user is a listener with a live showing, which is the one
	 * case where it must keep running.
	 */
	private void stopSecondPlayerIfIdle() {
		if (KuqunMemberInfo.isAnchor(groupType) || !liveShowing) {
			stopSecondPlayer();
		}
	}

	/**
	 * Must run before the caller updates the current group id, because the old id is read here to
	 * remove the old listener and clear both histories.
	 */
	private void subscribeGroup(int groupId) {
		int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
		MsgCenterManager.addListener(MsgIdUtil.getGroupTag(groupId), playMsgListener);
		if (groupId != currentKuqunId) {
			MsgCenterManager.removeListener(MsgIdUtil.getGroupTag(currentKuqunId), playMsgListener);
			clearList(musicHistory);
			clearList(favHistory);
		}
		// The live channel is added on every call, including when the group did not change.
		MsgCenterManager.addListener(MsgIdUtil.getGroupTag(groupId), liveChannel);
    }

	private void unsubscribeLive() {
		MsgCenterManager.removeListener(MsgIdUtil.getGroupTag(PlaybackServiceUtil.getCurrentKuqunId()), liveChannel);
	}

	/**
	 * Clearing playStarted stops setGroupType notifications until the new list actually starts;
	 * the request carries source, group id and fetchType, and repeated requests are coalesced.
	 */
	private void requestPlaySongs(int groupId, int fetchType, String source) {
		playStarted = false;
		sendRequest(REQUEST_GROUP, source, groupId, fetchType);
	}

	/**
	 * 从歌曲列表中移除指定hash的歌
	 */
	private void removeSong(String hash) {
		// Stepping i back after each removal re-examines the index the next element moved into, so
		// adjacent duplicates are all removed: [A, X, X, B] without X gives [A, B].
		synchronized (favListLock) {
			if (!TextUtils.isEmpty(hash) && CollectionUtils.isNotEmpty(favWrappers)) {
				for (int i = 0; i < favWrappers.size(); i++) {
					if (favWrappers.get(i).getHash().equals(hash)) {
						favWrappers.remove(i);
						i--;
					}
				}
			}
		}
		synchronized (djListLock) {
			if (!TextUtils.isEmpty(hash) && CollectionUtils.isNotEmpty(djWrappers)) {
				for (int i = 0; i < djWrappers.size(); i++) {
					if (djWrappers.get(i).getHash().equals(hash)) {
						djWrappers.remove(i);
						i--;
					}
				}
			}
		}
	}

	/**
	 * Uses the head of favWrappers: preferred name, then display name, then "artist-track" when
	 * both parts exist, otherwise "".
	 */
	private String getSongDisplayName() {
		String disPlayName = "";
		if (CollectionUtils.isNotEmpty(favWrappers)) {
			KGMusic songInfo = favWrappers.get(0).music;
			if (songInfo != null) {
				if (!TextUtils.isEmpty(songInfo.getPreferredName())) {
					disPlayName = songInfo.getPreferredName();
				} else if (!TextUtils.isEmpty(songInfo.getDisplayName())) {
					disPlayName = songInfo.getDisplayName();
				} else if (!TextUtils.isEmpty(songInfo.getTrackName())
						&& !TextUtils.isEmpty(songInfo.getArtistName())) {
					disPlayName = songInfo.getArtistName() + "-"
							+ songInfo.getTrackName();
				}
			}
		}
		return disPlayName;
	}

	/**
	 * 重新拉取点唱列表
	 */
	private void refreshDjList() {
		// Refreshes only the DJ order; favWrappers and the player queue stay as they are.
		int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
		SongListResult result = new KuqunSonglistFetcher()
				.fetch(currentKuqunId, 0, null, null, sourceTag);
		// Modes 1 to 3 count as a DJ response here; an empty song list keeps the old DJ list, but
		// listeners are still notified with op 2.
		if (result != null && result.isSuccess() && result.mode >= 1 && result.mode <= 3) {
			if (CollectionUtils.isNotEmpty(result.songs)) {
				synchronized (djListLock) {
					if (djWrappers == null) {
						djWrappers = new ArrayList<>();
					}
					djWrappers.clear();
					djWrappers.addAll(result.songs);
				}
			}
			notifyPlaySongs(2);
		}
	}

	/**
	 * 拉取歌曲列表
	 */
	private boolean fetchSongList(int groupId, int fetchType, String lastHash, String currentHash, String source) {
		// Central fetch used by every loader; a null or empty source falls back to sourceTag, and
		// any fetchType of 1 or more is sent to the server as 1.
		String realSource = source != null && !TextUtils.isEmpty(source) ? source : sourceTag;
		SongListResult result = new KuqunSonglistFetcher()
				.fetch(groupId, fetchType >= 1 ? 1 : 0, lastHash, currentHash, realSource);
		boolean success;
		if (result != null && result.isSuccess()) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "fetchSongList : 拉取歌曲数据成功 - groupId = " + groupId);
			}
			// Only fetchType of 1 or more restores playable status after a successful fetch; type
			// 0 keeps what is stored.
			groupStatus = fetchType >= 1 ? 1 : groupStatus;
			// Progress is stored in seconds and turned into milliseconds by callers.
			currentProcess = result.hasProgress() ? result.progress.seconds : 0;
			boolean oldDjMode = djMode;
			// Only mode 1 switches DJ mode on here, even though other paths treat modes 1 to 3 as
			// DJ.
			djMode = result.mode == 1;
			// A non-empty result replaces favWrappers and djWrappers with the same server order.
			if (CollectionUtils.isNotEmpty(result.songs)) {
				synchronized (favListLock) {
					if (favWrappers == null) {
						favWrappers = new ArrayList<>();
					}
					favWrappers.clear();
					favWrappers.addAll(result.songs);
				}
				synchronized (djListLock) {
					if (djWrappers == null) {
						djWrappers = new ArrayList<>();
					}
					djWrappers.clear();
					djWrappers.addAll(result.songs);
				}
				// The mode change is recorded only when songs arrived: switching on arms
				// djModeChanged and reports playMode 2; switching off reports 3 and closes the DJ
				// listening duration.
				if (oldDjMode != djMode) {
					djModeChanged = djMode;
					if (!djModeChanged) {
						playMode = 3;
						reportPlayDuration();
					} else {
						playMode = 2;
					}
				}
				success = true;
			} else {
				djModeChanged = false;
				// An incremental fetch (lastHash set) fails quietly; a full fetch shows error
				// 10001, and also tells listeners unless fetchType is 2.
				if (lastHash == null) {
					showErrorToast(10001, "");
					if (fetchType != 2) {
						notifyError(10001);
					}
				}
				success = false;
			}
		} else {
			djModeChanged = false;
			int errCode = 0;
			if (result != null) {
				errCode = result.errorCode;
			}
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "fetchSongList : 拉取歌曲数据失败 - groupId = " + groupId + " - " + errCode);
			}
			if (lastHash == null) {
				// A failed full fetch with no server code is reported as 10002.
				if (errCode == 0) {
					errCode = 10002;
				}
				// A failed playKuqun fetch (type 3) for a group that is not current pauses the
				// player, and its 2045 error is not toasted.
				if (fetchType == 3 && groupId != PlaybackServiceUtil.getCurrentKuqunId()) {
					PlaybackServiceUtil.pause();
				}
				if (fetchType != 3 || errCode != 2045) {
					showErrorToast(errCode, "");
				}
				if (fetchType != 2) {
					notifyError(errCode);
				}
			}
			currentProcess = 0;
			success = false;
		}
		return success;
	}

	/**
	 * 拉取歌曲并播放
	 */
	private void loadKuqunSongs(int groupId, int fetchType, String source, boolean applyInfo) {
		// Runs on the request thread under requestLock; it plays only when the fetch succeeded and
		// Kuqun mode is on or the app was opened into a group.
		synchronized (requestLock) {
			if (groupId <= 0) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "illegal groupId: " + groupId);
				}
			} else {
				boolean fetched = fetchSongList(groupId, fetchType, null, null, source);
				if (KGLog.isEnabled()) {
					KGLog.d("kqsync",
							"KuqunPlayerManager-->getKuqunSongs,KuqunId=" + PlaybackServiceUtil.getCurrentKuqunId()
							+ "\tgroupId=" + groupId + "\tisKuqunMode()=" + PlaybackServiceUtil.isKuqunMode());
					if (KGLog.DEBUG) {
						KGLog.d("kqsync",
								"KuqunPlayerManager-->getKuqunSongs,getOpenAppKuqunState="
								+ PlaybackServiceUtil.getOpenAppKuqunState());
					}
				}
				if (fetched && (isKuqunModeOn() || PlaybackServiceUtil.getOpenAppKuqunState())) {
					// Name and cover from playKuqun are applied only on the REQUEST_GROUP path;
					// for fetchType 3 this happens only while kuqunInfoApplied is false.
					if (applyInfo && pendingKuqunInfo != null && (fetchType != 3 || !kuqunInfoApplied)) {
						setKuqunName(pendingKuqunInfo.getName());
						setKuqunCover(pendingKuqunInfo.getCover());
					}
					// Subscribed before setCurrentKuqunId, so subscribeGroup can still see and
					// drop the old group's tag.
					subscribeGroup(groupId);
					List<KGMusic> kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
					// Plays from index 0 at the server offset, for example progress 45 s starts at
					// 45000 ms.
					PlaybackServiceUtil.playAllForKuqunBackground(KGCommonApplication.getContext(),
							kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]), 0, -3L,
							"" + getRequestFrom(), currentProcess * 1000, null);
					PlaybackServiceUtil.setKuqunPlaying(true);
					PlaybackServiceUtil.setCurrentKuqunId(groupId);
					KuqunStateHolder.getInstance().setGroupId(groupId);
					sourceTag = TextUtils.isEmpty(source) ? sourceTag : source;
				} else {
					// On failure the switch flag is released here, because no player callback will
					// arrive to clear it.
					switching = false;
				}
				pendingKuqunInfo = null;
			}
		}
	}

	/**
	 * 重新拉取并从头播放
	 */
	private void replayKuqun() {
		// Handles REQUEST_COMPLETED after the DJ songs ran out: refetches and replays from the
		// server's current position.
		int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
		if (currentKuqunId > 0 && fetchSongList(currentKuqunId, 0, null, null, sourceTag)) {
			// If the refetch reports DJ mode again, playMode is forced to 1, overriding the 2 that
			// fetchSongList sets on a mode change.
			if (djMode) {
				playMode = 1;
			}
			List<KGMusic> kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
			PlaybackServiceUtil.playAllForKuqunBackground(KGCommonApplication.getContext(),
					kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]), 0, -3L,
					"" + getRequestFrom(), currentProcess * 1000, null);
		}
	}

	/**
	 * 播放到队列末尾时拉取更多歌曲
	 */
	private void loadMoreSongs() {
		// Fetches more only outside DJ mode and only when the last queued track is playing: size
		// minus position minus 1 equals 0, for example size 5 with position 4.
		String lastHash = null;
		if (isKuqunActive() && !djMode
				&& PlaybackServiceUtil.getQueueSize() - PlaybackServiceUtil.getPlayPos() - 1 == 0) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "getMoreKuqunSongs");
			}
			synchronized (requestLock) {
				int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
				if (currentKuqunId <= 0) {
					if (KGLog.DEBUG) {
						KGLog.d("kqplayer", "illegal groupId: " + currentKuqunId);
					}
				} else {
					String currentHash = PlaybackServiceUtil.getCurrentHashvalue();
					// The tail hash of favWrappers marks where the next page starts, and being
					// non-null it also silences error toasts; with an empty list lastHash stays
					// null and a full fetch is made.
					if (fetchSongList(currentKuqunId, 0,
							CollectionUtils.isNotEmpty(favWrappers)
									? favWrappers.get(favWrappers.size() - 1).getHash() : lastHash,
							currentHash, sourceTag) && CollectionUtils.isNotEmpty(favWrappers)) {
						List<KGMusic> kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
						PlaybackServiceUtil.replaceQueueForKuqun(kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]),
								"" + getRequestFrom(), null);
					}
					// Kuqun flags are reasserted even when the fetch failed, so the current group
					// stays marked as playing.
					PlaybackServiceUtil.setKuqunPlaying(true);
					PlaybackServiceUtil.setCurrentKuqunId(currentKuqunId);
					KuqunStateHolder.getInstance().setGroupId(currentKuqunId);
				}
			}
		}
	}

	/**
	 * 同步服务端歌单
	 */
	private void syncKuqunSongs(int groupId) {
		// Applies a playlist change pushed by the server; while idle only a DJ list is redrawn,
		// and only when the stored role is 1.
		synchronized (requestLock) {
			if (groupId <= 0) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "illegal groupId: " + groupId);
				}
			} else if (fetchSongList(groupId, 0, null, null, sourceTag)) {
				if (!PlaybackServiceUtil.isPlaying() && !PlaybackServiceUtil.isBuffering()) {
					if (djMode && groupType == 1) {
						notifyPlaySongs(2);
					}
				} else {
					if (CollectionUtils.isNotEmpty(favWrappers)) {
						KGMusic curMusic = getCurrentMusic();
						KGMusic firstMusic = favWrappers.get(0).music;
						List<KGMusic> kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
						KGLog.d("kqplayer",
								new StringBuilder().append("getSyncKuqunSongs : ").append(favWrappers.size()).append(", ")
								.append(curMusic != null ? curMusic.getDisplayName() : " ").append(", ")
								.append(firstMusic != null ? firstMusic.getDisplayName() : " ")
								.toString());
						// When the song now playing is still the server's head, it keeps playing
						// and only the tracks around it are replaced.
						if (isValidMusic(curMusic) && isValidMusic(firstMusic)
								&& curMusic.getHashValue().equals(firstMusic.getHashValue())) {
							if (kuqunSongs.size() > 1) {
								kuqunSongs.remove(0);
								PlaybackServiceUtil.insertQueueJustKeepCurrent(
										kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]),
										"" + getRequestFrom(), null);
							} else {
								// A one-song list trims the queue to the current track: for play
								// position 3, the range 0 to 2 before it is removed, then the
								// range 1 to size-1 after it.
								int playPos = PlaybackServiceUtil.getPlayPos();
								if (playPos > 0) {
									playPos--;
									PlaybackServiceUtil.removeTracks(0, playPos);
								}
								if (PlaybackServiceUtil.getQueueSize() > 1) {
									PlaybackServiceUtil.removeTracks(1, PlaybackServiceUtil.getQueueSize() - 1);
								}
							}
							notifyPlaySongs(2);
						} else {
							// A different head means the client is behind, so the new list is
							// played from index 0 at the server's offset.
							PlaybackServiceUtil.playAllForKuqunBackground(KGCommonApplication.getContext(),
									kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]), 0, -3L,
									"" + getRequestFrom(), currentProcess * 1000, null);
						}
					}
					if (KGLog.DEBUG) {
						KGLog.d("kqsync", "KuqunPlayerManager-->getSyncKuqunSongs,setKuqunPlaying");
					}
					PlaybackServiceUtil.setKuqunPlaying(true);
					PlaybackServiceUtil.setCurrentKuqunId(groupId);
					KuqunStateHolder.getInstance().setGroupId(groupId);
				}
				// Outside DJ mode listeners get the group info with a null display name and the
				// not-playing flag.
				if (!djMode) {
					notifyKuqunInfo(groupId, false);
				}
			}
		}
	}

	/**
	 * 应用音质切换
	 */
	private void applyQualityChange(KuqunQuality kuqunQuality) {
		// If the quality belongs to the song now playing, it is switched in place at the current
		// position; otherwise the list is refetched and replayed with the new quality.
		synchronized (requestLock) {
			if (PlaybackServiceUtil.isPlaying() && CollectionUtils.isNotEmpty(favWrappers)) {
				String hashvalue = PlaybackServiceUtil.getHashvalue();
				if (hashvalue != null && kuqunQuality.getHash().equals(hashvalue)) {
					int position = (int) PlaybackServiceUtil.getCurrentPosition();
					PlaybackServiceUtil.setSeekPositionForKuqunPlaying(position);
					PlaybackServiceUtil.setUserSelQuality(kuqunQuality.getQualityType(), kuqunQuality.getQuality(), true);
					if (KGLog.DEBUG) {
						KGLog.d("kqplayer",
								"播放状态在本地切换: quality = " + kuqunQuality.getQuality()
								+ ", process = " + position);
					}
				} else {
					reloadWithQuality(kuqunQuality.getGroupId(), 1, kuqunQuality.getQuality());
				}
			} else {
				reloadWithQuality(kuqunQuality.getGroupId(), 1, kuqunQuality.getQuality());
			}
		}
	}

	/**
	 * fetchType 1 also restores playable group status when the fetch succeeds; the quality value
	 * goes straight to the player.
	 */
	private void reloadWithQuality(int groupId, int fetchType, int quality) {
		if (fetchSongList(groupId, fetchType, null, null, sourceTag)) {
			List<KGMusic> kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
			PlaybackServiceUtil.playAllForKuqunBackground(KGCommonApplication.getContext(),
					kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]), 0, -3L, "" + getRequestFrom(),
					currentProcess * 1000, quality, null, true);
			PlaybackServiceUtil.setKuqunPlaying(true);
			PlaybackServiceUtil.setCurrentKuqunId(groupId);
			KuqunStateHolder.getInstance().setGroupId(groupId);
		}
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "同步服务端进度: quality = " + quality);
		}
	}

	/**
	 * 根据直播流信息更新正在播放的歌
	 */
	private void updatePlayingSong(KGMusicFavWrapper wrapper) {
		// Only acts while a group is active and Kuqun mode is on or the app opened into a group; a
		// wrapper with no hash or the same hash as the current song changes nothing.
		if (isKuqunActive() && (isKuqunModeOn() || PlaybackServiceUtil.getOpenAppKuqunState())) {
			KGMusicFavWrapper currentWrapper = getCurrentFavWrapper();
			if (wrapper != null && !TextUtils.isEmpty(wrapper.getHash())
					&& (currentWrapper == null || TextUtils.isEmpty(currentWrapper.getHash())
					|| !wrapper.getHash().equals(currentWrapper.getHash()))) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "updatePlaySongFromLive: wrapper = " + wrapper.music.getDisplayName());
				}
				synchronized (favListLock) {
					if (favWrappers == null) {
						favWrappers = new ArrayList<>();
					}
					// The live title replaces the whole fav list with this one song, which is the
					// single-entry case that getDjPlayQueue handles through djWrappers.
					favWrappers.clear();
					favWrappers.add(wrapper);
				}
				synchronized (djListLock) {
					if (djWrappers == null) {
						djWrappers = new ArrayList<>();
					}
					judgeCurrentDjList(wrapper);
				}
				// DJ mode follows the stream: a djOrder of zero or more means a requested song.
				djMode = wrapper.djOrder >= 0;
				List<KGMusic> kuqunSongs = KGMusicFavWrapper.toMusicList(favWrappers);
				PlaybackServiceUtil.playAllForKuqunBackground(KGCommonApplication.getContext(),
						kuqunSongs.toArray(new KGMusic[kuqunSongs.size()]), 0, -3L, "" + getRequestFrom(),
						0, -1, null, false);
				BackgroundServiceUtil.trace(new CommonTraceTask(KGCommonApplication.getContext(),
						EasyTraceKeys.KUQUN_LIVE_SONG)
						.setIvar4("" + PlaybackServiceUtil.getCurrentKuqunId()).setSource(sourceTag));
			}
		}
	}

	/**
	 * An empty DJ list is left alone; a different head moves the list forward to this song, or
	 * requests a resync when the song is not in it.
	 */
	private void judgeCurrentDjList(KGMusicFavWrapper wrapper) {
		if (djWrappers.size() > 0) {
			if (TextUtils.equals(djWrappers.get(0).getHash(), wrapper.getHash())) {
				KGLog.print("kqtrace KuqunPlayerManager",
						"judgeCurrentDjList --流信息与当前一致- next:" + wrapper.music.getDisplayName());
			} else {
				KGLog.note("kqtrace KuqunPlayerManager", "judgeCurrentDjList --- :" + wrapper.music.getDisplayName());
				skipToDjSong(wrapper.getHash());
			}
		}
	}

	private boolean isValidMusic(KGMusic music) {
		return music != null && music.getHashValue() != null && !TextUtils.isEmpty(music.getHashValue());
	}

	/**
	 * 保存播放历史
	 */
	private void savePlayHistory() {
		// Both histories are updated together under historyLock, and only while a group is active.
		if (isKuqunActive()) {
			if (KGLog.DEBUG) {
				KGLog.print("KuqunPlayerManager", "savePlayHistory --- mHisPlaylist:" + favHistory.size());
			}
			synchronized (historyLock) {
				saveMusicHistory();
				saveFavHistory();
			}
		}
	}

	/**
	 * The first entry is added as it is; later ones first remove every older entry with the same
	 * hash and then go to the front, so [A, B, C] plus B gives [B, A, C], trimmed to 20. A wrapper
	 * with an empty hash is added without that check.
	 */
	private void saveMusicHistory() {
		int size = musicHistory.size();
		KGMusicWrapper current = PlaybackServiceUtil.getCurKGMusicWrapper();
		if (current != null) {
			if (size == 0) {
				musicHistory.add(current);
			} else {
				String hash = current.getHashValue();
				if (hash != null && !TextUtils.isEmpty(hash)) {
					ArrayList<KGMusicWrapper> duplicates = new ArrayList<>();
					synchronized (musicHistory) {
						for (KGMusicWrapper wrapper : musicHistory) {
							String itemHash = wrapper.getHashValue();
							if (itemHash != null && !TextUtils.isEmpty(itemHash) && itemHash.equals(hash)) {
								duplicates.add(wrapper);
							}
						}
					}
					if (duplicates.size() > 0) {
						musicHistory.removeAll(duplicates);
						duplicates.clear();
					}
				}
				musicHistory.add(0, current);
				synchronized (musicHistory) {
					while (musicHistory.size() > 20) {
						musicHistory.remove(20);
					}
				}
			}
		}
	}

	/**
	 * Same rule as saveMusicHistory, applied to the fav wrapper of the current song; a wrapper
	 * without music is skipped.
	 */
	private void saveFavHistory() {
		int size = favHistory.size();
		KGMusicFavWrapper current = getCurrentFavWrapper();
		if (current != null && current.music != null) {
			if (size == 0) {
				favHistory.add(current);
			} else {
				String hash = current.getHash();
				if (hash != null && !TextUtils.isEmpty(hash)) {
					ArrayList<KGMusicFavWrapper> duplicates = new ArrayList<>();
					synchronized (favHistory) {
						for (KGMusicFavWrapper wrapper : favHistory) {
							String itemHash = wrapper.getHash();
							if (itemHash != null && !TextUtils.isEmpty(itemHash) && itemHash.equals(hash)) {
								duplicates.add(wrapper);
							}
						}
					}
					if (duplicates.size() > 0) {
						favHistory.removeAll(duplicates);
						duplicates.clear();
					}
				}
				favHistory.add(0, current);
				synchronized (favHistory) {
					while (favHistory.size() > 20) {
						favHistory.remove(20);
					}
				}
			}
		}
	}

	/**
	 * 当前群能否切歌
	 */
	private boolean canSwitchSong(int groupId) {
		// Needs a positive id equal to the current group, a playable group (which can toast and
		// reset the group as a side effect) and no switch in progress.
		boolean canSwitch = false;
		int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
		if (groupId <= 0) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "illegal current groupId: " + currentKuqunId + ", illegal switch groupId: " + groupId);
			}
		} else if (currentKuqunId == groupId && isGroupPlayable() && !switching) {
			canSwitch = true;
		}
		return canSwitch;
	}

	/**
	 * 点唱模式下移除已播放的歌
	 */
	private void removePlayedSongs() {
		// Runs after each DJ prepare: with play position 2 and lists [A, B, C, D], both lists
		// become [C, D]; each list is trimmed only when the position fits inside it, while the
		// queue's range 0 to 1 is removed in every case.
		if (isKuqunActive() && djMode) {
			int playPos = PlaybackServiceUtil.getPlayPos();
			if (playPos >= 1) {
				synchronized (favListLock) {
					if (CollectionUtils.isNotEmpty(favWrappers) && playPos < favWrappers.size()) {
						for (int i = playPos - 1; i >= 0; i--) {
							favWrappers.remove(i);
						}
					}
				}
				synchronized (djListLock) {
					if (CollectionUtils.isNotEmpty(djWrappers) && playPos < djWrappers.size()) {
						for (int i = playPos - 1; i >= 0; i--) {
							djWrappers.remove(i);
						}
					}
				}
				PlaybackServiceUtil.removeTracks(0, playPos - 1);
			}
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "playposition = " + playPos + ", total = " + PlaybackServiceUtil.getQueueSize());
			}
		}
	}

	/**
	 * 处理群消息
	 */
	private void handleMsgMessage(MsgEntity entity) {
		// Runs on the request thread, only while a group is active; msgtypes are named by the
		// debug logs beside each branch.
		if (entity.msgtype == 101) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "切歌成功：" + entity.msgtype);
			}
			// A new switch event (not yet recorded) is applied while playing or when the user made
			// it; one already handled, for example through REQUEST_SWITCH_SONG, only moves the DJ
			// list forward.
			if (isSongCached("" + entity.msgid, entity.tag, entity.addtime)) {
				JSONObject result = null;
				boolean isMe;
				if (!TextUtils.isEmpty(entity.message)) {
					try {
						result = new JSONObject(entity.message);
						isMe = result.optInt("userid") == UserEnvironment.getUserId();
					} catch (JSONException e) {
						e.printStackTrace();
						isMe = false;
					}
				} else {
					isMe = false;
				}
				if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.isBuffering() || isMe) {
					if (result != null) {
						String hash = result.optString("songid");
						int mode = entity.mode;
						boolean oldDjMode = djMode;
						// Modes 1 to 3 mean DJ mode; an unchanged mode plays the named song, while
						// a change sets djModeChanged and playMode and reloads the whole list.
						djMode = mode >= 1 && mode <= 3;
						if (oldDjMode == djMode) {
							playNext(hash);
						} else {
							djModeChanged = djMode;
							if (djModeChanged) {
								playMode = 2;
							} else if (oldDjMode) {
								playMode = 3;
							}
							loadKuqunSongs(PlaybackServiceUtil.getCurrentKuqunId(), 0, sourceTag, false);
						}
					} else {
						ApmStatistics.getInstance().record(ApmDataEnum.KUQUN_PLAY_SONG, -2L);
						loadKuqunSongs(PlaybackServiceUtil.getCurrentKuqunId(), 0, sourceTag, false);
					}
				}
			} else {
				int mode = entity.mode;
				// For a repeat event in DJ mode, a bad message body falls back to a full DJ
				// resync.
				if (mode >= 1 && mode <= 3) {
					if (djMode) {
						try {
							skipToDjSong(new JSONObject(entity.message).optString("songid"));
						} catch (Exception e) {
							KGLog.printException("kqtrace", e);
							requestDjSync();
						}
					} else {
						requestDjSync();
					}
				}
			}
		} else if (entity.msgtype == 102 || entity.msgtype == 103 || entity.msgtype == 104 || entity.msgtype == 106) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer kqtrace", "歌单调整：" + entity.msgtype);
			}
			// Playlist edits resync on the request thread; coalescing in sendRequest means a burst
			// of edits runs one sync.
			sendRequest(REQUEST_SYNC_PLAYLIST, null, PlaybackServiceUtil.getCurrentKuqunId(), entity.mode);
			// While idle in DJ mode the DJ order is refreshed as well, because syncKuqunSongs only
			// redraws in that case.
			if (!PlaybackServiceUtil.isPlaying() && !PlaybackServiceUtil.isBuffering() && djMode) {
				requestDjSync();
			}
			if (entity.msgtype == 104 && !TextUtils.isEmpty(entity.message)) {
				try {
					int reason = new JSONObject(entity.message).optInt("reason");
					if (reason == 1) {
						KGCommonApplication.showMsg("当前酷群歌单有误，已为您更新");
					} else if (reason == 2) {
						KGCommonApplication.showMsg("很抱歉，依据版权公司规定，我们将下线当前酷群的部分歌曲，请尝试添加其他歌曲");
					} else if (reason == 3) {
						KGCommonApplication.showMsg("很抱歉，依据相关法律法规，我们将下线当前酷群的部分歌曲，请尝试添加其他歌曲");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (entity.msgtype == 204) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "接收群主广播：" + entity.msgtype);
			}
		} else if (entity.msgtype == 108) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "被群主踢出群：" + entity.msgtype);
			}
			handleKickOut(entity.message);
		} else if (entity.msgtype == 123) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "聊天中被踢出群【游客被踢出群或被挤出】：" + entity.msgtype);
			}
			handleKickOut(entity.message);
		} else if (entity.msgtype == 111 || entity.msgtype == 119) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "群解散或群被关闭：" + entity.msgtype);
			}
			// clearGroupIfCurrent goes through releaseKuqun, which resets groupStatus to 1, so the
			// closed status 0 must be set afterwards.
			clearGroupIfCurrent(PlaybackServiceUtil.getCurrentKuqunId());
			setGroupStatus(0);
			stopSecondPlayer();
			PlaybackServiceUtil.removeAllTrack();
			if (PlaybackServiceUtil.isNetPlay()) {
				StreamDownloader.stop();
			}
		} else if (entity.msgtype == 112) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "群冻结：" + entity.msgtype);
			}
			// A frozen group keeps its current id; only status, live reporting, recording and
			// tracks are stopped.
			setGroupStatus(2);
			if (isNonLiveGroupLive()) {
				reportLiveState(true, "40118", "", "", "", "");
			}
			stopSecondPlayer();
			stopLiveRecordTask(liveShowing && KuqunMemberInfo.isAnchor(groupType), liveGroupId, false, 1);
			PlaybackServiceUtil.removeAllTrack();
			if (PlaybackServiceUtil.isNetPlay()) {
				StreamDownloader.stop();
			}
		} else if (entity.msgtype == 117) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "设置管理员：" + entity.msgtype);
			}
			if (entity.message != null && !TextUtils.isEmpty(entity.message)) {
				try {
					JSONObject object = new JSONObject(entity.message);
					// Only affects the current user: action 0 sets role 0 and action 1 sets role
					// 2, each of which may notify listeners through setGroupType.
					if (object.optInt("userid") == UserEnvironment.getUserId()) {
						int action = object.optInt("action");
						if (action == 0) {
							setGroupType(0);
						} else if (action == 1) {
							setGroupType(2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (entity.msgtype == 120) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "群被关小黑屋：" + entity.msgtype);
			}
			clearGroupIfCurrent(PlaybackServiceUtil.getCurrentKuqunId());
			setGroupStatus(3);
			stopSecondPlayer();
			PlaybackServiceUtil.removeAllTrack();
			if (PlaybackServiceUtil.isNetPlay()) {
				StreamDownloader.stop();
			}
		} else if (entity.msgtype == 121) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "更新群资料：" + entity.msgtype);
			}
			if (entity.message != null && !TextUtils.isEmpty(entity.message)) {
				try {
					JSONObject object = new JSONObject(entity.message);
					if (object.optInt("groupid") == PlaybackServiceUtil.getCurrentKuqunId()) {
						String image;
						boolean imageChanged;
						// The conditions assign image and name while testing them; listeners are
						// told when either one changed.
						if (object.has("image") && !TextUtils.isEmpty(image = object.optString("image", ""))) {
							setKuqunCover(image);
							imageChanged = true;
						} else {
							imageChanged = false;
						}
						boolean changed = true;
						String name;
						if (object.has("name") && !TextUtils.isEmpty(name = object.optString("name", ""))) {
							setKuqunName(name);
						} else {
							changed = imageChanged;
						}
						if (isKuqunActive() && changed) {
							notifyPlaySongs(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (entity.msgtype == 109) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "主动退群：" + entity.msgtype);
			}
			if (entity.message != null && !TextUtils.isEmpty(entity.message)) {
				try {
					JSONObject object = new JSONObject(entity.message);
					int userId = object.optInt("userid");
					int groupId = object.optInt("groupid");
					// Leaving only stops playback when both the user and the group match.
					if (userId == UserEnvironment.getUserId()
							&& groupId == PlaybackServiceUtil.getCurrentKuqunId()) {
						clearGroupIfCurrent(groupId);
						stopSecondPlayer();
						PlaybackServiceUtil.removeAllTrack();
						if (PlaybackServiceUtil.isNetPlay()) {
							StreamDownloader.stop();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (entity.msgtype == 131) {
			// Deduplicated like msgtype 101, so the same deletion switch is applied once.
			if (isSongCached("" + entity.msgid, entity.tag, entity.addtime)) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer",
							"在播歌曲删除切歌：" + entity.msgtype + "  开始处理 msgid=" + entity.msgid);
				}
				handleSongSwitch(entity.message);
			} else if (KGLog.DEBUG) {
				KGLog.d("kqplayer",
						"在播歌曲删除切歌：" + entity.msgtype + "  已经处理 msgid=" + entity.msgid);
			}
		} else if (entity.msgtype == 125) {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "语音直播消息：" + entity.msgtype);
			}
			handleLiveMessage(entity);
		}
	}

	/**
	 * Moves the DJ list forward so it starts at the named song, for example [A, B, C] with B gives
	 * [B, C]; a song that is not in the list triggers a full DJ resync.
	 */
	private void skipToDjSong(String nextHash) {
	    boolean found = false;
	    int position = 0;
		synchronized (djListLock) {
			for (int i = 0; i < djWrappers.size(); i++) {
				if (djWrappers.get(i) != null && TextUtils.equals(djWrappers.get(i).getHash(), nextHash)) {
					position = i;
					found = true;
					break;
				}
			}
			if (found) {
				synchronized (djListLock) {
					if (KGLog.isEnabled()) {
						KGLog.print("kqtrace KuqunPlayerManager", "handleMsgMessage --- position:" + position);
						KGLog.print("kqtrace KuqunPlayerManager", "handleMsgMessage --- mDJWrapList:" + djWrappers);
					}
					// The list is replaced by its sublist from the match to the end.
					djWrappers = djWrappers.subList(position, djWrappers.size());
					if (KGLog.isEnabled()) {
						KGLog.print("kqtrace KuqunPlayerManager", "handleMsgMessage --- mDJWrapList:" + djWrappers);
					}
				}
			}
		}
		if (!found) {
			requestDjSync();
		}
    }

	/**
	 * Coalesced by sendRequest, so several misses in a row cause one refresh.
	 */
	private void requestDjSync() {
		sendRequest(REQUEST_DJ_SYNC, null, 0, 0);
	}

	/**
	 * 处理语音直播消息
	 */
	private void handleLiveMessage(MsgEntity entity) {
		// Only handled while live playing is enabled, and never for the user's own live messages;
		// a non-zero mode starts a live, zero ends it.
		if (!TextUtils.isEmpty(entity.message) && liveEnabled) {
			try {
				JSONObject object = new JSONObject(entity.message);
				int userId = object.optInt("userid");
				int mode = object.optInt("mode");
				if (userId != UserEnvironment.getUserId()) {
					boolean wasShowing = liveShowing;
					liveShowing = mode != 0;
					// Each new live event restarts the retry budget of startLivePlay.
					liveRetryCount = 0;
					if (liveRetryTask != null) {
						liveRetryTask.cancel(true);
					}
					if (liveShowing) {
						// from 1 retries every second until a stream address is found or three
						// attempts have been made.
						startLivePlay(liveGroupId, 1);
					} else {
						liveRestart = false;
						// If the second player is still playing, its own completion path ends the
						// live instead; otherwise the end is reported, group songs resume and
						// callbacks get state 3.
						if (!isSecondPlayerActive()) {
							if (wasShowing) {
								reportLiveState(true, "40118", "", "", "", "");
							}
							playWhenLiveEnd(PlaybackServiceUtil.getCurrentKuqunId(), sourceTag);
							callSecondPlayerCallback(3, "", false, 0);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The single-thread scheduler is created lazily and any earlier task is cancelled, so at most
	 * one timer sends metadata.
	 */
	private void startMetaTimer(boolean firstRun) {
		if (metaExecutor == null) {
			metaExecutor = Executors.newSingleThreadScheduledExecutor();
		}

		if (metaTask != null) {
			metaTask.cancel(true);
		}
		// Scheduled only for an anchor's live while Kuqun audio plays, every 10000 ms starting at
		// once; with firstRun true the main player must already be playing.
		if (PlaybackServiceUtil.isKuqunPlaying() && isLiveGroupLive()
				&& (!firstRun || PlaybackServiceUtil.isPlaying())) {
			metaTask = metaExecutor.scheduleWithFixedDelay(new MetaDataSender(firstRun),
					0L, 10 * 1000L, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 处理被踢出群
	 */
	private void handleKickOut(String msg) {
		// Matches the kicked user either by the userid string or by the evictee number.
		if (msg != null && !TextUtils.isEmpty(msg)) {
			try {
				JSONObject object = new JSONObject(msg);
				String userId = object.optString("userid");
				int evictee = object.optInt("evictee");
				int myUserId = UserEnvironment.getUserId();
				if (userId.equals(String.valueOf(myUserId)) || evictee == myUserId) {
					stopKuqun();
					stopSecondPlayer();
					PlaybackServiceUtil.removeAllTrack();
					if (PlaybackServiceUtil.isNetPlay()) {
						StreamDownloader.stop();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Content notifications always use action 1; op selects which listeners receive it.
	 */
	private static void notifyPlaySongs(int op) {
	    notifyCallbacks(op, 1);
    }

	private static List<CreateFormData> getListeners(){
		return KuqunCallbackHolder.getInstance().getListeners();
	}

	public static Object getCallbackLock() {
		return KuqunCallbackHolder.getInstance().getLock();
	}

	/**
	 * Runs under the holder's lock; onNotify goes only to entries whose notify mask shares a bit
	 * with op: mask 2 receives op 3 (2 & 3 = 2) but not op 1 (2 & 1 = 0).
	 */
	private static void notifyCallbacks(int op, int action) {
		synchronized (getCallbackLock()) {
			if (CollectionUtils.isNotEmpty(getListeners())) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "callPlaySongNotify:"
							+ getListeners().size());
				}
				Iterator<CreateFormData> iterator = getListeners().iterator();
				while (iterator.hasNext()) {
					CreateFormData l = iterator.next();
					if (l != null) {
						try {
							if ((l.getNotifyMask() & op) > 0) {
								l.onNotify(action);
							}
						} catch (RemoteException e) {
							if (KGLog.DEBUG) {
								KGLog.d("kqplayer",
										"callPlaySongNotify:" + e.toString());
							}
							// An entry whose remote call throws is removed through the iterator,
							// so a dead remote is not called again.
							iterator.remove();
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Codes without a branch show nothing; code 6 shows the server's own text only when that text
	 * is non-empty.
	 */
	private void showErrorToast(int errCode, String errMsg) {
		if (errCode == 1) {
			KGCommonApplication.showMsg("服务器内部错误");
		} else if (errCode == 2045) {
			KGCommonApplication.showMsg("该群状态异常，不能播放歌曲");
		} else if (errCode >= 3001 && errCode <= 3003) {
			KGCommonApplication.showMsg("您无法进行这项操作");
		} else if (errCode == 10001) {
			KGCommonApplication.showMsg("该群没有歌曲，请稍后重试");
		} else if (errCode == 10002) {
			KGCommonApplication.showMsg("歌曲列表拉取失败，请稍后重试");
		} else if (errCode == 6) {
			if (!TextUtils.isEmpty(errMsg)) {
				KGCommonApplication.showMsg(errMsg);
			}
		}
	}

	/**
	 * Every registered entry receives the code; entries whose remote call throws are removed.
	 */
	private void notifyError(int errCode) {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "showError");
		}
		synchronized (getCallbackLock()) {
			if (CollectionUtils.isNotEmpty(getListeners())) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "showError:" + getListeners().size());
				}
				Iterator<CreateFormData> iterator = getListeners().iterator();
				while (iterator.hasNext()) {
					CreateFormData l = iterator.next();
					if (l != null) {
						try {
							l.onError(errCode);
						} catch (RemoteException e) {
							if (KGLog.DEBUG) {
								KGLog.d("kqplayer",
										"showError:" + e.toString());
							}
							iterator.remove();
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * The playing flag chooses whether the head song's display name or null is sent.
	 */
	private void notifyKuqunInfo(int groupId, boolean palying) {
		synchronized (getCallbackLock()) {
			if (CollectionUtils.isNotEmpty(getListeners())) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "setKuqunInfo:" + getListeners().size());
				}
				Iterator<CreateFormData> iterator = getListeners().iterator();
				while (iterator.hasNext()) {
					CreateFormData l = iterator.next();
					if (l != null) {
						if (palying) {
							try {
								l.onKuqunInfo(groupId, getSongDisplayName(), true);
							} catch (RemoteException e) {
								iterator.remove();
								e.printStackTrace();
							}
						} else {
							try {
								l.onKuqunInfo(groupId, null, false);
							} catch (RemoteException e) {
								iterator.remove();
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Prefers the anchor id while a group is active, then the user name, then the numeric user id
	 * as text.
	 */
	private String getUserId() {
		String userId = "0";
		if (isKuqunActive() && !TextUtils.isEmpty(anchorId)) {
			userId = anchorId;
		} else if (!TextUtils.isEmpty(UserEnvironment.getUserName())) {
			userId = UserEnvironment.getUserName();
		} else {
			userId = String.valueOf(UserEnvironment.getUserId());
		}
		return userId;
	}

	/**
	 * 跳出该群
	 */
	private void stopKuqun() {
		// Releases all group state first, then clears the Kuqun flag, then notifies listeners with
		// op 3.
		releaseKuqun();
		PlaybackServiceUtil.setKuqunPlaying(false);
		notifyPlaySongs(3);
	}

	/**
	 * Roles 0 to 2 go to the live trace as sap "1", anything else as "2".
	 */
	private boolean isFreeGroupType() {
		return (groupType >= 0 && groupType <= 2);
	}

	/**
	 * 上报点唱模式收听时长
	 */
	private static void reportPlayDuration() {
		// Converts elapsed milliseconds to whole seconds: started at 100000 and ended at 190500
		// reports 90; the start time is then zeroed so the same stretch is never reported twice.
		if (playStartTime != 0L) {
			long elapsedRealtime = SystemClock.elapsedRealtime();
			BackgroundServiceUtil.trace(new ListenDurationTask(KGCommonApplication.getContext(),
					EasyTraceKeys.KUQUN_DJ_DURATION, (elapsedRealtime - playStartTime) / 1000L));
			playStartTime = 0L;
		}
	}

	private int getRequestFrom() {
		// The request-from value passed to the player depends only on djMode.
		return djMode ? 108 : 85;
	}

	/** 直播状态信息 */
	private int liveGroupId = 0;
	/**
	 * 5 means prepareSecondPlayer started a live on the second player; notifySecondPlayer resets
	 * it to 0 for every state except 1.
	 */
	private int livePlayStatus = 0;
	private boolean liveEnabled = false;
	/**
	 * True while a live is shown or being broadcast; it chooses between the anchor and listener
	 * paths, together with the role.
	 */
	private boolean liveShowing = false;
	/**
	 * Marks a live to be resumed after it paused or failed while still showing; finishLiveState
	 * and resumeLivePlay act on it.
	 */
	private boolean liveRestart = false;

	/**
	 * True once the anchor's recording has been confirmed by the server, so the start toast and
	 * delay mark happen only once.
	 */
	private boolean liveRecording = false;
	/**
	 * The server accepted the anchor's live; isLiveMode needs both this and liveShowing.
	 */
	private boolean recordStarted = false;

	/**
	 * Attempts made by the repeating startLivePlay task; the third attempt stops it.
	 */
	private int liveRetryCount = 0;
	/**
	 * -1 unknown, 1 when the stream reported live mode, 0 otherwise; isLiveFromUser needs 1.
	 */
	private int liveFromUser = -1;
	/**
	 * The from value of the live start in progress, consumed on the first prepare to close the
	 * delay measurement.
	 */
	private int liveDelayCallType = -1;

	/** 新直播标识，第二个播放器开始播放时暂停酷群播放 */
	private boolean newLiveFlag = false;
	/**
	 * Group info from playKuqun that waits for its name and cover to be applied by a load.
	 */
	private KuqunInfo pendingKuqunInfo;

	/** 直播状态线程池 */
	private ScheduledExecutorService liveExecutor;
	/**
	 * Repeating retry task of startLivePlay; it is cancelled when the stop condition holds, when a
	 * live message arrives or when live is released.
	 */
	private ScheduledFuture<?> liveRetryTask = null;

	/** 第二个播放器的回调 */
	private List<SecondPlayerCallback> secondPlayerCallbacks;
	/**
	 * Listener for the second player, which plays the live stream for listeners.
	 */
	private PlayerListener secondPlayerListener = new PlayerListener() {
		@Override
		public void onPrepared() throws RemoteException {
			if (KGLog.DEBUG) {
				KGLog.trace("kqplayer", "KuqunPlayerManager onPrepared");
			}

			// Buffer statistics start, and the delay is marked, only for a live this manager
			// started while live playing is enabled.
			if (livePlayStatus == 5 && liveEnabled) {
				startRecordPlayer();

				if (liveDelayCallType == 0 || liveDelayCallType == 1) {
					liveDelayCallType = -1;
					ApmTraceManager.getInstance().markTime("40118", "delay_end");
				}
			}
			identifyPlayState(1);

			// Live playing was turned off while the stream was preparing, so the player stops and
			// the status resets.
			if (livePlayStatus == 5 && !liveEnabled) {
				liveShowing = false;
				PlaybackServiceUtil.stopKGSecondPlayer();
				livePlayStatus = 0;
			}
		}

		@Override
		public void onCompletion() throws RemoteException {
			if (KGLog.DEBUG) {
				KGLog.trace("kqplayer", "KuqunPlayerManager onCompletion");
			}

			// Completion (2) and error (4) both go through onLiveStateChanged, which may resume
			// group songs or restart the live.
			onLiveStateChanged(2);
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {
			if (KGLog.DEBUG) {
				KGLog.trace("kqplayer", "KuqunPlayerManager onError : what = " + what + ", extra = " + extra);
			}

			onLiveStateChanged(4);
		}

		@Override
		public void onInfo(int dataType, int visitNum, String data) throws RemoteException {
			// Stream metadata carries the current song title; it is parsed on the request thread
			// by REQUEST_KUQUN_TITLE_CHANGED.
			if (PlaybackServiceUtil.isKuqunPlaying()) {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "onInfo2 : data = " + data);
				}
				sendRequest(REQUEST_KUQUN_TITLE_CHANGED, data, 0, 0);
			}
		}

		@Override
		public void onBufferingStart() throws RemoteException {
			super.onBufferingStart();
			if (KGLog.isVerbose() && KGLog.DEBUG) {
				KGLog.i("kqplayer", "onBufferingStart : isKuqunLiveShow = " + liveShowing);
			}
			// Buffering is measured only once the second player is prepared and a live is running.
			if (PlaybackServiceUtil.isKGSecondPlayerPrepared() && livePlayStatus == 5) {
				liveStatePlayer.startBuffer();
			}
		}

		@Override
		public void onBufferingEnd() throws RemoteException {
			super.onBufferingEnd();
			if (KGLog.isVerbose() && KGLog.DEBUG) {
				KGLog.i("kqplayer", "onBufferingEnd : isKuqunLiveShow = " + liveShowing);
			}

			if (PlaybackServiceUtil.isKGSecondPlayerPrepared() && livePlayStatus == 5) {
				liveStatePlayer.endBuffer(3);
			}
		}
	};

	/** 录制状态回调 */
	private RecordEventCallback recordListener = new RecordEventCallback() {
		@Override
		public void onKGRecordStart() throws RemoteException {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "onKGRecordStart");
			}

			// The server is told about the live only one second after recording starts, by
			// scheduleRecordCheck.
			scheduleRecordCheck();
		}

		@Override
		public void onKGRecordData(long bitmap, String id) throws RemoteException {
		}

		@Override
		public void onKGRecordError(int what, int extra) throws RemoteException {
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "onKGRecordError : what = " + what + ", extra = " + extra);
			}
			stopRecordPlayer();

			// Error 20 restarts the record task with a retry mark in the trace; other errors end
			// the live for the anchor with state 4 and a failure toast.
			if (what == 20) {
				liveShowing = false;
				ApmTraceManager.getInstance().put("40117", "state_1", "2");
				startRecordTask(liveGroupId);
			} else {
				if (liveShowing) {
					liveShowing = false;
					liveRecording = false;
					recordStarted = false;
					notifySecondPlayer(4, "", false);
					KGCommonApplication.showMsg("语音直播开启失败，请重试");
					reportLiveState(false, "40117", "3", "E4", "02", "1018");
				}
			}
		}

		@Override
		public void onKGRecordInfo(int dataType, int visitNum) throws RemoteException {
			if (KGLog.DEBUG) {
				KGLog.print("kqplayer", "onKGRecordInfo : what = " + dataType + ", extra = " + visitNum);
			}

			// Only info type 2 is added to the buffer statistics.
			if (dataType == 2) {
				liveStatePlayer.addBufferDuration(visitNum, 2);
			}
		}
	};

	/** 直播时长统计 */
	private DurationTracker liveRecorder;
	/** 直播缓冲统计 */
	private BufferStats liveStatePlayer;

	/**
	 * Anchor id from the last role request; getUserId uses it while a group is active.
	 */
	private String anchorId;
	/**
	 * Listener added for the current group's tag by subscribeGroup and removed by unsubscribeLive.
	 */
	private GroupTagCallback liveChannel;

	/**
	 * The old status is read before identifyPlayState can reset it; leaving status 5 without a
	 * pending restart resumes group songs.
	 */
	private void onLiveStateChanged(int callType) {
		int oldStatus = livePlayStatus;
		stopRecordPlayer();
		identifyPlayState(callType);
		if (oldStatus == 5 && oldStatus != livePlayStatus && !liveRestart) {
			playWhenLiveEnd(PlaybackServiceUtil.getCurrentKuqunId(), sourceTag);
		}
		newLiveFlag = false;
		// Restarts the live when a restart is pending, otherwise forgets where the live came from.
		finishLiveState();
	}

	private void identifyPlayState(int callType) {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "KuqunPlayerManager identifyPlayState : callType = " + callType
					+ ", playStatus = " + livePlayStatus);
		}
		// Acts only while a live started here is running; a first prepare of a new live pauses the
		// main player, or just broadcasts the play state when it is already idle.
		if (livePlayStatus == 5) {
			if (callType == 1 && newLiveFlag && isKuqunActive()) {
				if (!PlaybackServiceUtil.isPlaying() && !PlaybackServiceUtil.isBuffering()) {
					PlaybackServiceProxy.getInstance().notifyChange("com.zaltatro.android.music.playstatechanged");
				} else {
					PlaybackServiceUtil.pause();
					startKeepAlive();
					if (KGLog.DEBUG) {
						KGLog.d("kqplayer", "KuqunPlayerManager identifyPlayState pausekuqun if isNewLive");
					}
				}
				newLiveFlag = false;
			}
			notifySecondPlayer(callType, "", false);
		}
	}

	private void notifySecondPlayer(int callType, String msg, boolean flag) {
		notifySecondPlayer(callType, msg, flag, 0);
	}

	/**
	 * While a live runs, an error during a show only arms a restart and returns, so callbacks are
	 * not told and the status stays 5; completion reports the end and clears liveShowing.
	 */
	private void notifySecondPlayer(int callType, String msg, boolean flag, int fromType) {
		if (livePlayStatus == 5) {
			if (callType == 4) {
				if (liveShowing) {
					liveRestart = true;
					return;
				}
			} else if (callType == 2) {
				reportLiveState(true, "40118", "", "", "", "");
				liveShowing = false;
			}
		}
		callSecondPlayerCallback(callType, msg, flag, fromType);
		// Any state other than 1 (started) ends the second player's live status.
		if (callType != 1) {
			livePlayStatus = 0;
		}
	}

	private void callSecondPlayerCallback(int callType, String msg, boolean flag, int fromType) {
		if (secondPlayerCallbacks != null && secondPlayerCallbacks.size() > 0) {
			// Callbacks are called on a copy, so they may register or unregister during the loop;
			// a RemoteException is printed and the entry kept.
			ArrayList<SecondPlayerCallback> callbacks = new ArrayList<>();
			callbacks.addAll(secondPlayerCallbacks);
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "KuqunPlayerManager callSecondPlayerCallback: callType = " + callType);
			}
			for (SecondPlayerCallback callback : callbacks) {
				if (callback != null) {
					try {
						if (callType == 1) {
							callback.onLiveStarted(msg, flag);
							continue;
						}
						callback.onStateChanged(msg, callType, flag, fromType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only acts while the second player is playing; identifyPlayState(3) then notifies callbacks
	 * and resets the status when a live was running.
	 */
	private void stopSecondPlayer() {
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "KuqunPlayerManager stopSecondPlayer");
		}
		if (PlaybackServiceUtil.isSecondPlayerPlay()) {
			PlaybackServiceUtil.stopKGSecondPlayer();
			identifyPlayState(3);
		}
	}

	/**
	 * Registration is keyed by getCallbackId, so registering the same id twice adds one entry;
	 * entries whose id query throws are removed.
	 */
	public void registerSecondPlayerCallback(SecondPlayerCallback c) {
		if (c != null) {
			if (secondPlayerCallbacks == null) {
				secondPlayerCallbacks = new ArrayList<>();
			}
			List<SecondPlayerCallback> deadCallbacks = new ArrayList<>();
			boolean isRegistered = false;
			for (SecondPlayerCallback callback : secondPlayerCallbacks) {
				try {
					if (callback != null
							&& callback.getCallbackId() == c.getCallbackId()) {
						isRegistered = true;
					}
				} catch (RemoteException e) {
					deadCallbacks.add(callback);
					e.printStackTrace();
				}
			}
			if (!isRegistered) {
				secondPlayerCallbacks.add(c);
			}
			if (CollectionUtils.isNotEmpty(deadCallbacks)) {
				secondPlayerCallbacks.removeAll(deadCallbacks);
			}
			if (KGLog.DEBUG) {
				KGLog.d("kqplayer", "语音播放回调注册后："
						+ secondPlayerCallbacks.size());
			}
		}
	}

	/**
	 * Removes entries with the same callback id, together with any whose id query throws.
	 */
	public void unregisterSecondPlayerCallback(SecondPlayerCallback c) {
		if (c == null || secondPlayerCallbacks == null
				|| secondPlayerCallbacks.size() == 0) {
			return;
		}
		List<SecondPlayerCallback> deadCallbacks = new ArrayList<SecondPlayerCallback>();
		Iterator<SecondPlayerCallback> iterator = secondPlayerCallbacks
				.iterator();
		while (iterator.hasNext()) {
			SecondPlayerCallback callback = iterator.next();
			try {
				if (callback != null
						&& callback.getCallbackId() == c.getCallbackId()) {
					iterator.remove();
				}
			} catch (RemoteException e) {
				deadCallbacks.add(callback);
				e.printStackTrace();
			}
		}
		if (CollectionUtils.isNotEmpty(deadCallbacks)) {
			secondPlayerCallbacks.removeAll(deadCallbacks);
		}
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "语音播放回调取消注册后："
					+ secondPlayerCallbacks.size());
		}
	}

	public void controlTogetherLive(boolean isStart) {
		if (KGLog.isEnabled()) {
			KGLog.print("kqtrace KuqunPlayerManager", "controlTogetherLive --- isStart:" + isStart);
		}
	}

	public void onKuqunOrder(int orderCode, int msgInt, String msgStr) {
		if (KGLog.isEnabled()) {
			KGLog.note("kqtrace KuqunPlayerManager", "onKuqunOrder :\norderCode:" + orderCode + "\nmsgStr:" + msgStr + "\nmsgInt:" + msgInt);
		}
	}

	public String getKuqunStrByOrder(int orderCode, String msg) {
		if (KGLog.isEnabled()) {
			KGLog.print("kqtrace KuqunPlayerManager", "getKuqunStrByOrder --- orderCode:" + orderCode);
		}
		return "test";
	}

	public int getKuqunIntByOrder(int orderCode, String msg) {
		if (KGLog.isEnabled()) {
			KGLog.print("kqtrace KuqunPlayerManager", "getKuqunIntByOrder --- orderCode:" + orderCode);
		}
		return 0;
	}

	/**
	 * 第二个播放器是否正在播放直播
	 * @return
	 */
	public boolean isSecondPlayerActive() {
		// Needs both a live started here and a second player that is actually playing.
		return livePlayStatus == 5 && PlaybackServiceUtil.isSecondPlayerPlaying();
	}

	/**
	 * 是否处于语音直播中
	 * @return
	 */
	public boolean isLiveShow() {
		return liveShowing;
	}

	/**
	 * 是否直播中且录制已开始
	 * @return
	 */
	public boolean isLiveMode() {
		return liveShowing && recordStarted;
	}

	/**
	 * 直播是否需要重新开始
	 * @return
	 */
	public boolean isLiveRestarting() {
		return liveRestart;
	}

	/**
	 * Anchor role with a live showing; the anchor side records rather than plays.
	 */
	public boolean isLiveGroupLive() {
		return KuqunMemberInfo.isAnchor(groupType) && liveShowing;
	}

	/**
	 * Listener role with a live showing; the listener side plays the stream on the second player.
	 */
	public boolean isNonLiveGroupLive() {
		return !KuqunMemberInfo.isAnchor(groupType) && liveShowing;
	}

	/**
	 * Listener live that the stream itself reported as live mode (liveFromUser 1).
	 */
	public boolean isLiveFromUser() {
		return isNonLiveGroupLive() && liveFromUser == 1;
	}

	/**
	 * 暂停直播时记录是否需要之后恢复
	 */
	public void resetLiveRestart() {
		// Anchors, and listeners with no live, never restart; a listener's live is marked for
		// restart only while the second player was running it, and buffer statistics stop.
		if (KuqunMemberInfo.isAnchor(groupType) || !liveShowing) {
			liveRestart = false;
		} else if (!liveRestart) {
			liveRestart = livePlayStatus == 5;
			stopRecordPlayer();
		}
	}

	/**
	 * 完成直播状态操作时，需要的状态同步
	 */
	private void finishLiveState() {
		// Called when a live state operation finishes, so a pending restart starts here.
		newLiveFlag = false;
		if (liveRestart) {
			restartLiveShow();
		} else {
			liveFromUser = -1;
		}
	}

	/**
	 * 重新进行直播播放
	 */
	private void restartLiveShow() {
		// Restarts with from 2, which runs once without retries and resumes group songs when no
		// stream is found.
		ApmTraceManager.getInstance().put("40118", "state_1", "2");
		startLivePlay(liveGroupId, 2);
	}

	/**
	 * 直播开始时准备工作，自己记录状态
	 */
	private void prepareSecondPlayer() {
		// The listener is installed and the status set before the data source, so prepare
		// callbacks already see status 5.
		PlaybackServiceUtil.setKGSecondPlayerListener(secondPlayerListener);
		livePlayStatus = 5;
		liveShowing = true;
		KuqunEventDispatcher.getInstance().sendEvent(1);
	}

	/**
	 * Created lazily with max(2n + 1, 4) threads, for example 9 on 4 cores and 4 on 1 core.
	 */
	private void ensureLiveExecutor() {
		if (liveExecutor == null) {
			int numOfProcessors = Runtime.getRuntime().availableProcessors();
			liveExecutor = Executors.newScheduledThreadPool(Math.max(numOfProcessors * 2 + 1, 4));
		}
	}

	/**
	 * Opens the anchor trace with the group id and a start mark before the record task runs.
	 */
	public void startLiveRecord(int groupId) {
		ApmTraceManager.getInstance().begin("40117");
		ApmTraceManager.getInstance().put("40117", "hash", String.valueOf(groupId));
		ApmTraceManager.getInstance().put("40117", "state_1", "1");
		ApmTraceManager.getInstance().markTime("40117", "delay_start");
		startRecordTask(groupId);
	}

	/**
	 * Runs on the live pool because it fetches the stream address; it only starts when the group
	 * status is 1.
	 */
	private void startRecordTask(final int groupId) {
		ensureLiveExecutor();
		liveExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "startLiveRecordForKuqun");
				}

				if (groupStatus == 1) {
					// 调用主播语音直播接口
					RtmpInfo rtmpInfo = RtmpAddressApi.fetchRtmpInfoWithMode(groupId, UserEnvironment.getUserId());
					String avUrl = rtmpInfo.getFirstUrl();

					// do-while(false) serves as a block that break can leave; success starts RTMP
					// recording and returns, and every failure falls through to the reset and
					// report below.
					do {
						if (!rtmpInfo.isSuccess() || TextUtils.isEmpty(avUrl)) {
							break;
						}
						liveShowing = true;
						groupType = 1;
						// A non-positive id falls back to the current group.
						liveGroupId = groupId > 0 ? groupId : PlaybackServiceUtil.getCurrentKuqunId();
						PlaybackServiceUtil.setKGRecordListener(recordListener);
						PlaybackServiceUtil.startRTMPRecord(avUrl);
						return;
					} while (false);

					liveRecording = false;
					recordStarted = false;
					notifySecondPlayer(3, "", false);

					// 是否有错误提示
					if (rtmpInfo.errcode == 6 && !TextUtils.isEmpty(rtmpInfo.error)) {
						KGCommonApplication.showMsg(rtmpInfo.error);
					} else {
						KGCommonApplication.showMsg("语音直播开启失败，请重试");
					}

					// APM回传语音直播开启状态
					if (rtmpInfo.status == 0
							&& rtmpInfo.getStats() != null
							&& "200".equals(rtmpInfo.getStats().getFailCode())) {
						rtmpInfo.getStats().setFailCode(String.valueOf(rtmpInfo.errcode));
					}
					ApmErrorInfo stats = rtmpInfo.getStats();
					reportLiveState(false, "40117", "3",
							stats != null ? stats.getErrorType() : "", "01",
							stats != null ? stats.getFailCode() : String.valueOf(rtmpInfo.errcode));
				} else {
					liveRecording = false;
					recordStarted = false;
					notifySecondPlayer(3, "", false);
				}
			}
		});
	}

	/**
	 * 停止录制直播
	 * @param isContinue
	 * @param fromType
	 */
	public void stopLiveRecord(boolean isContinue, int fromType) {
		stopLiveRecordTask(liveShowing && KuqunMemberInfo.isAnchor(groupType),
				liveGroupId, isContinue, fromType);
	}

	/**
	 * The trace is reported on the calling thread, so it uses the flags as they are now, before
	 * the task below clears them.
	 */
	private void stopLiveRecordTask(final boolean isNeedStop, final int groupId,
									final boolean isContinue, final int fromType) {
		if (isNeedStop) {
			if (liveRecording) {
				reportLiveState(true, "40117", "", "", "", "");
			} else if (fromType == 2) {
				reportLiveState(false, "40117", "3", "E6", "03", "1019");
			}
		}

		ensureLiveExecutor();
		liveExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "stopLiveRecordForKuqun : isNeedStop = " + isNeedStop);
				}

				liveRecording = false;
				recordStarted = false;
				stopLiveRecorder(groupId);
				stopRecordPlayer();
				// Without isNeedStop only local recording state is dropped; the RTMP stream and
				// liveShowing stay.
				if (!isNeedStop) {
					return;
				}

				if (metaTask != null) {
					metaTask.cancel(true);
				}
				liveShowing = false;
				// isContinue keeps the RTMP stream running while the rest of the live state is
				// torn down.
				if (!isContinue) {
					PlaybackServiceUtil.stopRTMPRecord();
				}
				notifySecondPlayer(2, "", false, fromType);
				// Tells the server the live ended.
				fetchLiveInfo(groupId, false);
			}
		});
	}

	/**
	 * 开始播放直播
	 * @param groupId
	 * @param from
	 */
	public void startLivePlay(final int groupId, final int from) {
		// from 0 and 1 repeat every second through liveRetryTask; any other from runs once.
		ensureLiveExecutor();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (KGLog.DEBUG) {
					KGLog.trace("kqplayer", "startLivePlayForKuqun ：from = " + from
							+ ", liveShowRetryNum = " + liveRetryCount);
				}

				// Each attempt clears the restart and origin state, and only from 0 or 1 opens the
				// 40118 trace.
				liveRestart = false;
				newLiveFlag = false;
				liveFromUser = -1;
				liveDelayCallType = -1;
				liveGroupId = groupId > 0 ? groupId : PlaybackServiceUtil.getCurrentKuqunId();
				reportLiveStart(from);
				RtmpInfo rtmpInfo = RtmpAddressApi.fetchRtmpInfo(liveGroupId, UserEnvironment.getUserId());
				String avUrl = rtmpInfo.getFirstUrl();
				// The second player is set up only when the address fetch succeeded, a URL exists
				// and live playing is still enabled.
				if (rtmpInfo.isSuccess() && !TextUtils.isEmpty(avUrl) && liveEnabled) {
					prepareSecondPlayer();
					PlaybackServiceUtil.setKGSecondPlayerDataSourceWithRTMP(
							avUrl, KuQunUtils.getRtmpParam(), 8000);
					if (PlaybackServiceUtil.isKGSecondPlayerSetDataSourceSuccess()) {
						// A stream that reports live mode pauses group audio on prepare, through
						// newLiveFlag, and counts as a live from the user.
						newLiveFlag = rtmpInfo.isLiveMode();
						liveFromUser = newLiveFlag ? 1 : 0;
						liveDelayCallType = from;
						PlaybackServiceUtil.startKGSecondPlayer();
					} else {
						liveShowing = false;
						notifySecondPlayer(3, "", false);
					}
				} else {
					// No stream while showing ends the live; only a restart (from 2) tells the
					// user and resumes group songs.
					if (liveShowing) {
						if (from == 2) {
							KGCommonApplication.showMsg(rtmpInfo.isSuccess() ? "当前群主未直播，已为你更新状态" : "语音直播中断");
						}
						liveShowing = false;
					}
					if (from == 2) {
						notifySecondPlayer(3, "", false);
						playWhenLiveEnd(PlaybackServiceUtil.getCurrentKuqunId(), sourceTag);
					}
				}
				// The retries stop when live is disabled, on a restart, on the third attempt, when
				// from 1 found a URL, or when from 0 got a success reply. ++liveRetryCount runs
				// only when the first two tests fail, so from 1 without a URL stops after attempts
				// 1, 2 and 3.
				boolean success =
						!liveEnabled
								|| from == 2
								|| ++liveRetryCount >= 3
								|| (from == 1 && !TextUtils.isEmpty(avUrl))
								|| (from == 0 && rtmpInfo.isSuccess());
				if (success && liveRetryTask != null) {
					liveRetryCount = 0;
					liveRetryTask.cancel(true);
					// A failed reply reports the 40118 trace as failed, with a "200" fail code
					// replaced by the errcode.
					if (!rtmpInfo.isSuccess()) {
						ApmErrorInfo stats = rtmpInfo.getStats();
						if (stats != null && "200".equals(stats.getFailCode())) {
							stats.setFailCode(String.valueOf(rtmpInfo.errcode));
						}
						reportLiveState(false, "40118", "3",
								stats != null ? stats.getErrorType() : "", "01",
								stats != null ? stats.getFailCode() : String.valueOf(rtmpInfo.errcode));
					} else if (from == 2 && TextUtils.isEmpty(avUrl)) {
						reportLiveState(true, "40118", "3", "", "", "");
					}
				}
			}
		};
		if (from != 1 && from != 0) {
			liveExecutor.execute(task);
		} else {
			// 每秒重试，直到满足停止条件
			liveRetryCount = 0;
			if (liveRetryTask != null) {
				liveRetryTask.cancel(true);
			}
			liveRetryTask = liveExecutor.scheduleWithFixedDelay(task, 0L, 1000L, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 关闭直播，释放状态，停止播放
	 */
	public void closeLivePlay() {
		// Ends a listener's live on the live pool and broadcasts the play state afterwards so the
		// UI refreshes.
		ensureLiveExecutor();
		liveExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (KGLog.DEBUG) {
					KGLog.d("kqplayer", "closeLivePlayForKuqun : playStatus = " + livePlayStatus);
				}

				liveRestart = false;
				newLiveFlag = false;
				liveFromUser = -1;
				if (isNonLiveGroupLive()) {
					reportLiveState(true, "40118", "", "", "", "");
				}
				// A playing second player is stopped, which notifies callbacks; otherwise
				// callbacks are told directly, with state 3.
				if (isSecondPlayerActive()) {
					liveShowing = false;
					stopSecondPlayer();
				} else if (liveShowing) {
					liveShowing = false;
					notifySecondPlayer(3, "", false);
				}
				PlaybackServiceProxy.getInstance().notifyChange("com.zaltatro.android.music.playstatechanged");
			}
		});
	}

	/**
	 * 停止直播，保留状态
	 */
	public void pauseLivePlay() {
		// Only a listener's live is paused; resetLiveRestart decides whether it comes back later.
		ensureLiveExecutor();
		liveExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (isNonLiveGroupLive()) {
					resetLiveRestart();
					stopSecondPlayer();
				}
			}
		});
	}

	/**
	 * 恢复直播
	 */
	public void resumeLivePlay() {
		// Restarts only a listener's live that was marked for restart and whose second player is
		// not already playing.
		if (KGLog.DEBUG) {
			KGLog.d("kqplayer", "resumeLivePlayForKuqun : isKuqunLiveShow : " + liveShowing
					+ ", isRestartLiveShow : " + liveRestart);
		}

		if (isNonLiveGroupLive()) {
			if (liveRestart && !PlaybackServiceUtil.isSecondPlayerPlay()) {
				restartLiveShow();
			}
		}
	}

	/**
	 * 录制开始1秒后确认网络并通知服务器
	 */
	private void scheduleRecordCheck() {
		// Runs 1000 ms after recording starts; with no network the live is stopped and reported,
		// otherwise the server is notified.
		ensureLiveExecutor();
		liveExecutor.schedule(new Runnable() {
			@Override
			public void run() {
				if (!DeviceUtils.isNetworkAvailable(KGCommonApplication.getContext()) && liveShowing) {
					liveRecording = false;
					recordStarted = false;
					liveShowing = false;
					PlaybackServiceUtil.stopRTMPRecord();
					notifySecondPlayer(2, "", false, 2);
					reportLiveState(false, "40117", "3", "E6", "03", "1019");
				} else if (liveShowing) {
					// The server call can take time, so liveShowing is checked again after it.
					recordStarted = fetchLiveInfo(liveGroupId, true);
					if (recordStarted) {
						// Starts the metadata timer with firstRun true.
						sendRequest(REQUEST_PREPARE, true, 0, 0);
						if (!liveShowing) {
							liveRecording = false;
							recordStarted = false;
						} else {
							startRecordPlayer();
							// The delay mark and the start toast only happen for the first
							// confirmation of a recording.
							if (!liveRecording) {
								ApmTraceManager.getInstance().markTime("40117", "delay_end");
								liveRecording = true;
								if (DeviceUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
									KGCommonApplication.showMsg("语音直播已开启");
								}
							}
							notifySecondPlayer(1, "", false);
							startLiveRecorder(liveGroupId);
						}
					} else {
						// The server refused the live: recording stops, callbacks get error state
						// 4, and the server is told the live ended.
						liveShowing = false;
						liveRecording = false;
						notifySecondPlayer(4, "", false);
						KGCommonApplication.showMsg("语音直播开启失败，请重试");
						PlaybackServiceUtil.stopRTMPRecord();
						fetchLiveInfo(liveGroupId, false);
					}
				}
			}
		}, 1000L, TimeUnit.MILLISECONDS);
	}

	/**
	 * Retries once when the first reply is null or has status 0, and then succeeds only with
	 * status 1; a first reply with any other status counts as success without a retry.
	 */
	private boolean fetchLiveInfo(int groupId, boolean isNeedFirstRetry) {
		boolean success = true;
		LiveNotifyApi notifyApi = new LiveNotifyApi();
		KuqunResult result = notifyApi.notifyLive(groupId, isNeedFirstRetry);
		// 首次失败时重试一次
		if (result == null || result.status == 0) {
			result = notifyApi.notifyLive(groupId, isNeedFirstRetry);
			success = !(result == null || result.status != 1);
		}

		// Only the first confirmation (isNeedFirstRetry) reports failures to the 40117 trace.
		if (isNeedFirstRetry && !success) {
			ApmErrorInfo stats = notifyApi.getApmStats();
			if (result != null
					&& result.status == 0
					&& stats != null
					&& "200".equals(stats.getFailCode())) {
				stats.setFailCode(String.valueOf(result.errcode));
			}
			reportLiveState(false, "40117", "3",
					stats != null ? stats.getErrorType() : "", "04",
					stats != null ? stats.getFailCode() : (result != null ? String.valueOf(result.errcode) : ""));
		}
		return success;

	}

	/**
	 * 直播状态上报
	 */
	private void reportLiveState(boolean state, String key, String action, String enode, String node, String fs) {
		// Failures add the error type, position and fail code; state_1 is written only when action
		// is non-empty; the trace is then closed.
		if (!state) {
			ApmTraceManager.getInstance().put(key, "te", enode);
			ApmTraceManager.getInstance().put(key, "position", node);
			ApmTraceManager.getInstance().put(key, "fs", fs);
		}

		if (!TextUtils.isEmpty(action)) {
			ApmTraceManager.getInstance().put(key, "state_1", action);
		}
		ApmTraceManager.getInstance().put(key, "state", state ? "1" : "0");
		ApmTraceManager.getInstance().end(key);
	}

	/**
	 * Only from 0 or 1 starts a new 40118 trace; restarts keep the existing one.
	 */
	private void reportLiveStart(int from) {
		if (from == 0 || from == 1) {
			ApmTraceManager.getInstance().begin("40118");
			ApmTraceManager.getInstance().put("40118", "hash", String.valueOf(liveGroupId));
			ApmTraceManager.getInstance().put("40118", "sap", isFreeGroupType() ? "1" : "2");
			ApmTraceManager.getInstance().put("40118", "state_1", "1");
			ApmTraceManager.getInstance().markTime("40118", "delay_start");
		}
	}

	/**
	 * Periodic buffer statistics run only while a live is playing or recording.
	 */
	private void startRecordPlayer() {
		liveStatePlayer.startPeriodicSend();
	}

	private void stopRecordPlayer() {
		liveStatePlayer.stopPeriodicSend();
	}

	/**
	 * Each live start makes a new tracker; stopLiveRecorder ends the last one.
	 */
	private void startLiveRecorder(int groupId) {
		liveRecorder = new DurationTracker(groupId);
		liveRecorder.start();
	}

	private void stopLiveRecorder(int groupId) {
		if (liveRecorder != null) {
			liveRecorder.end(groupId);
		}
	}

	/**
	 * Events are ignored unless a group is active; type 1 prepares a restart, and type 2 with
	 * operateType 3 restarts an enabled listener live, while 2 or 4 finish the live state.
	 */
	private void onEvent(int type, int operateType) {
		if (KGLog.isEnabled()) {
			KGLog.print("kqtrace KuqunPlayerManager", "onEvent --- operateType:" + type + " operateType:" + operateType);
		}
		if (isKuqunActive()) {
			if (type == 1) {
				resetLiveRestart();
				if (operateType == 0) {
					livePlayStatus = 0;
				}
			} else if (type == 2) {
				if (operateType == 3) {
					if (liveEnabled && liveRestart && isNonLiveGroupLive()) {
						restartLiveShow();
					}
				} else if (operateType == 2 || operateType == 4) {
					finishLiveState();
				}
			} else if (type == 3) {
				setupPlayback(false, false);
			}
		}
	}

	/**
	 * Only acts when playing is true; with stoping true the recorder is also initialised with the
	 * arguments 44100 and 2 and started.
	 */
	private void setupPlayback(boolean playing, boolean stoping) {
		if (playing) {
			PlaybackServiceProxy.getInstance().setLiveAudioMode(stoping);
			RecordServiceProxy.getInstance().reset();
			if (stoping) {
				RecordServiceProxy.getInstance().init();
				RecordServiceProxy.getInstance().setAudioFormat(44100, 2);
				RecordServiceProxy.getInstance().start();
			}
		}
	}

	private ScheduledExecutorService metaExecutor;
	/**
	 * Volatile because it is replaced on the request thread and cancelled from the live pool and
	 * the caller's thread.
	 */
	private volatile ScheduledFuture<?> metaTask = null;
	/**
	 * Receives pushed messages for every group tag; only those whose tag matches the current group
	 * are forwarded, each as its own uncoalesced REQUEST_MSG.
	 */
	private MsgListener playMsgListener = new MsgListener() {
		@Override
		public int onNewMessages(MsgEntity[] entities, boolean updated, int maxMsgID)
				throws RemoteException {
			boolean allMsgHandled = true;
			String tag = MsgIdUtil.getGroupTag(PlaybackServiceUtil.getCurrentKuqunId());
			for (MsgEntity entity : entities) {
				if (entity.tag.equals(tag)) {
					sendRequest(REQUEST_MSG, entity, 0, 0);
					// The return value always sets bit 1 and adds 2 only when every matching
					// message is type 2 or msgtype 204; one ordinary chat message gives 1, a lone
					// 204 gives 3.
					if (entity.type != 2 && entity.msgtype != 204) {
						allMsgHandled = false;
					} else if (isKuqunActive() && entity.msgtype == 204) {
						MsgCenterManager.updateShowType(entity.myuid, entity.msgid,
								entity.showType | 4 | 2);
					}
				}
			}
			return (allMsgHandled ? 2 : 0) | 1;
		}

		@Override
		public int getMsgFlags() throws RemoteException {
			return 4;
		}
	};

	/**
	 * Sends the current song's metadata into the anchor's RTMP stream on each timer tick.
	 */
	private class MetaDataSender implements Runnable {
		private boolean firstRun = false;

		public MetaDataSender(boolean firstRun) {
			this.firstRun = firstRun;
		}

		@Override
		public void run() {
			if (PlaybackServiceUtil.isKuqunPlaying() && isLiveGroupLive()) {
				// With firstRun false the first tick resets the cover and later ticks do not; with
				// firstRun true the cover is never reset and sending waits for playback.
				if (!firstRun || PlaybackServiceUtil.isPlaying()) {
					boolean resetCover = !firstRun;
					firstRun = true;
					KGMusicFavWrapper wrapper = getCurrentFavWrapper();
					if (wrapper != null) {
						String metaData = wrapper.getMetaData(resetCover);
						if (!TextUtils.isEmpty(metaData)) {
							PlaybackServiceUtil.sendMetaDataForRtmp(metaData);
						}
					}
				}
			}
		}
	}

	/**
	 * Handles the two broadcasts registered in the constructor; the work runs on
	 * BackgroundExecutor and does nothing once the manager is gone.
	 */
	private static class KuqunReceiver extends BroadcastReceiver {
		private WeakReference<KuqunPlayerManager> managerRef;

		public KuqunReceiver(KuqunPlayerManager manager) {
			managerRef = new WeakReference<KuqunPlayerManager>(manager);
		}

		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			if (KGLog.DEBUG) {
				KGLog.print("kqtrace KuqunPlayerManager", "onReceive --- action:" + action);
			}

			if ("com.zaltatro.android.action.playback_service_initialized".equals(action)) {
				BackgroundExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						KuqunPlayerManager manager = managerRef.get();
						if (manager != null) {
							final int currentKuqunId = PlaybackServiceUtil.getCurrentKuqunId();
							// After the playback service restarts, the current group's message
							// listeners are added again.
							if (currentKuqunId > 0 && PlaybackServiceUtil.isKuqunPlaying()) {
								manager.subscribeGroup(currentKuqunId);
							}
						}
					}
				});
			} else if ("android.intent.action.cloudmusic.success".equals(action)) {
				final KuqunPlayerManager manager = managerRef.get();
				if (PlaybackServiceUtil.isKuqunPlaying() && manager != null) {
					BackgroundExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// Kuqun playing is checked again because the task runs later.
							if (PlaybackServiceUtil.isKuqunPlaying()) {
								boolean flag = intent.getBooleanExtra("android.intent.action.cloudmusic.success.flag", true);
								CloudMusicModel musicModel = (CloudMusicModel) IntentUtils.getSerializableExtra(intent,
										"android.intent.action.cloudmusic.success.model");
								if (KGLog.DEBUG) {
									KGLog.print("kqplayer_fav", "action = android.intent.action.cloudmusic.success, flag = " + flag);
								}
								if (musicModel != null && !TextUtils.isEmpty(musicModel.getExtraJson()) && flag) {
									if (KGLog.DEBUG) {
										KGLog.print("kqplayer_fav", "musicModel = " + musicModel.getExtraJson());
									}
									try {
										JSONObject jobj = new JSONObject(musicModel.getExtraJson());
										// Only favourites from song source 8 are forwarded to
										// FavSongApi, with the current group and getUserId.
										if (jobj.has("song_source") && jobj.optInt("song_source") == 8) {
											String songName = jobj.optString("song_name", "");
											int mType = jobj.optInt("song_src");
											String songCover = jobj.optString("song_contri", "");
											int contri = jobj.optInt("contributer");
											new FavSongApi()
													.addFavSong(
															PlaybackServiceUtil.getCurrentKuqunId(),
															manager.getUserId(), songName,
															songCover, mType, contri);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Runs on the KuqunRequestor thread, one message at a time, so fetches, queue replacements and
	 * message handling never overlap each other.
	 */
	private class RequestHandler extends Handler {

		public RequestHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (KGLog.DEBUG) {
				KGLog.d("kqsync", "KuqunRequestHandler-->handleMessage,isDestorying=tmsg=" + msg.what);
			}
			super.handleMessage(msg);
			switch (msg.what) {
				case REQUEST_GROUP: {
					String source = (String) msg.obj;
					// true lets loadKuqunSongs apply the pending playKuqun name and cover.
					loadKuqunSongs(msg.arg1, msg.arg2, source, true);
					break;
				}

				case REQUEST_ON_PLAY: {
					boolean loadMore = (Boolean) msg.obj;
					savePlayHistory();
					if (loadMore) {
						loadMoreSongs();
					}
					break;
				}

				case REQUEST_SWITCH_SONG:
					if (msg.arg1 > 0) {
						final String hash = (String) msg.obj;
						// The server switches the song; on success its error field carries the
						// hash now playing.
						KuqunResult result = new KuqunDisbandFetcher().fetchDisbandInfo(msg.arg1, hash);
						if (result != null) {
							if (KGLog.DEBUG) {
								KGLog.d("kqplayer", "切歌: status = " + result.status
										+ ", 错误：" + result.errcode);
							}

							if (result.status == 1) {
								// A requested hash that differs from the returned one means the
								// requested song was deleted, so it is dropped from the local
								// lists.
								if (hash != null && !TextUtils.isEmpty(hash)
										&& result.error != null && !TextUtils.isEmpty(result.error)
										&& !result.error.toLowerCase().equals(hash)) {
									KGCommonApplication.showMsg("歌曲已被管理员删掉啦，已为您切换到大家正在听的歌");
									removeSong(hash);
								}

								// A result already seen through the push message for the same
								// switch is ignored, leaving switching set until a player callback
								// clears it.
								if (!isSongCached(result.source, result.name, result.time)) {
									break;
								}

								if (PlaybackServiceUtil.isPlaying() || PlaybackServiceUtil.isBuffering()) {
									playNext(result.error);
								} else {
									loadKuqunSongs(PlaybackServiceUtil.getCurrentKuqunId(), 0, sourceTag, false);
								}
							} else {
								// Failure releases the switch flag at once; a zero code gets the
								// generic toast, others go through showErrorToast.
								switching = false;
								if (result.errcode == 0) {
									KGCommonApplication.showMsg("切歌失败，请稍后重试");
                                } else {
									showErrorToast(result.errcode, result.detail);
                                }
								notifyError(result.errcode);
							}
						} else {
							switching = false;
						}
					}
					break;

				case REQUEST_GROUP_TYPE:
					// arg1 is the user id and arg2 the group id; the role reply also sets
					// anchorId.
					if (msg.arg2 > 0) {
						KuqunMemberInfo memberInfo = new KuqunStateProtocol().requestState(msg.arg1, msg.arg2);
						if (memberInfo != null) {
							setGroupType(memberInfo.role);
							anchorId = memberInfo.anchorId;
						}
					}
					break;

				case REQUEST_DELAY_PLAY_NEXT:
					// Fires when the song that failed in onError would have ended on the server,
					// and reloads at the server's current position.
					if (isKuqunActive()) {
						if (KGLog.DEBUG) {
							KGLog.d("kqplayer", "MSG_DELAY_PLAY_NEXT: " + PlaybackServiceUtil.getCurrentKuqunId());
						}
						ApmStatistics.getInstance().record(ApmDataEnum.KUQUN_PLAY_SONG, -2L);
						loadKuqunSongs(PlaybackServiceUtil.getCurrentKuqunId(), 0, sourceTag, false);
					}
					break;

				case REQUEST_MSG: {
					MsgEntity entity = (MsgEntity) msg.obj;
					if (entity != null && isKuqunActive()) {
						handleMsgMessage(entity);
					}
					break;
				}

				case REQUEST_SYNC_PLAYLIST:
					syncKuqunSongs(msg.arg1);
					break;

				case REQUEST_CHANGE_QUALITY: {
					KuqunQuality kuqunQuality = (KuqunQuality) msg.obj;
					if (kuqunQuality != null && kuqunQuality.isValid()) {
						applyQualityChange(kuqunQuality);
					}
					break;
				}

				case REQUEST_COMPLETED:
					replayKuqun();
					break;

				case REQUEST_DJ_PLAY_ALL:
					removePlayedSongs();
					break;

				case REQUEST_STATE_PLAYING:
					// A new live on the second player wins over group audio that started anyway.
					if (PlaybackServiceUtil.isKuqunPlaying() && newLiveFlag && isSecondPlayerActive()) {
						PlaybackServiceUtil.pause();
						startKeepAlive();
						newLiveFlag = false;
						if (KGLog.DEBUG) {
							KGLog.d("kqplayer", "onPlay pausekuqun if isNewLive");
						}
					}
					break;

				case REQUEST_PREPARE:
					startMetaTimer(((Boolean) msg.obj).booleanValue());
					break;

				case REQUEST_KUQUN_TITLE_CHANGED:
					// Title changes only drive the song during a listener-side live.
					if (isNonLiveGroupLive()) {
						KGMusicFavWrapper favWrapper = KGMusicFavWrapper.parse((String) msg.obj, sourceTag);
						updatePlayingSong(favWrapper);
					}
					break;

				case REQUEST_DJ_SYNC:
					refreshDjList();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Message codes for RequestHandler; sendRequest coalesces queued messages of each code except
	 * REQUEST_MSG.
	 */
	private static final int REQUEST_GROUP = 1;
	private static final int REQUEST_ON_PLAY = 2;
	private static final int REQUEST_SWITCH_SONG = 3;
	private static final int REQUEST_GROUP_TYPE = 4;
	private static final int REQUEST_DELAY_PLAY_NEXT = 6;
	private static final int REQUEST_MSG = 7;
	private static final int REQUEST_SYNC_PLAYLIST = 8;
	private static final int REQUEST_CHANGE_QUALITY = 9;
	private static final int REQUEST_COMPLETED = 10;
	private static final int REQUEST_DJ_PLAY_ALL = 11;
	private static final int REQUEST_STATE_PLAYING = 12;
	private static final int REQUEST_PREPARE = 13;
	private static final int REQUEST_KUQUN_TITLE_CHANGED = 14;
	private static final int REQUEST_DJ_SYNC = 15;
}
