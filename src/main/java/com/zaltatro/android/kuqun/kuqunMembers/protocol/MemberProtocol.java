package com.zaltatro.android.kuqun.kuqunMembers.protocol;

import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.entity.InviteResult;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberIndex;

/**
 * The requests of the friend invite loader (loader.MemberGroupLoader), written from its calls: the user's
 * friends for a group as a member index (checked: already in the group), and the invite of the picked ids
 * (comma-joined) to the group. Both go out through the invite page's protocols; null when no answer came.
 */
public class MemberProtocol {

    public static MemberIndex fetchMembers(int groupId) {
        FriendListResult result = new FriendListProtocol().fetchKgFriends(groupId);
        if (result == null) {
            return null;
        }
        MemberIndex index = new MemberIndex();
        index.setStatus(result.getStatus());
        index.setErrorCode(result.getErrorCode());
        index.setError(result.getError());
        for (FriendListResult.FriendItem friend : result.getList()) {
            MemberIndex.MemberIndexEntry entry = new MemberIndex.MemberIndexEntry();
            entry.setMemberId(Long.parseLong(friend.getMemberId()));
            entry.setNickname(friend.getName());
            entry.setLabel(friend.getName());
            entry.setAvatarUrl(friend.getAvatarUrl());
            entry.setChecked(friend.isInGroup());
            index.getEntries().add(entry);
        }
        return index;
    }

    public static EmotionResponse reportMembers(int groupId, String ids) {
        InviteResult result = new InviteFriendProtocol().sendInviteMsg(groupId, 0, ids);
        if (result == null) {
            return null;
        }
        EmotionResponse response = new EmotionResponse();
        response.status = result.getStatus();
        response.errcode = result.getErrorCode();
        response.error = result.getError();
        return response;
    }
}
