package com.zaltatro.android.kuqun.kuqunchat.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.GuessInitiateController;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.KuQunGuessInitiateFragment;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/**
 * A member (10004) of group 2001 initiates a guess game from the room's guess entry: the initiate page
 * shows the coins that may pay the red packet; with too few, sending it opens the recharge and applies
 * for nothing; with enough, the application reaches the host's list. The rule dialog sets the song and win counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessInitiateScreenTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
        // the members that this user's room loaded stay in the manager's static map: leave none behind
        com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().resetAll();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    private static View openInitiatePage(long coins) throws Exception {
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        HostMainActivity host = HostScreens.startRoom(2001);
        Backend.start().store().user(10004).put("coins", coins); // what the member has paid in (a test's own call)
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        // the member's role and the room's members, as the room loads them
        KuQunMembersManager.getInstance().loadMySetting(2001);
        KuQunMembersManager.getInstance().loadMembers(2001);
        HostScreens.settle();
        // the host has opened applications and is online (the room's game switch and group state)
        GuessSongManager.getInstance().setReady(true);
        KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().setOwnerOnline(true);

        HostScreens.tap(room.getView().findViewById(R.id.ol));
        HostScreens.settle();
        Fragment top = host.getTopFragment();
        assertTrue(String.valueOf(top) + " " + ShadowToast.getTextOfLatestToast(), top instanceof KuQunGuessInitiateFragment);
        return top.getView();
    }

    /** How many applicants wait in group 2001's guess games (the stand-in backend's store). */
    private static int applicants() throws Exception {
        JSONObject games = Backend.start().store().data.optJSONObject("guess_games");
        JSONObject room = games == null ? null : games.optJSONObject("2001");
        return room == null || room.optJSONArray("applicants") == null ? 0 : room.optJSONArray("applicants").length();
    }

    @Test
    public void aMemberWithEnoughCoinsAppliesForAGame() throws Exception {
        View page = openInitiatePage(600);
        assertTrue(String.valueOf(HostScreens.visibleTexts(page)), String.join("|", HostScreens.visibleTexts(page)).contains("600"));
        // under its title bar, whose title names the game
        assertTrue(HostScreens.visibleTexts(page.getRootView()).contains("猜歌名，抢红包"));

        HostScreens.tap(page.findViewById(R.id.j6));
        HostScreens.settle();
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, applicants());
    }

    @Test
    public void theRuleDialogSetsTheSongAndWinCounts() throws Exception {
        View page = openInitiatePage(600);
        HostScreens.tap(page.findViewById(R.id.j5));
        HostScreens.settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("[选择猜歌规则, 共, 首, 猜对, 首, 确定, 取消]", String.valueOf(HostScreens.visibleTexts(root)));

        // 10 songs, then 4 of them to win
        HostScreens.tap(root.findViewById(R.id.h_));
        HostScreens.tap(root.findViewById(R.id.hf));
        HostScreens.tap(HostScreens.findText(root, "确定"));
        HostScreens.settle();
        assertTrue(String.valueOf(HostScreens.visibleTexts(page)), HostScreens.visibleTexts(page).contains("共10首，猜对4首领红包"));
    }

    @Test
    public void tooFewCoinsAskForARechargeAndApplyForNothing() throws Exception {
        View page = openInitiatePage(0);
        HostScreens.tap(page.findViewById(R.id.j6));
        HostScreens.settle();
        // the page says the balance is short, signs in to the KTV account and opens the recharge (which pays nothing)
        android.app.Dialog recharge = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                recharge instanceof com.zaltatro.android.kuqun.ktvgift.charge.CustomAmountDialog && recharge.isShowing());
        assertTrue(HostScreens.visibleTexts(recharge.getWindow().getDecorView()).contains("确认充值(0.0元)"));
        assertEquals(0, applicants());
    }

    @Test
    public void theOwnerOpensApplicationsAndAMembersApplicationShowsInHisList() throws Exception {
        // Tomas owns group 2001: his guess entry opens his room's applicants list, applications closed and nobody applied yet
        View list = tomasOpensHisApplicants(false);
        assertEquals("[猜歌红包游戏申请, 接收申请, 您已关闭申请开关, 将不会接收到游戏请求, 我来发猜歌红包]", String.valueOf(HostScreens.visibleTexts(list)));

        // he taps 接收申请: applications are open, for the room too, and the list says nobody applied yet
        HostScreens.tap(list.findViewById(R.id.ml));
        HostScreens.settle();
        assertEquals("[猜歌红包游戏申请, 接收申请, 还没有人申请发起猜歌红包, 我来发猜歌红包]", String.valueOf(HostScreens.visibleTexts(list)));
        assertEquals(ShadowToast.getTextOfLatestToast(), 1,
                Backend.start().store().group(2001).getJSONObject("caige").getInt("switch"));
        assertTrue(GuessSongManager.getInstance().isReady());

        ravisApplication();
        for (int i = 0; i < 20 && !HostScreens.visibleTexts(list).contains("Ravi"); i++) {
            HostScreens.settle();
        }
        assertTrue(String.valueOf(HostScreens.visibleTexts(list)),
                HostScreens.visibleTexts(list).contains("Ravi") && HostScreens.visibleTexts(list).contains("同意"));
    }

    /** Tomas, the owner, opens 2001 with applications open or closed on his device and taps his guess entry: the list's view. */
    private static View tomasOpensHisApplicants(boolean open) throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunMembersManager.getInstance().loadMySetting(2001);
        KuQunMembersManager.getInstance().loadMembers(2001);
        HostScreens.settle();
        GuessSongManager.getInstance().setReady(open);
        GuessSongManager.getInstance().clearSongs();
        // the guess entry draws its shape and its word 猜歌
        android.widget.ImageView entry = host.getTopFragment().getView().findViewById(R.id.ol);
        assertTrue(entry.getDrawable() != null && entry.getForeground() != null);
        HostScreens.tap(entry);
        HostScreens.settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(host.getTopFragment()) + " " + ShadowToast.getTextOfLatestToast(), dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Ravi applies from his device (as ApplyApi sends it): 10 songs, 4 to win, 600 coins. */
    private static void ravisApplication() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Backend.start().baseUrl()
                + standin.backend.Routes.pathOf("listen.kugroup2.game.caige_apply")
                + "?memberid=10004&roomid=2001&total=10&needs=4&coins=600&cancel=0").openConnection();
        assertEquals(1, new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getInt("status"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anApplicationSentBeforeTheOwnerCameShowsInHisList() throws Exception {
        // Ravi applies while Tomas is not in his room (nobody hears its message 194); applications are open
        ravisApplication();
        // Tomas's guess entry opens his applicants list, which holds Ravi's application
        View list = tomasOpensHisApplicants(true);
        assertEquals("[猜歌红包游戏申请, 接收申请, 1, Ravi, 600唱币，需猜对4/10, 同意, 我来发猜歌红包]", String.valueOf(HostScreens.visibleTexts(list)));
        // his line shows whole: on one line, inside its row
        android.widget.TextView info = HostScreens.findText(list, "600唱币，需猜对4/10");
        android.graphics.Rect shown = new android.graphics.Rect();
        info.getGlobalVisibleRect(shown);
        assertTrue(info.getLineCount() + " " + shown, info.getLineCount() == 1 && shown.width() == info.getWidth()
                && shown.height() == info.getHeight() && info.getLayout().getLineWidth(0) <= info.getWidth());
    }

    @Test
    public void theServersTipToTheUserShows() throws Exception {
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        HostScreens.startRoom(2001);
        // the server's tip in a guess game (message 195) to Ravi
        String tip = new JSONObject().put("msgtype", 195).put("userid", 10004).put("content", "你的猜歌红包申请已过期").toString();
        standin.backend.SocketRelay.startRelay().push(2001, new JSONObject().put("msgid", 905).put("tag", "gfm:2001").put("uid", 0)
                .put("msgtype", 195).put("addtime", 1).put("message", tip).toString());
        for (int i = 0; i < 20 && !"你的猜歌红包申请已过期".equals(ShadowToast.getTextOfLatestToast()); i++) {
            HostScreens.settle();
        }
        assertEquals("你的猜歌红包申请已过期", ShadowToast.getTextOfLatestToast());
    }
}
