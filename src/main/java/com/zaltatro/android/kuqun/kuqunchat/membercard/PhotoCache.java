/*
 * Keeps recent photo results for up to five users in a process-wide singleton, stamping each entry
 * with the elapsed-realtime clock. ChatHeadPresenter.loadPhotos checks isFresh, then calls get,
 * and stores new results with put.
 */
package com.zaltatro.android.kuqun.kuqunchat.membercard;

import android.os.SystemClock;
import android.support.v4.util.LruCache;

public class PhotoCache {

    private static volatile PhotoCache instance;
    private LruCache<Long, Entry> cache;

    public static class Entry {
        public long timestamp;
        public PhotoInfo info;
    }

    private PhotoCache() {
        // Holds at most 5 users, and the least recently used one is evicted on overflow.
        cache = new LruCache<>(5);
    }

    public static PhotoCache getInstance() {
        if (instance == null) {
            synchronized (PhotoCache.class) {
                if (instance == null) {
                    instance = new PhotoCache();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否可以直接使用缓存
     */
    public boolean isFresh(long userId) {
        Entry entry = cache.get(userId);
        if(entry == null) return false;
        // 2 * 60 * 1000 is 120000 ms; using elapsedRealtime keeps the entry's age unaffected by
        // wall-clock changes.
        return SystemClock.elapsedRealtime() - entry.timestamp < 2 * 60 * 1000;
    }

    /**
     * 获取缓存的数据
     */
    public PhotoInfo get(long userId) {
        Entry entry = cache.get(userId);
        if(entry != null) {
            return entry.info;
        }
        return null;
    }

    public void put(long userId, PhotoInfo info) {
        // An existing entry is updated in place, which refreshes its timestamp.
        Entry entry = cache.get(userId);
        if(entry != null) {
            entry.timestamp = SystemClock.elapsedRealtime();
            entry.info = info;
        } else {
            entry = new Entry();
            entry.info = info;
            entry.timestamp = SystemClock.elapsedRealtime();
            cache.put(userId, entry);
        }
    }

    public static void clear() {
        if(instance != null) {
            instance.cache.evictAll();
            // Dropping the instance makes the next getInstance build an empty cache.
            instance = null;
        }
    }

}
