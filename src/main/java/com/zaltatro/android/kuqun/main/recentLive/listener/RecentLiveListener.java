package com.zaltatro.android.kuqun.main.recentLive.listener;

import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;

/**
 * Told when the user taps a live group in a list, with the source path of the list.
 */
public interface RecentLiveListener {
    void enterLive(GroupMemberEntity memberEntity, String reflex);
}
