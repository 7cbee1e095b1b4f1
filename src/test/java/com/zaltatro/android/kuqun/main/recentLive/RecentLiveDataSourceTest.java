package com.zaltatro.android.kuqun.main.recentLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.search.entity.RequestInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * The recent live list: the rooms with members online, of one label when a label is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentLiveDataSourceTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aLabelListsOnlyItsRoomsLiveNow() throws Exception {
        Backend.start().store().group(2002).put("online", new JSONArray().put(10005));
        Backend.start().store().group(2003).put("online", new JSONArray().put(10004));

        RequestInfo games = new RequestInfo();
        games.pageNum = 3; // sent as the label id; group 2003 is labelled "Games"
        RecentLiveResult ofLabel = new RecentLiveDataSource().fetch(games);
        assertEquals(1, ofLabel.items.size());
        assertEquals(2003, ofLabel.items.get(0).groupId);
        // No play status in the answer: the recent list shows the play icon.
        assertEquals(1, ofLabel.items.get(0).playStatus);
    }

    @Test
    public void noRoomLiveGivesAnEmptyList() {
        Backend.start();
        RecentLiveResult result = new RecentLiveDataSource().fetch(new RequestInfo());
        assertFalse(result.noData);
        assertTrue(result.items.isEmpty());
    }
}
