package com.zaltatro.android.kuqun.main;

import com.zaltatro.android.kuqun.main.recentLive.RecentLiveHolder;

/**
 * The main page's caches, dropped when a main page's view goes (as CoolGroupMainFragment drops
 * them): the recent history and the recent live rooms.
 */
public class KuqunCacheManager {
    private static final KuqunCacheManager INSTANCE = new KuqunCacheManager();

    public static KuqunCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        RecentHistoryManager.getInstance().release();
        RecentLiveHolder.clearInstance();
    }
}
