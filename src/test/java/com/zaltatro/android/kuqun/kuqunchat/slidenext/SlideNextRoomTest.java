package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Sliding to the next room: the main screen's list opens group 2001's room in its slide wrapper, which pages
 * through the list's groups; moving to the next page asks that group's state, the one room fragment takes
 * the next group's arguments and shows its name, and the backend counts the user in the new room, not the old.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlideNextRoomTest {

    @After
    public void stop() throws Exception {
        // Runs after every test so no screen from one test is still open when the next test
        // starts.
        HostScreens.finish();
    }

    @Test
    public void theNextPageOpensTheNextGroupsRoom() throws Exception {
        // Each test opens the main screen fresh, with the backend's seeded groups shown in its
        // list.
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HostScreens.tap(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        // The tap on a row opens the room inside the slide wrapper, which sits on top of the
        // activity, so the casts fail if a different screen opened.
        SlideKuqunFragment slide = (SlideKuqunFragment) activity.getTopFragment();
        KuQunChatFragment room = (KuQunChatFragment) slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment");
        assertEquals(2001, room.getGroupId());

        // the pages ring the groups a guest may slide into (2003 lets no guests in): 2001, 2002
        ViewPager pager = (ViewPager) slide.getView().findViewById(R.id.tu);
        // The count is checked as the adapter reports it, so a change in which groups a guest may
        // slide into shows up here first.
        assertEquals(4, pager.getAdapter().getCount());
        // Passing false skips the smooth scroll, so the page change and its group-state request
        // happen without stepping an animation.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        HostScreens.settle();

        // The wrapper keeps one room fragment and hands it the next group's arguments; a replaced
        // fragment would fail assertSame even if the id matched.
        assertSame(room, slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment"));
        assertEquals(2002, room.getGroupId());
        View screen = activity.getWindow().getDecorView();
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Morning Run"));
        Store store = Backend.start().store();
        // The backend must move the user's presence: present in 2002's online list and gone from
        // 2001's, checked on both sides.
        assertTrue(Store.contains(Store.list(store.group(2002), "online"), store.meId()));
        assertFalse(Store.contains(Store.list(store.group(2001), "online"), store.meId()));
    }

    @Test
    public void tappingALiveGroupInTheListShowsTheLinkEntry() throws Exception {
        // Yuki is live in 2002; Mira (a plain member) taps it in the main screen's list
        Backend.start().store().group(2002).put("live", new org.json.JSONObject().put("mode", 3).put("seats", new org.json.JSONArray()));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HostScreens.tap(HostScreens.findText(activity.getWindow().getDecorView(), "Morning Run"));
        HostScreens.settle();
        SlideKuqunFragment slide = (SlideKuqunFragment) activity.getTopFragment();
        KuQunChatFragment room = (KuQunChatFragment) slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment");
        assertEquals(2002, room.getGroupId());
        View entry = room.getView().findViewById(R.id.om);
        // Polls by wall clock, up to ten seconds, because the entry shows only after the backend's
        // answer arrives; the assertion below reports the timeout.
        for (long end = System.currentTimeMillis() + 10000; entry.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        assertEquals(View.VISIBLE, entry.getVisibility());
    }

    @Test
    public void aFingerSlidesToTheNextRoomAfterATouchOnThePendant() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HostScreens.tap(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        SlideKuqunFragment slide = (SlideKuqunFragment) activity.getTopFragment();
        KuQunChatFragment room = (KuQunChatFragment) slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment");
        // the group's pendant list (message 181) shows a pendant in the room
        standin.backend.RoomClient other = new standin.backend.RoomClient(2001, 10002, null);
        // The finally block closes the second client even when an assertion fails, so its
        // connection does not outlive the test.
        try {
            assertTrue(other.join());
            // The pendant list is a JSON string nested in the envelope's message field, and both
            // carry message type 181.
            String body = new org.json.JSONObject().put("msgtype", 181).put("pendants", new org.json.JSONArray().put(new org.json.JSONObject()
                    .put("number", 7).put("status", 1).put("url", "http://backend/pendant/7.html").put("type", 0))).toString();
            other.send(new org.json.JSONObject().put("msgid", 806).put("tag", "gfm:2001").put("uid", 10002)
                    .put("msgtype", 181).put("addtime", 1).put("message", body).toString());
            View pendant = null;
            // The view is looked up again on each pass because it may only be added to the room's
            // layout once the message has been handled.
            for (int i = 0; i < 20 && (pendant == null || pendant.getVisibility() != View.VISIBLE); i++) {
                HostScreens.settle();
                pendant = room.getView().findViewById(R.id.n8);
            }
            assertEquals(View.VISIBLE, pendant.getVisibility());
        } finally {
            other.close();
        }
        // a tap on the pendant, then a finger moving right to left over the room's pages
        finger(room.getView().findViewById(R.id.n_), new float[]{10, 10}, 10);
        HostScreens.settle();
        View pages = slide.getView().findViewById(R.id.tu);
        // With the pages 720 px wide (360dp at xhdpi's 2x), the x values are 680, 580, 380 and 40:
        // a right-to-left drag of 640 px across the middle row.
        finger(pages, new float[]{pages.getWidth() - 40, pages.getWidth() - 140, pages.getWidth() - 340, 40}, pages.getHeight() / 2f);
        // the pages glide on, frame by frame
        for (int i = 0; i < 60; i++) {
            // Each pass moves the looper's clock 20 ms and lets the pager's scroller take its next
            // step; 60 passes cover 1200 ms of gliding.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pages.computeScroll();
        }
        HostScreens.settle();
        assertEquals(2002, room.getGroupId());
        View screen = activity.getWindow().getDecorView();
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Morning Run"));
    }

    /** 2001 (Tomas seated) and 2002 (Yuki seated) are live: a finger slides from 2001's room to 2002's, which seats Yuki. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theSlidToRoomShowsItsOwnSeats() throws Exception {
        Store store = Backend.start().store();
        store.group(2001).put("live", new org.json.JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10002)));
        store.group(2002).put("live", new org.json.JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10005)));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // The live states of both groups are in the store before the main screen opens, so the
        // first room shows Tomas seated.
        HostScreens.touch(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        SlideKuqunFragment slide = (SlideKuqunFragment) activity.getTopFragment();
        KuQunChatFragment room = (KuQunChatFragment) slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment");
        // The seats are found again after the slide below, so the check reads whatever view the
        // room holds at that time.
        View seats = room.getView().findViewById(R.id.u8);
        for (long end = System.currentTimeMillis() + 10000; HostScreens.findText(seats, "Tomas") == null && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        assertNotNull(HostScreens.visibleTexts(seats).toString(), HostScreens.findText(seats, "Tomas"));
        View root = activity.getWindow().getDecorView();
        finger(root, new float[]{root.getWidth() - 40, root.getWidth() - 140, root.getWidth() - 340, 40}, root.getHeight() / 2f);
        View pages = slide.getView().findViewById(R.id.tu);
        for (int i = 0; i < 60; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pages.computeScroll();
        }
        HostScreens.settle();
        assertEquals(2002, room.getGroupId());
        seats = room.getView().findViewById(R.id.u8);
        for (long end = System.currentTimeMillis() + 10000; HostScreens.findText(seats, "Yuki") == null && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        // The drawn screen is written under target/slide, and native graphics mode makes the
        // picture a real rendering.
        HostScreens.drawPng(root, new java.io.File("target/slide/slid-to-room.png"));
        assertNotNull(HostScreens.visibleTexts(seats).toString(), HostScreens.findText(seats, "Yuki"));
        // Tomas must be gone, so the new group's seats replace the old ones rather than being
        // added to them.
        assertEquals(null, HostScreens.findText(seats, "Tomas"));
    }

    /**
     * 2001 is live with Tomas seated, 2002 is not: a finger slides from 2001's room to 2002's, which stands as when it is
     * opened directly (no seats, no 连麦 entry, no live's end page: 2001's live goes on), then back to 2001's, live again.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSlideToAGroupNotLiveLeavesTheLastLiveBehindAndBack() throws Exception {
        // Only 2001 is made live; 2002 keeps the seed's state, which is what the slide to it must
        // show.
        Backend.start().store().group(2001).put("live", new org.json.JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10002)));
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HostScreens.touch(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        SlideKuqunFragment slide = (SlideKuqunFragment) activity.getTopFragment();
        KuQunChatFragment room = (KuQunChatFragment) slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment");
        for (long end = System.currentTimeMillis() + 10000; HostScreens.findText(room.getView().findViewById(R.id.u8), "Tomas") == null
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        // The entry's visibility while 2001 is live is the baseline that the two slides below
        // change and restore.
        assertEquals(View.VISIBLE, room.getView().findViewById(R.id.om).getVisibility());
        View root = activity.getWindow().getDecorView();

        slideBy(slide, root, new float[]{root.getWidth() - 40, root.getWidth() - 140, root.getWidth() - 340, 40});
        assertEquals(2002, room.getGroupId());
        View seats = room.getView().findViewById(R.id.u8);
        HostScreens.drawPng(root, new java.io.File("target/slide/slid-to-room-not-live.png"));
        assertTrue(HostScreens.visibleTexts(seats).toString(), HostScreens.visibleTexts(seats).isEmpty());
        assertEquals(View.GONE, room.getView().findViewById(R.id.om).getVisibility());
        // The assertion passes when no popup was ever made, and also when the latest one has been
        // dismissed.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse("no live's end page", popup != null && popup.isShowing());

        // A left-to-right drag pages back, so the room returns to 2001.
        slideBy(slide, root, new float[]{40, 140, 340, root.getWidth() - 40});
        assertEquals(2001, room.getGroupId());
        // seats was found after the first slide, so this check also relies on the room keeping
        // that same view while it switches back.
        assertNotNull(HostScreens.visibleTexts(seats).toString(), HostScreens.findText(seats, "Tomas"));
        assertEquals(View.VISIBLE, room.getView().findViewById(R.id.om).getVisibility());
    }

    /** A finger across the screen, the pages gliding on frame by frame, then past the pager's second of rest after a slide. */
    private static void slideBy(SlideKuqunFragment slide, View root, float[] xs) throws InterruptedException {
        finger(root, xs, root.getHeight() / 2f);
        View pages = slide.getView().findViewById(R.id.tu);
        // Same frame stepping as in the tests above: 60 passes of 20 ms each.
        for (int i = 0; i < 60; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pages.computeScroll();
        }
        HostScreens.settle();
        // The extra second of idle time runs any delayed work the pager posts after the slide, and
        // the settle after it handles what that work queues.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        HostScreens.settle();
    }

    /** A finger on the view: down at the first x, moving through the others, up at the last (10 ms apart). */
    private static void finger(View v, float[] xs, float y) {
        // All events share one down time, as a gesture's events must, while each event's own time
        // grows by 10 ms per step.
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // With two x values there is no MOVE, and with one only a DOWN is sent, since i == 0
            // is tested first.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down + 10L * i, action, xs[i], y, 0);
            v.dispatchTouchEvent(e);
            // Dispatch has finished by this point, so the event can go back to the pool.
            e.recycle();
        }
    }
}
