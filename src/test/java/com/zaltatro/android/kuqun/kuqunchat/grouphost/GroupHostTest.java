package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostApi;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Setting a group's hosts as the host pages send it: group 2002 has members 10005 (owner) and the
 * signed-in user 10001; the first test makes 10001 its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHostTest {
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theOwnerSetsAHostWhoThenShowsInTheList() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.put("owner", 10001);
        KuqunNetResult added = HostApi.handleMember(true, 2002, 10005).toBlocking().first();
        assertEquals(1, added.status);
        HostListResult list = HostApi.fetchHostList(2002).toBlocking().first();
        assertEquals(true, list.isNetSucceed());
        assertEquals(1, list.data.list.size());
        assertEquals(10005L, list.data.list.get(0).userid);
        assertEquals("[10005]", g.getJSONArray("hosts").toString());
    }

    @Test
    public void aMemberCannotSetHosts() throws Exception {
        KuqunNetResult r = HostApi.handleMember(true, 2002, 10001).toBlocking().first();
        assertEquals(3001, r.errcode);
        assertEquals(false, Backend.start().store().group(2002).has("hosts"));
    }
}
