package com.zaltatro.android.kuqun.nickname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.nickname.protocol.NicknameUpdater;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Changing my nickname in a group (群名片). Mira (10001) is a member of group 2002, not of 2001.
 */
@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aMemberSetsHerNicknameInHerGroupOnly() throws Exception {
        Backend.start();

        assertTrue(new NicknameUpdater().updateNickname(2002, 10001, "Morning Mira"));
        JSONObject nicks = Backend.start().store().group(2002).getJSONObject("nicknames");
        assertEquals("Morning Mira", nicks.getString("10001"));

        assertFalse(new NicknameUpdater().updateNickname(2001, 10001, "Night Mira"));
        assertNull(Backend.start().store().group(2001).optJSONObject("nicknames"));
        // An empty nickname is not sent.
        assertFalse(new NicknameUpdater().updateNickname(2002, 10001, ""));
    }
}
