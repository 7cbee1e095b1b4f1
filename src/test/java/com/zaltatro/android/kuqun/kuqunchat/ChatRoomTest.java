package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.groups.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;
import standin.backend.RoomClient;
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
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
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
        // four members; the level (LV) is the active level, as the info page shows it, whatever the grade
        Backend.start().store().group(2001).put("grade", 4).getJSONArray("members").put(10001L);
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        View screen = activity.getWindow().getDecorView();
        assertFalse(screen.findViewById(R.id.kuqun_right_menu_container).isShown());

        HostScreens.tap(screen.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();

        // the group's name, number and level (active level 3) and its member count from the backend's group state
        View panel = screen.findViewById(R.id.kuqun_right_menu_panel);
        assertTrue(panel.isShown());
        assertEquals(Arrays.asList("Late Night Radio", "2001", "LV: 3"), HostScreens.visibleTexts(panel).subList(0, 3));
        assertTrue(HostScreens.visibleTexts(panel).toString(), HostScreens.visibleTexts(panel).contains("4/200"));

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
        send("KUQUN_MEMBER_LOGIN_CHAT", "groupid=2001&userid=10004");
        View screen = activity.getWindow().getDecorView();
        assertEquals("成员Ravi进入群聊", waitForOnlineTip(screen, "成员Ravi进入群聊"));
        // a notice, not a chat message: the list and its names stay as they were, the first message uncovered
        List<String> texts = HostScreens.visibleTexts(screen);
        assertFalse(texts.toString(), texts.contains("成员Ravi进入群聊"));
        assertNotNull(HostScreens.findText(screen, "Evening, everyone. Requests open at ten."));
        assertEquals("Ravi", texts.get(texts.indexOf("Lovely track, thanks Lena") - 2));
        assertEquals(3, ((android.widget.ListView) screen.findViewById(R.id.d8)).getCount());
    }

    /**
     * Kenji, a man whom the room's member list doesn't hold, enters: the whole enter tip slides in with his name and
     * stays, and his card from it mentions him (@他).
     */
    @Test
    public void aMansCardFromTheEnterTipSaysHim() throws Exception {
        Backend.start().store().data.getJSONArray("users").put(new JSONObject().put("userid", 10007)
                .put("nickname", "Kenji").put("img", "http://backend/img/kenji.png").put("gender", 1));
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        KuQunChatFragment room = (KuQunChatFragment) activity.getTopFragment();
        for (int i = 0; i < 4 && room.getMemberInfo() == null; i++) {
            HostScreens.settle();
        }
        // frames come only as the clock moves (an unpaused choreographer runs a whole animation within one idle)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        send("KUQUN_MEMBER_LOGIN_CHAT", "groupid=2001&userid=10007");
        View screen = activity.getWindow().getDecorView();
        View tip = null;
        for (int i = 0; i < 200 && (tip == null || !tip.isShown()); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            tip = screen.findViewById(R.id.aai);
        }
        assertTrue(tip != null && tip.isShown());
        assertEquals("Kenji", ((TextView) tip.findViewById(R.id.aaq)).getText().toString());
        // the whole tip shows in its place, none of it cut off above
        assertEquals(0, tip.getTop());
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(tip.isShown());
        HostScreens.tap(tip.findViewById(R.id.aaj));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<String> card = HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(card.toString(), card.contains("Kenji") && card.contains("@他"));
    }

    /**
     * The song controls follow the user's role in the room the host opens by its key, whichever of her member info and
     * her setting comes first: 播放 shows (no DJ is live); 下一首 for the owner and a manager; 收藏 for a member.
     */
    @Test
    public void theSongControlsFollowEachRole() throws Exception {
        for (String role : new String[]{"member", "manager", "owner"}) {
            org.json.JSONObject group = Backend.start().store().group(2001);
            group.getJSONArray("members").put(10001L);
            if (role.equals("owner")) {
                group.put("owner", 10001L);
            } else if (role.equals("manager")) {
                group.getJSONArray("managers").put(10001L);
            }
            View room = HostScreens.startRoom(2001).getWindow().getDecorView();
            assertTrue(role, room.findViewById(R.id.r4).isShown());
            assertEquals(role, !role.equals("member"), room.findViewById(R.id.r_).isShown());
            assertEquals(role, role.equals("member"), room.findViewById(R.id.rb).isShown());
            HostScreens.finish();
            com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
        }
    }

    /** Until the group's state arrives, the room's group info holds the id, name and image that open the room. */
    @Test
    public void theGroupInfoHoldsTheOpeningGroup() {
        GroupStatusManager.clearInstance();
        GroupStatusManager.getInstance().initGroupInfo(2001, "Late Night Radio", "cover.jpg");
        assertEquals(2001, GroupStatusManager.getInstance().getCurrentGroupInfo().getGroupId());
        assertEquals("Late Night Radio", GroupStatusManager.getInstance().getCurrentGroupInfo().getGroupName());
        GroupStatusManager.clearInstance();
    }

    /** A frozen group's room (stored status 2, in the backend's group state) says so as it opens. */
    @Test
    public void aFrozenGroupsRoomSaysItIsFrozen() throws Exception {
        Backend.start().store().group(2001).put("status", 2);
        HostScreens.startRoom(2001);
        assertEquals("该群已冻结，不能播放歌曲", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A closed group's room (stored status 0) opens with the dialog that says so, its views on screen as its state arrives. */
    @Test
    public void aClosedGroupsRoomSaysItIsClosed() throws Exception {
        Backend.start().store().group(2001).put("status", 0);
        HostScreens.startRoom(2001);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        assertNotNull(HostScreens.findText(shown.getWindow().getDecorView(), "该群已被解散或违规被关闭，无法进入。"));
    }

    @Test
    public void theOwnerLeavingShowsTheLeaveTip() throws Exception {
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        KuQunChatFragment room = (KuQunChatFragment) activity.getTopFragment();
        for (int i = 0; i < 4 && room.getMemberInfo() == null; i++) {
            HostScreens.settle();
        }
        // Tomas, the owner, enters and leaves again; a leave is shown for the owner only (his role from the member list)
        send("KUQUN_MEMBER_LOGIN_CHAT", "groupid=2001&userid=10002");
        send("KUQUN_MEMBER_LOGOUT", "groupid=2001&userid=10002");
        View screen = activity.getWindow().getDecorView();
        assertEquals("群主Tomas离开群聊", waitForOnlineTip(screen, "群主Tomas离开群聊"));
    }

    /** Another member's client sends a request to the backend. */
    private static void send(String key, String form) throws InterruptedException {
        String url = ServerRoutes.rewrite(ServerRoutes.urlTemplate(key));
        Thread t = new Thread(() -> HostHttp.send("POST", url, form.getBytes(), "application/x-www-form-urlencoded"));
        t.start();
        t.join();
    }

    /** Waits (20 s at most) for a text on screen, the main looper's clock going on with the real one. */
    private static View waitForTip(View screen, String tip) throws InterruptedException {
        for (int i = 0; i < 400 && HostScreens.findText(screen, tip) == null; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return HostScreens.findText(screen, tip);
    }

    /**
     * The room shows one online tip at a time, at least 2 s apart, each for 4 s (its own entry may come first), as its
     * surface (d_) slides it in over the list's top: the surface is shown and draws the text that
     * the room set on db, whose paint it borrows; db itself stays unseen. Returns that text once it is the tip.
     */
    private static String waitForOnlineTip(View screen, String tip) throws InterruptedException {
        TextView text = screen.findViewById(R.id.db);
        for (int i = 0; i < 400 && !tip.contentEquals(text.getText()); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(screen.findViewById(R.id.d_).isShown());
        assertFalse(text.isShown());
        return text.getText().toString();
    }

    @Test
    public void theBackButtonLeavesTheRoom() throws Exception {
        // the main screen's list opens the room (in its slide wrapper); back returns to the list
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        Fragment main = activity.getTopFragment();
        HostScreens.touch(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        Store store = Backend.start().store();
        assertTrue("entering counts the user in the room",
                Store.contains(Store.list(store.group(2001), "online"), store.meId()));

        HostScreens.touch(activity.getTopFragment().getView().findViewById(R.id.kuqun_back_btn));
        HostScreens.settle();

        assertSame(main, activity.getTopFragment());
        assertFalse("left", Store.contains(Store.list(store.group(2001), "online"), store.meId()));

        // entered again and left at once, the top three (Ravi's gift of today) still on its way: the room left shows
        // it nowhere, and the app holds the receiver of neither room left
        Store.list(store.data, "giftlog").put(new JSONObject().put("groupid", 2001).put("senderid", 10004).put("coins", 100).put("time", System.currentTimeMillis() / 1000));
        java.util.concurrent.CountDownLatch asked = new java.util.concurrent.CountDownLatch(1), left = new java.util.concurrent.CountDownLatch(1);
        standin.backend.Endpoint ranks = Backend.start().routes().find(standin.backend.Routes.pathOf("KUQUN_FANS_RANK"));
        Backend.start().routes().key("KUQUN_FANS_RANK", (call, s) -> {
            for (asked.countDown(); left.getCount() > 0; s.wait(50)) {
            }
            return ranks.answer(call, s);
        });
        HostScreens.touch(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        for (int i = 0; i < 200 && !asked.await(50, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        View tops = activity.getTopFragment().getView().findViewById(R.id.d9);
        HostScreens.touch(activity.getTopFragment().getView().findViewById(R.id.kuqun_back_btn));
        left.countDown();
        HostScreens.settle();
        assertFalse(tops.findViewById(R.id.au).getVisibility() == View.VISIBLE);
        assertSame(main, activity.getTopFragment());
        int rooms = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper r : org.robolectric.Shadows.shadowOf(
                activity.getApplication()).getRegisteredReceivers()) {
            rooms += r.broadcastReceiver.getClass().getSimpleName().equals("ChatBroadcastReceiver") ? 1 : 0;
        }
        assertEquals("rooms' receivers held by the app", 0, rooms);
    }

    /** The room's gift events (what the room's gift listeners post for each gift message). */
    public static class GiftEvents {
        public final List<Object> heard = new java.util.concurrent.CopyOnWriteArrayList<Object>();

        public void onEvent(com.zaltatro.android.kuqun.gift.holder.GiftHolder gift) {
            heard.add(gift);
        }
    }

    /** Another member (Tomas) sends a gift into group 2001's room; the room's gift events it brings. */
    private static int giftEventsOfOneGift(int msgid) throws Exception {
        GiftEvents gifts = new GiftEvents();
        de.greenrobot.event.EventBus.getDefault().register(gifts);
        RoomClient other = new RoomClient(2001, 10002, null);
        assertTrue(other.join());
        String gift = new JSONObject().put("msgtype", 164).put("userid", 10002).put("groupid", 2001).put("nickname", "Tomas")
                .put("nums", 3).put("gift_id", 11).put("gift_img", "http://backend/img/rose.png").toString();
        other.send(new JSONObject().put("msgid", msgid).put("tag", "gfm:2001").put("uid", 10002)
                .put("msgtype", 164).put("addtime", 1).put("message", gift).toString());
        for (int i = 0; i < 5 && gifts.heard.isEmpty(); i++) {
            HostScreens.settle();
        }
        other.close();
        de.greenrobot.event.EventBus.getDefault().unregister(gifts);
        return gifts.heard.size();
    }

    @Test
    public void aRoomEnteredAgainHearsEachGiftOnce() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        HostScreens.touch(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        int first = giftEventsOfOneGift(803);
        assertTrue(first > 0);
        HostScreens.touch(activity.getTopFragment().getView().findViewById(R.id.kuqun_back_btn));
        HostScreens.settle();
        HostScreens.touch(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        // the room left no longer listens: a gift reaches the room entered again as often as on the first visit
        assertEquals(first, giftEventsOfOneGift(804));
    }

    @Test
    public void thePlayBarShowsTheGroupsSongAfterEntering() throws Exception {
        // group 2002's player starts with its first song as the room opens; the user is a member of 2002
        String name = "Foghorn Serenade for the Northern Harbour at Dusk";
        Backend.start().store().song(104).put("songname", name);
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2002).getTopFragment();
        for (int i = 0; i < 10 && (room.getMemberInfo() == null || PlaybackServiceUtil.getKuqunPlayingInfo() == null); i++) {
            HostScreens.settle();
        }
        // the room's refresh after the member list (message 21) comes last and keeps the group's song
        TextView song = room.getView().findViewById(R.id.ag);
        // on a slow machine the room may reset the bar before the member info arrives and fill it again after: wait
        // (up to 15 s) until the name is there on two settles in a row
        long end = System.currentTimeMillis() + 15000;
        for (int seen = 0; seen < 2 && System.currentTimeMillis() < end; ) {
            HostScreens.settle();
            seen = name.contentEquals(song.getText()) ? seen + 1 : 0;
        }
        assertEquals(1, room.getMemberInfo().joinStatus);
        assertEquals(name, song.getText().toString());
        // a name longer than the bar scrolls: the title runs a marquee while selected
        assertTrue(song.getEllipsize() == android.text.TextUtils.TruncateAt.MARQUEE && song.isSelected());
    }

    /** Group 2001's room plays Harbour Lights: the singer's portrait (Aster Vale's) shows behind its title. */
    @Test
    public void theTitleShowsThePlayingSingersPortrait() throws Exception {
        PlaybackServiceUtil.removeAllTrack(); // no song left by a room of an earlier test
        android.widget.ImageView portrait = HostScreens.startRoom(2001).getWindow().getDecorView().findViewById(R.id.qq);
        for (int i = 0; i < 10 && portrait.getDrawable() == null; i++) {
            HostScreens.settle();
        }
        assertNotNull(portrait.getDrawable());
    }

    /** 30 more texts after the seed's: the room shows the newest 20; the list pulled at its top loads the older ones. */
    @Test
    public void pullingTheListLoadsOlderMessages() throws Exception {
        org.json.JSONArray all = Backend.start().store().data.getJSONArray("room_messages");
        for (int i = 0; i < 30; i++) {
            all.put(new JSONObject().put("msgid", 100 + i).put("tag", "gfm:2001").put("uid", 10003).put("msgtype", 201)
                    .put("addtime", 1765900000 + i).put("message", new JSONObject().put("msgtype", 201).put("content", "Line " + i)
                            .put("alert", "Line " + i).put("nickname", "Lena").put("userid", 10003).put("groupid", 2001)));
        }
        View screen = HostScreens.start(ROOM, HostScreens.group()).getWindow().getDecorView();
        com.zaltatro.common.msgcenter.commonui.MsgListView list = screen.findViewById(R.id.d8);
        assertFalse(listed(list, "Line 9"));
        // what the host's list does when pulled at its top: it asks its listener for older messages
        java.lang.reflect.Field listener = com.zaltatro.common.msgcenter.commonui.MsgListView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((com.zaltatro.common.msgcenter.commonui.MsgListView.MsgListViewListener) listener.get(list)).onLoadMore();
        for (int i = 0; i < 10 && !listed(list, "Line 9"); i++) {
            HostScreens.settle();
        }
        assertTrue(listed(list, "Line 9"));
    }

    private static boolean listed(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
                    && String.valueOf(((com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI) item).message).contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aSystemNoticeOfTheGroupShowsInTheList() throws Exception {
        View screen = HostScreens.start(ROOM, HostScreens.group()).getWindow().getDecorView();
        // the message server's system notice (msgtype 156: the group's activity is low) on the system tag
        RoomClient server = new RoomClient(2001, 10002, null);
        try {
            assertTrue(server.join());
            String body = new JSONObject().put("msgtype", 156).put("groupid", 2001).toString();
            server.send(new JSONObject().put("msgid", 902).put("tag", "gfmsys").put("uid", 10002)
                    .put("msgtype", 156).put("addtime", 1).put("message", body).toString());
            assertNotNull(HostScreens.visibleTexts(screen).toString(), waitForTip(screen, "该群活跃度太低了，即将被冻结，请保持活跃！"));
        } finally {
            server.close();
        }
    }

    @Test
    public void theLiveEndPageShowsWhenTheLiveEnds() throws Exception {
        // group 2002's owner is live; the room learns it from its live info
        Backend.start().store().group(2002).put("live", new JSONObject().put("mode", 3).put("seats", new org.json.JSONArray()));
        HostScreens.startRoom(2002);
        for (int i = 0; i < 10 && !KuqunGroupStatusManager.getInstance().isLive(); i++) {
            HostScreens.settle();
        }
        assertTrue(KuqunGroupStatusManager.getInstance().isLive());
        // the message server tells the room that the live mode fell to 0 (type 175, item type 3)
        java.util.concurrent.BlockingQueue<String> heard = new java.util.concurrent.LinkedBlockingQueue<>();
        RoomClient server = new RoomClient(2002, 10005, heard::add);
        try {
            assertTrue(server.join());
            String body = new JSONObject().put("msgtype", 175).put("groupid", 2002)
                    .put("info", new org.json.JSONArray().put(new JSONObject().put("type", 3).put("status", 0))).toString();
            server.send(new JSONObject().put("msgid", 903).put("tag", "gfm:2002").put("uid", 10005)
                    .put("msgtype", 175).put("addtime", 1).put("message", body).toString());
            View page = null;
            for (int i = 0; i < 200 && page == null; i++) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                android.widget.PopupWindow shown = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                page = shown != null && shown.isShowing() ? shown.getContentView() : null;
            }
            assertNotNull("the live's end page is shown", page);
            assertEquals("直播结束了", ((TextView) page.findViewById(R.id.fx)).getText().toString());
            // 关注 follows the group's anchor, Yuki (10005), and goes away once she is followed
            View follow = page.findViewById(R.id.fw);
            assertEquals("关注", ((TextView) follow).getText().toString());
            assertEquals(View.VISIBLE, follow.getVisibility());
            HostScreens.tap(follow);
            HostScreens.settle();
            assertTrue(Store.contains(Store.list(Backend.start().store().user(10001), "follows"), 10005));
            assertEquals(View.INVISIBLE, follow.getVisibility());
            // the owner, Yuki, hears the group's new-follower notice: Mira followed Morning Run
            JSONObject notice = null;
            for (String text = heard.poll(5, java.util.concurrent.TimeUnit.SECONDS); text != null && notice == null;
                    text = heard.poll(5, java.util.concurrent.TimeUnit.SECONDS)) {
                JSONObject o = new JSONObject(text);
                notice = o.optInt("msgtype") == 172 ? o : null;
            }
            assertNotNull(notice);
            assertEquals("gfmsys", notice.getString("tag"));
            JSONObject fan = new JSONObject(notice.getString("message"));
            assertEquals(2002, fan.getInt("groupid"));
            assertEquals("Morning Run", fan.getString("name"));
            assertEquals(10001, fan.getInt("userid"));
            assertEquals("Mira", fan.getString("nickname"));
            // 随便看看 while the group's music plays asks first: only its buttons, no blank above them; 继续播放 goes to 2001's live
            Backend.start().store().group(2001).put("live", new JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10002)));
            HostScreens.tap(page.findViewById(R.id.fz));
            HostScreens.settle();
            View ask = HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放");
            View buttons = (View) ask.getParent(), dialog = (View) buttons.getParent();
            assertEquals(dialog.getPaddingTop() + buttons.getHeight() + dialog.getPaddingBottom(), dialog.getHeight());
            HostScreens.tap(ask);
            HostScreens.settle();
            assertEquals(2001, KuqunGroupStatusManager.getInstance().getGroupId());
        } finally {
            server.close();
        }
    }

    /** The live end page's background crop leaves the loader's own bitmap to the loader (it pools it). */
    @Test
    public void theLiveEndBackgroundCropKeepsTheLoadersBitmap() throws Exception {
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        android.graphics.Bitmap square = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        new com.zaltatro.android.kuqun.ScreenRatioBitmapTransform((com.zaltatro.android.common.delegate.DelegateFragment) activity.getTopFragment())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapResource(square, new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter()), 100, 100);
        assertFalse(square.isRecycled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoomShowsItsTitleSeatsMessagesAndInputBarInPlace() throws Exception {
        // a member of 2001, whose owner Tomas is live on seat 1
        Store store = Backend.start().store();
        store.group(2001).getJSONArray("members").put(10001L);
        store.group(2001).put("live", new JSONObject().put("mode", 3).put("seats", new org.json.JSONArray().put(10002)));
        View screen = HostScreens.startRoom(2001).getWindow().getDecorView();
        // the input opens from its hint; typed text brings the send button
        HostScreens.tap(screen.findViewById(R.id.p5));
        ((EditText) screen.findViewById(R.id.oi)).setText("On my way");
        HostScreens.settle();
        HostScreens.drawPng(screen, new File("target/room/Room.png"));

        TextView send = screen.findViewById(R.id.oe);
        assertTrue(send.isShown());
        assertEquals("发送", send.getText().toString());
        // top to bottom: the title bar (name, song), the seats, the messages, the input bar at the screen's bottom
        int title = top(HostScreens.findText(screen, "Late Night Radio"));
        int song = top(screen.findViewById(R.id.ag));
        int seats = top(HostScreens.findText(screen, "空麦位"));
        int message = top(HostScreens.findText(screen, "Lovely track, thanks Lena"));
        int input = top(screen.findViewById(R.id.oi));
        assertTrue(title + " " + song + " " + seats + " " + message + " " + input,
                title < song && song < seats && seats < message && message < input);
        View bar = screen.findViewById(R.id.oc);
        assertEquals(screen.getHeight(), top(bar) + bar.getHeight());
        // the gifts' fly-in frames show only while a gift flies in: the first message below the seats lies open
        assertFalse(screen.findViewById(R.id.dc).isShown() || screen.findViewById(R.id.dd).isShown());
        // each row shows its sender's avatar, the default one where the image can't be had
        View row = HostScreens.findText(screen, "Evening, everyone. Requests open at ten.");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        assertNotNull(((android.widget.ImageView) row.findViewById(R.bool.kuqun_msg_avatar)).getDrawable());
        // the mic list's avatars in their own row under the song's buttons' row (播放...), each inside it
        View mic = screen.findViewById(R.id.rl), buttons = (View) screen.findViewById(R.id.r4).getParent();
        View avatar = ((ViewGroup) mic).getChildAt(0).findViewById(R.id.q4);
        assertTrue(top(buttons) + buttons.getHeight() <= top(mic) && top(avatar) + avatar.getHeight() <= top(mic) + mic.getHeight());
        // every shown button of the title bar and the input bar says its word: its text, or the word over its shape
        List<String> bare = new java.util.ArrayList<String>();
        for (int id : new int[]{R.id.d5, R.id.kuqun_room_bottom}) {
            bareButtons(screen.findViewById(id), bare);
        }
        assertTrue("buttons without a word: " + bare, bare.isEmpty());
    }

    /** A long message of the user's own wraps left of the entries at the room's right (主播PK, 直播): its row runs under neither. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongMessageWrapsLeftOfTheRightEntries() throws Exception {
        Backend.start().store().group(2001).getJSONArray("members").put(10001L);
        View screen = HostScreens.startRoom(2001).getWindow().getDecorView();
        String text = "A long message that runs on and on across the whole width of the room's message list";
        HostScreens.tap(screen.findViewById(R.id.p5));
        ((EditText) screen.findViewById(R.id.oi)).setText(text);
        screen.findViewById(R.id.oe).performClick();
        for (int i = 0; i < 10 && HostScreens.findText(screen, text) == null; i++) {
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            HostScreens.settle();
        }
        TextView message = HostScreens.findText(screen, text);
        int right = left(message) + message.getWidth();
        View pk = screen.findViewById(R.id.os), live = screen.findViewById(R.id.rd);
        assertTrue(pk.isShown() && live.isShown());
        assertTrue(right + " " + left(pk) + " " + left(live), right <= left(pk) && right <= left(live));
    }

    private static int left(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0];
    }

    /**
     * The shown image buttons under v that carry no word over their shape: back and the side panel's bars are drawn
     * signs, the DJ's and the mic list's avatars (rf, q4) pictures of people.
     */
    private static void bareButtons(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        List<Integer> signs = java.util.Arrays.asList(R.id.kuqun_back_btn, R.id.kuqun_right_menu_btn, R.id.rf, R.id.q4);
        if (v instanceof android.widget.ImageView && v.isClickable() && v.getWidth() > 0 && v.getForeground() == null
                && !signs.contains(v.getId())) {
            out.add(v.getResources().getResourceEntryName(v.getId()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            bareButtons(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    /** The manager Lena's first entry shows the chat guide: a dialog of its own size over the dimmed room, closed by its button. */
    @Test
    public void aManagersFirstEntryShowsTheGuideDialog() throws Exception {
        com.zaltatro.common.preferences.PreferenceUtil.setShowChatGuide(true);
        com.zaltatro.common.environment.UserEnvironment.signIn(10003, "Lena", "token-10003");
        try {
            View screen = HostScreens.startRoom(2001).getWindow().getDecorView();
            Dialog guide = ShadowDialog.getLatestDialog();
            View window = guide.getWindow().getDecorView();
            assertTrue(window.getWidth() < screen.getWidth() && window.getHeight() < screen.getHeight() / 2);
            assertNotNull(HostScreens.findText(window, "我知道了"));
            assertTrue(window.findViewById(R.id.fl).getWidth() > 0);
            HostScreens.tap(HostScreens.findText(window, "我知道了"));
            assertFalse(guide.isShowing());
        } finally {
            com.zaltatro.common.environment.UserEnvironment.signIn(10001, "Mira", "token-10001");
        }
    }

    @Test
    public void theSoundButtonOpensItsPanelInTheInputBarsPlace() throws Exception {
        View screen = HostScreens.start(ROOM, HostScreens.group()).getWindow().getDecorView();
        screen.findViewById(R.id.ou).performClick();
        HostScreens.settle();
        assertNotNull(HostScreens.findText(screen, "音效加载中…"));
        assertFalse(screen.findViewById(R.id.oa).isShown());
        // its close brings the input bar back
        screen.findViewById(R.id.lp).performClick();
        assertTrue(screen.findViewById(R.id.oa).isShown());
        assertFalse(screen.findViewById(R.id.lq).isShown());
    }

    @Test
    public void anAvatarInTheListOpensThatMembersCard() throws Exception {
        View screen = HostScreens.start(ROOM, HostScreens.group()).getWindow().getDecorView();
        View row = HostScreens.findText(screen, "Lovely track, thanks Lena");
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        HostScreens.tap(row.findViewById(R.bool.kuqun_msg_avatar));
        HostScreens.settle();
        // the member's options (what the row's avatar opens for one who manages nothing)
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card != null && card.isShowing());
        assertNotNull(HostScreens.visibleTexts(card.getWindow().getDecorView()).toString(),
                HostScreens.findText(card.getWindow().getDecorView(), "个人信息"));
    }

    /** 加为好友 on Ravi's head (no friend of Mira's) sends the stored request; on Tomas's (a friend) says so. */
    @Test
    public void addAsFriendInARowsMemberMenuSendsTheRequestOrSaysYouAreFriends() throws Exception {
        View screen = HostScreens.start(ROOM, HostScreens.group()).getWindow().getDecorView();
        addAsFriend(screen, "Lovely track, thanks Lena");
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(HostScreens.findText(ask, "添加好友"));
        HostScreens.tap(HostScreens.findText(ask, "发送"));
        HostScreens.settle();
        assertEquals("已发送好友申请，等待对方验证", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        JSONObject sent = Backend.start().store().data.getJSONArray("friend_requests").getJSONObject(0);
        assertEquals("10001 10004 Late Night Radio", sent.getLong("from") + " " + sent.getLong("to") + " " + sent.getString("group_name"));
        addAsFriend(screen, "Evening, everyone. Requests open at ten.");
        assertEquals("你们已经是好友了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static void addAsFriend(View screen, String rowText) throws Exception {
        View row = HostScreens.findText(screen, rowText);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        HostScreens.tap(row.findViewById(R.bool.kuqun_msg_avatar));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加为好友"));
        HostScreens.settle();
    }

    @Test
    public void aChangeToTheUsersMembershipInAGroupInServiceBringsNoClosedGroupDialog() throws Exception {
        HostMainActivity activity = HostScreens.start(ROOM, HostScreens.group());
        // the owner's change to the user's membership (msgtype 108) reaches the room, which reads the group's state
        RoomClient tomas = new RoomClient(2001, 10002, null);
        try {
            assertTrue(tomas.join());
            String body = new JSONObject().put("msgtype", 108).put("groupid", 2001).put("userid", 10001).toString();
            tomas.send(new JSONObject().put("msgid", 904).put("tag", "gfm:2001").put("uid", 10002).put("msgtype", 108)
                    .put("addtime", 1).put("message", body).toString());
            HostScreens.settle();
        } finally {
            tomas.close();
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown != null && shown.isShowing()
                && HostScreens.findText(shown.getWindow().getDecorView(), "该群已被解散或违规被关闭，无法进入。") != null);
        assertTrue(activity.getTopFragment() instanceof KuQunChatFragment);
    }

    @Test
    public void closingTheRoomWithItsSidePanelOpenGoesBackToTheList() throws Exception {
        HostMainActivity activity = HostScreens.start(HostMainActivity.MAIN_KEY, null);
        Fragment main = activity.getTopFragment();
        HostScreens.touch(HostScreens.findText(activity.getWindow().getDecorView(), "Late Night Radio"));
        HostScreens.settle();
        View room = activity.getTopFragment().getView();
        HostScreens.tap(room.findViewById(R.id.kuqun_right_menu_btn));
        HostScreens.settle();
        assertTrue(room.findViewById(R.id.kuqun_right_menu_panel).isShown());

        HostScreens.tap(room.findViewById(R.id.kuqun_back_btn));
        HostScreens.settle();
        assertSame(main, activity.getTopFragment());
    }
}
