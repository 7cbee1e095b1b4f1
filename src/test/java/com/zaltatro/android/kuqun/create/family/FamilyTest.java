package com.zaltatro.android.kuqun.create.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/** A family group: the written family ID is looked up, and only the family's leader may create for it. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @After
    public void stop() {
        Backend.stop();
    }

    /** An existing ID gives the family and its leader; an unknown one does not pass. */
    @Test
    public void familyIdLookup() {
        GetFamilyDetailsProtocol.FamilyBean family = new GetFamilyDetailsProtocol().requestFamilyDetails(501);
        GetFamilyDetailsProtocol.FamilyBean unknown = new GetFamilyDetailsProtocol().requestFamilyDetails(999);

        assertEquals(1, family.status);
        assertEquals("Harbour Crew", family.sociatyName);
        assertEquals(10002, family.leaderId);
        assertNotEquals(1, unknown.status);
    }

    /** The signed-in user leads no family until the store makes them the leader of one. */
    @Test
    public void leaderCheck() throws Exception {
        assertFalse(new CheckIsFamilyLeaderProtocol().checkIsLeader().isLeader);

        Store store = Backend.start().store();
        JSONObject family = store.data.optJSONArray("families").getJSONObject(0);
        family.put("leaderid", store.meId());
        CheckIsFamilyLeaderProtocol.LeaderInfo leader = new CheckIsFamilyLeaderProtocol().checkIsLeader();

        assertTrue(leader.isLeader);
        assertEquals(501, leader.sociatyId);
    }
}
