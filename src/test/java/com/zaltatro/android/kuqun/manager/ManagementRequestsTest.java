package com.zaltatro.android.kuqun.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Rules of the management requests: managers only among members, and the join mode and question. In the seed, group 2002 is owned by Yuki (10005) and has Mira (10001, the signed-in
 * user) as a member; group 2001 is owned by Tomas (10002).
 */
@RunWith(RobolectricTestRunner.class)
public class ManagementRequestsTest {

    @After
    public void stop() {
        Backend.stop();
    }

    /** Group 2002 handed to the signed-in user (Mira), Yuki staying a member: the test's own setting. */
    private static JSONObject ownedBySignedInUser() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.put("owner", 10001);
        return g;
    }

    @Test
    public void theOwnerSetsAndUnsetsAManagerOnlyAmongMembers() throws Exception {
        JSONObject g = ownedBySignedInUser();

        assertEquals(1, new KuqunManagerRequest().fetchSettings(2002, 10005, true).status);
        assertTrue(Store.contains(g.getJSONArray("managers"), 10005));
        assertEquals(1, new KuqunManagerRequest().fetchSettings(2002, 10005, false).status);
        assertFalse(Store.contains(g.getJSONArray("managers"), 10005));
        // Lena is no member of 2002.
        assertEquals(0, new KuqunManagerRequest().fetchSettings(2002, 10003, true).status);
    }

    @Test
    public void theJoinModeAndQuestionAreKeptForTheGroup() throws Exception {
        ownedBySignedInUser();

        assertEquals(1, new AdminSetRequest(RuntimeEnvironment.getApplication())
                .submitAdminSetting(2002, "Favourite tempo?", "fast", 1).status);
        ManagerInfoRequest.ManagerInfo info = new ManagerInfoRequest(RuntimeEnvironment.getApplication()).queryInfo(2002);
        assertEquals(1, info.inMode);
        assertEquals("Favourite tempo?", info.question);
        assertEquals("fast", info.answer);
    }
}
