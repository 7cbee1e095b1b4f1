package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.framework.router.FragmentRouter;

import standin.backend.Backend;
import standin.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The host opens a group's room through the routers the module registers (a link on a host page). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KuqunRoutersTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    /** KuqunRouteHandler.enterGroupWithRoomType: the room of group 2001 opens in its slide wrapper
     * and the backend counts the user online there. */
    @Test
    public void roomLinkEntersTheGroup() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // True means a registered router accepted the link; the room itself opens asynchronously.
        assertTrue(FragmentRouter.getInstance().openLink("kuqun://room?groupid=2001&source=/link"));
        // One settle can end before the room's join reaches the backend, so the loop settles again
        // until 10001 is in group 2001's online list or the deadline passes; do-while settles at
        // least once.
        long end = System.currentTimeMillis() + 10000;
        do {
            HostScreens.settle();
        } while (!Store.contains(Store.list(Backend.start().store().group(2001), "online"), 10001)
                && System.currentTimeMillis() < end);

        assertTrue(host.getTopFragment() instanceof SlideKuqunFragment);
        Fragment room = host.getTopFragment().getChildFragmentManager().getFragments().get(0);
        assertTrue(room instanceof KuQunChatFragment);
        assertEquals(2001, room.getArguments().getInt("grouid"));
        // Repeats the loop's condition so that running out of time fails here.
        assertTrue(Store.contains(Store.list(Backend.start().store().group(2001), "online"), 10001));
        // the link's source stays a source: the room is titled by its group's name
        assertEquals("/link", room.getArguments().getString("source"));
        android.view.View screen = host.getWindow().getDecorView();
        // Null means no on-screen text view shows the source, so the source was not used as a
        // title.
        assertNull(HostScreens.findText(screen, "/link"));
        // On failure the message lists every visible text to show what the room displayed instead.
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "Late Night Radio"));
    }

    /** KuqunRouterImpl.openKuqunChat: the chat of group 2002 opens. */
    @Test
    public void chatLinkOpensTheChat() throws Exception {
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        // This route puts the chat fragment directly on top, with no slide wrapper, so the loop
        // below waits for that type alone.
        assertTrue(FragmentRouter.getInstance().openLink("kuqun://chat?groupid=2002&source=3"));
        long end = System.currentTimeMillis() + 10000;
        do {
            HostScreens.settle();
        } while (!(host.getTopFragment() instanceof KuQunChatFragment) && System.currentTimeMillis() < end);

        assertTrue(host.getTopFragment() instanceof KuQunChatFragment);
        assertEquals(2002, host.getTopFragment().getArguments().getInt("grouid"));
    }
}
