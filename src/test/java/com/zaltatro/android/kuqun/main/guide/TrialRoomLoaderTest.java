/*
 * Tests GuideDataLoader against the backend through a fake GuideView that records each call. Page
 * 2 lies beyond the seeded rooms, so the load must succeed with an empty list and report no more
 * pages. A view whose isAlive returns false must receive no result at all. Each test starts the
 * backend itself and teardown stops it.
 */
package com.zaltatro.android.kuqun.main.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.guide.data.GuideDataLoader;
import com.zaltatro.android.kuqun.main.guide.mvp.GuideView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import standin.backend.Backend;

/**
 * The trial room info page's loader (the page itself: TrialRoomInfoScreenTest): a page beyond the
 * rooms, a view that is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialRoomLoaderTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void aPageBeyondTheRoomsComesBackEmpty() throws Exception {
        Backend.start();
        Page view = new Page();
        // Asks for page index 2, past the last page that holds rooms.
        new GuideDataLoader(view).loadGuide(2);
        settle(view);
        assertTrue(view.success);
        // The server lists no rooms on this page.
        assertTrue(view.rooms.isEmpty());
        // Compared against the boxed FALSE: null would mean setHasMore was never called.
        assertEquals(Boolean.FALSE, view.hasMore);
    }

    @Test
    public void aGoneViewGetsNothing() throws Exception {
        Backend.start();
        Page view = new Page();
        // Marked gone before the load starts, so the loader sees a dead view whenever it checks.
        view.alive = false;
        new GuideDataLoader(view).loadGuide(1);
        // There is no condition to wait on when nothing should arrive, so the looper is pumped a
        // fixed 30 rounds of 20 ms, about 600 ms; a delivery after that would go unseen.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(view.called);
    }

    private static void settle(Page view) throws InterruptedException {
        // Stops as soon as onLoadResult has run, or after about 12 seconds.
        for (int i = 0; i < 600 && !view.called; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static class Page implements GuideView {
        boolean alive = true;
        boolean called;
        boolean success;
        ArrayList<MiniChildBean> rooms;
        int pageIndex;
        /**
         * Boxed so that null shows setHasMore was never called.
         */
        Boolean hasMore;

        @Override
        public void onLoadResult(boolean success, ArrayList<MiniChildBean> radios, int pageIndex) {
            // The flag that settle waits on is set together with the delivered values.
            this.called = true;
            this.success = success;
            this.rooms = radios;
            this.pageIndex = pageIndex;
        }

        @Override
        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        @Override
        public boolean isAlive() {
            return alive;
        }
    }
}
