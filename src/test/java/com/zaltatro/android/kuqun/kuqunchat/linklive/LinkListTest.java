package com.zaltatro.android.kuqun.kuqunchat.linklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import standin.backend.Backend;

/** The owner of group 2002's live room links a member from the link member list (entry `om`). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkListTest {
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberSeesTheLinkEntryOnceTheRoomIsLive() throws Exception {
        // group 2002's owner Yuki is live with eight seats; Mira (10001, a plain member) enters, Ravi's six messages
        // fill the room's list
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray()));
        for (int i = 1; i <= 6; i++) {
            Backend.start().store().data.getJSONArray("room_messages").put(new JSONObject().put("msgid", 100 + i)
                    .put("tag", "gfm:2002").put("uid", 10004).put("msgtype", 201).put("addtime", 1765800200 + i)
                    .put("message", new JSONObject().put("msgtype", 201).put("nickname", "Ravi").put("userid", 10004)
                            .put("groupid", 2002).put("content", "Message " + i + " runs on to the right edge of the list")));
        }
        HostMainActivity host = HostScreens.startRoom(2002);
        View entry = host.getWindow().getDecorView().findViewById(R.id.om);
        for (long end = System.currentTimeMillis() + 10000; entry.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        assertEquals(View.VISIBLE, entry.getVisibility());
        // the last row's text ends left of the entry 连麦 or above it
        android.graphics.Rect text = new android.graphics.Rect(), at = new android.graphics.Rect();
        HostScreens.findText(host.getWindow().getDecorView(), "Message 6 runs on to the right edge of the list")
                .getGlobalVisibleRect(text);
        entry.getGlobalVisibleRect(at);
        assertTrue(text + " " + at, text.right <= at.left || text.bottom <= at.top);
    }

    @Test
    public void theOwnerLinksAnApplicantFromTheList() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001)
                .put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray()));
        HostMainActivity host = HostScreens.startRoom(2002);
        // the engine hands on Yuki's apply (code 22, a manage event): Yuki waits in the queue
        PlaybackServiceUtil.getKuqunService().order(22, 0,
                "{\"type\":1,\"info\":{\"applyUser\":10005,\"isApply\":1}}");
        long end = System.currentTimeMillis() + 10000;
        while (KuQunMembersManager.getInstance().getWaitingQueue().isEmpty() && System.currentTimeMillis() < end) {
            HostScreens.settle();
        }

        // the running engine's mic is open: the owner sees the link entry, clear of her live button
        assertEquals(View.VISIBLE, host.getWindow().getDecorView().findViewById(R.id.om).getVisibility());
        android.graphics.Rect entryRect = new android.graphics.Rect(), liveRect = new android.graphics.Rect();
        host.getWindow().getDecorView().findViewById(R.id.om).getGlobalVisibleRect(entryRect);
        assertTrue(host.getWindow().getDecorView().findViewById(R.id.de).getGlobalVisibleRect(liveRect));
        assertFalse(entryRect + " " + liveRect, android.graphics.Rect.intersects(entryRect, liveRect));
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.om));
        HostScreens.settle();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // the room has no manager links: none of the owner's manager panel shows, nor its switch
        assertFalse(HostScreens.visibleTexts(list).contains("允许管理员管理连麦"));
        assertFalse(list.findViewById(R.id.mp).isShown());
        // linking is closed: the owner opens it with the list's switch, the server keeps the live's style 2
        HostScreens.tap(list.findViewById(R.id.ml));
        for (long stop = System.currentTimeMillis() + 10000; !HostScreens.visibleTexts(list).contains("Yuki")
                && System.currentTimeMillis() < stop; ) {
            HostScreens.settle();
        }
        assertEquals(2, Backend.start().store().group(2002).getJSONObject("live").getInt("style"));
        assertTrue(HostScreens.visibleTexts(list).toString(), HostScreens.visibleTexts(list).contains("Yuki"));
        HostScreens.tap(HostScreens.findText(list, "通过"));
        HostScreens.settle();
        // the engine links her at once: her row offers 下麦
        assertTrue(HostScreens.visibleTexts(list).toString(), HostScreens.visibleTexts(list).containsAll(java.util.Arrays.asList("Yuki", "连麦中", "下麦")));

        // the seats show Yuki
        View seats = host.getWindow().getDecorView().findViewById(R.id.u8);
        assertTrue(HostScreens.visibleTexts(seats).toString(), HostScreens.visibleTexts(seats).contains("Yuki"));
        // and the live engine gets the link (room event 4: Yuki on the seat the owner gave)
        Bundle link = null;
        for (long stop = System.currentTimeMillis() + 10000; link == null && System.currentTimeMillis() < stop; ) {
            HostScreens.settle();
            for (Bundle b : new ArrayList<Bundle>(PlaybackServiceUtil.getKuqunService().getRecords())) {
                if (b.getInt("event") == 4 && b.getLong("userid") == 10005) {
                    link = b;
                }
            }
        }
        assertEquals(KuQunMembersManager.getInstance().getMemberLevel(10005), link.getInt("seat"));

        // the engine turns manager links on (code 19): the list she opens again shows the panel, its title
        // and its switch within it
        ShadowDialog.getLatestDialog().dismiss();
        PlaybackServiceUtil.getKuqunService().order(19, 1, "");
        HostScreens.tap(host.getWindow().getDecorView().findViewById(R.id.om));
        HostScreens.settle();
        list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(list).toString(), HostScreens.visibleTexts(list).contains("允许管理员管理连麦"));
        android.graphics.Rect panel = new android.graphics.Rect(), part = new android.graphics.Rect();
        assertTrue(list.findViewById(R.id.mn).getGlobalVisibleRect(panel));
        for (int id : new int[]{R.id.mo, R.id.mp}) {
            assertTrue(list.findViewById(id).getGlobalVisibleRect(part));
            assertTrue(panel + " " + part, panel.contains(part));
        }
    }

    /**
     * Group 2001 lets its managers manage the links (the seed's mike_white): its owner (Mira) touches
     * 允许管理员管理连麦 in the 连麦 list; the live keeps it, the list opened again and the room entered again show it on,
     * and a second touch turns it off. 接收申请, opened on her first entry, stays open as the live keeps it (its live_style).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOwnerLetsTheManagersManageTheLinks() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("owner", 10001).put("live", new JSONObject().put("mode", 3)
                .put("seats", new JSONArray().put(10001)));
        g.getJSONArray("members").put(10001);
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        for (int round = 0; round < 2; round++) {
            KuQunChatFragment room = room(host, 2001);
            View list = linkList(host);
            com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout mike = list.findViewById(R.id.mp);
            assertTrue(HostScreens.visibleTexts(list).toString(), HostScreens.visibleTexts(list).contains("允许管理员管理连麦"));
            assertEquals(round == 1, mike.isChecked());
            // she opens linking (接收申请) on her first entry, which the switch needs; entered again, it reads open
            if (round == 0) {
                HostScreens.touch(list.findViewById(R.id.ml));
                HostScreens.settle();
            }
            assertTrue(((com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout) list.findViewById(R.id.ml)).isChecked());
            assertFalse(HostScreens.visibleTexts(list).contains("你已关闭连麦"));
            HostScreens.touch(mike);
            HostScreens.settle();
            assertEquals(round == 0 ? 1 : 2, g.getJSONObject("live").getInt("manager_mike"));
            assertEquals(round == 0, mike.isChecked());
            if (round == 0) {
                HostScreens.drawPng(host.getWindow().getDecorView(), new java.io.File("target/link-list-manager-mike.png"));
                HostScreens.drawPng(list, new java.io.File("target/link-list-manager-mike-dialog.png"));
                // the list opened again keeps it on
                ShadowDialog.getLatestDialog().dismiss();
                assertTrue(((com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout) linkList(host).findViewById(R.id.mp)).isChecked());
            }
            // she leaves the room; entered again, it shows the switch as the live keeps it
            ShadowDialog.getLatestDialog().dismiss();
            room.finish();
            HostScreens.settle();
        }
    }

    /**
     * Mira, a manager of group 2001, in its live (owner Tomas on seat 1): Tomas turns 允许管理员管理连麦 on and off on his
     * device; her room tells each and her 连麦 list follows it, her own touch changing nothing (the owner's switch); with it
     * on she takes Ravi's application from the list.
     */
    @Test
    public void aManagerManagesTheLinksOnceTheOwnerLetsHer() throws Exception {
        JSONObject g = Backend.start().store().group(2001).put("live", new JSONObject().put("mode", 3).put("style", 2)
                .put("mike_white", 1).put("seats", new JSONArray().put(10002)));
        g.getJSONArray("members").put(10001);
        g.getJSONArray("managers").put(10001);
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        for (long end = System.currentTimeMillis() + 10000; Backend.start().socket().count(2001) == 0
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        managerMike(10002, 1);
        android.widget.ListView rows = room.getView().findViewById(R.id.d8);
        for (int i = 0; i < 5 && HostScreens.findText(rows, "群主已允许管理员管理连麦") == null; i++) {
            HostScreens.settle();
        }
        assertTrue(HostScreens.visibleTexts(rows).toString(), HostScreens.visibleTexts(rows).contains("群主已允许管理员管理连麦"));
        View list = linkList(host);
        com.zaltatro.android.kuqun.widget.KuqunSlideMenuLayout mike = list.findViewById(R.id.mp);
        assertTrue(mike.isChecked());

        // Ravi applies (the engine hands it on, code 22); linking is open (the live's style 2): she takes him from the list
        PlaybackServiceUtil.getKuqunService().order(22, 0, "{\"type\":1,\"info\":{\"applyUser\":10004,\"isApply\":1}}");
        for (long end = System.currentTimeMillis() + 10000; KuQunMembersManager.getInstance().getWaitingQueue().isEmpty()
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        HostScreens.settle();
        HostScreens.touch(HostScreens.findText(list, "通过"));
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(list).toString(), HostScreens.visibleTexts(list).containsAll(java.util.Arrays.asList("Ravi", "连麦中", "下麦")));
        View seats = host.getWindow().getDecorView().findViewById(R.id.u8);
        assertTrue(HostScreens.visibleTexts(seats).toString(), HostScreens.visibleTexts(seats).contains("Ravi"));

        // the switch is the owner's: her touch leaves it on
        HostScreens.touch(mike);
        HostScreens.settle();
        assertEquals(1, g.getJSONObject("live").getInt("manager_mike"));
        assertTrue(mike.isChecked());
        // Tomas turns it off: her room tells it and her list follows
        managerMike(10002, 2);
        for (int i = 0; i < 5 && mike.isChecked(); i++) {
            HostScreens.settle();
        }
        assertFalse(mike.isChecked());
        assertTrue(HostScreens.visibleTexts(rows).toString(), HostScreens.visibleTexts(rows).contains("群主已关闭管理员管理连麦"));
    }

    /** The owner's 允许管理员管理连麦 sent from his device, as KuqunMemberDialog sends it (category 3). */
    private static void managerMike(long owner, int on) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + "/app/LIVE_NOTIFY_ON").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("groupid=2001&memberid=" + owner + "&category=3&manager_mike=" + on).getBytes(StandardCharsets.UTF_8));
        assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("status"));
    }

    /** The room's 连麦 entry once shown, touched: the link member list's window. */
    private static View linkList(HostMainActivity host) throws Exception {
        View entry = host.getWindow().getDecorView().findViewById(R.id.om);
        for (long end = System.currentTimeMillis() + 10000; entry.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        HostScreens.touch(entry);
        HostScreens.settle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Mira owns Morning Run, not live, her live application passed: she starts her live by touch and her room shows 连麦. */
    @Test
    public void theOwnersRoomShowsTheLinkEntryOnceSheGoesLive() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001);
        Backend.start().store().data.getJSONObject("create").getJSONArray("live_auth")
                .put(new JSONObject().put("memberid", 10001).put("groupid", 2002).put("status", 1));
        ((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        View screen = HostScreens.startRoom(2002).getWindow().getDecorView();
        for (int i = 0; i < 10 && !PlaybackServiceUtil.isKuqunPlaying(); i++) {
            HostScreens.settle();
        }
        HostScreens.touch(screen.findViewById(R.id.kuqun_live_mic_btn));
        for (int i = 0; i < 20 && screen.findViewById(R.id.om).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
        assertEquals("语音直播已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.om).getVisibility());
        assertTrue(HostScreens.visibleTexts(screen.findViewById(R.id.u8)).contains("空麦位")); // the live's eight empty seats
        HostScreens.touch(screen.findViewById(R.id.kuqun_live_mic_btn)); // she ends it: no live is left for the next test
        for (int i = 0; i < 20 && PlaybackServiceUtil.getKuqunLiveStatus(); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
        assertFalse(PlaybackServiceUtil.getKuqunLiveStatus());
        for (int i = 0; i < 20 && HostScreens.visibleTexts(screen.findViewById(R.id.u8)).contains("空麦位"); i++) {
            Thread.sleep(100);
            HostScreens.settle();
        }
        assertFalse(HostScreens.visibleTexts(screen.findViewById(R.id.u8)).contains("空麦位")); // the live's seats went with it
    }

    /** Yuki starts and ends her live on her device: Mira's open room of Morning Run shows 连麦 and the seats, then not. */
    @Test
    public void aMembersRoomFollowsTheLiveStartAndEnd() throws Exception {
        View screen = HostScreens.startRoom(2002).getWindow().getDecorView(), entry = screen.findViewById(R.id.om);
        for (long end = System.currentTimeMillis() + 10000; Backend.start().socket().count(2002) == 0
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        for (String on : new String[]{"ON", "OFF"}) {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + "/app/KUQUN_LIVE_NOTIFY_" + on).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("groupid=2002&memberid=10005".getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            int shown = on.equals("ON") ? View.VISIBLE : View.GONE;
            for (int i = 0; i < 10 && (entry.getVisibility() != shown
                    || HostScreens.visibleTexts(screen.findViewById(R.id.u8)).contains("空麦位") != (shown == View.VISIBLE)); i++) {
                HostScreens.settle();
            }
            assertEquals(on, shown, entry.getVisibility());
            assertEquals(on, shown == View.VISIBLE, HostScreens.visibleTexts(screen.findViewById(R.id.u8)).contains("空麦位"));
        }
    }

    @Test
    public void aMemberHearsTheOwnerOpenAndCloseLinking() throws Exception {
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray()));
        HostMainActivity host = HostScreens.startRoom(2002);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        for (long end = System.currentTimeMillis() + 10000; Backend.start().socket().count(2002) == 0
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        // Yuki, the owner, flips the link list's switch on her device (as KuqunMemberDialog.switchMode sends it):
        // the server tells the room (message 175, type 2) and Mira's room hands it to the link presenter
        for (int style : new int[]{2, 1}) {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + "/app/LIVE_NOTIFY_ON").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("groupid=2002&memberid=10005&live_style=" + style + "&live_mode=3&category=1")
                    .getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            for (int i = 0; i < 5 && room.linkStatus != style; i++) {
                HostScreens.settle();
            }
            assertEquals(style, room.linkStatus);
            assertEquals(style == 2 ? "主播已开启连麦功能" : "主播已关闭连麦功能", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void leavingALiveRoomLeavesNoLinkEntryInTheNextRoom() throws Exception {
        // from the main screen Mira opens Yuki's live (2002): the link entry shows
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray()));
        HostMainActivity host = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        View entry = room(host, 2002).getView().findViewById(R.id.om);
        for (long end = System.currentTimeMillis() + 10000; entry.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
        }
        assertEquals(View.VISIBLE, entry.getVisibility());
        // she leaves it and opens 2001, which is not live: no link entry there
        ((KuQunChatFragment) host.getTopFragment()).finish();
        HostScreens.settle();
        assertEquals(View.GONE, room(host, 2001).getView().findViewById(R.id.om).getVisibility());
    }

    private static KuQunChatFragment room(HostMainActivity host, int groupId) throws Exception {
        Bundle args = HostScreens.group();
        args.putInt("grouid", groupId);
        ((DelegateFragment) host.getTopFragment()).startFragment(KuQunChatFragment.class, args);
        HostScreens.settle();
        return (KuQunChatFragment) host.getTopFragment();
    }
}
