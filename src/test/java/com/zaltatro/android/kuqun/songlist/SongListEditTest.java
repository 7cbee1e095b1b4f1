package com.zaltatro.android.kuqun.songlist;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.player.model.SonglistRequest;
import com.zaltatro.android.kuqun.songlist.protocol.SongOperationProtocol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Editing a room's song list as the DJ queue's "to top" sends it (type 1: a song moves behind another; its
 * delete, type 0, goes through the screen in SongListTest): the edits queue up in SongOperateQueue and go
 * to the server as one operation. Group 2001 plays songs 101, 102, 103 (101 first); the signed-in user
 * (10001) is only a member there.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListEditTest {
    private static final String S101 = "a1f0c2d3e4b5a6978812";
    private static final String S103 = "c3d2e4f5a6b7c8d9e034";

    @After
    public void stop() {
        Backend.stop();
    }

    private static String edit(int type, String hash, String target) {
        SongOperateQueue queue = new SongOperateQueue(null);
        SonglistRequest r = new SonglistRequest();
        r.type = type;
        r.hash = hash;
        r.targetHash = target;
        queue.addOperate(r);
        SongOperationProtocol.OperationResult result =
                new SongOperationProtocol().sendOperation(queue.buildOperateJson(), 2001, 10001, true);
        return result.status + "/" + result.errorCode + "/" + result.currentSong;
    }

    @Test
    public void aManagerMovesASongBehindAnother() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        g.getJSONArray("managers").put(10001);

        assertEquals("1/0/" + S101, edit(1, S101, S103));
        assertEquals("[102,103,101]", g.getJSONArray("songs").toString());
    }

    @Test
    public void aMemberMayNotEditTheList() throws Exception {
        JSONObject g = Backend.start().store().group(2001);
        assertEquals("0/3001/null", edit(1, S101, S103));
        assertEquals("[101,102,103]", g.getJSONArray("songs").toString());
    }
}
