package com.zaltatro.android.kuqun.main.recentLive.listener;

import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;

/**
 * What a group list asks of its presenter: load, follow, and enter a live group (with the source
 * path of the list).
 */
public interface RecentLiveListener {
    void enterLive(GroupMemberEntity memberEntity, String reflex);

    /** Asked to load the list's first page. */
    default void onLoadData(RequestInfo requestInfo) {
    }

    /** Asked to follow the group's owner. */
    default void followGroup(GroupMemberEntity group) {
    }
}
