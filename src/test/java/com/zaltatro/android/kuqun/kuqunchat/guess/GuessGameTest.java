package com.zaltatro.android.kuqun.kuqunchat.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameResultApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.QuestionListApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRankResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * A guess game in group 2001 (songs 101, 102, 103): the playing page's questions come through
 * QuestionListApi, the result page's ranking through GameResultApi.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessGameTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void theQuestionsAreTheGroupsSongsAndTheResultRanksTheirPlayers() throws Exception {
        Backend.start();
        GuessGameInfo game = new QuestionListApi().fetchQuestionList(10001, 2001);

        assertEquals(1, game.status);
        assertEquals(3, game.getTotal());
        assertEquals(3, game.getQuestions().size());
        GuessQuestion first = game.getQuestions().get(0);
        assertEquals("a1f0c2d3e4b5a6978812", first.getHash());
        assertEquals(3, first.getOptions().size());
        assertEquals("Harbour Lights", first.getOptions().get(0).getText());
        assertEquals(2, first.getOptions().get(1).getOrder());

        JSONObject scores = Backend.start().store().data.getJSONObject("guess_games")
                .getJSONObject("2001").getJSONObject("scores");
        scores.put("10002", 2).put("10001", 5);
        GuessRankResult result = new GameResultApi().fetchGameResult(10001, 2001, game.getGameId());
        assertEquals(1, result.status);
        assertEquals(2, result.entries.size());
        assertEquals("Mira", result.entries.get(0).getName());
        assertEquals(5, result.entries.get(0).getCoins());
    }

    @Test
    public void aRoomThatIsNoGroupGetsNoQuestions() {
        Backend.start();
        GuessGameInfo game = new QuestionListApi().fetchQuestionList(10001, 9999);

        assertEquals(0, game.status);
        assertEquals(1002, game.errcode);
        assertNull(game.getQuestions());

        // A result for a game that was never started is refused too.
        GuessRankResult result = new GameResultApi().fetchGameResult(10001, 2001, "nope");
        assertEquals(1004, result.errcode);
        assertNull(result.entries);
    }
}
