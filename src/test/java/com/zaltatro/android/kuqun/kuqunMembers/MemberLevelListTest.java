package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberRankApi;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.backend.Backend;

/**
 * The member level list's request (MemberRankApi, loaded by loader.MemberLoader for
 * KuqunMembersLevelFragment): each member with the role the group gives them and their activeness.
 * Group 2001: owner Tomas (10002), manager Lena (10003), member Ravi (10004).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLevelListTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void membersComeWithTheirRolesAndActiveness() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.put("member_active", new JSONObject().put("10004", 250));
        ArrayList<KuQunMember> members = MemberRankApi.fetchMemberRank(2001);
        assertEquals(3, members.size());
        StringBuilder b = new StringBuilder();
        for (KuQunMember m : members) {
            b.append(m.getMemberId()).append(':').append(m.getRole()).append(':').append(m.getActiveness()).append(';');
        }
        assertEquals("10002:1:0;10003:2:0;10004:0:250;", b.toString());
    }

    @Test
    public void anUnknownGroupGivesNoList() {
        Backend.start();
        assertNull(MemberRankApi.fetchMemberRank(9999));
    }
}
