/*
 * Calls MyKuqunRelatedFetcher and ChooseLiveRoomFetcher directly against the Backend, with no
 * screen involved. Each test starts the Backend itself, and the teardown stops it.
 */
package com.zaltatro.android.kuqun.main.mykuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.ChooseLiveRoomFetcher;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.MyKuqunRelatedFetcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * The my page's requests: the member's own rooms, joined groups and family, and choosing the live room.
 */
@RunWith(RobolectricTestRunner.class)
public class MyKuqunRelatedTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theOwnerGetsTheRoomTheFamilyAndNoJoinedGroup() {
        Backend.start();
        // For owner 10002, mineList holds one group, 2001, with two labels. The joined section
        // comes back null rather than empty, and sociatyInfo carries family 501.
        GroupListResponse owner = new MyKuqunRelatedFetcher().fetchRelated(10002, 3);
        assertEquals(1, owner.status);
        assertEquals(1, owner.mineList.size());
        assertEquals(2001, owner.mineList.get(0).groupId);
        assertEquals("Late Night Radio", owner.mineList.get(0).name);
        assertEquals(2, owner.mineList.get(0).labels.size());
        assertNull(owner.joinedList);
        assertNotNull(owner.sociatyInfo);
        assertEquals(501, owner.sociatyInfo.familyId);

        // For member 10003 it is the reverse: mineList and sociatyInfo are null and joinedList has
        // one group, so callers must check each section for null.
        GroupListResponse member = new MyKuqunRelatedFetcher().fetchRelated(10003, 3);
        assertNull(member.mineList);
        assertEquals(1, member.joinedList.size());
        assertNull(member.sociatyInfo);
    }

    @Test
    public void onlyAnOwnRoomCanBeChosenToGoLive() {
        Backend.start();
        // fetchLiveRoom(user, group) returns status 1 for the user's own room, 2001. For 2002,
        // which 10002 does not own, it returns status 0 with errcode 30002.
        assertEquals(1, new ChooseLiveRoomFetcher().fetchLiveRoom(10002, 2001).status);
        ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult other = new ChooseLiveRoomFetcher().fetchLiveRoom(10002, 2002);
        assertEquals(0, other.status);
        assertEquals(30002, other.errcode);
    }
}
