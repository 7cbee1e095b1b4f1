/*
 * Config keys for the member follow endpoints: following and unfollowing a user, listing followed
 * users, checking a follow, and listing a group's followers.
 */
package com.zaltatro.android.kuqun.config;

import com.zaltatro.common.config.ConfigKey;

public final class FollowKeys {

    /**关注用户*/
    public static final ConfigKey follow = new ConfigKey("listen.kugroup2.member.follow");

    /**取消关注用户*/
    public static final ConfigKey unfollow = new ConfigKey("listen.kugroup2.member.unfollow");

    /**获取关注用户列表*/
    public static final ConfigKey followList = new ConfigKey("listen.kugroup2.member.follow_list");

    /**
     * The only key here under the group path rather than the member path.
     */
    public static final ConfigKey groupFollowers = new ConfigKey("listen.kugroup2.group.followers");

    /**
     * 判断是否关注某用户
     */
    public static final ConfigKey checkFollow = new ConfigKey("listen.kugroup2.member.check_follow");

}
