/*
 * Shows the embedded guess-song game panel in a group chat, switching between a collapsed and an
 * expanded layout. It forwards game-state calls from PlayingViewCallback to a
 * GuessPlayingAreaDelegate for the playing area and a GuessSongMemberView for the member row.
 * showGame records the round index, total and needed count, and showQuestion stores the current
 * question, which showAnswerCountdown, showQuestionTimer and isPlayerAnswered later compare with
 * the selected option. User clicks and game events both go through setExpanded, which reports each
 * real change to the GuessSongCallback. The disconnect and missed-round paths end, after a delay,
 * by calling onRoundEnd on that callback.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.playing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.helper.ChatBackgrounds;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRoundResult;

import java.util.List;

/**
 * 群聊-内嵌-游戏-猜歌-游戏控件
 */
public class KuQunGuessSongPanelView extends LinearLayout implements GuessPlayingView.PlayingViewCallback {

    /**
     * Outer listener for the panel. setGuessSongCallback hands it to the playing area and member
     * delegates too, and this class itself calls onExpandChanged and onRoundEnd.
     */
    public interface GuessSongCallback {
        void onStart();

        void onStop();

        void onRoundEnd();

        void onMemberClick(KuQunMember member);

        void onExpandChanged(boolean expanded);

        void onRewardClicked();
    }

    private GuessSongMemberView memberList;
    private GuessPlayingAreaDelegate playingControls;
    private boolean expanded;
    /**
     * Written only on a collapse, recording whether that collapse was automatic; it starts false.
     */
    private boolean autoCollapse;
    /**
     * roundIndex, roundCount and roundNumber come from the game info's seq, total and needs in
     * showGame, and are reused by each later stats call.
     */
    private int roundIndex = 0;
    private int roundCount = 0;
    private int roundNumber = 0;

    private View collapsedView;
    private View expandedView;
    private TextView tipView;
    private ImageView toggleButton;
    /**
     * Set by showQuestion; until then the answer checks have no question to compare with.
     */
    private GuessQuestion currentRound;

    private GuessSongCallback guessSongCallback;

    public KuQunGuessSongPanelView(Context context) {
        super(context);
        initViews(context);
    }

