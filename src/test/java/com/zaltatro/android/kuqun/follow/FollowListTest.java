package com.zaltatro.android.kuqun.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.follow.protocol.BaseResponse;
import com.zaltatro.android.kuqun.follow.protocol.FollowMemberListRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowMemberListResult;
import com.zaltatro.android.kuqun.follow.protocol.FollowUserRequest;
import com.zaltatro.android.kuqun.follow.protocol.GroupMemberRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Following and unfollowing a group and its followers list (the list KuqunFollowerListFragment pages
 * through). Group 2001 of the seed is followed by Ravi (10004).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static String names(FollowMemberListResult r) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < r.getMemberCount(); i++) {
            b.append(r.members[i].name).append(';');
        }
        return b.toString();
    }

    @Test
    public void followShowsInTheFollowersAndUnfollowTakesItOut() {
        Backend.start();
        assertEquals("Ravi;", names(new FollowMemberListRequest().requestMembers(2001, 0, 20)));

        assertTrue(BaseResponse.isSuccess(new FollowUserRequest().requestFollow("Mira", "", 10001, 2001)));
        FollowMemberListResult after = new FollowMemberListRequest().requestMembers(2001, 0, 20);
        assertEquals(2, after.total);
        assertEquals("Ravi;Mira;", names(after));

        // GroupMemberRequest is the unfollow request (取消关注群成员).
        assertTrue(BaseResponse.isSuccess(new GroupMemberRequest().request(10001, 2001)));
        assertEquals("Ravi;", names(new FollowMemberListRequest().requestMembers(2001, 0, 20)));
    }
}
