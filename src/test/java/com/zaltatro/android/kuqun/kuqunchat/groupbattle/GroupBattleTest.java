package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.AnimalInfoHolder;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.AnimalStateListener;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.BattleAnimalView;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.api.GroupBattleApi;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleLaunchEntity;
import com.zaltatro.common.environment.UserEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.backend.Backend;
import standin.backend.RoomClient;

/**
 * A group battle in group 2001's room, run by its owner 10002 through the room's battle presenter: it is
 * launched (announced, then started), its info shows on the battle layout, and it is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupBattleTest {
    private RoomClient server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.close();
        }
        HostScreens.finish();
        // the members that this user's room loaded stay in the manager's static map: leave none behind
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
        // the battle's end message never comes here: the room's battle state is left as closing found it
        KuqunGroupStatusManager.getInstance().setBattleState(0);
        AnimalInfoHolder.reset();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    /**
     * Runs the main looper, its clock moved on by the step each round, while the room's own work goes on (the server's
     * messages, its requests, a check some seconds after its countdown), until the condition holds (two minutes at most).
     */
    private static void await(java.util.function.BooleanSupplier done, java.time.Duration step) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 120000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(step);
            Thread.sleep(50);
        }
    }

    /** The battle's status as the stand-in backend answers a member. */
    private static int status() {
        return GroupBattleApi.getGroupBattleInfo(2001, 10004, 0).toBlocking().first().getData().getStatus();
    }

    @Test
    public void theOwnerLaunchesABattleSeesItAndClosesIt() throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        KuQunMembersManager.getInstance().loadMySetting(2001); // the owner's role, as the room loads it
        HostScreens.settle();
        GroupBattleController battle = room.chatPanel; // the room's battle, as the seats take it
        KuqunLiveMultiGroupBattleLayout layout = new KuqunLiveMultiGroupBattleLayout(room.getContext());
        ((ViewGroup) room.getView()).addView(layout);
        battle.bindView(layout);

        battle.start(); // announce
        HostScreens.settle();
        assertEquals(1, status());
        assertEquals(1, KuqunGroupStatusManager.getInstance().getBattleState());

        battle.stop(); // start the fight
        HostScreens.settle();
        assertEquals(2, status());
        battle.requestGroupBattleInfo();
        HostScreens.settle();
        assertTrue(battle.isInfoLoaded());
        battle.refresh(); // the seats show the battle as its layout is built
        HostScreens.settle();
        assertEquals("团战中", ((android.widget.TextView) layout.findViewById(com.zaltatro.android.kuqun.R.id.h0)).getText().toString());

        battle.closeGroupBattle(1);
        HostScreens.settle();
        assertEquals(0, status());
    }

    /**
     * Mira's own live room (group 2002, she on seat 1 of the attack, Yuki on seat 3 of the defence): the server tells
     * the room its live is a group battle (175, warfare 1), the seats turn into the battle layout and its own button
     * launches the battle.
     */
    @Test
    public void theBattleLayoutsButtonLaunchesTheBattle() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001)
                .put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10001).put(0).put(10005)));
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2002).getTopFragment();
        server = new RoomClient(2002, 10005, null);
        assertTrue(server.join());
        JSONObject live = new JSONObject().put("type", 3).put("status", 3).put("msgtxt", "")
                .put("extra", new JSONObject().put("mode", 3).put("frd_mode", 1).put("warfare", 1));
        String body = new JSONObject().put("msgtype", 175).put("groupid", 2002).put("info", new JSONArray().put(live)).toString();
        server.send(new JSONObject().put("msgid", 901).put("tag", "gfm:2002").put("uid", 10005).put("msgtype", 175)
                .put("addtime", 1).put("message", body).toString());
        for (int i = 0; i < 20 && room.getView().findViewById(com.zaltatro.android.kuqun.R.id.h5) == null; i++) {
            HostScreens.settle();
        }

        android.widget.TextView launch = (android.widget.TextView) room.getView().findViewById(com.zaltatro.android.kuqun.R.id.h5);
        assertEquals("发起群战", launch.getText().toString());
        HostScreens.tap(launch);
        HostScreens.settle();
        JSONObject battle = Backend.start().store().group(2002).getJSONObject("battle");
        assertEquals(1, battle.getInt("status"));
        assertEquals(10001, battle.getLong("launch_uid"));
    }

    /** Mira on air in her room (group 2002), no battle: her tap on the input bar's game button shows the battle's tip. */
    @Test
    public void theGameButtonShowsTheBattleTip() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001)
                .put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10001).put(0).put(10005)));
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2002).getTopFragment();
        HostScreens.tap(room.getView().findViewById(com.zaltatro.android.kuqun.R.id.oy));
        HostScreens.settle();
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof com.zaltatro.android.kuqun.kuqunchat.groupbattle.dialog.GroupBattleTipDialog && tip.isShowing());
        assertTrue(HostScreens.visibleTexts(tip.getWindow().getDecorView()).contains("群战玩法说明"));
        // a box as tall as its words and 我知道了, not a column as tall as the screen
        assertTrue(tip.getWindow().getDecorView().getHeight() < room.getView().getRootView().getHeight() / 2);
    }

    /**
     * Mira's battle in her live room (group 2002, she on seat 1 of the attack), announced: the server starts it after its
     * preparation and tells the room; Yuki's two microphones to her are then an attack that the server tells the room
     * (20 coins); the room plays it over the battle, which its overlay covers, with the attack's number.
     */
    @Test
    public void aGiftToTheAttackPlaysAsAnAttack() throws Exception {
        Backend.start().store().user(10005).put("coins", 20);
        Backend.start().store().group(2002).put("owner", 10001)
                .put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10001).put(0).put(10005)));
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2002).getTopFragment();
        room.chatPanel.start(); // announced
        HostScreens.settle();
        android.widget.TextView title = (android.widget.TextView) room.getView().findViewById(com.zaltatro.android.kuqun.R.id.h0);
        await(() -> "团战中".equals(title.getText().toString()), java.time.Duration.ZERO);
        assertEquals("团战中", title.getText().toString()); // started by the server
        android.view.View overlay = room.getView().findViewById(com.zaltatro.android.kuqun.R.id.h3);
        assertFalse(overlay.isShown());

        // the attack's number as it shows on the battle's animal, watched from the animal's making: its 2.1 s on a clock of its
        // own, the number may come and go within the one run of the main looper that shows the overlay
        java.util.List<String> counts = new java.util.ArrayList<>();
        android.text.TextWatcher watcher = new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            public void onTextChanged(CharSequence t, int a, int b, int c) { }
            public void afterTextChanged(android.text.Editable t) { counts.add(t.toString()); }
        };
        ViewGroup animals = (ViewGroup) room.getView().findViewById(com.zaltatro.android.kuqun.R.id.wg);
        animals.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(android.view.View parent, android.view.View child) {
                if (child instanceof BattleAnimalView) {
                    ((ViewGroup) child).setOnHierarchyChangeListener(this);
                } else if (parent instanceof BattleAnimalView && child instanceof android.widget.TextView) {
                    ((android.widget.TextView) child).addTextChangedListener(watcher);
                }
            }
            public void onChildViewRemoved(android.view.View parent, android.view.View child) { }
        });
        String url = com.zaltatro.common.network.ServerRoutes.rewrite(com.zaltatro.common.network.ServerRoutes.urlTemplate("kuqunGiftSend"));
        com.zaltatro.common.network.HostHttp.send("POST", url, "memberid=10005&receiver=10001&roomid=2002&giftid=2&giftnums=2".getBytes(),
                "application/x-www-form-urlencoded");
        await(overlay::isShown, java.time.Duration.ZERO);
        assertTrue(overlay.isShown());
        assertTrue(animals.getChildAt(0) instanceof BattleAnimalView);
        await(() -> counts.contains("20"), java.time.Duration.ZERO);
        assertTrue(counts.contains("20"));
    }

    /**
     * Mira's battle in her live room (group 2002), started by the server after its preparation; its time is up: the
     * room's countdown runs out, its check asks the server, which ended the battle at its end time, and the battle
     * layout gives way to the seats. While it runs, with the quick words up, the entries at the right leave the
     * defence bar and its value in sight, and a member's words show under it; after it they stand above the input bar again.
     */
    @Test
    public void aBattleWhoseTimeIsUpEnds() throws Exception {
        Backend.start().store().group(2002).put("owner", 10001)
                .put("live", new JSONObject().put("mode", 3).put("seats", new JSONArray().put(10001).put(0).put(10005)));
        rx.schedulers.TestScheduler clock = new rx.schedulers.TestScheduler(); // the quick words' 30 s, on the test's clock
        rx.plugins.RxJavaHooks.setOnComputationScheduler(s -> clock);
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2002).getTopFragment();
        rx.plugins.RxJavaHooks.reset();
        room.chatPanel.start();
        HostScreens.settle();
        android.widget.TextView title = (android.widget.TextView) room.getView().findViewById(com.zaltatro.android.kuqun.R.id.h0);
        await(() -> "团战中".equals(title.getText().toString()), java.time.Duration.ZERO);
        assertTrue(title.isShown());
        clock.advanceTimeBy(30, java.util.concurrent.TimeUnit.SECONDS);
        HostScreens.settle();
        assertTrue(room.getView().findViewById(com.zaltatro.android.kuqun.R.id.p8).isShown());
        android.graphics.Rect bar = new android.graphics.Rect(), entries = new android.graphics.Rect();
        assertTrue(room.getView().findViewById(com.zaltatro.android.kuqun.R.id.gw).getGlobalVisibleRect(bar));
        ((android.view.View) room.getView().findViewById(com.zaltatro.android.kuqun.R.id.ov).getParent()).getGlobalVisibleRect(entries);
        assertFalse(bar + " " + entries, android.graphics.Rect.intersects(bar, entries));
        standin.backend.SocketRelay.startRelay().push(2002, new JSONObject().put("msgid", 902).put("tag", "gfm:2002").put("uid", 10005).put("msgtype", 201)
                .put("addtime", 2).put("message", new JSONObject().put("msgtype", 201).put("content", "Defence, hold the line").put("nickname", "Yuki")
                        .put("userid", 10005).put("groupid", 2002).toString()).toString());
        HostScreens.settle(); // Yuki's words show in the room's messages, under the battle
        assertTrue(HostScreens.findText(room.getView(), "Defence, hold the line").getGlobalVisibleRect(new android.graphics.Rect()));
        Backend.start().store().group(2002).getJSONObject("battle").put("endtime", System.currentTimeMillis() / 1000); // the server's time is up
        // and the room's: it counts down by the server time it read as it opened plus its own clock, which stands still while
        // the machine works (on a slow run more than five minutes are left), then checks with the server
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        await(() -> !title.isShown(), java.time.Duration.ofSeconds(1));
        assertFalse(title.isShown());
        assertEquals(0, KuqunGroupStatusManager.getInstance().getBattleState());
        HostScreens.settle(); // the entries stand above the input bar again
        assertEquals(room.getView().findViewById(com.zaltatro.android.kuqun.R.id.kuqun_room_bottom).getTop(),
                ((android.view.View) room.getView().findViewById(com.zaltatro.android.kuqun.R.id.ov).getParent()).getBottom());
    }

    @Test
    public void aBarShowsItsScoreOutOfTheLatestTotal() throws Exception {
        KuqunGroupBattleProgressView bar = new KuqunGroupBattleProgressView(org.robolectric.RuntimeEnvironment.getApplication(), null);
        bar.animateProgress(10, 100, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the next score comes with a larger total: 150 of 200 shows whole, not held to the first total of 100
        bar.animateProgress(150, 200, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View fill = bar.getChildAt(0);
        java.lang.reflect.Method current = fill.getClass().getDeclaredMethod("getCurrentValue");
        current.setAccessible(true);
        assertEquals(150L, current.invoke(fill));
    }

    @Test
    public void aPlainMemberCannotLaunchOne() {
        Backend.start();
        KuqunGroupBattleLaunchEntity refused = GroupBattleApi.launchGroupBattle(2001, 10004, 1).toBlocking().first();

        assertEquals(0, refused.getStatus());
        assertEquals(3001, refused.getErrcode());
        assertEquals(0, GroupBattleApi.getGroupBattleInfo(2001, 10004, 0).toBlocking().first().getData().getStatus());
    }

    /** An attack's animal whose frames' config gives no frame count ends all the same, as one without its frames. */
    @Test
    public void anAnimalWithoutItsFrameCountEnds() throws Exception {
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData config = new com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData();
        config.resDir = "";
        config.fileNames = java.util.Collections.singletonList("frames");
        config.frameCounts = new java.util.ArrayList<>();
        java.lang.reflect.Field current = AnimalInfoHolder.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(AnimalInfoHolder.getInstance(), config);
        BattleAnimalView animal = new BattleAnimalView(room.getContext());
        animal.attachTo(room);
        boolean[] ended = new boolean[1];
        animal.setAnimalStateListener(new AnimalStateListener() {
            public void onAnimalEnd() { ended[0] = true; }
        });
        animal.enqueue(5);
        await(() -> ended[0], java.time.Duration.ZERO);
        assertTrue(ended[0]);
    }
}
