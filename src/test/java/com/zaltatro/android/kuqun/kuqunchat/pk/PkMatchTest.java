package com.zaltatro.android.kuqun.kuqunchat.pk;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.ApplyPkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.JoinPkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.PreparePkProtocol;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * A "mine" PK between group 2001 (owner 10002, member 10004) and group 2003 (owner 10004, manager
 * 10005), as the PK match controller sends it: the owner opens the game, a member takes a seat, the
 * owner starts matching; the second room matching pairs the two.
 */
@RunWith(RobolectricTestRunner.class)
public class PkMatchTest {

    @After
    public void stop() {
        Backend.stop();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    private static JSONObject game(long roomId) throws Exception {
        return Backend.start().store().data.getJSONObject("pk_games").getJSONObject(String.valueOf(roomId));
    }

    @Test
    public void twoRoomsWithPlayersAreMatched() throws Exception {
        Backend.start();
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        assertEquals(1, new ApplyPkProtocol().apply(2001, 1).status);
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        assertEquals(1, new JoinPkProtocol().join(2001, 1).status);
        // A player holds one seat only.
        assertEquals(4003, new JoinPkProtocol().join(2001, 2).errcode);
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        assertEquals(1, new PreparePkProtocol().prepare(2001, false, "").status);
        assertEquals(3, game(2001).getInt("status"));

        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        new ApplyPkProtocol().apply(2003, 1);
        UserEnvironment.signIn(10005, "Yuki", "token-10005");
        new JoinPkProtocol().join(2003, 2);
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        EmotionResponse matched = new PreparePkProtocol().prepare(2003, false, "");

        assertEquals(1, matched.status);
        assertEquals(5, game(2001).getInt("status"));
        assertEquals(2003, game(2001).getLong("opponent"));
        assertEquals(game(2003).getString("gameid"), game(2001).getString("gameid"));
    }

    @Test
    public void onlyALeaderOpensTheGameAndNoSeatIsTakenBeforeIt() throws Exception {
        Backend.start();
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        assertEquals(4001, new JoinPkProtocol().join(2001, 1).errcode);
        assertEquals(3001, new ApplyPkProtocol().apply(2001, 1).errcode);
        assertEquals(0, game(2001).getInt("status"));
    }
}
