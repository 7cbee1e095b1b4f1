/*
 * Tests RecentListenManager's list through its recentListens field directly. After release and
 * getInstance, the list must read back the same, so it is kept beyond the released instance.
 */
package com.zaltatro.android.kuqun.main.recentlisten;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Recently listened groups: newest first, a group listened again moves to the front, at most ten,
 * kept per user across a release.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentListenManagerTest {

    @After
    public void release() {
        RecentListenManager.release();
    }

    @Test
    public void keepsTheTenNewestGroupsAndRereadsThemAfterARelease() {
        RecentListenManager manager = RecentListenManager.getInstance();
        // The list is cleared first, so entries kept from an earlier run cannot shift the counts.
        manager.recentListens.clear();
        // Adds twelve groups from 2001 to 2012 in order. With room for only ten, 2001 and 2002
        // drop when 2011 and 2012 arrive.
        for (int groupId = 2001; groupId <= 2012; groupId++) {
            manager.addRecentListen(groupId);
        }
        // Adding 2005 again moves it to the front without growing the list. The size stays 10,
        // 2012 becomes second, and 2003 stays last.
        manager.addRecentListen(2005);

        assertEquals(10, manager.recentListens.size());
        assertEquals(2005, manager.recentListens.getFirst().groupId);
        assertEquals(2012, manager.recentListens.get(1).groupId);
        // 2001 and 2002 fell off the end.
        assertEquals(2003, manager.recentListens.getLast().groupId);

        // A new instance has to rebuild the list from what was kept for this user, in the same
        // order.
        RecentListenManager.release();
        RecentListenManager reread = RecentListenManager.getInstance();
        assertEquals(10, reread.recentListens.size());
        assertEquals(2005, reread.recentListens.getFirst().groupId);
        assertEquals(2003, reread.recentListens.getLast().groupId);
    }
}
