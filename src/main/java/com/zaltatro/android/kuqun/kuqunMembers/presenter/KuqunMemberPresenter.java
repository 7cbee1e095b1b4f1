package com.zaltatro.android.kuqun.kuqunMembers.presenter;

import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunMembers.callback.KuqunMemberListCallback;
import com.zaltatro.android.kuqun.kuqunMembers.contract.MemberListView2;
import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.loader.MemberGroupLoader;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberIndex;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's friends for a group and invites the picked ones for the invite page, under the names the
 * page calls; the work is the first commit's loader (MemberGroupLoader: friends indexed by initial, '#' last;
 * the picked ids invited), whose view this is. Answers reach the callback on the main thread until destroy.
 */
public class KuqunMemberPresenter implements MemberListView2 {
    private volatile KuqunMemberListCallback callback;
    private final MemberGroupLoader loader = new MemberGroupLoader(this);
    private List<FriendListResult.FriendItem> picked = new ArrayList<>();

    public KuqunMemberPresenter(KuqunMemberListCallback callback) {
        this.callback = callback;
    }

    public void requestMembers(final int groupId) {
        loader.loadGroupMembers(groupId);
    }

    /** The picked friends' ids go comma-joined, as the invite request sends them. */
    public void inviteMembers(List<FriendListResult.FriendItem> members, final int groupId) {
        picked = new ArrayList<>(members);
        List<MemberIndex.MemberIndexEntry> entries = new ArrayList<>();
        for (FriendListResult.FriendItem item : picked) {
            MemberIndex.MemberIndexEntry entry = new MemberIndex.MemberIndexEntry();
            entry.setMemberId(Long.parseLong(item.getMemberId()));
            entries.add(entry);
        }
        loader.reportMemberIds(entries, groupId);
    }

    public void destroy() {
        callback = null;
        loader.release();
    }

    @Override
    public boolean isAlive() {
        return callback != null;
    }

    @Override
    public void waitForFragmentFirstStart() {
    }

    /** The friends, grouped by initial: the page's items (in_group, letter, first of its letter). */
    @Override
    public void showMemberSummary(MemberIndex data) {
        FriendListResult result = null;
        if (data != null) {
            result = new FriendListResult();
            result.setStatus(data.getStatus());
            result.setErrorCode(data.errorCode);
            result.setError(data.error);
            for (MemberIndex.MemberIndexEntry entry : data.getEntries()) {
                FriendListResult.FriendItem item = new FriendListResult.FriendItem();
                item.setMemberId(String.valueOf(entry.getMemberId()));
                item.setName(entry.getNickname());
                item.setImg(entry.getAvatarUrl());
                item.setInGroup(entry.isChecked());
                item.setLetter(entry.getSortKey() == null ? "#" : entry.getSortKey());
                item.setFirstOfLetter(entry.isVisible());
                result.getList().add(item);
            }
        }
        if (callback != null) {
            callback.onMembersLoaded(result);
        }
    }

    @Override
    public void showMembers(EmotionResponse response, List<MemberIndex.MemberIndexEntry> memberList) {
        KuqunResponse answer = null;
        if (response != null) {
            answer = new KuqunResponse();
            answer.status = response.status;
            answer.errorCode = response.errcode;
            answer.error = response.error;
        }
        if (callback != null) {
            callback.onInviteResult(answer, picked);
        }
    }
}
