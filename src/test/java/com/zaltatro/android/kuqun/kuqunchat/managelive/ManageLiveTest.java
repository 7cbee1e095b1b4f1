package com.zaltatro.android.kuqun.kuqunchat.managelive;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Manage live as the member card and the link dialog send it: the owner names a live manager, and a
 * manager's room check passes. Group 2002: owner 10005, member 10001 (the signed-in user).
 */
@RunWith(RobolectricTestRunner.class)
public class ManageLiveTest {
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theOwnerNamesALiveManager() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.put("owner", 10001);
        KuqunRequestStatus added = new ManageLiveApi().requestAddManager(2002, 10005).toBlocking().first();
        assertEquals(1, added.getStatus());
        assertEquals("[10005]", g.getJSONArray("live_managers").toString());
        assertEquals(1, new ManageLiveApi().requestManageInfo(2002).toBlocking().first().getStatus());
    }

    @Test
    public void aMemberIsNoLiveManager() throws Exception {
        Backend.start();
        assertEquals(3001, new ManageLiveApi().requestManageInfo(2002).toBlocking().first().getErrcode());
        assertEquals(3001, new ManageLiveApi().requestAddManager(2002, 10005).toBlocking().first().getErrcode());
    }
}
