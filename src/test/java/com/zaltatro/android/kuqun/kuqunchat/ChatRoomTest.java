package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * The chat room of group 2001, opened by its router key as the host opens it: its name, its seats and the
 * message list with the backend's seed messages under the members' names and roles; leaving by the room's
 * back button sends the leave request, and the backend no longer counts the user in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatRoomTest {
    private static final String ROOM = "kugou@moduleTingKuqun@KuQunChatFragment";

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void enteringShowsTheGroupSeatsAndMessages() throws Exception {
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        assertTrue(activity.getTopFragment() instanceof KuQunChatFragment);
        View screen = activity.getWindow().getDecorView();
        List<String> texts = HostScreens.visibleTexts(screen);

        assertNotNull("shown: " + texts, HostScreens.findText(screen, "Late Night Radio"));
        // the seed's messages, oldest first, each under its sender's name and role from the member list
        int first = texts.indexOf("Evening, everyone. Requests open at ten.");
        assertTrue("shown: " + texts, first > 0);
        assertEquals("群主", texts.get(first - 1));
        assertEquals("Tomas", texts.get(first - 2));
        assertTrue(texts.indexOf("Playing something slow next") > first);
        assertTrue(texts.indexOf("Lovely track, thanks Lena") > texts.indexOf("Playing something slow next"));
        assertTrue(texts.contains("管理员") && texts.contains("Lena"));

        // the seats' place: 2001 is not live, so it holds no seats (a live room's seats: linklive/SeatsTest)
        ViewGroup seats = (ViewGroup) screen.findViewById(R.id.u8);
        assertEquals(0, seats.getChildCount());
    }

    @Test
    public void theRightMenuShowsTheGroupsInfo() throws Exception {
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        View screen = activity.getWindow().getDecorView();
        assertFalse(screen.findViewById(R.id.kuqun_right_menu_container).isShown());

        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();

        // the group's name, number and level (grade 3) from the backend's group state
        View panel = screen.findViewById(R.id.kuqun_right_menu_panel);
        assertTrue(panel.isShown());
        assertEquals(Arrays.asList("Late Night Radio", "2001", "LV: 3"), HostScreens.visibleTexts(panel).subList(0, 3));

        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        assertFalse(screen.findViewById(R.id.kuqun_right_menu_container).isShown());
    }

    @Test
    public void aMemberEnteringShowsTheEnterTip() throws Exception {
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        KuQunChatFragment room = (KuQunChatFragment) activity.getTopFragment();
        for (int i = 0; i < 4 && room.getMemberInfo() == null; i++) {
            HostScreens.settle();
        }
        assertNotNull("the room knows the user's state", room.getMemberInfo());
        // Ravi's client enters the room; the backend tells the room's members
        String url = ServerRoutes.rewrite(ServerRoutes.urlTemplate("KUQUN_MEMBER_LOGIN_CHAT"));
        Thread enter = new Thread(() -> HostHttp.send("POST", url, "groupid=2001&userid=10004".getBytes(),
                "application/x-www-form-urlencoded"));
        enter.start();
        enter.join();
        // the room shows one tip at a time, each for a few seconds (its own entry may come first)
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < 200 && HostScreens.findText(screen, "成员Ravi进入群聊") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(HostScreens.visibleTexts(screen).toString(), HostScreens.findText(screen, "成员Ravi进入群聊"));
        // a notice, not a chat message: the list and its names stay as they were
        List<String> texts = HostScreens.visibleTexts(screen);
        assertEquals("Ravi", texts.get(texts.indexOf("Lovely track, thanks Lena") - 2));
        assertEquals(3, ((android.widget.ListView) screen.findViewById(R.id.d8)).getCount());
    }

    @Test
    public void theBackButtonLeavesTheRoom() throws Exception {
        // the main screen's list opens the room (in its slide wrapper); back returns to the list
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        Fragment main = activity.getTopFragment();
        HostScreens.tap(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        Store store = Backend.start().store();
        assertTrue("entering counts the user in the room",
                Store.contains(Store.list(store.group(2001), "online"), store.meId()));

        HostScreens.tap(activity.getTopFragment().getView().findViewById(R.id.kuqun_back_btn));
        HostScreens.settle();

        assertSame(main, activity.getTopFragment());
        assertFalse("left", Store.contains(Store.list(store.group(2001), "online"), store.meId()));
    }
}
