package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunMembers.entity.FriendListResult;
import com.zaltatro.android.kuqun.kuqunMembers.entity.InviteResult;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.FriendListProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.InviteFriendProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * The rules under the invite pages' requests: the friend list marks who is already in the group,
 * and only a member may invite. Mira (10001) is a member of group 2002, not of 2001.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void friendsAlreadyInTheGroupAreMarked() throws Exception {
        Backend.start();
        FriendListResult friends = new FriendListProtocol().fetchKgFriends(2002);
        assertEquals(1, friends.getStatus());
        StringBuilder b = new StringBuilder();
        for (FriendListResult.FriendItem item : friends.getList()) {
            b.append(item.getMemberId()).append(item.isInGroup() ? "+" : "").append(';');
        }
        // 10005 owns group 2002, so it is already in.
        assertEquals("10002;10003;10005+;10006;", b.toString());
    }

    @Test
    public void aNonMemberCannotInviteAndGetsTheReason() throws Exception {
        Backend.start();
        InviteResult refused = new InviteFriendProtocol().sendInviteMsg(2001, 10001, "10002");
        assertFalse(refused.getStatus() == 1);
        assertEquals(6, refused.getErrorCode());
        assertTrue(refused.getError().length() > 0);
        assertFalse(Backend.start().store().group(2001).has("invites"));
    }
}
