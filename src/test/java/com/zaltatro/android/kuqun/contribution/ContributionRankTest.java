package com.zaltatro.android.kuqun.contribution;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.contribution.protocol.FansRankProtocol;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.Member;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The contribution ranks of a group by day, week and in total, as the day, week and total pages ask
 * for them (days 0, 7, none), computed from the gifts sent in the group.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionRankTest {

    @After
    public void stop() {
        Backend.stop();
    }

    private static String ranked(FansRankResponse r) {
        StringBuilder b = new StringBuilder();
        for (Member m : r.getData().getMembers()) {
            b.append(m.getName()).append('=').append(m.getCoins()).append(';');
        }
        return b.toString();
    }

    @Test
    public void dayWeekAndTotalRanksCountTheirGifts() throws Exception {
        JSONArray log = Store.list(Backend.start().store().data, "giftlog");
        long now = System.currentTimeMillis() / 1000;
        // The gifts sent in group 2001: Ravi today, Lena three days ago, Tomas a month ago.
        log.put(new JSONObject().put("groupid", 2001).put("senderid", 10004).put("coins", 100).put("time", now));
        log.put(new JSONObject().put("groupid", 2001).put("senderid", 10003).put("coins", 300).put("time", now - 3 * 86400));
        log.put(new JSONObject().put("groupid", 2001).put("senderid", 10002).put("coins", 1000).put("time", now - 30 * 86400));
        log.put(new JSONObject().put("groupid", 2002).put("senderid", 10005).put("coins", 5000).put("time", now));

        FansRankProtocol protocol = new FansRankProtocol();
        assertEquals("Ravi=100;", ranked(protocol.fetchFansRank(2001, -1, 0, 1, 50)));
        assertEquals("Lena=300;Ravi=100;", ranked(protocol.fetchFansRank(2001, -1, 7, 1, 50)));
        assertEquals("Tomas=1000;Lena=300;Ravi=100;", ranked(protocol.fetchFansRank(2001, -1, -1, 1, 50)));
    }
}
