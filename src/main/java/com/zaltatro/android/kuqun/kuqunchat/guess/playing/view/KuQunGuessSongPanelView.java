package com.zaltatro.android.kuqun.kuqunchat.guess.playing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.util.ChatBackgrounds;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessOptionSource;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessResultEvent;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRound;

import java.util.List;

/**
 * 群聊-内嵌-游戏-猜歌-游戏控件
 */
public class KuQunGuessSongPanelView extends LinearLayout implements GuessSongPresenter.PanelView {

    /**
     * Events this panel reports to its host. The same callback is handed to the playing controls
     * and the member list in setGuessSongCallback.
     */
    public interface GuessSongCallback {
        void onStart();

        void onStop();

        void onRoundEnd();

        void onMemberClick(KuQunMember member);

        void onExpandChanged(boolean expanded);

        void onRewardClicked();
    }

    private GuessMemberList memberList;
    private GuessSongControls playingControls;
    private boolean expanded;
    private boolean autoCollapse;
    private int roundIndex = 0;
    private int roundCount = 0;
    private int roundNumber = 0;

    private View collapsedView;
    private View expandedView;
    private View tipView;
    private ImageView toggleButton;
    private GuessRound currentRound;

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
        memberList = new GuessMemberList(rootView);
        playingControls = new GuessSongControls(rootView, context);
        collapsedView = rootView.findViewById(R.id.kuqun_guess_collapsed_layout);
        expandedView = rootView.findViewById(R.id.kuqun_guess_expanded_layout);
        tipView = rootView.findViewById(R.id.kuqun_guess_tip_view);
        toggleButton = (ImageView) rootView.findViewById(R.id.kuqun_guess_collapse_button);
        collapsedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click tracking is isolated so that any failure in it never blocks expanding or
                // collapsing.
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


