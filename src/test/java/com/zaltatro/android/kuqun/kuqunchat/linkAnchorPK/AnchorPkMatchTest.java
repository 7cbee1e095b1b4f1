package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKApplyProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKCloseProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKInfoProtocol;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * An anchor-to-anchor PK between group 2001 (owner 10002) and group 2003 (owner 10004), as the anchor
 * PK presenter sends it: both anchors apply and are paired, the info lists both anchors, giving up ends
 * it with the other room as winner.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorPkMatchTest {

    @After
    public void stop() {
        Backend.stop();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    @Test
    public void twoAnchorsArePairedAndGivingUpEndsThePk() throws Exception {
        Backend.start();
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        assertEquals(1, new PKApplyProtocol().requestApply(2001, "stream-2001", 0).status);
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        assertEquals(1, new PKApplyProtocol().requestApply(2003, "stream-2003", 0).status);

        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        EmotionResponse info = new PKInfoProtocol().requestInfo(2001, 1);
        JSONObject game = new JSONObject(info.data);
        assertEquals(2, game.getInt("status"));
        JSONArray players = game.getJSONArray("players");
        assertEquals(2001, players.getJSONObject(0).getInt("roomid"));
        assertEquals(2003, players.getJSONObject(1).getInt("roomid"));
        assertEquals("Ravi", players.getJSONObject(1).getString("nickname"));

        assertEquals(1, new PKCloseProtocol().requestClose(2001, 2).status);
        assertEquals(3, new JSONObject(new PKInfoProtocol().requestInfo(2003, 1).data).getInt("status"));
        JSONObject result = Backend.start().store().data.getJSONArray("anchor_pk_results").getJSONObject(0);
        assertEquals(2003, result.getLong("winner"));
    }
}
