/*
 * Tests LiveRoomUpdater.updateRoom against the Backend's store. RoomUpdateParams carries the room
 * id and old name from setOldInfo, plus the new title and tag. The updater compares them, and
 * afterwards the store is read back. Tests sign in before starting the Backend, and the After hook
 * signs user 10001 back in.
 */
package com.zaltatro.android.kuqun.main.prein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.main.prein.data.LiveRoomUpdater;
import com.zaltatro.android.kuqun.main.prein.data.RoomUpdateParams;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The pre-live page's room update: only what changed is sent, and only the owner may change the
 * room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomUpdaterTest {
    /**
     * The seeded room used by all three tests. Its stored name is "Late Night Radio", which each
     * test passes as the old name.
     */
    private static final int ROOM = 2001;

    @After
    public void stop() {
        // signIn changes state that outlives the test, so the user later tests expect is restored
        // here.
        UserEnvironment.signIn(10001, "Mira", "token-10001");
        Backend.stop();
    }

    @Test
    public void theOwnerRenamesAndLabelsTheRoom() throws Exception {
        // Signs in as 10002 before the Backend starts, because the first test expects this user's
        // update to succeed.
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        Backend.start();
        RoomUpdateParams params = new RoomUpdateParams();
        params.setOldInfo(ROOM, "Late Night Radio");
        params.setTitle("Night Owls");
        params.setTagId(2);

        // Both the title and the tag differ from the old info, so the update is neither skipped
        // nor refused.
        LiveRoomUpdater.UpdateResult result = new LiveRoomUpdater().updateRoom(params);
        assertTrue(result.isSuccess());
        assertFalse(result.isSkipped());
        JSONObject g = Backend.start().store().group(ROOM);
        assertEquals("Night Owls", g.getString("name"));
        // The tag id given to the params shows up as an entry with labelid 2 in the group's label
        // list.
        assertTrue(Store.find(Store.list(g, "label"), "labelid", 2) != null);
    }

    @Test
    public void anotherMemberCannotChangeTheRoom() throws Exception {
        // No signIn happens here, so the update runs as whatever user is signed in, which is not
        // 10002, and is refused.
        Backend.start();
        RoomUpdateParams params = new RoomUpdateParams();
        params.setOldInfo(ROOM, "Late Night Radio");
        params.setTitle("Mine now");

        LiveRoomUpdater.UpdateResult result = new LiveRoomUpdater().updateRoom(params);
        assertFalse(result.isSuccess());
        assertEquals(30002, result.errCode);
        // The refused update leaves the stored name as it was.
        assertEquals("Late Night Radio", Backend.start().store().group(ROOM).getString("name"));
    }

    @Test
    public void nothingChangedSendsNothing() {
        Backend.start();
        RoomUpdateParams params = new RoomUpdateParams();
        params.setOldInfo(ROOM, "Late Night Radio");
        // The title equals the old name, so there is nothing to send.
        params.setTitle("Late Night Radio");

        LiveRoomUpdater.UpdateResult result = new LiveRoomUpdater().updateRoom(params);
        // A skipped update still reports success.
        assertTrue(result.isSkipped());
        assertTrue(result.isSuccess());
        assertTrue(Backend.start().misses().isEmpty());
    }
}
