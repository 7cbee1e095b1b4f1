package com.zaltatro.android.kuqun.kuqunchat.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Removing a member from the member card's menu: the request the card sends (KickoutApi) removes
 * the member when the signed-in user manages the group, and is refused for a plain member.
 */
@RunWith(RobolectricTestRunner.class)
public class KickoutApiTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        Store store = Backend.start().store();
        JSONObject group = store.group(2001);
        group.put("owner", store.meId());
        Store.add(Store.list(group, "members"), store.meId());

        KickoutApi.KickResult result = new KickoutApi().kickMember(1, 2001, 10004, "Ravi", true);

        assertEquals(1, result.status);
        assertFalse(Store.contains(Store.list(group, "members"), 10004));
    }

    @Test
    public void plainMemberMayNotRemoveTheOwner() {
        Store store = Backend.start().store();

        KickoutApi.KickResult result = new KickoutApi().kickMember(1, 2002, 10005, "Yuki", false);

        assertEquals(0, result.status);
        assertEquals(1004, result.errorCode);
        assertTrue(Store.contains(Store.list(store.group(2002), "members"), 10005));
    }
}
