/*
 * View contract for a member list screen: besides nameplate display, it receives a member summary
 * index and, separately, member entries together with an EmotionResponse.
 */
package com.zaltatro.android.kuqun.kuqunMembers.contract;

import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberIndex;
import com.zaltatro.android.kuqun.nameplate.NameplateView;

import java.util.List;

public interface MemberListView2 extends NameplateView {

    void showMemberSummary(MemberIndex data);

    void showMembers(EmotionResponse response, List<MemberIndex.MemberIndexEntry> memberList);
}
