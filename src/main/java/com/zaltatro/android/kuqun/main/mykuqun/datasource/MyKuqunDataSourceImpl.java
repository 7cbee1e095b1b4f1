/*
 * Implements the data source by creating a new fetcher or API object on every call and returning
 * its result directly, with no caching or shared state between calls.
 */
package com.zaltatro.android.kuqun.main.mykuqun.datasource;

import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberDetailApi;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.ChooseLiveRoomFetcher;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.MyKuqunRelatedFetcher;

public class MyKuqunDataSourceImpl implements MyKuqunDataSource {
    @Override
    public GroupListResponse fetchMyKuqunRelated(long userId) {
        MyKuqunRelatedFetcher fetcher = new MyKuqunRelatedFetcher();
        // The fetch value 3 is passed through unchanged and sent as the fetch request parameter.
        return fetcher.fetchRelated(userId, 3);
    }

    @Override
    public ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult chooseLiveRoom(long memberId, int roomId) {
        ChooseLiveRoomFetcher fetcher = new ChooseLiveRoomFetcher();
        return fetcher.fetchLiveRoom(memberId, roomId);
    }

    @Override
    public MemberDetail fetchMemberDetail(long hostId, int targetId, int roomId) {
        MemberDetailApi api = new MemberDetailApi();
        // The second argument is always 0; hostId, targetId and roomId are forwarded in that
        // order.
        return api.fetchMemberDetail(hostId, 0, targetId, roomId);
    }
}
