/*
 * Looks up chat-group members in the member map held by KuQunMembersManager, derives the names to
 * show for them, and keeps those records in step with server updates. Names fall back from the
 * group title to the nickname to the numeric id, and for the current user the account name comes
 * before the id. loadMember builds a member from the local friend cache, or from a
 * FriendInfoProtocol request on a cache miss, and then merges it with any cached entry.
 * applyMemberUpdate compares a record with a MemberDetail, writes each changed field into the
 * map's entry, and posts an EventBus message for each change. It then copies the detail's fields
 * onto the record it was given.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.data.MemberMessage;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.kuqunchat.data.AdminChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.GroupInfoChangedEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userinfo.cache.FriendCache;
import com.zaltatro.common.userinfo.entity.FriendEntity;
import com.zaltatro.common.userinfo.protocol.FriendInfoProtocol;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class KuQunMemberHelper {

    /**
     * 取得成员列表中的昵称
     */
    public static String getDisplayName(KuQunMember member) {
        // A null member yields the empty string. Otherwise the title wins over the nickname, and
        // the member id is the last fallback, so a non-null member never yields an empty name. For
        // example, an empty title and the nickname "Ann" give "Ann".
        String name = "";
        if (member != null) {
            if (!TextUtils.isEmpty(member.getTitle())) {
                name = member.getTitle();
            } else if (!TextUtils.isEmpty(member.getNickName())) {
                name = member.getNickName();
            } else {
                name = String.valueOf(member.getMemberId());
            }
        }
        return name;
    }

    /**
     * 根据成员id得到成员类
     */
    public static KuQunMember getMemberById(long uid) {
        // Returns null when the id is not in the manager's map.
        return KuQunMembersManager.getInstance().getMemberMap().get(uid);
    }

    /**
     * 取得用户自己的昵称
     */
    public static String getSelfDisplayName() {
        // Starts from the user id as text, so the result is never empty even when the user is not
        // in the map and has no account name.
        String name = String.valueOf(EnvironmentHelper.getUserId());
        KuQunMember member = KuQunMemberHelper.getMemberById(EnvironmentHelper.getUserId());
        if (member != null && !TextUtils.isEmpty(member.getTitle()))
            name = member.getTitle();
        else if (member != null && !TextUtils.isEmpty(member.getNickName()))
            name = member.getNickName();
        else if (!TextUtils.isEmpty(EnvironmentHelper.getUserName())) {
            name = EnvironmentHelper.getUserName();
        }
        return name;
    }

    /**
     * 设置自己在群内的昵称
     */
    public static void setSelfNickname(String name) {
        // Empty names are ignored, and so is a current user missing from the map. Only the
        // in-memory title changes; nothing is posted.
        if (TextUtils.isEmpty(name))
            return;
        KuQunMember member = getMemberById(EnvironmentHelper.getUserId());
        if (member == null)
            return;
        member.setTitle(name);
    }

    public static KuQunMember loadMember(long uid) {
        // Returns null only for uid 0. Otherwise it returns a member even when neither the cache
        // nor the network supplied any fields.
        KuQunMember newMember = fetchMemberInfo(uid);
        if (newMember == null)
            return null;
        refreshMember(newMember);
        return newMember;
    }

    // 先查本地好友信息，没有再请求
    public static KuQunMember fetchMemberInfo(long uid) {
        if (uid == 0) {
            return null;
        }
        KuQunMember newMember = new KuQunMember(uid);
        newMember.setUserId(uid); // the member map is keyed by user id (refreshMember looks it up by member id)
        // The cache is tried first. The request is made only on a miss, and it returns its result
        // directly, so this method waits for it.
        FriendEntity entity = FriendCache.getFriend(String.valueOf(uid), 0);
        if (entity == null) {
            FriendInfoProtocol.Result result = FriendInfoProtocol.request(String.valueOf(uid), 0);
            // Only the first friend entry is used, and only when status is 1. Any other outcome
            // leaves the avatar, title and nickname unset.
            if (result != null && result.status == 1 && result.data != null && result.data.getFriendList() != null && !result.data.getFriendList().isEmpty() && result.data.getFriendList().get(0) != null) {
                newMember.setAvatarUrl(result.data.getFriendList().get(0).getAvatarUrl());
                newMember.setTitle(result.data.getFriendList().get(0).getTitle());
                newMember.setNickName(result.data.getFriendList().get(0).getNickName());
            }
        } else {
            newMember.setAvatarUrl(entity.getAvatarUrl());
            newMember.setTitle(entity.getTitle());
            newMember.setNickName(entity.getNickName());
        }
        return newMember;
    }

    // 刷新成员数据
    public static boolean refreshMember(KuQunMember newMember) {
        if (newMember == null)
            return false;
        // When a cached entry exists, it is combined into newMember through mergeFrom. The method
        // returns true for any non-null member, cached or not. It does not put newMember into the
        // map.
        KuQunMember old = getMemberById(newMember.getMemberId());
        if (old != null) {
            newMember.mergeFrom(old, 2);
        }
        return true;
    }

    /**
     * 取得群主
     */
    public static KuQunMember getHostMember() {
        // Iterates over a copy of the manager's list and returns the first member with the owner
        // role, or null if there is none.
        ArrayList<KuQunMember> memberList = new ArrayList<KuQunMember>();
        memberList.addAll(KuQunMembersManager.getInstance().getMemberList());
        for (KuQunMember member : memberList) {
            if (MemberRoleUtils.isOwnerRole(member.getRole())) {
                return member;
            }
        }
        return null;
    }

    // 取得群主id
    public static long getHostUserId() {
        KuQunMember host = getHostMember();
        // 0 means no host was found.
        return (host != null ? host.getMemberId() : 0);
    }

    public static void applyMemberUpdate(KuQunMember oldMember, MemberDetail memberDetail) {
        if (oldMember == null || memberDetail == null)
            return;
        // A null old avatar is never treated as changed. Because getDisplayName falls back to the
        // nickname or id, a member with no title whose nickname equals the new title counts as
        // unchanged.
        if (!getDisplayName(oldMember).equals(memberDetail.title) || (oldMember.getAvatarUrl() != null && !oldMember.getAvatarUrl().equals(memberDetail.avatarUrl))) {
            // The updates go to the map's entry, which can be a different object from oldMember.
            // If the entry is missing, no name or avatar event is posted.
            KuQunMember member = getMemberById(memberDetail.memberId);// 获取旧的缓存数据
            if (member != null) {
                // 更新昵称
                String title = "";
                if (!getDisplayName(oldMember).equals(memberDetail.title)) {
                    member.setTitle(memberDetail.title);
                    title = memberDetail.title;
                }
                // 更新头像
                String avatar = "";
                if (oldMember.getAvatarUrl() != null && !oldMember.getAvatarUrl().equals(memberDetail.avatarUrl)) {
                    member.setAvatarUrl(memberDetail.avatarUrl);
                    avatar = memberDetail.avatarUrl;
                }

                // For the owner, a new name also updates the host name and posts
                // AdminChangedEvent, and a new avatar posts GroupInfoChangedEvent.
                if (MemberRoleUtils.isOwnerRole(oldMember.getRole())) {// 修改群主昵称和头像
                    if (!TextUtils.isEmpty(title)) {
                        KuQunMembersManager.getInstance().setHostName(title);
                        EventBus.getDefault().post(new AdminChangedEvent());
                    }
                    if (!TextUtils.isEmpty(avatar)) {
                        EventBus.getDefault().post(GroupInfoChangedEvent.create(avatar));
                    }
                }
                // 更新界面上的名字和头像
                EventBus.getDefault().post(MemberMessage.newNamedMessage(memberDetail.memberId, title, avatar));
            }
        }

        // Unlike the name and avatar block, this and the following blocks post their event even
        // when the map has no entry for the member.
        if (oldMember.getRole() != memberDetail.role) {//更新角色
            KuQunMember member = getMemberById(memberDetail.memberId);
            if (member != null) {
                member.setRole(memberDetail.role);
            }
            EventBus.getDefault().post(MemberMessage.newCountMessage(memberDetail.memberId, memberDetail.role));
        }

        // A null old room tag is never treated as changed.
        if (oldMember.getRoomTag() != null && !oldMember.getRoomTag().equals(memberDetail.roomTag)) {// 更新房间标签
            KuQunMember member = getMemberById(memberDetail.memberId);
            if (member != null) {
                member.setRoomTag(memberDetail.roomTag);
            }
            EventBus.getDefault().post(MemberMessage.newTextMessage(memberDetail.memberId, memberDetail.roomTag));
        }

        if (oldMember.getSortIndex() != memberDetail.sortIndex) {// 更新排名
            KuQunMember member = getMemberById(memberDetail.memberId);
            if (member != null) {
                member.setSortIndex(memberDetail.sortIndex);
            }
            EventBus.getDefault().post(MemberMessage.newScoreMessage(memberDetail.memberId, memberDetail.sortIndex));
        }

        // Stay duration is reported only when the detail's sortIndex is 0. Otherwise the map entry
        // keeps its old duration, though oldMember still receives the new one below.
        if (memberDetail.sortIndex == 0 && oldMember.getStayDuration() != memberDetail.stayDuration) {// 更新呆群时间
            KuQunMember member = getMemberById(memberDetail.memberId);
            if (member != null) {
                member.setStayDuration(memberDetail.stayDuration);
            }
            EventBus.getDefault().post(MemberMessage.newRankMessage(memberDetail.memberId, memberDetail.stayDuration));
        }

        if (memberDetail.status != oldMember.getStatus()) {// 更新上下麦状态
            KuQunMember member = getMemberById(memberDetail.memberId);
            if (member != null) {
                member.setStatus(memberDetail.status);
            }
            EventBus.getDefault().post(MemberMessage.newFlagMessage(memberDetail.memberId, memberDetail.status));
        }

        // 数据存储
        oldMember.setAvatarUrl(memberDetail.avatarUrl);
        // This runs after every comparison, so the comparisons above see the old values. Fields
        // such as seat, rich level, mute state, king level and identity flag are copied without
        // raising any event.
        oldMember.setTitle(memberDetail.title);
        oldMember.setSeatNo(memberDetail.seatNo);
        oldMember.setRichLevel(memberDetail.richLevel);
        oldMember.setStayDuration(memberDetail.stayDuration);
        oldMember.setRole(memberDetail.role);

        oldMember.setSortIndex(memberDetail.sortIndex);
        oldMember.setRoomTag(memberDetail.roomTag);
        oldMember.setStatus(memberDetail.status);
        oldMember.setMuteState(memberDetail.muteState);
        oldMember.setKingLevel(memberDetail.kingLevel);
        oldMember.setIdentityFlag(memberDetail.identityFlag);
    }
}
