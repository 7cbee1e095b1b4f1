package com.zaltatro.android.kuqun.kuqunchat.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameApplyApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.view.KuQunGuessSongPanelView;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.KuQunGuessResultFragment;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunAnswerButton;
import com.zaltatro.common.environment.UserEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.backend.Backend;
import standin.backend.RoomClient;
import standin.backend.Store;

/**
 * A guess game played in group 2001's room by member 10004: the owner's game starts (the server's message
 * 190 over the relay), the member opens the room's game panel, it shows the question's options, the member picks the right one, the
 * game's clock runs out, and the member, ranked, lands on the result page; from there the thank-you gift
 * (the configured gift, one) goes to the game's starter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessPlayTest {
    /** The game's clock (its one-second ticks run on the computation scheduler). */
    private final TestScheduler clock = new TestScheduler();
    private RoomClient server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.close();
        }
        HostScreens.finish();
        RxJavaHooks.reset();
        KuQunMembersManager.getInstance().resetAll();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    /** Runs the game's clock by whole seconds, letting the requests and the UI follow each one. */
    private void seconds(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            for (int j = 0; j < 5; j++) {
                org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // a frame lays the views out
                Thread.sleep(40);
            }
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private static KuQunGuessSongPanelView panel(View view) {
        if (view instanceof KuQunGuessSongPanelView) {
            return (KuQunGuessSongPanelView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            KuQunGuessSongPanelView found = panel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aMemberPlaysARightAnswerToTheResultPageAndThanksTheStarter() throws Exception {
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        HostMainActivity host = HostScreens.startRoom(2001);
        KuQunChatFragment room = (KuQunChatFragment) host.getTopFragment();
        Store.list(Backend.start().store().group(2001), "online").put(10002); // the owner is in the room too
        // the member's role and the room's members, as the room loads them
        KuQunMembersManager.getInstance().loadMySetting(2001);
        KuQunMembersManager.getInstance().loadMembers(2001);
        HostScreens.settle();
        Backend.start().store().user(10004).put("coins", 25); // what the member has paid in (a test's own call)
        Backend.start().store().data.getJSONArray("gifts").getJSONObject(1).put("img", "http://backend/microphone.png"); // the gift's art
        // the owner starts a game of one question (the group's first song)
        String gameId = new GameApplyApi().submitGameApply(10002, 2001, 1, 1, 500).gameId;
        server = new RoomClient(2001, 10002, null);
        assertTrue(server.join());
        JSONObject start = new JSONObject().put("msgtype", 190).put("memberid", 10002).put("gameid", gameId)
                .put("total", 1).put("needs", 1).put("seq", 0).put("sec", 0).put("score", 0).put("coins", 500)
                .put("list", new JSONArray().put(new JSONObject().put("id", 101).put("qus_seq", 1).put("hash", "")
                        .put("ply_st", 0).put("ply_ed", 8).put("opts", new JSONArray()
                                .put(new JSONObject().put("name", "Harbour Lights").put("ans_seq", 1))
                                .put(new JSONObject().put("name", "Paper Moon").put("ans_seq", 2)))));
        server.send(new JSONObject().put("msgid", 901).put("tag", "gfm:2001").put("uid", 10002).put("msgtype", 190)
                .put("addtime", 1).put("message", start.toString()).toString());
        KuQunGuessSongPanelView panel = panel(room.getView());
        await(() -> panel.getVisibility() == View.VISIBLE);
        HostScreens.settle();
        // the panel lies under the room's title bar
        int[] panelAt = new int[2], titleAt = new int[2];
        panel.getLocationOnScreen(panelAt);
        View title = room.getView().findViewById(R.id.d5);
        title.getLocationOnScreen(titleAt);
        assertTrue(panelAt[1] + " under " + titleAt[1], panelAt[1] >= titleAt[1] + title.getHeight());
        HostScreens.tap(panel.findViewById(R.id.kuqun_guess_collapsed_layout)); // the member opens the game's panel

        // three seconds' countdown, then the question shows its options: the member picks the first (right)
        seconds(4);
        assertTrue(String.valueOf(HostScreens.visibleTexts(panel)), HostScreens.visibleTexts(panel).contains("Harbour Lights"));
        // the starter's card names him once
        assertEquals(String.valueOf(HostScreens.visibleTexts(panel)), 1, java.util.Collections.frequency(HostScreens.visibleTexts(panel), "Tomas"));
        View option = HostScreens.findText(panel, "Harbour Lights");
        while (!(option instanceof KuQunAnswerButton)) {
            option = (View) option.getParent();
        }
        HostScreens.tap(option);
        // the question's time runs out: the answer is reported (and found right), and at the game's end its result is read
        seconds(9);
        await(() -> Backend.start().store().data.getJSONObject("guess_games").getJSONObject("2001")
                .getJSONObject("scores").optInt("10004") == 1);
        for (int i = 0; i < 100 && !(host.getTopFragment() instanceof KuQunGuessResultFragment); i++) {
            seconds(1); // the result is read a second after the game's last tick
        }
        assertTrue(host.getTopFragment() instanceof KuQunGuessResultFragment);
        Fragment result = host.getTopFragment();
        HostScreens.settle();
        assertTrue(String.valueOf(HostScreens.visibleTexts(result.getView())),
                HostScreens.visibleTexts(result.getView()).contains("总额: 500"));
        // none of the link-sing page's search bar, which shares the page's layout, is seen
        android.widget.TextView search = HostScreens.findText(result.getView(), "搜索歌曲");
        assertTrue(search == null || android.graphics.Color.alpha(search.getCurrentTextColor()) == 0);

        // the thank-you gift: the configured gift (Microphone, 10 coins), one of it, to the starter
        int logged = Backend.start().store().data.getJSONArray("giftlog").length();
        HostScreens.tap(result.getView().findViewById(R.id.kc));
        await(() -> Backend.start().store().data.getJSONArray("giftlog").length() > logged);
        JSONArray log = Backend.start().store().data.getJSONArray("giftlog");
        JSONObject sent = log.getJSONObject(log.length() - 1);
        assertEquals(10002, sent.getLong("receiverid"));
        assertEquals(1, sent.getInt("num"));
        assertEquals(15, Backend.start().store().user(10004).getLong("coins"));
    }

    /** The game's countdown hands its questions' songs to the group player: it plays each with its question, from its start. */
    @Test
    public void eachQuestionsSongPlaysOnTheGroupPlayer() throws Exception {
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        String gameId = new GameApplyApi().submitGameApply(10002, 2001, 2, 1, 500).gameId;
        server = new RoomClient(2001, 10002, null);
        assertTrue(server.join());
        JSONObject start = new JSONObject().put("msgtype", 190).put("memberid", 10002).put("gameid", gameId)
                .put("total", 2).put("needs", 1).put("seq", 0).put("sec", 0).put("score", 0).put("coins", 500)
                .put("list", new JSONArray().put(new JSONObject().put("id", 102).put("qus_seq", 1).put("hash", "b2e1d3c4f5a6b7c8d923")
                        .put("ply_st", 0).put("ply_ed", 8).put("opts", new JSONArray().put(new JSONObject().put("name", "Paper Moon").put("ans_seq", 1))))
                        .put(new JSONObject().put("id", 104).put("qus_seq", 2).put("hash", "d4c3f5a6b7c8d9e0f145")
                        .put("ply_st", 30000).put("ply_ed", 38000).put("opts", new JSONArray().put(new JSONObject().put("name", "First Mile").put("ans_seq", 1)))));
        server.send(new JSONObject().put("msgid", 903).put("tag", "gfm:2001").put("uid", 10002).put("msgtype", 190)
                .put("addtime", 1).put("message", start.toString()).toString());
        KuQunGuessSongPanelView panel = panel(room.getView());
        await(() -> panel.getVisibility() == View.VISIBLE);
        seconds(4); // the countdown: the first question's song
        assertEquals("b2e1d3c4f5a6b7c8d923", com.zaltatro.framework.service.util.PlaybackServiceUtil.getKuqunCurSong().getHash());
        assertTrue(com.zaltatro.framework.service.util.PlaybackServiceUtil.isPlaying());
        seconds(12); // the second question: its own song from its start
        assertEquals("d4c3f5a6b7c8d9e0f145", com.zaltatro.framework.service.util.PlaybackServiceUtil.getKuqunCurSong().getHash());
        assertEquals(30000L, com.zaltatro.framework.service.util.PlaybackServiceUtil.getCurrentPosition());
    }

    /** A game of two questions needing one right song: on its second question the hint still asks for one. */
    @Test
    public void theHintOfTheSecondQuestionAsksForTheSongsNeeded() throws Exception {
        KuQunGuessSongPanelView panel = secondQuestion(902, false);
        assertTrue(String.valueOf(HostScreens.visibleTexts(panel)), HostScreens.visibleTexts(panel).contains("Song 2"));
        assertEquals("猜对1首及以上可抢红包", ((android.widget.TextView) panel.findViewById(R.id.i7)).getText().toString());
    }

    /** Each question's options have ids of their own: the second question shows its two options, not the first's. */
    @Test
    public void theSecondQuestionShowsItsOwnOptions() throws Exception {
        KuQunGuessSongPanelView panel = secondQuestion(904, true);
        java.util.List<String> texts = HostScreens.visibleTexts(panel);
        assertTrue(String.valueOf(texts), texts.contains("Song 2") && texts.contains("Other 2") && !texts.contains("Song 1"));
    }

    /**
     * Ravi in group 2001's room, where the owner Tomas's game of two questions (one right song needed) reaches its second
     * question; each question's options are numbered 1 and 2, or with ids of their own (1, 2 then 3, 4).
     */
    private KuQunGuessSongPanelView secondQuestion(int msgid, boolean ownOptionIds) throws Exception {
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        UserEnvironment.signIn(10004, "Ravi", "token-10004");
        KuQunChatFragment room = (KuQunChatFragment) HostScreens.startRoom(2001).getTopFragment();
        String gameId = new GameApplyApi().submitGameApply(10002, 2001, 2, 1, 500).gameId;
        server = new RoomClient(2001, 10002, null);
        assertTrue(server.join());
        JSONArray list = new JSONArray();
        for (int q = 1; q <= 2; q++) {
            list.put(new JSONObject().put("id", 100 + q).put("qus_seq", q).put("hash", "").put("ply_st", 0).put("ply_ed", 8)
                    .put("opts", new JSONArray().put(new JSONObject().put("name", "Song " + q).put("ans_seq", ownOptionIds ? 2 * q - 1 : 1))
                            .put(new JSONObject().put("name", "Other " + q).put("ans_seq", ownOptionIds ? 2 * q : 2))));
        }
        JSONObject start = new JSONObject().put("msgtype", 190).put("memberid", 10002).put("gameid", gameId)
                .put("total", 2).put("needs", 1).put("seq", 0).put("sec", 0).put("score", 0).put("coins", 500).put("list", list);
        server.send(new JSONObject().put("msgid", msgid).put("tag", "gfm:2001").put("uid", 10002).put("msgtype", 190)
                .put("addtime", 1).put("message", start.toString()).toString());
        KuQunGuessSongPanelView panel = panel(room.getView());
        await(() -> panel.getVisibility() == View.VISIBLE);
        HostScreens.tap(panel.findViewById(R.id.kuqun_guess_collapsed_layout));
        seconds(16); // the countdown and the first question's twelve seconds
        return panel;
    }
}
