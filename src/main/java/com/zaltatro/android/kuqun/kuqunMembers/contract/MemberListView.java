package com.zaltatro.android.kuqun.kuqunMembers.contract;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import java.util.ArrayList;

/**
 * View contract of the member list loaded by MemberLoader: each fetched member as it is arranged,
 * then the arranged list (null when the load failed).
 */
public interface MemberListView {

    void onMemberArranged(KuQunMember member);

    void onMembersLoaded(ArrayList<KuQunMember> members);
}
