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
        HostScreens.finish();
    }

    @Test
    public void theNextPageOpensTheNextGroupsRoom() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HostScreens.tap(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        SlideKuqunFragment slide = (SlideKuqunFragment) activity.getTopFragment();
        KuQunChatFragment room = (KuQunChatFragment) slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment");
        assertEquals(2001, room.getGroupId());

        // the pages ring the groups a guest may slide into (2003 lets no guests in): 2001, 2002
        ViewPager pager = (ViewPager) slide.getView().findViewById(R.id.tu);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        HostScreens.settle();

        assertSame(room, slide.getChildFragmentManager().findFragmentByTag("kuqunchatfragment"));
        assertEquals(2002, room.getGroupId());
        View screen = activity.getWindow().getDecorView();
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Morning Run"));
        Store store = Backend.start().store();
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
        for (long end = System.currentTimeMillis() + 10000; entry.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        assertEquals(View.VISIBLE, entry.getVisibility());
    }
}
