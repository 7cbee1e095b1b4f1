/*
 * Keeps one shared queue of entry tips waiting to play, plus a stash of tips grouped by effect key
 * and a static per-sender, per-gift throttle. Tips go in through enqueue and come out from the
 * head, either unconditionally or as the first one with no effect key. The stash is filled with
 * addByKey and emptied one whole key at a time with removeByKey. The active flag is only stored
 * here and is read and written by callers.
 */
package com.zaltatro.android.kuqun.kuqunchat.entertip;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunchat.entities.TipInfo;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageQueue {

	private static volatile ChatMessageQueue instance;

	/**
	 * Double-checked lazy creation; the volatile field makes the fully built instance visible to
	 * other threads.
	 */
	public static ChatMessageQueue getInstance() {
		if(instance == null) {
			synchronized (ChatMessageQueue.class) {
				if(instance == null) {
					instance = new ChatMessageQueue();
				}
			}
		}

		return instance;
	}

	/**
	 * Empties the old instance's queue, stash and active flag, then drops it so the next
	 * getInstance builds a fresh one; the static throttle times and cached interval are kept.
	 */
	public static void reset() {
		if (instance != null) {
			instance.entries.clear();
			instance.entriesByKey.clear();
			instance.active = false;
		}
		instance = null;
	}

	private List<TipInfo> entries = Collections.synchronizedList(new ArrayList<TipInfo>(10));

	/**
	 * 根据特效key临时保存一下
	 */
	private Map<String, List<TipInfo>> entriesByKey = Collections.synchronizedMap(new HashMap<String, List<TipInfo>>(16));

	/** 是否有消息正在播放  */
	private boolean active;

	private static long intervalMs = -1L;

	private static Map<String, Long> lastCallTimes = Collections.synchronizedMap(new HashMap<String, Long>(16));

	/**
	 * The negative starting value means the config is not read yet; after the first read the value
	 * is cached, with 300 as the default.
	 */
	private static long getIntervalMs() {
		if (intervalMs < 0) {
			intervalMs = ConfigManager.getInstance().getLong(
					KuqunConfigKeys.entryAnimationLimitTime,
					300);
		}
		return intervalMs;
	}

	/**
	 * 检查id是否可以触发
	 * @param userId 送礼者ID
	 * @param giftId 礼物ID
	 */
	public static boolean tryAcquire(long userId, int giftId) {

		if (userId <= 0 || giftId <= 0) {
			return false;
		}

		// Each sender and gift pair is throttled on its own, for example user 12 with gift 5 gives
		// the key "12_5".
		String key = userId + "_" + giftId;
		// 当前时间
		long currentTime = DisplayUtils.getCurrentTime();

		// 没有检查过的数据
		if (lastCallTimes.size() <= 0) {
			lastCallTimes.put(key, currentTime);
			return true;
		}

		Long lastCallTime = lastCallTimes.get(key);
		if (lastCallTime == null) {
			lastCallTimes.put(key, currentTime);
			return true;
		}

		// With the default 300, a last call at 1000 and a new one at 1200 gives 200, so the result
		// is false and the stamp stays at 1000; a call at 1300 passes and moves the stamp to 1300.
		long interval = (currentTime - lastCallTime);
		//	超过时长阀值视为可触发
		if (interval >= getIntervalMs()) {
			lastCallTimes.put(key, currentTime);
			return true;
		}
		return false;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean hasEntries() {
		return CollectionUtils.isNotEmpty(this.entries);
	}

	/**
	 * Skips null tips, tips without an effect and tips equal to one already queued; the current
	 * user's own tips go to the head so they play first.
	 */
	public synchronized void enqueue(TipInfo entry) {
		if(entry == null || !entry.hasEffect()) {
			return;
		}
		if (contains(entry)) {
			return;
		}
		if (entry.getMemberId() == EnvironmentHelper.getUserId()) {
			this.entries.add(0, entry);
		} else {
			this.entries.add(entry);
		}
	}

	/**
	 * 队列中是否已经包含某消息
	 * @param entry 待检测的消息
	 * @return true—已经存在完全相同的对象；false-不存在
	 * */
	public boolean contains(TipInfo entry) {
		if (entry != null && CollectionUtils.isNotEmpty(entries)) {
			return entries.contains(entry);
		}
		return false;
	}

	public TipInfo poll() {
		return takeFirst(true);
	}

	/**
	 * Passing false only peeks at the head and leaves it queued.
	 */
	public synchronized TipInfo takeFirst(boolean isRemove) {
		if(CollectionUtils.isNotEmpty(entries)) {
			if (isRemove) {
				return entries.remove(0);
			} else {
				return entries.get(0);
			}
		}
		return null;
	}

	/**
	 * 取出队列中第一条特效key为空的消息
	 * **/
	public TipInfo pollWithEmptyText() {
		// Locking this instance keeps the size and the scan consistent with enqueue and takeFirst,
		// which use the same lock; the other entries keep their order.
		synchronized (this) {
			if(CollectionUtils.isNotEmpty(entries)) {
				int len = entries.size();

				for (int i = 0; i < len; i++) {
					TipInfo info = entries.get(i);
					if (info != null) {
						String key = info.getEffectKey();
						if (TextUtils.isEmpty(key)) {
							return entries.remove(i);
						}
					}
				}
			}
		}

		return null;
	}

	public boolean hasPending() {
		return CollectionUtils.isNotEmpty(entries);
	}

	/**
	 * 按特效key暂存消息
	 */
	public synchronized void addByKey(String key, TipInfo info) {
		if (info == null || TextUtils.isEmpty(key)) {
			return;
		}
		// The list is created on first use of a key, and putting it back stores it for that key.
		List<TipInfo> infos = entriesByKey.get(key);
		if (infos == null) {
			infos = new ArrayList<TipInfo>();
		}
		infos.add(info);
		entriesByKey.put(key, infos);
	}

	/**
	 * 取出并移除该特效key下暂存的消息
	 */
	public List<TipInfo> removeByKey(String key) {
		// Hands back the whole list for the key and forgets it; returns null when the key is empty
		// or nothing is stashed.
		if (!TextUtils.isEmpty(key) && CollectionUtils.isNotEmpty(entriesByKey)) {
			return entriesByKey.remove(key);
		}
		return null;
	}
}
