/*
 * Data layer for the group list screens. Each method creates a new fetcher and returns its result
 * unchanged, with no caching, null checks or threading of its own, so the caller decides which
 * thread runs the request.
 */
package com.zaltatro.android.kuqun.main.more;

import com.zaltatro.android.kuqun.main.entity.GroupInfo;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.BatchRoomFetcher;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.MyKuqunRelatedFetcher;
import com.zaltatro.android.kuqun.main.network.FollowAnchorsFetcher;

public class CoolGroupDataProvider {
    public GroupInfo fetchGroupInfo(long userId, String groupId) {
        return new BatchRoomFetcher().fetchBatch(userId, groupId);
    }

    public GroupListResponse fetchJoinedGroups(long userId) {
        return new MyKuqunRelatedFetcher().fetchRelated(userId, 2);
    }

    public FollowAnchorsFetcher.FollowAnchorsResult fetchGroupDetail(long userId) {
        return new FollowAnchorsFetcher().fetchFollowAnchors(userId);
    }
}
