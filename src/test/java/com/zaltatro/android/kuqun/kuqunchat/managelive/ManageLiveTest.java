package com.zaltatro.android.kuqun.kuqunchat.managelive;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Manage live as the member card and the link dialog send it: the owner names a live manager, and a
 * manager's room check passes. Group 2002: owner 10005, member 10001 (the signed-in user).
 */
@RunWith(RobolectricTestRunner.class)
public class ManageLiveTest {
    @After
    public void stop() throws Exception {
        com.zaltatro.android.kuqun.HostScreens.finish();
    }

    @Test
    public void theOwnerNamesALiveManager() throws Exception {
        JSONObject g = Backend.start().store().group(2002);
        g.put("owner", 10001);
        KuqunRequestStatus added = new ManageLiveApi().requestAddManager(2002, 10005).toBlocking().first();
        assertEquals(1, added.getStatus());
        assertEquals("[10005]", g.getJSONArray("live_managers").toString());
        assertEquals(1, new ManageLiveApi().requestManageInfo(2002).toBlocking().first().getStatus());
    }

    @Test
    public void aMemberIsNoLiveManager() throws Exception {
        Backend.start();
        assertEquals(3001, new ManageLiveApi().requestManageInfo(2002).toBlocking().first().getErrcode());
        assertEquals(3001, new ManageLiveApi().requestAddManager(2002, 10005).toBlocking().first().getErrcode());
    }

    /**
     * The owner of group 2001's live room, with linking open, opens an unseated member's card (Lena's): its 抱TA上麦
     * names her a live manager and the card then says she was invited.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOwnerHoldsAMemberUpToTheMicFromTheirCard() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001)
                .put("live", new JSONObject().put("mode", 3).put("style", 2).put("seats", new org.json.JSONArray().put(10001)));
        g.getJSONArray("members").put(10001);
        com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment room = (com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment)
                com.zaltatro.android.kuqun.HostScreens.startRoom(2001).getTopFragment();
        com.zaltatro.android.kuqun.KuqunUtils.createMemberCard(room, com.zaltatro.android.kuqun.kuqunchat.KuqunMemberHelper.getMember(10003), false, room);
        com.zaltatro.android.kuqun.HostScreens.settle();
        android.view.View card = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        com.zaltatro.android.kuqun.HostScreens.tap(com.zaltatro.android.kuqun.HostScreens.findText(card, "抱TA上麦"));
        com.zaltatro.android.kuqun.HostScreens.settle();
        assertEquals("[10003]", g.getJSONArray("live_managers").toString());
        assertEquals(true, com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().isMicWaiting(10003));
    }
}
