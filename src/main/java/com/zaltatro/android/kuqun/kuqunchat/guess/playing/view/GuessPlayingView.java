/*
 * Declares the callback that updates the guess game's playing area. All of its members are void
 * show or on calls except two: isPlayerAnswered and getSelectedAnswer, which return the player's
 * current state to the caller.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.playing.view;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRoundResult;

import java.util.List;

/**
 * The guess game's playing area as its presenter (KuQunGuessGamePresenter) drives it.
 */
public interface GuessPlayingView {

    interface PlayingViewCallback {

        void showMember(KuQunMember member, int coins);

        void showGameStart();

        void showStartCountdown(int seconds);

        void showGame(GuessGameInfo game);

        /**
         * seq is passed on its own, although GuessQuestion also carries its own sequence number
         * through getSeq.
         */
        void showQuestion(int seq, GuessQuestion question, int answeredCount);

        /**
         * One of the two queries: the caller reads back the player's state instead of being told
         * it.
         */
        boolean isPlayerAnswered();

        /**
         * The second query: it returns the player's current choice as an int.
         */
        int getSelectedAnswer();

        void showQuestionTimer(int seconds, int answeredCount);

        void showProgress(int progress);

        void showCountdownTick(int progress, boolean last);

        void showRoundResults(List<GuessRoundResult.RoundEntry> results);

        void onGameFinished();

        void onHalfWayCountdownEnd();

        void showResults(int count, boolean isHost, boolean listed);

        void showAnswerCountdown(int seconds);

        void showNextCountdown(int seconds);

        void onCountdownEnd();
    }
}
