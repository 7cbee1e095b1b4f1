package com.zaltatro.android.kuqun.follow.protocol;

/**
 * One follower entry built by FollowMemberListRequest, where gender and status fall back to
 * defaults when absent.
 */
public final class FollowMember {
    public String avatarUrl;
    public int gender;
    public int memberId;
    public String name;
    public String nickName;
    public int status;
}
