package com.zaltatro.android.kuqun.main.entity;

import java.util.ArrayList;

/**
 * Answer of the related-groups request: the groups the user joined, the rooms the user owns and
 * the user's family (sociaty).
 */
public class GroupListResponse {
    public int status;
    public int errcode;
    public String error;
    public ArrayList<GroupMemberEntity> joinedList;
    public ArrayList<KuQunRoom> mineList;
    public SociatyInfo sociatyInfo;

    public static class SociatyInfo {
        public int ownerId;
        public int familyId;
        public int unHandleNum;

        public SociatyInfo(int ownerId, int familyId, int unHandleNum) {
            this.ownerId = ownerId;
            this.familyId = familyId;
            this.unHandleNum = unHandleNum;
        }
    }
}
