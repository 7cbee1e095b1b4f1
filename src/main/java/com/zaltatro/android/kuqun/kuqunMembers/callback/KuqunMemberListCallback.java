package com.zaltatro.android.kuqun.kuqunMembers.callback;

import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;

import java.util.List;

/**
 * What the friend invite page hears from KuqunMemberPresenter, on the main thread: the friend list
 * (null when the request failed) and the answer to an invite (null when it failed).
 */
public interface KuqunMemberListCallback {
    void onMembersLoaded(FriendListResult memberListResult);

    void onInviteResult(KuqunResponse kuqunResponse, List<FriendListResult.FriendItem> memberItems);
}
