/*
 * Member lookups against the member map and list in KuQunGroupMembersManager. Some methods build a
 * KuQunMember from the current user or from friend data, then overlay fields from the map entry
 * for the same id. Others write a nickname back into the map or search the member list for the
 * host role.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.groups.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userinfo.cache.UserInfoCache;
import com.zaltatro.common.userinfo.entity.FriendEntity;
import com.zaltatro.common.userinfo.protocol.UserInfoQuery;

import java.util.ArrayList;

public class KuqunMemberHelper {
    public static KuQunMember getMember(int userId) {
        // Null when the id is not in the member map.
        return KuQunGroupMembersManager.getInstance().getMemberMap().get(userId);
    }

    /**
     * Starts from the current user's id, nickname and avatar. If the message's uid is in the map,
     * that member's group nickname, role, avatar and user name replace them, even when empty. The
     * user id stays the current user's either way.
     */
    public static void fillSenderInfo(KuqunMsgEntityForUI kuqunMsgEntityForUI) {
        if (kuqunMsgEntityForUI != null) {
            KuQunMember member = new KuQunMember();
            member.setUserId(UserEnvironment.getUserId());
            member.setGroupNickName(UserEnvironment.getNickName());
            member.setAvatar(UserEnvironment.getAvatarUrl());
            KuQunMember realMember = getMember(kuqunMsgEntityForUI.uid);
            if (realMember != null) {
                member.setGroupNickName(realMember.getGroupNickName()); //使用群内昵称
                member.setRole(realMember.getRole());
                member.setAvatar(realMember.getAvatar());
                member.setUserName(realMember.getUserName());
            }
            kuqunMsgEntityForUI.setMember(member);
        }
    }

    public static void updateSelfNickname(String keepName) {
        // Only a non-empty name is applied, and only when the current user is already in the map;
        // both nickname fields get the same value.
        if (!TextUtils.isEmpty(keepName)) {
            KuQunMember currentMember = getMember(UserEnvironment.getUserId());
            if (currentMember != null) {
                currentMember.setGroupNickName(keepName);
                currentMember.setNickName(keepName);
                KuQunGroupMembersManager.getInstance().getMemberMap().put(UserEnvironment.getUserId(), currentMember);
            }
        }
    }

    /**
     * 加载kugouId的用户信息,组装KuQunMember
     */
    public static KuQunMember loadMember(int kugouId) {
        // Null only when kugouId is 0, since refreshMember always accepts the non-null member it
        // is given.
        KuQunMember result = null;
        KuQunMember temp = createMemberFromFriend(kugouId);
        if (temp != null) {
            refreshMember(temp);
            result = temp;
        }
        return result;
    }

    public static KuQunMember createMemberFromFriend(int kugouId) {
        // Id 0 gives null; any other id gives a member, at least with its id set.
        if (kugouId == 0) {
            return null;
        }
        KuQunMember member = new KuQunMember();
        member.setUserId(kugouId);
        // 从好友里找成员信息
        FriendEntity friend = UserInfoCache.getFriend(String.valueOf(kugouId), 0);
        // On a cache miss the query result is used only with status 1 and a non-null first friend;
        // otherwise the member keeps just its id.
        if (friend == null) {
            UserInfoQuery.QueryResult friendResult = UserInfoQuery.query(String.valueOf(kugouId), 0);
            if ((friendResult != null)) {
                if ((friendResult.status == 1) && (friendResult.data != null) && friendResult.data.getFriends() != null && !friendResult.data.getFriends().isEmpty() && friendResult.data.getFriends().get(0) != null) {
                    member.setAvatar(friendResult.data.getFriends().get(0).getPhotoUrl());
                    member.setGroupNickName(friendResult.data.getFriends().get(0).getNickName());
                    member.setUserName(friendResult.data.getFriends().get(0).getUserName());
                }
            }
        } else {
            member.setAvatar(friend.getPhotoUrl());
            member.setGroupNickName(friend.getNickName());
            member.setUserName(friend.getUserName());
        }
        return member;
    }

    /**
     * 刷新下member的信息
     */
    public static boolean refreshMember(KuQunMember toMember) {
        if (toMember == null) {
            return false;
        }
        // 在群成员信息里找真正信息
        KuQunMember realMember = getMember((int) toMember.getUserId());
        if (realMember != null) {
            // 如果昵称有效才覆盖
            if (!TextUtils.isEmpty(realMember.getGroupNickName())) {
                toMember.setGroupNickName(realMember.getGroupNickName());
            }
            // 覆盖身份
            toMember.setRole(realMember.getRole());
            // 覆盖酷币
            toMember.setCoins(realMember.getCoins());
            // 覆盖头像
            if (!TextUtils.isEmpty(realMember.getAvatar())) {
                toMember.setAvatar(realMember.getAvatar());
            }
        }
        return true;
    }

    /**
     * 判断一个群成员对象，在不在群成员集合里
     */
    public static boolean isNotInGroup(KuQunMember toMember) {
        // Membership is decided by contains, so it follows KuQunMember's equals.
        return !(KuQunGroupMembersManager.getInstance().getAllMembers().contains(toMember));
    }

    public static int getHostId() {
        KuQunMember host = findHostMember();
        // 0 when no member has the host role.
        return host != null ? (int) host.getUserId() : 0;
    }

    public static KuQunMember findHostMember() {
        // Scans a copy of all members and returns the first one in list order whose role is host,
        // or null.
        ArrayList<KuQunMember> arrayList = new ArrayList<>();
        arrayList.addAll(KuQunGroupMembersManager.getInstance().getAllMembers());
        KuQunMember member = null;
        for (KuQunMember member1 : arrayList) {
            if (KuqunRoleUtils.isHost(member1.getRole())) {
                member = member1;
                break;
            }
        }
        return member;
    }

}
