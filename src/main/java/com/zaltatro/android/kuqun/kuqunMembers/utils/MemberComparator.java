package com.zaltatro.android.kuqun.kuqunMembers.utils;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;

import java.util.Comparator;

public class MemberComparator implements Comparator<KuQunMember> {


    @Override
    public int compare(KuQunMember kuQunMember, KuQunMember other) {
        return compareMembers(kuQunMember, other);
    }

    /**
     * Order: host first, then supervisors, then the rest by sort letter (the list's section), with "#"
     * after every other letter. A null on either side compares equal, as do two supervisors.
     */
    public int compareMembers(KuQunMember ms, KuQunMember sc) {
        if (ms == null || sc == null) {
            return 0;
        }

        if (MemberRoleUtils.isHost(ms.getRole())) {
            return -1;
        } else if (MemberRoleUtils.isHost(sc.getRole())) {
            return 1;
        } else if (MemberRoleUtils.isSupervisor(ms.getRole())) {
            if (!MemberRoleUtils.isSupervisor(sc.getRole())) {
                return -1;
            } else {
                return 0;
            }
        } else if (MemberRoleUtils.isSupervisor(sc.getRole())) {
            return 1;
        } else if (sc.getSortLetter().equals("#")) {
            return ms.getSortLetter().equals("#") ? 0 : -1;
        } else if (ms.getSortLetter().equals("#")) {
            return 1;
        } else {
            return ms.getSortLetter().compareTo(sc.getSortLetter());
        }
    }
}
