/*
 * Declares the two calls a live-list loader offers: load with a RequestInfo, and release.
 */
package com.zaltatro.android.kuqun.main.recentLive.presenter;

import com.zaltatro.android.kuqun.search.entity.RequestInfo;

public interface RecentLiveLoader {
    void load(RequestInfo requestInfo);

    void release();
}
