package com.zaltatro.android.kuqun.follow.protocol;

/**
 * Holds one page of followers and the server's total; getMemberCount treats a null array as zero.
 */
public class FollowMemberListResult extends BaseResponse {
    public FollowMember[] members;
    public int total;

    public int getMemberCount() {
        return this.members == null ? 0 : this.members.length;
    }
}
