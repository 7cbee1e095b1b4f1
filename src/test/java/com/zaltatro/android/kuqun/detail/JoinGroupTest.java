package com.zaltatro.android.kuqun.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.detail.protocol.JoinGroupProtocol;
import com.zaltatro.android.kuqun.detail.protocol.JoinGroupResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Joining a group (the request of the join task and the verify page): a free group (in_mode 3)
 * takes the user at once; otherwise an application waits for the owner, and a group that asks a
 * question refuses an empty answer. Mira (10001) is in neither 2001 nor 2003.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aFreeGroupTakesTheUserAtOnce() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.put("in_mode", 3);
        JoinGroupResult joined = JoinGroupProtocol.join(2001, "");
        assertTrue(joined.isSuccess());
        assertFalse(joined.pending);
        assertTrue(Store.contains(Store.list(g, "members"), 10001));
    }

    @Test
    public void aQuestionWantsAnAnswer() throws Exception {
        JSONObject g = Backend.start().store().group(2003);
        assertFalse(JoinGroupProtocol.join(2003, "").isSuccess());
        assertFalse(g.has("applications") && g.getJSONArray("applications").length() > 0);
        // an answer makes the application: VerifyJoinTest sends one from the verification page
    }

    @Test
    public void withoutAQuestionTheJoinWaitsForTheOwner() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        JoinGroupResult result = JoinGroupProtocol.join(2001, "");
        assertTrue(result.isSuccess());
        assertTrue(result.pending);
        assertFalse(Store.contains(Store.list(g, "members"), 10001));
        assertEquals(10001, Store.list(g, "applications").getJSONObject(0).getLong("member_id"));
    }
}
