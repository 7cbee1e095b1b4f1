package com.zaltatro.android.kuqun.kuqunchat.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.android.kuqun.kuqunchat.guess.api.ApplyApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.ApplyListApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameApplyApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameResultApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.ReportApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRankResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Starting a guess game in group 2001 (owner 10002, member 10004) the way the initiate page and the
 * host's controller send it: a member applies with a stake, the owner sees the applicant and starts
 * the game for it, answers are reported and ranked.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessInitiateTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void anApplicantsGameIsStartedAndItsRightAnswersRanked() {
        Backend.start();
        assertEquals(1, new ApplyApi().applyForSong(10004, 2001, 3, 1, 500).status);
        assertEquals(4002, new ApplyApi().applyForSong(10004, 2001, 3, 2, 500).errcode);

        ApplyListApi.ApplyListResult applicants = new ApplyListApi().fetchApplyList(10002, 2001);
        assertEquals(1, applicants.items.size());
        assertEquals(10004, applicants.items.get(0).getMemberId());
        assertEquals(500, applicants.items.get(0).getCoins());

        GameApplyApi.GameApplyResult started = new GameApplyApi().confirmGameApply(10002, 10004, 2001);
        assertEquals(1, started.status);
        assertFalse(started.gameId.isEmpty());
        assertEquals(0, new ApplyListApi().fetchApplyList(10002, 2001).items.size());

        // Question 1's song is option 1: right; question 2 answered with option 3: wrong.
        new ReportApi().reportAnswer(10004, 2001, started.gameId, 1, 1);
        new ReportApi().reportAnswer(10004, 2001, started.gameId, 2, 3);
        assertEquals(6, new ReportApi().reportAnswer(10004, 2001, started.gameId, 1, 1).errcode);

        GuessRankResult rank = new GameResultApi().fetchGameResult(10004, 2001, started.gameId);
        assertEquals(1, rank.entries.size());
        assertEquals(500, rank.entries.get(0).getCoins());
    }

    @Test
    public void onlyALeaderStartsAGame() {
        Backend.start();
        assertEquals(3001, new GameApplyApi().submitGameApply(10004, 2001, 3, 2, 500).errcode);
        assertEquals(3001, new ApplyListApi().fetchApplyList(10004, 2001).errcode);
    }
}
