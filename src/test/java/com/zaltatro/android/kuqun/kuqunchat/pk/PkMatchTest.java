package com.zaltatro.android.kuqun.kuqunchat.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.PreparePkProtocol;
import com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKView;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;
import standin.backend.RoomClient;
import standin.backend.SocketRelay;

/**
 * The room's PK in group 2001, run by its owner 10002 from the room's game entry: the entry's dialog
 * opens the game, the room's PK board shows, a member's seat and the game's start reach the room over the
 * relay as room messages, the board's match button pairs the room with group 2003 (which is matching), the
 * game's socket (the relay's room) carries the game-over message, and the board shows the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PkMatchTest {

    private RoomClient server;
    private int msgid = 900;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.close();
        }
        HostScreens.finish(); // the room lets go of its PK delegate
        KuqunPkManager.destroyInstance(); // and the game, its socket and its send thread
        com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager.release();
        // the members that this user's room loaded stay in the manager's static map: leave none behind
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    private static JSONObject game(long roomId) throws Exception {
        return Backend.start().store().data.getJSONObject("pk_games").getJSONObject(String.valueOf(roomId));
    }

    private static void click(Dialog dialog, int id) throws Exception {
        View v = dialog.findViewById(id);
        assertNotNull(v);
        v.performClick();
        HostScreens.settle();
    }

    /** A room message as the group's message center delivers it (its body carries its type). */
    private void send(int msgtype, JSONObject body) throws Exception {
        server.send(new JSONObject().put("msgid", ++msgid).put("tag", "gfm:2001").put("uid", 10004)
                .put("msgtype", msgtype).put("addtime", 1).put("message", body.put("msgtype", msgtype).toString()).toString());
    }

    /** Runs the loopers until the condition holds (a minute at most). */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    /** The room's PK board, first in its live area under the title bar. */
    private static KuqunPKView board(View room) {
        return (KuqunPKView) ((android.view.ViewGroup) room.findViewById(R.id.kuqun_room_live_area)).getChildAt(0);
    }

    @Test
    public void theOwnerOpensAPkIsMatchedAndSeesItsResult() throws Exception {
        KuQunChatFragment room = ownersRoom();
        server = new RoomClient(2001, 10004, null);
        assertTrue(server.join());
        KuqunPKView board = board(room.getView());
        assertEquals(View.GONE, board.getVisibility());

        // the game entry, then the dialog's PK entry: the first time it opens the PK menu, whose 开始游戏 starts the game
        HostScreens.tap(room.getView().findViewById(R.id.ow));
        HostScreens.settle();
        java.util.List<String> entries = HostScreens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(entries.toString(), entries.contains("猜歌红包") && entries.contains("甩雷PK"));
        click(ShadowDialog.getLatestDialog(), R.id.wk);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof com.zaltatro.android.kuqun.kuqunchat.pk.b.PkStatusDialog && menu.isShowing());
        assertEquals(java.util.Arrays.asList("开始游戏"), HostScreens.visibleTexts(menu.getWindow().getDecorView()));
        // a dialog over the dimmed room, not a window of the room's light background
        assertTrue((menu.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        click(menu, R.id.a8k);
        assertEquals(1, game(2001).getInt("status"));
        assertTrue(room.getGameModeHelper().isPkMode());
        assertEquals(View.VISIBLE, board.getVisibility()); // the host's PK mode shows the board
        int[] boardAt = new int[2], titleAt = new int[2]; // under the title bar, not over it
        board.getLocationOnScreen(boardAt);
        room.getView().findViewById(R.id.d5).getLocationOnScreen(titleAt);
        assertTrue(boardAt[1] + " under " + titleAt[1], boardAt[1] >= titleAt[1] + room.getView().findViewById(R.id.d5).getHeight());
        HostScreens.settle();
        java.util.List<String> onBoard = HostScreens.visibleTexts(board); // its sides: the owner and the match button
        assertTrue(onBoard.toString(), onBoard.contains("Tomas") && onBoard.contains("开始匹配"));
        assertEquals(10002, KuqunPkManager.getInstance().getSeats()[0].getMember().getMemberId());

        // a member takes a seat (the room hears it as message 174); group 2003 is already matching; the owner matches
        game(2001).getJSONArray("seats").put(1, 10004);
        send(174, new JSONObject("{\"groupid\":2001,\"event\":2,\"event_val\":1,\"seat_num\":1,\"userid\":10004}"));
        await(() -> KuqunPkManager.getInstance().getSeats()[1] != null
                && KuqunPkManager.getInstance().getSeats()[1].getMember() != null);
        Backend.start().store().data.getJSONObject("pk_games").put("2003", new JSONObject().put("status", 3)
                .put("seats", new JSONArray().put(10004).put(10005).put(0)).put("gameid", "").put("opponent", 0));
        HostScreens.tap(board.findViewById(R.id.a72).findViewById(R.id.a8u));
        HostScreens.settle();
        assertEquals(5, game(2001).getInt("status"));
        assertEquals(2003, game(2001).getLong("opponent"));

        // the game server tells the room its game and socket (message 197); the room joins the game's socket
        send(197, new JSONObject().put("gameid", game(2001).getString("gameid"))
                .put("socket_game_id", game(2001).getString("gameid"))
                .put("servers", new JSONArray().put(SocketRelay.startRelay().address(2001))));
        await(() -> SocketRelay.startRelay().count(2001) > 2); // the room's messages, the server and the game
        // the game server's answer to joining: the players and the time played, then the game is over
        SocketRelay.startRelay().push(2001, "{\"\":100,\"status\":1,\"data\":{\"time\":5,\"step\":1,\"players\":"
                + "[{\"uid\":10004,\"usertype\":2,\"group\":2001,\"score\":3},{\"uid\":10005,\"usertype\":2,\"group\":2003,\"score\":1}]}}");
        HostScreens.settle();
        SocketRelay.startRelay().push(2001, "{\"\":102,\"data\":[{\"cmd\":4,\"step\":9,\"uid\":1,\"winnergroup\":2001,\"issurrender\":0}]}");
        HostScreens.settle();
        // the finish view stays two seconds, then the result shows
        await(() -> board.getPKStatus() == 6);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals(6, board.getPKStatus());
        assertTrue(String.valueOf(HostScreens.visibleTexts(board)), HostScreens.visibleTexts(board).contains("我方获胜"));
        // the board is finished and the room may start another game
        assertTrue(KuqunPkManager.getInstance().isReady());
    }

    @Test
    public void theGameEntriesAndThePkMenuAreClearTargets() throws Exception {
        KuQunChatFragment room = ownersRoom();
        float dp = room.getResources().getDisplayMetrics().density;
        // the game entry: 猜歌红包 and 甩雷PK, each a target of a finger's size
        HostScreens.tap(room.getView().findViewById(R.id.ow));
        HostScreens.settle();
        Dialog entries = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.wh, R.id.wk}) {
            View entry = entries.findViewById(id);
            assertTrue(entry.getWidth() + "x" + entry.getHeight(), entry.isShown() && entry.getWidth() >= 96 * dp && entry.getHeight() >= 48 * dp);
        }
        // 甩雷PK opens the PK menu: its 开始游戏 alone, across the dialog, with no empty lines above it
        click(entries, R.id.wk);
        Dialog menu = ShadowDialog.getLatestDialog();
        View start = menu.findViewById(R.id.a8k), card = menu.getWindow().getDecorView();
        int[] at = new int[2], cardAt = new int[2];
        start.getLocationOnScreen(at);
        card.getLocationOnScreen(cardAt);
        assertTrue(at[0] + "," + at[1] + " in " + cardAt[1], Math.abs(at[0] + start.getWidth() / 2 - cardAt[0] - card.getWidth() / 2) <= dp
                && at[1] - cardAt[1] <= 24 * dp);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The owner Tomas in group 2001's room, with his role in it as the room reloads it with the group's state. */
    private static KuQunChatFragment ownersRoom() throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        KuQunMembersManager.getInstance().loadMySetting(2001);
        HostScreens.settle();
        return room;
    }

    /** The owner Tomas opens group 2001's PK from the room's game entry, and the game plays with him on seat 0 (as the PK delegate shows it). */
    private KuQunChatFragment playingRoom() throws Exception {
        KuQunChatFragment room = ownersRoom();
        KuqunPreferences.setPkMenuShown(true);
        HostScreens.tap(room.getView().findViewById(R.id.ow));
        click(ShadowDialog.getLatestDialog(), R.id.wk);
        board(room.getView()).setPlayingMode(true);
        HostScreens.settle();
        return room;
    }

    @Test
    public void aLeaderBombWithoutItsFramesFetchesTheResourceList() throws Exception {
        // a hit on a leader plays its bomb; no frames are on disk, so the leader bar asks for the room's resource list
        KuQunChatFragment room = playingRoom();
        // the playing board shows its grid with the seats around it
        assertTrue(board(room.getView()).findViewById(R.id.a3).getGlobalVisibleRect(new android.graphics.Rect()));
        com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKLeaderProgressView leader =
                find(board(room.getView()), com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKLeaderProgressView.class);
        assertNotNull(leader);
        leader.startLeaderBomb();
        com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager res =
                com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager.getInstance();
        await(() -> res.getResItem(3) != null);
        assertEquals("pk_leader_bomb", res.getResItem(1).resName);
        assertEquals(1, res.getResItem(1).resType);
        assertTrue(res.getResItem(1).resUrl.endsWith("/res/pk_leader_bomb.zip"));
        // the host's download service fetches the bomb's package from the backend and the manager unzips it:
        // its frames are on disk and the downloads are over (the leader bar reads the frames only then)
        await(() -> res.getResItem(1).isCached(res.getResDir(res.getResItem(1))) && !res.hasPendingResources());
        // the list is kept on disk as the manager's config
        String saved = com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils.readFile(res.getResDir() + "/"
                + com.zaltatro.common.utils.FileNameEncoder.encode("config.txt"));
        assertEquals(2, new JSONObject(saved).getInt("res_version"));
        // and the next bomb plays them on the leader bar, then hides
        android.widget.ImageView bomb = leader.findViewById(R.id.a7c);
        leader.startLeaderBomb();
        await(() -> bomb.getDrawable() != null && bomb.getVisibility() == View.GONE);
    }

    @Test
    public void aFramePackageOfAnotherIdIsReadAsTheBombsIs() throws Exception {
        // a fourth frame package (classify 1) in the room's resource list, newer than the others
        Backend.start().store().data.getJSONObject("room_resources").getJSONArray("list").put(new JSONObject().put("identify", 4)
                .put("name", "pk_extra").put("res_version", 3).put("classify", 1).put("url", "http://backend/res/anchor_pk_win.zip?copy=4"));
        com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager res =
                com.zaltatro.android.kuqun.kuqunchat.resource.KuqunGiftResManager.getInstance();
        res.refreshResources(false);
        await(() -> res.getResItem(4) != null && res.getResItem(4).isCached(res.getResDir(res.getResItem(4))) && !res.hasPendingResources());
        assertNotNull(res.getResManifest(4));
    }

    @Test
    public void aPlayersBoardTakesTheInputBarsRoomWhileTheGamePlays() throws Exception {
        // the owner plays: the quick-chat words and the input bar give way, the whole touch pad is on screen
        KuQunChatFragment room = playingRoom();
        View bottom = room.getView().findViewById(R.id.kuqun_room_bottom);
        View pad = find(board(room.getView()), com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKPlayingView.class)
                .findViewById(R.id.a7i);
        int[] padAt = new int[2];
        pad.getLocationOnScreen(padAt);
        assertFalse(bottom.isShown());
        assertTrue(padAt[1] + pad.getHeight() + " on " + room.getView().getRootView().getHeight(),
                pad.isShown() && padAt[1] + pad.getHeight() <= room.getView().getRootView().getHeight());
        // the game is over: once the finish view's two seconds are past, the input bar is back
        com.zaltatro.android.kuqun.kuqunchat.pk.c.PKFinishEvent.publish(2001, false, 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertTrue(bottom.isShown());
    }

    @Test
    public void theRoomsEntriesStandUnderTheTitleBarClearOfThePadWhileThePlayerPlays() throws Exception {
        // 游戏, 猜歌, 主播PK and the owner's 直播: under the title bar (and its side panel's ≡), clear of the pad's keys and of the board's seats
        View room = playingRoom().getView();
        android.graphics.Rect title = new android.graphics.Rect(), pad = new android.graphics.Rect(), entry = new android.graphics.Rect();
        room.findViewById(R.id.d5).getGlobalVisibleRect(title);
        View playing = find(board(room), com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKPlayingView.class);
        playing.findViewById(R.id.a7h).getGlobalVisibleRect(pad);
        for (int id : new int[]{R.id.ow, R.id.ol, R.id.os, R.id.de}) {
            assertTrue(room.findViewById(id).getGlobalVisibleRect(entry));
            assertTrue(entry + " under " + title + ", clear of " + pad, entry.top >= title.bottom && !android.graphics.Rect.intersects(entry, pad));
            for (int seat : new int[]{R.id.a3, R.id.a4, R.id.a5, R.id.a6}) { // the seats 1 to 4 round the grid, each with its number
                android.graphics.Rect at = new android.graphics.Rect();
                playing.findViewById(seat).getGlobalVisibleRect(at);
                assertFalse(entry + " over seat " + at, android.graphics.Rect.intersects(entry, at));
            }
        }
        // the game is over: the entries stand under the board again, above the input bar
        com.zaltatro.android.kuqun.kuqunchat.pk.c.PKFinishEvent.publish(2001, false, 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        android.graphics.Rect live = new android.graphics.Rect(), bar = new android.graphics.Rect();
        board(room).getGlobalVisibleRect(live);
        room.findViewById(R.id.kuqun_room_bottom).getGlobalVisibleRect(bar);
        assertTrue(room.findViewById(R.id.ow).getGlobalVisibleRect(entry) && entry.top >= live.bottom && entry.bottom <= bar.top);
    }

    /** Tomas on air in group 2001's room, its link entry shown: 开始游戏 by touch; while the board matches and while it plays, the five entries take a touch, clear of the seats and the board's keys. */
    @Test
    public void theLiveRoomsFiveEntriesStayClearOfTheSeatsAndTheBoard() throws Exception {
        Backend.start().store().group(2001).put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10002)));
        View room = ownersRoom().getView();
        await(() -> room.findViewById(R.id.om).isShown());
        HostScreens.touch(room.findViewById(R.id.ow));
        HostScreens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.wk));
        HostScreens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.a8k));
        HostScreens.settle();
        KuqunPKView board = board(room);
        entriesClear(room, room.findViewById(R.id.u8), board.findViewById(R.id.a72).findViewById(R.id.a8u), board.findViewById(R.id.a7_));
        board.setPlayingMode(true);
        HostScreens.settle();
        View playing = find(board, com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKPlayingView.class);
        entriesClear(room, room.findViewById(R.id.u8), playing.findViewById(R.id.a7h), playing.findViewById(R.id.a3),
                playing.findViewById(R.id.a4), playing.findViewById(R.id.a5), playing.findViewById(R.id.a6));
    }

    /** 游戏, 猜歌, 主播PK, 连麦 and 直播 each take a finger's touch at their centre and stand clear of the given views. */
    private static void entriesClear(View room, View... clear) {
        android.graphics.Rect entry = new android.graphics.Rect(), other = new android.graphics.Rect();
        for (int id : new int[]{R.id.ow, R.id.ol, R.id.os, R.id.om, R.id.kuqun_live_mic_btn}) {
            View e = room.findViewById(id);
            assertTrue(e.getGlobalVisibleRect(entry));
            room.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, entry.exactCenterX(), entry.exactCenterY(), 0));
            assertTrue(entry.toString(), e.isPressed());
            room.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_CANCEL, entry.exactCenterX(), entry.exactCenterY(), 0));
            for (View v : clear) {
                assertTrue(v.getGlobalVisibleRect(other));
                assertFalse(entry + " over " + other, android.graphics.Rect.intersects(entry, other));
            }
        }
    }

    /** The owner's 补血弹 in a PK matched with group 2003: the backend adds to his side's score, which the board shows. */
    @Test
    public void aPlayersHealReachesTheBackend() throws Exception {
        KuqunPKView board = board(playingRoom().getView());
        game(2001).put("status", 5).put("gameid", "2001-2003-1").put("opponent", 2003); // matched, as the board's match does
        server = new RoomClient(2001, 10004, null);
        assertTrue(server.join());
        send(197, new JSONObject().put("gameid", "2001-2003-1").put("socket_game_id", "2001-2003-1")
                .put("servers", new JSONArray().put(SocketRelay.startRelay().address(2001))));
        await(() -> SocketRelay.startRelay().count(2001) > 2);
        // the game server places the owner on the board's first seat
        SocketRelay.startRelay().push(2001, "{\"\":100,\"status\":1,\"data\":{\"time\":5,\"step\":1,\"players\":"
                + "[{\"uid\":10002,\"usertype\":2,\"group\":2001,\"score\":0}]}}");
        HostScreens.settle();
        HostScreens.tap(board.findViewById(R.id.a7o));
        await(() -> game(2001).optInt("score") == 110);
        await(() -> "110".equals(((android.widget.TextView) board.findViewById(R.id.a7p)).getText().toString()));
    }

    @Test
    public void onlyALeaderOpensTheGame() throws Exception {
        Backend.start();
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        assertEquals(3001, new PreparePkProtocol().prepare(2001, false, "").errcode);
        assertFalse(Backend.start().store().data.has("pk_games"));
    }

    @Test
    public void aThrownBombIsABombAndADrugIsNot() throws Exception {
        android.graphics.Point start = new android.graphics.Point(1, 1);
        assertTrue(com.zaltatro.android.kuqun.kuqunchat.pk.message.ThrowThingsMsg.isBombType(
                com.zaltatro.android.kuqun.kuqunchat.pk.message.ThrowThingsMsg.buildThrowMsg(10002, 1, start, 0, 500, 1).getInt("thingtype")));
        assertFalse(com.zaltatro.android.kuqun.kuqunchat.pk.message.ThrowThingsMsg.isBombType(
                com.zaltatro.android.kuqun.kuqunchat.pk.message.ThrowThingsMsg.buildThrowMsg(10002, 2, start, 0, 500, 1).getInt("thingtype")));
    }
}
