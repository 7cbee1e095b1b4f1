package com.zaltatro.android.kuqun.kuqunchat.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameResultApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.QuestionListApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRankResult;


import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.guess.result.KuQunGuessDetailFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

/**
 * A guess game in group 2001 (songs 101, 102, 103): the playing page's questions come through
 * QuestionListApi, the result page's ranking through GameResultApi, the detail page (opened from the room as a
 * game's message opens it, with its game id) lists what each player won.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GuessGameTest {

    /**
     * Runs after every test, including those that never start a room.
     */
    @After
    public void stop() throws Exception {
        HostScreens.finish();
    }

    @Test
    public void theQuestionsAreTheGroupsSongsAndTheResultRanksTheirPlayers() throws Exception {
        Backend.start();
        // The game id created here is the one GameResultApi later needs.
        GuessGameInfo game = new QuestionListApi().fetchQuestionList(10001, 2001);

        // Status 1 marks success; a refusal gives status 0 plus an errcode, as the next test
        // shows.
        assertEquals(1, game.status);
        assertEquals(3, game.getTotal());
        assertEquals(3, game.getQuestions().size());
        GuessQuestion first = game.getQuestions().get(0);
        // The first question carries its song's hash and three options; getOrder is 1-based, so
        // the option at index 1 has order 2.
        assertEquals("a1f0c2d3e4b5a6978812", first.getHash());
        assertEquals(3, first.getOptions().size());
        assertEquals("Harbour Lights", first.getOptions().get(0).getText());
        assertEquals(2, first.getOptions().get(1).getOrder());

        // Sets needs to 2 and coins to 100, then scores 10002 at 2 and 10001 at 5; both reach the
        // threshold, so two entries are ranked.
        JSONObject scores = Backend.start().store().data.getJSONObject("guess_games")
                .getJSONObject("2001").put("needs", 2).put("coins", 100).getJSONObject("scores");
        scores.put("10002", 2).put("10001", 5);
        GuessRankResult result = new GameResultApi().fetchGameResult(10001, 2001, game.getGameId());
        assertEquals(1, result.status);
        assertEquals(2, result.entries.size());
        assertEquals("Mira", result.entries.get(0).getName());
        // Mira's 50 is half of the 100-coin pool, shared between the two qualifying players.
        assertEquals(50, result.entries.get(0).getCoins());
    }

    @Test
    public void aRoomThatIsNoGroupGetsNoQuestions() {
        Backend.start();
        // Group 9999 does not exist, so the request is refused with errcode 1002 and no question
        // list.
        GuessGameInfo game = new QuestionListApi().fetchQuestionList(10001, 9999);

        assertEquals(0, game.status);
        assertEquals(1002, game.errcode);
        assertNull(game.getQuestions());

        // A result for a game that was never started is refused too.
        GuessRankResult result = new GameResultApi().fetchGameResult(10001, 2001, "nope");
        // An unknown game id is refused with 1004 and leaves entries null.
        assertEquals(1004, result.errcode);
        assertNull(result.entries);
    }

    @Test
    public void theDetailPageListsWhatEachPlayerWon() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        String gameId = new QuestionListApi().fetchQuestionList(10001, 2001).getGameId();
        // With needs at 3, scores 3 and 7 both qualify, which gives the two rows asserted below.
        Backend.start().store().data.getJSONObject("guess_games").getJSONObject("2001").put("needs", 3).put("coins", 100)
                .getJSONObject("scores").put("10003", 3).put("10001", 7);

        View page = openDetail(host, gameId);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.jx);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Idling the main looper gives the RecyclerView a frame to bind its rows before their
        // texts are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame lays out the rows
        View screen = host.getWindow().getDecorView();
        assertTrue(String.valueOf(HostScreens.visibleTexts(screen)), HostScreens.visibleTexts(screen).contains("Mira  50"));

        // Back in the room, a game the server does not know shows the error view with its retry button.
        ((DelegateFragment) host.getTopFragment()).finish();
        // Settling after finish makes the room the top fragment again, which openDetail relies on.
        HostScreens.settle();
        View unknown = openDetail(host, "nope");
        // An unknown game shows the error view (j3) and hides the list (jx).
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.j3).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.jx).getVisibility());
    }

    /** Opens the detail page from the room the way a game's result message does (its game id only). */
    private static View openDetail(HostMainActivity host, String gameId) throws Exception {
        Bundle bundle = new Bundle();
        // The game id is the only argument the detail page receives.
        bundle.putString("params_game_id", gameId);
        ((DelegateFragment) host.getTopFragment()).startFragment(KuQunGuessDetailFragment.class, bundle);
        HostScreens.settle();
        // Confirms the detail page actually became the top fragment before its view is returned.
        assertTrue(host.getTopFragment() instanceof KuQunGuessDetailFragment);
        return host.getTopFragment().getView();
    }
}
