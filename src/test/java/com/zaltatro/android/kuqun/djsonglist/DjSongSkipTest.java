package com.zaltatro.android.kuqun.djsonglist;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.djsonglist.protocol.DjSongSkipProtocol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Switching the song of the DJ list is for managers: group 2001 plays 101, 102, 103 (101 now) and the
 * signed-in user (10001) is a plain member there. (A manager's switch: DjSongListTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class DjSongSkipTest {
    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aMemberMayNotSkip() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        DjSongSkipProtocol.SkipResult r = new DjSongSkipProtocol().requestSkip("a1f0c2d3e4b5a6978812", 101, 2001, 10001);
        assertEquals(3001, r.errorCode);
        assertEquals("[101,102,103]", g.getJSONArray("songs").toString());
    }
}
