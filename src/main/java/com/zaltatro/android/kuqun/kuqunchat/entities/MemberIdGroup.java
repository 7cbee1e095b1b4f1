/*
 * Pairs a room id with a copy of a member list and derives the list's distinct member ids in
 * first-seen order.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import java.util.ArrayList;

public class MemberIdGroup {

    private ArrayList<KuQunMember> members;
    private String roomId;

    public MemberIdGroup(String rid, ArrayList<KuQunMember> list) {
        // Copies the list, so later changes to the caller's list are not seen here. A null list
        // throws at this point.
        members = new ArrayList<>(list);
        roomId = rid;
    }
    public String getRoomId() {
        return roomId;
    }

    /**
     * 根据members生成去重后的ids，members为空时返回null
     * @return ids
     */
    public ArrayList<Long> getMemberIds() {

        if (com.zaltatro.ktv.framework.common.utils.CollectionUtils.isEmpty(members)) {
            return null;
        }
        ArrayList<Long> ids = new ArrayList<>();
        for (KuQunMember m : members) {
            Long id = m.getMemberId();
            // Keeps the first occurrence of each id, so members with ids 7, 3, 7 give [7, 3].
            if (!ids.contains(id)) {
                ids.add(id);
            }

        }
        return ids;
    }
}
