// Stand-in for the host app's KuQunMemberDao: the host is not part of this module; only what the module calls.
// The host's table of group members, kept in memory: (group, member) -> member.
package com.zaltatro.framework.database;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class KuQunMemberDao {
    private static final Map<Integer, Map<Long, KuQunMember>> TABLE = new LinkedHashMap<>();

    public KuQunMemberDao() {
    }
    public static synchronized void saveMember(int groupId, KuQunMember member) {
        Map<Long, KuQunMember> group = TABLE.get(groupId);
        if (group == null) {
            group = new LinkedHashMap<>();
            TABLE.put(groupId, group);
        }
        group.put(member.getMemberId(), member);
    }
    /** The member of the group, or null when the table has none. */
    public static synchronized KuQunMember queryMember(int groupId, int memberId) {
        Map<Long, KuQunMember> group = TABLE.get(groupId);
        return group == null ? null : group.get((long) memberId);
    }
    public static KuQunMember getMember(int memberId, int groupId) {
        return queryMember(groupId, memberId);
    }
    public static synchronized ArrayList<KuQunMember> getMembers(int groupId) {
        Map<Long, KuQunMember> group = TABLE.get(groupId);
        return group == null ? new ArrayList<KuQunMember>() : new ArrayList<>(group.values());
    }
}
