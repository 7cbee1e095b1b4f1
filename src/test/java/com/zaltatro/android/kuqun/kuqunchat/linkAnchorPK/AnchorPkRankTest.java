/*
 * Tests PKRankRequest.fetchRank against an in-process backend whose store holds a gift log. Each
 * test seeds gifts through gift, which starts the backend and appends a record to its giftlog
 * list. It then blocks for the first PKContributeResult the request emits. The After hook stops
 * the backend so seeded gifts do not carry into the next test.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKRankRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The contributors of an anchor PK in group 2001, as PKRankRequest fetches them for the contribute
 * dialog: the room's gift senders by the coins they gave.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorPkRankTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static void gift(long sender, long groupId, int coins) throws Exception {
        JSONArray log = Store.list(Backend.start().store().data, "giftlog");
        log.put(new JSONObject().put("senderid", sender).put("receiverid", 10002).put("groupid", groupId)
                .put("giftid", 1).put("num", 1).put("coins", coins));
    }

    @Test
    public void theRankListsTheRoomsSendersByCoinsGiven() throws Exception {
        // 10001's two gifts of 6 sum to 12 and outrank 10003's 10. 10004 gave in group 2002, so
        // the rank for 2001 leaves it out.
        gift(10003, 2001, 10);
        gift(10001, 2001, 6);
        gift(10001, 2001, 6);
        gift(10004, 2002, 50);

        PKContributeResult rank = new PKRankRequest().fetchRank(1, 2001, "pk-1").toBlocking().first();

        assertEquals(2, rank.getRankData().size());
        assertEquals(10001, rank.getRankData().get(0).memberid);
        assertEquals(12, rank.getRankData().get(0).contris);
        assertEquals("Mira", rank.getRankData().get(0).name);
        assertEquals(10003, rank.getRankData().get(1).memberid);
    }

    @Test
    public void aRoomThatIsNoGroupHasNoRank() {
        // The backend starts with no gifts seeded, and the request asks for group 9999 instead of
        // 2001.
        Backend.start();
        PKContributeResult rank = new PKRankRequest().fetchRank(1, 9999, "pk-1").toBlocking().first();

        assertFalse(rank.hasData());
    }
}