    public KuQunGuessSongPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.kuqun_guess_song_panel_view, this);
        memberList = new GuessSongMemberView(rootView);
        playingControls = new GuessPlayingAreaDelegate(rootView, context);
        collapsedView = rootView.findViewById(R.id.kuqun_guess_collapsed_layout);
        expandedView = rootView.findViewById(R.id.kuqun_guess_expanded_layout);
        tipView = rootView.findViewById(R.id.kuqun_guess_tip_view);
        toggleButton = (ImageView) rootView.findViewById(R.id.kuqun_guess_collapse_button);
        collapsedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click tracking is wrapped so any failure there is swallowed and the expand still
                // runs.
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {}
                expand(v);
            }

            public void expand(View v) {
                setExpanded(true);
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().onViewClick(v);
                } catch (Throwable ignored) {}
                collapse(v);
            }

            public void collapse(View v) {
                setExpanded(false);
            }
        });


        // Shows the waiting message from the start, before any game state arrives.
        onCountdownEnd();
    }


    /**
     * 设置收缩和展开
     */
    public void setExpanded(boolean toExpanded) {
        setExpanded(toExpanded, false);
    }

    /**
     * A call matching the current state does nothing. An automatic expand (autoCollapse true) is
     * refused unless the last collapse was automatic. For example, a user collapse stores false,
     * so a later setExpanded(true, true) returns early and the panel stays closed.
     */
    public void setExpanded(boolean toExpanded, boolean autoCollapse) {
        if (toExpanded == expanded) {
            return;
        }
        if (toExpanded && !this.autoCollapse && autoCollapse) {
            return;
        }
        if (!toExpanded) {
            this.autoCollapse = autoCollapse;
        }
        expanded = toExpanded;
        collapsedView.setVisibility(expanded ? View.GONE : View.VISIBLE);
        expandedView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Must follow the visibility changes, because updateTipSize reads expandedView's
        // visibility.
        updateTipSize();
        GuessSongCallback callback = guessSongCallback;
        if (callback != null) {
            callback.onExpandChanged(expanded);
        }
    }

    /**
     * 获取是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }


    @Override
    public void showMember(KuQunMember member, int status) {
        if (memberList != null) {
            memberList.bindMember(member);
            memberList.showBonus(status);
        }
    }


    /**
     * time is the number of players who got a red packet. For 3, the tip reads that 3 players got
     * one and the reward is shown; 0 hides the reward; -1 reports a network failure. Any other
     * negative value leaves the tip empty and the reward visibility unchanged.
     */
    @Override
    public void showResults(int time, boolean enable, boolean allowClick) {
        if (playingControls != null) {
            playingControls.setContentVisible(false);
            playingControls.setRewardContainerVisible(true);
            playingControls.setSendVisible(false);
            playingControls.setMessageVisible(false);
            String tipMessage = "";
            if (time > 0) {
                tipMessage = String.format("恭喜抢到红包的%d位小伙伴们", time);
                playingControls.setRewardVisible(true);
            } else if (time == 0) {
                tipMessage = "真遗憾，本轮游戏没人抢到红包";
                playingControls.setRewardVisible(false);
            } else if (time == -1) {
                tipMessage = "获取红包结果失败，请检查网络";
                playingControls.setRewardVisible(true);
            }
            playingControls.setTipText(tipMessage);
            playingControls.setCorrectRowVisible(true);
        }
    }

    /**
     * Stores the index and question so later answer checks use them; the hint and stats reuse
     * roundNumber and roundCount from showGame.
     */
    @Override
    public void showQuestion(int roundIndex, GuessQuestion round, int option) {
        if (playingControls != null && round != null) {
            this.roundIndex = roundIndex;
            this.currentRound = round;
            playingControls.showGuessHint(roundNumber);
            playingControls.showSongStats(this.roundIndex, roundCount, option, roundNumber);
            playingControls.showOptions(round.getOptions());
            playingControls.resetOptions();
        }
    }

    @Override
    public void showGame(GuessGameInfo event) {
        if (playingControls != null) {
            playingControls.setSendVisible(false);
            playingControls.setContentVisible(true);
            playingControls.setRewardContainerVisible(false);
            playingControls.setMessageVisible(false);
            playingControls.showGuessHint(event.getNeeds());
            // Stats start with an option count of 0 until a question arrives.
            roundIndex = event.getSeq();
            roundCount = event.getTotal();
            roundNumber = event.getNeeds();
            playingControls.showSongStats(roundIndex, roundCount, 0, roundNumber);
        }
    }

    @Override
    public void showStartCountdown(int countDown) {
        if (playingControls != null) {
            playingControls.setSendVisible(true);
            playingControls.setContentVisible(false);
            playingControls.setRewardContainerVisible(false);
            playingControls.setMessageVisible(false);
            playingControls.startCountdown(countDown, true);
        }
    }

    @Override
    public void showCountdownTick(int delta, boolean added) {
        if (playingControls != null) {
            playingControls.startCountdown(delta, added);
        }
    }

    @Override
    public void showAnswerCountdown(int redBagCount) {
        // matched compares the selected option index with currentRound.getSeq().
        if (playingControls != null && currentRound != null) {
            boolean matched = playingControls.getSelectedOption() == currentRound.getSeq();
            playingControls.showOptionResult(matched, redBagCount);
        }
    }

    @Override
    public void showQuestionTimer(int redBagCount, int redBagTimes) {
        if (playingControls != null) {
            // Reads currentRound without a check, so showQuestion must have run first.
            boolean matched = playingControls.getSelectedOption() == currentRound.getSeq();
            playingControls.showRewardCountdown(matched, redBagCount);
            playingControls.showSongStats(roundIndex, roundCount, redBagTimes, roundNumber);
        }
    }

    @Override
    public void showNextCountdown(int redBagCount) {
        if (playingControls != null) {
            // Always passes true for the match flag, unlike showQuestionTimer.
            playingControls.showRewardCountdown(true, redBagCount);
        }
    }

    @Override
    public void showProgress(int time) {
        if (playingControls != null) {
            playingControls.setCountText(time);
        }
    }

    @Override
    public int getSelectedAnswer() {
        // Returns 0 when there is no playing area.
        return playingControls != null ? playingControls.getSelectedOption() : 0;
    }

    @Override
    public boolean isPlayerAnswered() {
        if (playingControls != null) {
            // Marks the correct option in the UI before reporting whether the player picked it.
            playingControls.markAnswers(currentRound.getSeq());
            return playingControls.getSelectedOption() == currentRound.getSeq();
        } else {
            return false;
        }
    }

    public void setOptions(List<GuessQuestion.GuessOption> options) {
        if (playingControls != null) {
            playingControls.showOptions(options);
        }
    }

    /**
     * 结束状态时， 自动进入下一轮
     */
    @Override
    public void onGameFinished() {
        if (guessSongCallback != null) {
            guessSongCallback.onRoundEnd();
        }

    }

    /**
     * 掉线自动退出
     */
    public void onDisconnected () {
        if (playingControls != null) {
            playingControls.showMessage("当前网络连接断开，本轮猜歌游戏中止");
            // Leaves the disconnect message up for 3000 ms before ending the round through
            // onGameFinished.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onGameFinished();
                }
            }, 3000L);
        }
    }

    @Override
    public void onCountdownEnd () {
        if (playingControls != null) {
            playingControls.showMessage("即将加入游戏，请耐心等待");
        }
    }

    @Override
    public void onHalfWayCountdownEnd () {
        if (playingControls != null) {
            playingControls.showMessage("此轮游戏已错过，请等待下一轮");
            // Same 3 second delay as onDisconnected, here for a round the player joined too late.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onGameFinished();
                }
            }, 3000L);
        }
    }

    /**
     * The game starts: the panel opens itself (as an automatic expand).
     */
    @Override
    public void showGameStart() {
        // Passes true as autoCollapse, so the guard in setExpanded applies.
        setExpanded(true, true);
    }

    /**
     * How many players chose each option of the question just ended.
     */
    @Override
    public void showRoundResults(List<GuessRoundResult.RoundEntry> results) {
        if (playingControls != null && results != null) {
            playingControls.updateOptionPlayers(results);
        }
    }

    public void updateTipSize() {
        // The tip uses 10 dp when expanded and 12.5 dp when collapsed.
        ChatBackgrounds.setTextSizeDp(tipView, expandedView.getVisibility() == View.VISIBLE ? 10 : 12.5f);
    }


    public void setGuessSongCallback(GuessSongCallback guessSongCallback) {
        // The same callback goes to both delegates, so a later call replaces it in each of them as
        // well.
        this.guessSongCallback = guessSongCallback;
        if (playingControls != null) {
            playingControls.setCallback(this.guessSongCallback);
        }
        if (memberList != null) {
            memberList.setCallback(this.guessSongCallback);
        }
    }
}
