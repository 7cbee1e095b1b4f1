package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKContributeDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKInfoProtocol;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import standin.backend.RoomClient;
import standin.backend.Store;

/**
 * An anchor-to-anchor PK from group 2001's room (owner 10002, live) against group 2003, whose owner started
 * matching first: the owner starts matching from the room's PK entry, the server's pairing message (over the
 * relay, to both rooms) starts the PK in the room, the owner's PK value opens the contributors' rank (the
 * room's four gift senders: three on its board, the fourth in the list below), and giving up ends it with the
 * other room as winner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AnchorPkMatchTest {

    private RoomClient other;

    @After
    public void stop() throws Exception {
        if (other != null) {
            other.close();
        }
        HostScreens.finish();
        // the members that this user's room loaded stay in the manager's static map: leave none behind
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    @Test
    public void theOwnerIsPairedSeesTheRankAndGivesUp() throws Exception {
        HostMainActivity host = ownersLiveRoom();
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        Store store = Backend.start().store();
        // Ravi, the owner of group 2003, starts matching on his device later; his room's client hears its server
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        other = new RoomClient(2003, 10004, heard::add);
        assertTrue(other.join());
        Store.list(store.data, "giftlog").put(new JSONObject().put("senderid", 10003).put("receiverid", 10002)
                .put("groupid", 2001).put("giftid", 1).put("num", 1).put("coins", 10));
        for (int sender : new int[]{10001, 10004}) {
            Store.list(store.data, "giftlog").put(new JSONObject().put("senderid", sender).put("receiverid", 10002)
                    .put("groupid", 2001).put("giftid", 1).put("num", 1).put("coins", 5));
        }
        Store.list(store.data, "giftlog").put(new JSONObject().put("senderid", 10005).put("receiverid", 10002)
                .put("groupid", 2001).put("giftid", 1).put("num", 1).put("coins", 2));

        // the room's PK entry (its rules were seen before), then the wait dialog's button starts matching
        KuqunPreferences.setShowPkNewDetail(true);
        assertTrue(room.getView().findViewById(R.id.os).isShown());
        // at the right edge with the room's other entries, not over the middle of the messages
        View pk = room.getView().findViewById(R.id.os);
        assertTrue(((View) pk.getParent()).getWidth() - pk.getRight() <= 8 * pk.getResources().getDisplayMetrics().density);
        HostScreens.tap(room.getView().findViewById(R.id.os));
        HostScreens.settle();
        View wait = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(HostScreens.visibleTexts(wait).toString(), HostScreens.visibleTexts(wait).contains("未上榜"));
        HostScreens.tap(HostScreens.findText(wait, "开始匹配"));
        HostScreens.settle();
        // while it waits for an opponent the dialog shows its clock and says so, the match button gone
        java.util.List<String> waiting = HostScreens.visibleTexts(wait);
        assertTrue(waiting.toString(), waiting.contains("等待对手") && waiting.contains("倒计时结束后PK开始")
                && !waiting.contains("开始匹配") && wait.findViewById(R.id.ew).isShown());
        assertEquals(2, apply(2003, 10004)); // Ravi's apply pairs the two rooms
        JSONObject info = new JSONObject(new PKInfoProtocol().requestInfo(2001, 1).data);
        assertEquals(2, info.getInt("status"));

        // the server tells both rooms that they were paired (message 198 from the server, uid 0, status 5, with the other side)
        for (int i = 0; i < 100 && (PKManager.getInstance().getOpponentAnchor() == null || heard.size() < 2
                || ((ViewGroup) room.getView().findViewById(R.id.ue)).getChildCount() == 0); i++) {
            HostScreens.settle();
            Thread.sleep(100);
        }
        assertEquals(2, PKManager.getInstance().getPkState());
        assertEquals(2003, PKManager.getInstance().getOpponentAnchor().getRoomId());
        JSONObject toRavi = new JSONObject(new JSONObject(heard.get(heard.size() - 1)).getString("message"));
        assertEquals(5, toRavi.getInt("status"));
        assertEquals(info.getString("gameid"), toRavi.getString("gameid"));
        assertEquals(2001, toRavi.getJSONObject("info").getJSONArray("players").getJSONObject(0).getInt("roomid"));

        // the play area shows in the room: the own side's PK value opens the rank
        View playArea = ((ViewGroup) room.getView().findViewById(R.id.ue)).getChildAt(0);
        java.util.List<String> sides = HostScreens.visibleTexts(playArea);
        assertTrue(sides.toString(), sides.contains("Tomas") && sides.contains("Ravi"));
        // 主播PK while the PK runs shows its status dialog; its 申请连麦 asks Ravi's room for the link
        HostScreens.tap(room.getView().findViewById(R.id.os));
        HostScreens.settle();
        View status = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<String> words = HostScreens.visibleTexts(status);
        assertTrue(words.toString(), words.contains("PK排位赛") && words.contains("申请连麦") && words.contains("关闭"));
        assertTrue(words.toString(), words.contains("Tomas") && words.contains("Ravi"));
        int before = heard.size();
        HostScreens.tap(HostScreens.findText(status, "申请连麦"));
        HostScreens.settle();
        // Ravi's room hears the request from the server (message 198 status 3: Tomas's room, action 1, a request id)
        for (int i = 0; i < 600 && heard.size() == before; i++) {
            Thread.sleep(100);
        }
        assertTrue(heard.size() > before);
        JSONObject asked = new JSONObject(new JSONObject(heard.get(before)).getString("message"));
        assertEquals(3, asked.getInt("status"));
        assertEquals(2001, asked.getJSONObject("info").getInt("roomid"));
        assertEquals(1, asked.getJSONObject("info").getInt("action"));
        assertFalse(asked.getJSONObject("info").getString("requestid").isEmpty());
        assertFalse("当前暂不支持连麦".equals(ShadowToast.getTextOfLatestToast()));
        // the server kept the stream the room's apply named, and keeps the link request; the play area says 申请中…
        JSONObject own = store.data.getJSONObject("anchor_pks").getJSONObject("2001");
        assertEquals("stream-2001", own.getString("streamid"));
        assertEquals(2003, own.getJSONObject("link").getInt("roomid"));
        assertEquals(1, own.getJSONObject("link").getInt("action"));
        assertEquals("申请中…", ((android.widget.TextView) playArea.findViewById(R.id.e3)).getText().toString());
        // on a 360x720 screen (the owner's play area is 249dp high) the board, the seats under it and the first message row under them each keep their place
        View seats = room.getView().findViewById(R.id.u8);
        assertTrue(top(seats) >= top(playArea) + playArea.getHeight()
                && top(seats) + seats.getHeight() <= top(room.getView().findViewById(R.id.kuqun_room_bottom)));
        // scrolled to its end, the list's last row is Ravi's: the pairing message shows no row (not the row of a type the list does not show)
        android.widget.ListView list = room.getView().findViewById(R.id.kuqun_room_msg_area).findViewById(R.id.d8);
        list.setSelection(list.getCount() - 1);
        HostScreens.settle();
        assertTrue(HostScreens.visibleTexts(list).contains("Lovely track, thanks Lena"));
        assertFalse(HostScreens.visibleTexts(list).toString().contains("当前版本暂不支持查看该消息"));
        HostScreens.tap(playArea.findViewById(R.id.dg));
        HostScreens.settle();
        Dialog rank = ShadowDialog.getLatestDialog();
        assertTrue(rank instanceof PKContributeDialog);
        java.util.List<String> rows = HostScreens.visibleTexts(rank.getWindow().getDecorView());
        assertTrue(rows.toString(), rows.contains("Lena") && !rows.contains("拒绝"));
        // the fourth contributor is the first row of the list under the board, with its rank and value
        assertTrue(rows.toString(), rows.contains("Yuki") && rows.contains("4") && rows.contains("贡献 2"));
        // the contributors' pictures fill their heads, the first's the larger
        View board = rank.getWindow().getDecorView();
        int first = ((View) HostScreens.findText(board, "Lena").getParent()).findViewById(R.id.c1).getWidth();
        int second = ((View) HostScreens.findText(board, "Mira").getParent()).findViewById(R.id.c1).getWidth();
        assertTrue(first + " > " + second, first > second && second >= 32 * board.getResources().getDisplayMetrics().density);

        rank.dismiss();
        HostScreens.tap(playArea.findViewById(R.id.e1)); // give up
        HostScreens.settle();
        assertEquals(3, new JSONObject(new PKInfoProtocol().requestInfo(2003, 1).data).getInt("status"));
        assertEquals(2003, store.data.getJSONArray("anchor_pk_results").getJSONObject(0).getLong("winner"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSecondMatchOfAPairedRoomShowsItsPk() throws Exception {
        // the quick words strip comes up 30 s after the room opened, on the computation scheduler: on a clock of the test's
        rx.schedulers.TestScheduler clock = new rx.schedulers.TestScheduler();
        rx.plugins.RxJavaHooks.setOnComputationScheduler(s -> clock);
        HostMainActivity host;
        try {
            host = ownersLiveRoom();
        } finally {
            rx.plugins.RxJavaHooks.reset();
        }
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        // on a 360x640 screen the live room's right-hand entries each stand whole, apart, and take a tap, as do the seats' heads
        entriesApart(room.getView());
        java.util.List<android.graphics.Rect> heads = headsTakeTaps(room.getView());
        int messagesTop = top(room.getView().findViewById(R.id.kuqun_room_msg_area));
        // the room was paired with group 2003 while its wait dialog stood open (its pairing message not heard)
        long now = System.currentTimeMillis() / 1000;
        JSONObject pks = new JSONObject();
        for (long[] side : new long[][]{{2001, 2003}, {2003, 2001}}) {
            pks.put(String.valueOf(side[0]), new JSONObject().put("status", 2).put("gameid", "apk-2001-2003-" + now)
                    .put("starttime", now).put("endtime", now + 300).put("opponent", side[1]).put("streamid", "stream-" + side[0]));
        }
        Backend.start().store().data.put("anchor_pks", pks);
        KuqunPreferences.setShowPkNewDetail(true);
        HostScreens.tap(room.getView().findViewById(R.id.os));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始匹配"));
        HostScreens.settle();
        // the server says the PK runs (2001): the room fetches it and shows its play area, no failure
        assertFalse("发起PK匹配失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        View playArea = ((ViewGroup) room.getView().findViewById(R.id.ue)).getChildAt(0);
        java.util.List<String> sides = HostScreens.visibleTexts(playArea);
        assertTrue(sides.toString(), sides.contains("Tomas") && sides.contains("Ravi"));
        // the shown room's play area sets its link button (申请连麦) shown
        assertTrue(playArea.findViewById(R.id.e2).isShown());
        assertEquals("申请连麦", ((android.widget.TextView) playArea.findViewById(R.id.e3)).getText().toString());
        // the room's 30 s pass: the quick words strip shows over the input bar
        clock.advanceTimeBy(30, java.util.concurrent.TimeUnit.SECONDS);
        HostScreens.settle();
        assertTrue(room.getView().findViewById(R.id.p8).isShown());
        // and so they do while the PK runs, the entries beside the play area, the seats in one row under it, and
        // under them, over the strip, the messages show three whole rows
        entriesApart(room.getView());
        // a tap at the last seat's head opens that seat's action, not an entry's
        android.graphics.Rect last = headsTakeTaps(room.getView()).get(7);
        room.getView().getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, last.exactCenterX(), last.exactCenterY(), 0));
        room.getView().getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, last.exactCenterX(), last.exactCenterY(), 0));
        HostScreens.settle();
        assertEquals(java.util.Arrays.asList("锁定", "静音", "关闭"), HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().dismiss();
        android.widget.ListView list = room.getView().findViewById(R.id.kuqun_room_msg_area).findViewById(R.id.d8);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows += row.getHeight() > 0 && row.getTop() >= 0 && row.getBottom() <= list.getHeight() ? 1 : 0;
        }
        assertTrue(HostScreens.visibleTexts(list).toString(), rows >= 3);

        // Ravi asks for the link from his device: the room's status dialog shows the request, both anchors named
        connects(2003, 10004, new JSONObject().put("roomid", 2001).put("action", 1));
        for (int i = 0; i < 50 && PKManager.getInstance().getMode() != 3; i++) {
            HostScreens.settle();
            Thread.sleep(100);
        }
        View status = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<String> words = HostScreens.visibleTexts(status);
        assertTrue(words.toString(), words.containsAll(java.util.Arrays.asList("对方主播申请连麦", "同意", "拒绝", "Tomas", "Ravi")));
        // 同意 answers his request (action 2, its id); the room hears the link begun and the dialog says so
        HostScreens.tap(HostScreens.findText(status, "同意"));
        HostScreens.settle();
        JSONObject link = Backend.start().store().data.getJSONObject("anchor_pks").getJSONObject("2001").getJSONObject("link");
        assertEquals(2, link.getInt("action"));
        assertEquals(pks.getJSONObject("2003").getString("gameid") + "-2003", link.getString("requestid"));
        for (int i = 0; i < 50 && !"已开始主播连麦".equals(ShadowToast.getTextOfLatestToast()); i++) {
            HostScreens.settle();
            Thread.sleep(100);
        }
        assertEquals("已开始主播连麦", ShadowToast.getTextOfLatestToast());
        HostScreens.tap(room.getView().findViewById(R.id.os));
        HostScreens.settle();
        words = HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(words.toString(), words.contains("正在与对方主播连麦") && words.contains("结束连麦"));
        // once linked, the bar between the anchors is drawn in the link's colour (R.color.ac)
        View bar = ShadowDialog.getLatestDialog().findViewById(R.id.ca);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(drawn));
        assertEquals(bar.getResources().getColor(R.color.ac), drawn.getPixel(bar.getWidth() / 2, bar.getHeight() / 2));

        // giving up ends the PK: its play area goes and the room stands as before, the entries above the input bar
        ShadowDialog.getLatestDialog().dismiss();
        HostScreens.tap(playArea.findViewById(R.id.e1));
        HostScreens.settle();
        assertTrue(playArea.getParent() == null);
        entriesApart(room.getView());
        assertEquals(heads, headsTakeTaps(room.getView()));
        assertEquals(messagesTop, top(room.getView().findViewById(R.id.kuqun_room_msg_area)));
        assertEquals(room.getView().findViewById(R.id.kuqun_room_bottom).getTop(), ((View) room.getView().findViewById(R.id.os).getParent()).getBottom());
    }

    /** The room's five entries at the right (游戏, 猜歌, 主播PK, 连麦, 直播) each show whole, clear of the others, and a touch at its centre presses it. */
    private static void entriesApart(View room) {
        java.util.List<android.graphics.Rect> seen = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.ow, R.id.ol, R.id.os, R.id.om, R.id.kuqun_live_mic_btn}) {
            View entry = room.findViewById(id);
            String name = entry.getResources().getResourceEntryName(id);
            android.graphics.Rect at = new android.graphics.Rect();
            boolean whole = entry.getGlobalVisibleRect(at) && at.width() == entry.getWidth() && at.height() == entry.getHeight();
            assertTrue(name + " " + at, whole);
            for (android.graphics.Rect other : seen) {
                assertFalse(name + " " + at + " " + other, android.graphics.Rect.intersects(at, other));
            }
            seen.add(at);
            room.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
            assertTrue(name, entry.isPressed());
            room.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_CANCEL, at.exactCenterX(), at.exactCenterY(), 0));
        }
    }

    /** The heads of the room's eight seats each show whole, and a touch at a head's centre presses it (no entry over it); their places. */
    private static java.util.List<android.graphics.Rect> headsTakeTaps(View room) {
        java.util.List<android.graphics.Rect> heads = new java.util.ArrayList<>();
        ViewGroup seats = (ViewGroup) ((ViewGroup) room.findViewById(R.id.u8)).getChildAt(0);
        for (int r = 0; r < seats.getChildCount(); r++) {
            for (int s = 0; s < ((ViewGroup) seats.getChildAt(r)).getChildCount(); s++) {
                View head = ((ViewGroup) seats.getChildAt(r)).getChildAt(s).findViewById(R.id.a4e);
                android.graphics.Rect at = new android.graphics.Rect();
                assertTrue(heads.size() + " " + at, head.getGlobalVisibleRect(at) && at.width() == head.getWidth() && at.height() == head.getHeight());
                room.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
                assertTrue(heads.size() + " " + at, head.isPressed());
                room.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_CANCEL, at.exactCenterX(), at.exactCenterY(), 0));
                heads.add(at);
            }
        }
        assertEquals(8, heads.size());
        return heads;
    }

    /** A group owner's link request or answer from his own device (as PKUpdateProtocol sends it). */
    private static void connects(long roomId, long owner, JSONObject connect) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.start().baseUrl()
                + standin.backend.Routes.pathOf("listen.kugroup2.mike.anchor_connects") + "?roomid=" + roomId + "&memberid=" + owner
                + "&scene=1&connects=" + java.net.URLEncoder.encode(new JSONArray().put(connect).toString(), "UTF-8")).openConnection();
        assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                .getJSONObject("data").getInt("status"));
    }

    /** A group owner's anchor PK apply from his own device (as PKApplyProtocol sends it); the status answered. */
    private static int apply(long roomId, long owner) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.start().baseUrl()
                + standin.backend.Routes.pathOf("listen.kugroup2.game.anchor_pk_apply") + "?roomid=" + roomId
                + "&memberid=" + owner + "&streamid=stream-" + roomId).openConnection();
        return new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                .getJSONObject("data").getInt("status");
    }

    /** Tomas, the owner of group 2001, live in its room (its live info), with his role and the room's members loaded as the room loads them. */
    private static HostMainActivity ownersLiveRoom() throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        Backend.start().store().group(2001).put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10002)));
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunMembersManager.getInstance().loadMySetting(2001);
        KuQunMembersManager.getInstance().loadMembers(2001);
        HostScreens.settle();
        return host;
    }

    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOwnerEndsThePkAfterItsResult() throws Exception {
        HostMainActivity host = ownersLiveRoom();
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        java.util.List<android.graphics.Rect> heads = headsTakeTaps(room.getView());
        int messagesTop = top(room.getView().findViewById(R.id.kuqun_room_msg_area));
        // Ravi (group 2003) waits for an opponent on his device; Tomas's match pairs the two rooms
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        other = new RoomClient(2003, 10004, heard::add);
        assertTrue(other.join());
        assertEquals(1, apply(2003, 10004));
        KuqunPreferences.setShowPkNewDetail(true);
        HostScreens.tap(room.getView().findViewById(R.id.os));
        HostScreens.settle();
        HostScreens.tap(HostScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开始匹配"));
        for (int i = 0; i < 100 && (PKManager.getInstance().getOpponentAnchor() == null
                || ((ViewGroup) room.getView().findViewById(R.id.ue)).getChildCount() == 0); i++) {
            HostScreens.settle();
            Thread.sleep(100);
        }
        ShadowDialog.getLatestDialog().dismiss();
        // its five minutes pass, on the server's clock and on the room's: the room's countdown ends and it fetches the result
        JSONObject pks = Backend.start().store().data.getJSONObject("anchor_pks");
        for (String side : new String[]{"2001", "2003"}) {
            pks.getJSONObject(side).put("starttime", pks.getJSONObject(side).getLong("starttime") - 300)
                    .put("endtime", pks.getJSONObject(side).getLong("endtime") - 300);
        }
        // (the room counts down by the server time it read on the main screen plus its own clock, which stands still
        // here while the machine works: on a slow run it still has more than five minutes to go)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(Math.max(300000, PKManager.getInstance().getRemainingMillis())));
        View playArea = ((ViewGroup) room.getView().findViewById(R.id.ue)).getChildAt(0);
        for (int i = 0; i < 100 && !playArea.findViewById(R.id.e1).isShown(); i++) {
            HostScreens.settle();
            Thread.sleep(100);
        }
        assertEquals(3, PKManager.getInstance().getPkState());
        // the owner's three buttons share their row, 申请连麦 on one line
        assertEquals(1, ((android.widget.TextView) playArea.findViewById(R.id.e3)).getLineCount());
        // 结束PK: both rooms' PK is over (Ravi's room hears it), and the room stands as before it
        HostScreens.tap(HostScreens.findText(playArea, "结束PK"));
        for (int i = 0; i < 50 && (playArea.getParent() != null || !heard.get(heard.size() - 1).contains("\\\"action\\\":6")); i++) {
            HostScreens.settle();
            Thread.sleep(100);
        }
        assertTrue(playArea.getParent() == null);
        for (int side : new int[]{2001, 2003}) {
            assertEquals(0, new JSONObject(new PKInfoProtocol().requestInfo(side, 1).data).getInt("status"));
        }
        JSONObject told = new JSONObject(new JSONObject(heard.get(heard.size() - 1)).getString("message"));
        assertEquals(2003, told.getJSONObject("info").getInt("roomid"));
        assertEquals(6, told.getJSONObject("info").getInt("action"));
        assertEquals(heads, headsTakeTaps(room.getView()));
        assertEquals(messagesTop, top(room.getView().findViewById(R.id.kuqun_room_msg_area)));
        entriesApart(room.getView());
    }

    /** The round's result, 5 to 3 for the room: a later play state handed to the board (2, as a link's change hands it) keeps it. */
    @Test
    public void theResultStaysByTheScoresWhenThePlayStateChanges() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        PKManager pk = PKManager.getInstance();
        try {
            for (int[] side : new int[][]{{2001, 10002, 5}, {2003, 10004, 3}}) {
                com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKMemberInfo info = new com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKMemberInfo();
                info.setRoomId(side[0]);
                info.setMemberId(side[1]);
                info.setPkValue(side[2]);
                pk.addAnchor(info);
            }
            pk.setPkState(3);
            pk.setMode(4);
            com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKPlayAreaView board =
                    new com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKPlayAreaView(host);
            board.setPlayState(2, true);
            assertEquals("胜", ((android.widget.TextView) board.findViewById(R.id.dp)).getText().toString());
            assertEquals("败", ((android.widget.TextView) board.findViewById(R.id.dv)).getText().toString());
        } finally {
            PKManager.reset();
        }
    }
}
