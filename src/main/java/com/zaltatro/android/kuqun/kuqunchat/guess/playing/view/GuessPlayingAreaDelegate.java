/*
 * Drives the song-guessing play area: it fills a row of answer buttons, colours the round's
 * counters, runs the countdown view and routes the send and reward buttons to a callback. Answer
 * buttons are cached in a map keyed by option id and kept across questions, so `showOptions`
 * reuses a button whenever an id comes back. It also rebuilds the container only when its children
 * stop matching the option list. Answer state moves through `setAnswerStatus`: `showOptions` sets
 * every listed option to 1, `selectOption` sets 2 on the picked one and 1 on the rest, and
 * `markAnswers` sets 3 or 4 and disables clicks. `resetOptions` clears the pick and re-enables the
 * buttons for the next round.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.playing.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRoundResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunAnswerButton;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunGuessCountDownView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GuessPlayingAreaDelegate implements View.OnClickListener {
    /**
     * Cached answer buttons keyed by option id. Entries are added but never removed, so buttons
     * for ids missing from the current question stay here unattached.
     */
    private TreeMap<Integer,KuQunAnswerButton> optionButtons = new TreeMap();
    /**
     * Options of the current question, set by `showOptions`. `markAnswers` and `selectOption` read
     * it without a null check, so `showOptions` must have run first.
     */
    private List<GuessQuestion.GuessOption> options;
    /**
     * Id of the option the user picked, or -1 when nothing is picked yet.
     */
    private int selectedOption = -1;

    private Context context;
    private KuQunGuessSongPanelView.GuessSongCallback callback;
    private LinearLayout optionContainer;
    private View contentView;
    private TextView songInfoText;

    private KuQunGuessCountDownView countDownView;
    private TextView resultText;
    private View correctRow;
    private TextView tipText;
    private TextView sendButton;
    private TextView rewardButton;
    private View rewardContainer;
    private TextView countText;
    private TextView messageText;

    public GuessPlayingAreaDelegate(View rootView, Context context) {
        this.context = context;
        this.optionContainer = rootView.findViewById(R.id.i6);
        this.contentView = rootView.findViewById(R.id.i3);
        this.songInfoText = rootView.findViewById(R.id.i5);
        this.countDownView = rootView.findViewById(R.id.i4);
        this.resultText = rootView.findViewById(R.id.i7);
        this.correctRow = rootView.findViewById(R.id.i8);
        this.tipText = rootView.findViewById(R.id.i9);
        this.sendButton = rootView.findViewById(R.id.i_);
        this.rewardButton = rootView.findViewById(R.id.ia);
        this.sendButton.setOnClickListener(this);
        this.rewardButton.setOnClickListener(this);
        // Corner radius is half of 36dp, giving a fully rounded end on a 36dp-tall background.
        int cornerRadius = ScreenUtils.dip2px(rootView.getContext(), 36.0F) / 2;
        int primaryColor = Color.parseColor("#81d343");
        // Pressed state uses the same green scaled by a 0.8 factor, so the two states differ only
        // in shade.
        int pressedColor = SkinColorUtils.adjustColor(primaryColor, 0.8F);
        this.sendButton.setBackgroundDrawable(KuqunViewUtils.createPressedDrawable(
                primaryColor, pressedColor, cornerRadius));
        this.rewardButton.setBackgroundDrawable
                (KuqunViewUtils.createStrokeDrawable(rootView.getContext(), "#00ffffff", 18.0F, "#80FFFFFF", 1.0F));
        this.rewardButton.setText(String.format("查看红包领取详情"));
        this.rewardContainer = rootView.findViewById(R.id.ib);
        this.countText = rootView.findViewById(R.id.ic);
        this.messageText = rootView.findViewById(R.id.id);
        // Making the content view clickable lets it consume touches, so taps on empty parts of the
        // panel do not reach views behind it.
        this.contentView.setClickable(true);
    }

    public void setCallback(KuQunGuessSongPanelView.GuessSongCallback callback) {
        this.callback = callback;
    }

    public void showOptions(List<GuessQuestion.GuessOption> options) {
        // A null list leaves the current buttons and `options` untouched.
        if (options == null) {
            return;
        }

        this.options = options;
        if (this.optionButtons != null) {
            // Each option gets a cached button, created on first sight of its id, and has its text
            // refreshed and its status reset to 1.
            for (GuessQuestion.GuessOption optionItem : options) {
                if (optionButtons.get(optionItem.getId())==null) {
                    this.addOptionButton(optionItem.getId());
                }
                KuQunAnswerButton optionButton = optionButtons.get(optionItem.getId());
                optionButton.setAnswerText(optionItem.getText());
                optionButton.setAnswerStatus(1);
            }
        }

        // The container is rebuilt only when the attached buttons differ from the options in count,
        // id or order. Otherwise the attached buttons are reused as they are.
        if (!this.containerMatches(options)) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("GuessPlayingAreaDelegate", "这一道题目的选项数有变，需要清除布局");
            }
            this.optionContainer.removeAllViews();
        }
        // Reached with zero children either because the container was just cleared or because it
        // was empty. The buttons are then added in list order.
        if (this.optionContainer.getChildCount() == 0) {
            int index = 0;
            while (index < options.size()) {
                KuQunAnswerButton optionView = optionButtons.get(options.get(index).getId());
                this.optionContainer.addView(optionView);
                ++index;
            }
        }
    }

    /**
     * Matches by identity: the container must hold exactly the cached button for each option id,
     * in the same order. For example, options with ids 5,7 against children [button5, button7]
     * match, while [button7, button5] or a third child do not.
     */
    private boolean containerMatches(List<GuessQuestion.GuessOption> options) {
        if (this.optionContainer.getChildCount() != options.size()) {
            return false;
        }
        for (int i = 0; i < options.size(); ++i) {
            if (this.optionContainer.getChildAt(i) != optionButtons.get(options.get(i).getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The argument is the option id. It becomes both the map key and the view tag that the click
     * handler reads back. Each button is 34dp tall, full width, with 20dp side margins and a 10dp
     * top margin.
     */
    private void addOptionButton(int index) {
        int margin = ScreenUtils.dip2px(this.optionContainer.getContext(), 34.0F);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin);
        linearLayoutParams.leftMargin = ScreenUtils.dip2px(this.optionContainer.getContext(), 20.0F);
        linearLayoutParams.rightMargin = ScreenUtils.dip2px(this.optionContainer.getContext(), 20.0F);
        linearLayoutParams.topMargin = ScreenUtils.dip2px(this.optionContainer.getContext(), 10.0F);
        KuQunAnswerButton answerButton = new KuQunAnswerButton(this.optionContainer.getContext());
        answerButton.setLayoutParams(linearLayoutParams);
        optionButtons.put(index,answerButton);
        answerButton.setTag(index);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking failures are swallowed so they cannot block the answer click.
                try {
                    com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                // When `checkLoginOrRedirect` returns true the click stops here and no option is
                // selected.
                if (KuqunUtils.checkLoginOrRedirect(GuessPlayingAreaDelegate.this.context)) {
                    return;
                }

                int optionId = (Integer) v.getTag();
                GuessPlayingAreaDelegate.this.selectOption(optionId);
            }
        });
    }

    /**
     * The four arguments fill the placeholders in order, and the first and third are highlighted.
     * The text starts with two fixed characters, so the first number begins at index 2. The third
     * begins after the first number, one slash, the second number and four fixed characters, hence
     * the +7. With 3,10,2,5 the text is "歌曲3/10，已猜对2/5": the spans cover index 2 ("3") and index
     * 1+2+7 = 10 ("2").
     */
    public void showSongStats(int totalSongs, int totalParticipants, int totalQuestions, int bonusMultiplier) {
        String songText = String.format("歌曲%d/%d，已猜对%d/%d", totalSongs, totalParticipants, totalQuestions, bonusMultiplier);
        SpannableString spannableString = new SpannableString(songText);
        ForegroundColorSpan songColorSpan = new ForegroundColorSpan(Color.parseColor("#ffeb40"));
        ForegroundColorSpan answerColorSpan = new ForegroundColorSpan(Color.parseColor("#ffeb40"));
        int totalSongsLength = String.valueOf(totalSongs).length();
        int totalParticipantsLength = String.valueOf(totalParticipants).length();
        int totalQuestionsLength = String.valueOf(totalQuestions).length();
        //高亮当前歌曲序号和已猜对的数量
        spannableString.setSpan(songColorSpan, 2, 2 + totalSongsLength, 17);
        int correctStart = totalSongsLength + totalParticipantsLength + 7;
        spannableString.setSpan(answerColorSpan, correctStart, correctStart + totalQuestionsLength, 17);
        this.songInfoText.setText(spannableString);
    }

    public void showGuessHint(int totalQuestions) {
        // Two fixed characters precede the number, so it is highlighted from index 2. With 12 the
        // span covers indices 2 to 4.
        String hintText = String.format("猜对%d首及以上可抢红包", totalQuestions);
        SpannableString spannableString = new SpannableString(hintText);
        ForegroundColorSpan answerColorSpan = new ForegroundColorSpan(Color.parseColor("#ffeb40"));
        String valueText = String.valueOf(totalQuestions);
        int totalQuestionsLength = valueText.length();
        spannableString.setSpan(answerColorSpan, 2, 2 + totalQuestionsLength, 17);
        this.resultText.setText(spannableString);
    }

    public void setContentVisible(boolean visible) {
        this.contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCorrectRowVisible(boolean visible) {
        this.correctRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageVisible(boolean visible) {
        this.messageText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSendVisible(boolean visible) {
        this.sendButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRewardVisible(boolean visible) {
        this.rewardButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRewardContainerVisible(boolean visible) {
        this.rewardContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountText(int seconds) {
        this.countText.setText(String.valueOf(seconds));
    }

    public void setTipText(String message) {
        this.tipText.setText(message);
    }

    /**
     * Only rewrites the label when `visible` is true. The button's visibility is not changed here.
     */
    public void setSendCountdown(boolean visible, int seconds) {
        if (visible) {
            this.sendButton.setText(String.format("再次发起(%ds)", seconds));
        }
    }

    /**
     * Restores both button labels. The send label shows the given count in parentheses.
     */
    public void resetSendButton(int totalRolls) {
        this.rewardButton.setText("查看红包领取详情");
        this.sendButton.setText(String.format("我来发猜歌红包(%d)", totalRolls));
    }

    public void startCountdown(int seconds, boolean withAnimation) {
        // The animated countdown starts only when requested, with the seconds scaled by 1000. The
        // text and image flags are set either way.
        if (withAnimation) {
            this.countDownView.startCountDown(seconds * 1000);
        }

        this.countDownView.setTextViewShow(true);
        this.countDownView.setImageViewShow(false);
    }

    public void showOptionResult(boolean isCorrect, int seconds) {
        this.countDownView.setAnswerResult(isCorrect);
    }

    /**
     * The number opens the string, so the span runs from 0 to its digit count. With 15 it covers
     * "15" at indices 0 to 2.
     */
    public void showRewardCountdown(boolean isCorrect, int seconds) {
        this.countDownView.setAnswerResult(isCorrect);
        String rewardText = String.format("%ds后公布红包领取结果", seconds);
        SpannableString spannableString = new SpannableString(rewardText);
        String valueText = String.valueOf(seconds);
        int secondsLength = valueText.length();
        ForegroundColorSpan secondsColorSpan = new ForegroundColorSpan(Color.parseColor("#ffeb40"));
        spannableString.setSpan(secondsColorSpan, 0, secondsLength, 17);
        this.resultText.setText(spannableString);
    }

    /**
     * Entries are matched to buttons by `getSeq()` against the option-id keys. Null entries and
     * unknown ids are skipped. Uids with no known member are dropped, so the avatar list can be
     * shorter than the uid list. The count from `getNums()` is passed separately.
     */
    public void updateOptionPlayers(List<GuessRoundResult.RoundEntry> entries) {
        for (int index = 0; index < entries.size(); ++index) {
            GuessRoundResult.RoundEntry entry = entries.get(index);
            if (entry == null || optionButtons.get(entry.getSeq()) == null) {
                continue;
            }

            List<String> imageUrls = new ArrayList<>();
            if (entry.getUids() != null) {
                for (Long userId : entry.getUids()) {
                    KuQunMember member = KuQunMemberHelper.getMemberById(userId);
                    if (member != null) {
                        imageUrls.add(member.getAvatarUrl());
                    }
                }
            }

            optionButtons.get(entry.getSeq()).showPeople(entry.getNums(), imageUrls);
        }
    }

    /**
     * Locks every listed option. The correct id gets status 3, and the user's pick gets 4 only if
     * it differs from the correct one. Other options keep their current status.
     */
    public void markAnswers(int correctOptionId) {
        for (int index = 0; index < options.size(); ++index) {
            int optionId = options.get(index).getId();
            if (optionButtons.get(optionId) == null) {
                continue;
            }
            optionButtons.get(optionId).setClickable(false);
            if (optionId == correctOptionId) {
                optionButtons.get(optionId).setAnswerStatus(3);
            } else if (selectedOption == optionId) {
                optionButtons.get(optionId).setAnswerStatus(4);
            }
        }
    }

    /**
     * Switches the panel to message-only mode by hiding the content, the correct-answer row and
     * the reward area.
     */
    public void showMessage(String message) {
        this.contentView.setVisibility(View.GONE);
        this.correctRow.setVisibility(View.GONE);
        this.messageText.setVisibility(View.VISIBLE);
        this.rewardContainer.setVisibility(View.GONE);
        this.messageText.setText(message);
    }

    /**
     * Records the pick and sets status 2 on its button and 1 on every other listed button. Options
     * without a cached button are skipped.
     */
    private void selectOption(int optionId) {
        this.selectedOption = optionId;
        for (int index = 0; index < this.options.size(); ++index) {
            int currentOptionId = this.options.get(index).getId();
            if (currentOptionId == optionId) {
                if (optionButtons.get(currentOptionId) == null) {
                    continue;
                }
                optionButtons.get(currentOptionId).setAnswerStatus(2);
            } else if (optionButtons.get(currentOptionId) != null) {
                optionButtons.get(currentOptionId).setAnswerStatus(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            com.zaltatro.common.datacollect.DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        handleClick(v);
    }

    /**
     * Dispatches by view id to the send or reward callback. Nothing happens when
     * `checkLoginOrRedirect` returns true or no callback is set.
     */
    public void handleClick(View v) {
        if (KuqunUtils.checkLoginOrRedirect(this.context)) {
            return;
        }

        if (v.getId() == R.id.i_) {
            if (this.callback != null) {
                this.callback.onStart();
            }

        } else if (v.getId() == R.id.ia) {
            if (this.callback != null) {
                this.callback.onRewardClicked();
            }
        }
    }

    public int getSelectedOption() {
        return this.selectedOption;
    }

    /**
     * Re-enables every cached button, including ones not currently attached. Statuses are not
     * reset here; `showOptions` does that.
     */
    public void resetOptions() {
        this.selectedOption = -1;
        for (Map.Entry<Integer, KuQunAnswerButton> integerKuQunAnswerButtonEntry : optionButtons.entrySet()) {
            integerKuQunAnswerButtonEntry.getValue().setClickable(true);
        }
    }
}
