package com.zaltatro.android.kuqun.kuqunMembers.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The members manager hears the room's member messages (its MembersBinderStub, which the room registers under
 * "sys_act", "gfmsys" and the group's tag): another member entering the room of group 2001 reaches the
 * members manager's online list over the socket relay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomMemberMessagesTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void aMemberEnteringTheRoomJoinsTheOnlineMembers() throws Exception {
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        for (int i = 0; i < 4 && room.getMemberInfo() == null; i++) {
            HostScreens.settle();
        }
        assertNull(online(10004));
        // Ravi's client enters the room; the backend tells the room's members (msgtype 116, action 1)
        String url = ServerRoutes.rewrite(ServerRoutes.urlTemplate("KUQUN_MEMBER_LOGIN_CHAT"));
        Thread t = new Thread(() -> HostHttp.send("POST", url, "groupid=2001&userid=10004".getBytes(),
                "application/x-www-form-urlencoded"));
        t.start();
        t.join();
        for (int i = 0; i < 100 && online(10004) == null; i++) {
            Thread.sleep(100);
        }
        KuQunMember ravi = online(10004);
        assertNotNull(ravi);
        assertEquals("Ravi", ravi.getUserName());
        assertEquals(1, ravi.getOnlineState());
        // the enter message carries the store's rich level, which the member's card shows
        assertEquals(23, ravi.getRichLevel());
    }

    private static KuQunMember online(long userId) {
        for (KuQunMember m : KuQunMembersManager.getInstance().getMicMembers()) {
            if (m.getUserId() == userId) {
                return m;
            }
        }
        return null;
    }
}
