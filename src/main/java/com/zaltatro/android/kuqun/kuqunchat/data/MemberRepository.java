package com.zaltatro.android.kuqun.kuqunchat.data;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

/**
 * Reads the members of the current group that KuQunMembersManager holds.
 */
public class MemberRepository {

    /** The member with this user id, or null when the group list does not hold it. */
    public static KuQunMember getMember(long userId) {
        KuQunMember member = KuQunMembersManager.getInstance().getMemberMap().get(userId);
        if (member != null) {
            return member;
        }
        for (KuQunMember m : KuQunMembersManager.getInstance().getAllMembers()) {
            if (m != null && m.getMemberId() == userId) {
                return m;
            }
        }
        return null;
    }

    /** The group's owner (host role), or null when not loaded. */
    public static KuQunMember getOwner() {
        return KuQunMembersManager.getInstance().findAdmin();
    }

    /** The remark the user gave the member, else the nickname. */
    public static String getDisplayName(KuQunMember member) {
        if (member == null) {
            return "";
        }
        return !TextUtils.isEmpty(member.getRemark()) ? member.getRemark() : member.getNickname();
    }

    public static KuQunMember getMemberById(long userId) {
        return getMember(userId);
    }
}
