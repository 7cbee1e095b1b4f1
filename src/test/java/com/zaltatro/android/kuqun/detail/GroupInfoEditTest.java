package com.zaltatro.android.kuqun.detail;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

import standin.backend.Backend;

/**
 * Changing a group's name (KuqunChangeNameFragment sends it through KuqunUpdateLoader as "name"),
 * then reading the group's info back through KuqunDetailLoader. Mira (10001) manages group 2001 here.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoEditTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static UpdateResult rename(int groupId, String name) {
        Hashtable<String, Object> map = new Hashtable<String, Object>(1);
        map.put("name", name);
        return new KuqunUpdateLoader(RuntimeEnvironment.getApplication()).loadUpdate(groupId, map);
    }

    @Test
    public void aManagerRenamesTheGroupAndTheInfoShowsIt() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);

        assertEquals(1, rename(2001, "After Midnight").status);
        KuqunBaseDetailEntity info = new KuqunDetailLoader(RuntimeEnvironment.getApplication()).loadDetail(2001);
        assertEquals("After Midnight", info.name);

        // A name the server refuses comes back with its reason (errcode 6).
        UpdateResult refused = rename(2001, "  ");
        assertEquals(6, refused.errcode);
        assertEquals("群名称长度不正确", refused.error);
        assertEquals("After Midnight", g.getString("name"));
    }

    @Test
    public void aMemberWhoIsNoAdminCannotRename() throws Exception {
        JSONObject g = Backend.start().store().group(2002);

        assertEquals(0, rename(2002, "Mine").status);
        assertEquals("Morning Run", g.getString("name"));
    }
}