        // Runs after playingControls exists, so the panel always starts out showing the waiting
        // message.
        showWaiting();
    }


    /**
     * 设置收缩和展开
     */
    public void setExpanded(boolean toExpanded) {
        setExpanded(toExpanded, false);
    }

    /**
     * Does nothing when the state would not change. An automatic expand (autoCollapse true) is
     * refused unless the last collapse was also automatic, so it never reopens a panel the user
     * closed by hand. The flag is recorded only on collapse.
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
        // Must follow the visibility change, because updateTipSize reads expandedView's
        // visibility.
        updateTipSize();
        // Read once into a local so the null check and the call use the same reference.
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
            memberList.setMember(member);
            memberList.setMemberStatus(status);
        }
    }


    @Override
    public void showRedPacketResult(int time, boolean enable, boolean allowClick) {
        if (playingControls != null) {
            playingControls.setPlayingVisible(false);
            playingControls.setResultVisible(true);
            playingControls.setCountDownVisible(false);
            playingControls.setMessageVisible(false);
            String tipMessage = "";
            // time > 0 is the winner count, for example 3 gives "恭喜抢到红包的3位小伙伴们". 0 means nobody
            // won and -1 means the fetch failed. Any other negative value shows empty text and
            // leaves the red bag list visibility unchanged.
            if (time > 0) {
                tipMessage = String.format("恭喜抢到红包的%d位小伙伴们", time);
                playingControls.setRedBagListVisible(true);
            } else if (time == 0) {
                tipMessage = "真遗憾，本轮游戏没人抢到红包";
                playingControls.setRedBagListVisible(false);
            } else if (time == -1) {
                tipMessage = "获取红包结果失败，请检查网络";
                playingControls.setRedBagListVisible(true);
            }
            playingControls.setResultText(tipMessage);
            playingControls.setResultTextVisible(true);
        }
    }

    @Override
    public void startRound(int roundIndex, GuessRound round, int option) {
        // A null round is ignored, and the previous currentRound stays in use.
        if (playingControls != null && round != null) {
            this.roundIndex = roundIndex;
            this.currentRound = round;
            playingControls.setRound(round.d());
            playingControls.updateProgress(this.roundIndex, roundCount, option, roundNumber);
            playingControls.startPlaying();
        }
    }

    @Override
    public void showRoundInfo(GuessResultEvent event) {
        if (playingControls != null) {
            playingControls.setCountDownVisible(false);
            playingControls.setPlayingVisible(true);
            playingControls.setResultVisible(false);
            playingControls.setMessageVisible(false);
            playingControls.setRound(event.d());
            // These values are kept so that later startRound and showRoundResult calls redraw
            // progress with the same index, count and number.
            roundIndex = event.e();
            roundCount = event.c();
            roundNumber = event.d();
            playingControls.updateProgress(roundIndex, roundCount, 0, roundNumber);
        }
    }

    @Override
    public void showCountDown(int countDown) {
        if (playingControls != null) {
            playingControls.setCountDownVisible(true);
            playingControls.setPlayingVisible(false);
            playingControls.setResultVisible(false);
            playingControls.setMessageVisible(false);
            playingControls.startCountDown(countDown);
        }
    }

    @Override
    public void updateOption(int delta, boolean added) {
        if (playingControls != null) {
            playingControls.updateOption(delta, added);
        }
    }

    @Override
    public void showAnswerResult(int redBagCount) {
        // matched compares the selected option index with currentRound.f().
        if (playingControls != null && currentRound != null) {
            boolean matched = playingControls.getSelectedIndex() == currentRound.f();
            playingControls.showAnswerResult(matched, redBagCount);
        }
    }

    @Override
    public void showRoundResult(int redBagCount, int redBagTimes) {
        // Unlike showAnswerResult, this dereferences currentRound without a check. A non-null
        // round must therefore already have been passed to startRound.
        if (playingControls != null) {
            boolean matched = playingControls.getSelectedIndex() == currentRound.f();
            playingControls.showRoundResult(matched, redBagCount);
            playingControls.updateProgress(roundIndex, roundCount, redBagTimes, roundNumber);
        }
    }

    @Override
    public void showRedBag(int redBagCount) {
        if (playingControls != null) {
            playingControls.showRedBagResult(true, redBagCount);
        }
    }

    @Override
    public void showTime(int time) {
        if (playingControls != null) {
            playingControls.updateTime(time);
        }
    }

    @Override
    public int getSelectedOption() {
        // Returns 0 when there are no controls.
        return playingControls != null ? playingControls.getSelectedIndex() : 0;
    }

    @Override
    public boolean checkAnswer() {
        if (playingControls != null) {
            // The answer is marked on the controls before the match result is returned. This also
            // requires a current round.
            playingControls.markAnswer(currentRound.f());
            return playingControls.getSelectedIndex() == currentRound.f();
        } else {
            return false;
        }
    }

    @Override
    public void setOptions(List<GuessOptionSource.GuessOption> options) {
        if (playingControls != null) {
            playingControls.setOptions(options);
        }
    }

    /**
     * 结束状态时， 自动进入下一轮
     */
    @Override
    public void finishRound() {
        if (guessSongCallback != null) {
            guessSongCallback.onRoundEnd();
        }

    }

    /**
     * 掉线自动退出
     */
    @Override
    public void onDisconnected () {
        if (playingControls != null) {
            playingControls.showMessage("当前网络连接断开，本轮猜歌游戏中止");
            // Leaves the message visible for 3 seconds, then ends the round through onRoundEnd.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRound();
                }
            }, 3000L);
        }
    }

    @Override
    public void showWaiting () {
        if (playingControls != null) {
            playingControls.showMessage("即将加入游戏，请耐心等待");
        }
    }

    @Override
    public void showMissed () {
        if (playingControls != null) {
            playingControls.showMessage("此轮游戏已错过，请等待下一轮");
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRound();
                }
            }, 3000L);
        }
    }

    public void updateTipSize() {
        // Tip text is 10dp while expanded and 12.5dp while collapsed.
        ChatBackgrounds.setTextSizeDp(tipView, expandedView.getVisibility() == View.VISIBLE ? 10 : 12.5f);
    }


    /**
     * May be null. It replaces any earlier callback and is forwarded to the controls and the
     * member list.
     */
    public void setGuessSongCallback(GuessSongCallback guessSongCallback) {
        this.guessSongCallback = guessSongCallback;
        if (playingControls != null) {
            playingControls.setCallback(this.guessSongCallback);
        }
        if (memberList != null) {
            memberList.setCallback(this.guessSongCallback);
        }
    }
}
