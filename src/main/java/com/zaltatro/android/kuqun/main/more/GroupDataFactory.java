/*
 * Wraps three request helpers, each building a new fetcher per call and returning its result
 * unchanged, so calls share no state and can run in any order.
 */
package com.zaltatro.android.kuqun.main.more;

import com.zaltatro.android.kuqun.main.entity.GroupListResult;
import com.zaltatro.android.kuqun.main.entity.RecommendInfo;
import com.zaltatro.android.kuqun.main.mykuqun.request.BatchRoomFetcher;
import com.zaltatro.android.kuqun.main.mykuqun.request.MyKuQunFetcher;
import com.zaltatro.android.kuqun.main.request.FollowAnchorsLoader;

public class GroupDataFactory {

    public GroupListResult fetchGroupPage(int uid) {
        // The second argument is always the fixed value 2.
        return new MyKuQunFetcher().fetchMyKuQun(uid, 2);
    }

    public RecommendInfo fetchGroup(int uid, String groupIds) {
        // groupIds is forwarded as a single string.
        return new BatchRoomFetcher().fetchBatchRooms(uid, groupIds);
    }

    public FollowAnchorsLoader.FollowAnchorsResult fetchRecommend(int uid) {
        // Returns the followed-anchors result from FollowAnchorsLoader.
        return new FollowAnchorsLoader().fetchFollowAnchors(uid);
    }

}
