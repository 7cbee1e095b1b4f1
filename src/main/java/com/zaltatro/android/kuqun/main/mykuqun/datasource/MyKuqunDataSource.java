/*
 * Gathers the my-kuqun screen's network lookups behind one interface: a member's related groups,
 * choosing a live room for a member, and one member's detail within a room.
 */
package com.zaltatro.android.kuqun.main.mykuqun.datasource;

import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.ChooseLiveRoomFetcher;

public interface MyKuqunDataSource {
	GroupListResponse fetchMyKuqunRelated(long memberId);

	ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult chooseLiveRoom(long memberId, int roomId);

	MemberDetail fetchMemberDetail(long hostId, int targetId, int roomId);
}
