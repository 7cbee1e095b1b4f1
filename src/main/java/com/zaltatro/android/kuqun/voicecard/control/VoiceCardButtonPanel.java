/*
 * Shows the voice card's control buttons (record, play, publish, undo, re-record, edit) as a row
 * inside a LinearLayout and forwards their clicks to one PanelListener. Each button is built
 * lazily on first use and then kept for the panel's lifetime. setStep is the main entry: it makes
 * sure the buttons a step needs exist, moves them to fixed positions in the container and hides
 * the rest. The play-button and record-button setters pass progress, titles and icons to the
 * matching button, and do nothing while that button has not been created. The playing flag picks
 * the play button's title in both the creation and countdown paths.
 */
package com.zaltatro.android.kuqun.voicecard.control;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardFragment;
import com.zaltatro.android.kuqun.voicecard.widget.KuqunVoiceCardCtlButton;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class VoiceCardButtonPanel {

    /**
     * Callback for the six buttons, one method each; every click handler reads the listener field
     * when the click happens, so setListener may be called before or after the buttons exist, and
     * a null listener makes clicks only tracked.
     */
    public interface PanelListener {
        void onPlayClicked();

        void onRecordClicked();

        void onPublishClicked();

        void onUndoClicked();

        void onReRecordClicked();

        void onEditClicked();
    }

    private KuqunVoiceCardFragment fragment;
    private LinearLayout container;
    private PanelListener listener;

    /**
     * Each button field stays null until its create method runs; hideView and the setters accept
     * that, but placeView needs a non-null view.
     */
    private KuqunVoiceCardCtlButton recordButton;
    private KuqunVoiceCardCtlButton playButton;
    private KuqunVoiceCardCtlButton editButton;
    private KuqunVoiceCardCtlButton publishButton;
    private KuqunVoiceCardCtlButton reRecordButton;
    private KuqunVoiceCardCtlButton undoButton;

    /**
     * Set to true only by showPlayButton and never cleared; when true the play title reads "播放",
     * otherwise "试听".
     */
    private boolean playing;

    // 录制按钮尺寸
    private int recordWidth;
    /**
     * These pixel sizes are converted from dp once, in the constructor, and are passed to the
     * buttons only when each is first created.
     */
    private int recordTopInset;
    private int recordBottomInset;
    private int recordEndInset;

    private int buttonSize;
    private int playTopInset;
    private int playBottomInset;
    private int actionPadding;

    /**
     * initSizes runs here so the pixel sizes are ready before any create method reads them.
     */
    public VoiceCardButtonPanel(KuqunVoiceCardFragment fragment, LinearLayout container) {
        this.fragment = fragment;
        this.container = container;
        initSizes();
    }

    private void initSizes() {
        recordWidth = DisplayUtils.dipToPx(67f);
        recordTopInset = DisplayUtils.dipToPx(3f);
        recordBottomInset = DisplayUtils.dipToPx(3f);
        recordEndInset = DisplayUtils.dipToPx(6f);

        buttonSize = DisplayUtils.dipToPx(50f);
        playTopInset = DisplayUtils.dipToPx(3f);
        playBottomInset = DisplayUtils.dipToPx(2f);
        actionPadding = DisplayUtils.dipToPx(6f);
    }

    /**
     * The margin is taken in dp and converted to pixels; it is applied only when the container
     * sits in a RelativeLayout, and the existing params object is edited in place, so any other
     * parent type leaves the container untouched.
     */
    public void setTopMargin(int margin) {
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).topMargin = DisplayUtils.dipToPx(margin);
        }
    }

    /**
     * Empties the container of every button and leaves only the play button in it; the other
     * button fields keep their instances, so a later setStep re-adds them through placeView.
     * playing is set before createPlayButton so a newly built button gets the "播放" title; an
     * existing button keeps the title it was built with.
     */
    public void showPlayButton() {
        playing = true;
        container.removeAllViews();
        createPlayButton();
        container.addView(playButton);
        showView(playButton);
    }

    // 根据当前步骤摆放并显示对应按钮，隐藏其余按钮
    public void setStep(int step) {
        // Steps 1 to 5 are handled; any other value leaves the panel as it is. Within each case
        // buttons are placed in ascending index order, so every index is at most the current child
        // count. For example, going from step 1 to step 2 the container holds [record]; placing
        // re-record at 0, play at 1 and publish at 2 gives [reRecord, play, publish, record], and
        // record is then hidden.
        switch (step) {
            // Step 1 shows the record button alone.
            case 1:
                if (recordButton == null) {
                    createRecordButton();
                }
                placeView(recordButton, 0);
                hideView(playButton);
                hideView(reRecordButton);
                hideView(editButton);
                hideView(publishButton);
                hideView(undoButton);
                break;
            // Step 2 shows re-record, play and publish, left to right.
            case 2:
                if (publishButton == null) {
                    createPublishButton();
                }
                if (reRecordButton == null) {
                    createReRecordButton();
                }
                if (playButton == null) {
                    createPlayButton();
                }
                placeView(reRecordButton, 0);
                placeView(playButton, 1);
                placeView(publishButton, 2);
                hideView(editButton);
                hideView(undoButton);
                hideView(recordButton);
                break;
            // Step 3 shows undo then play.
            case 3:
                if (playButton == null) {
                    createPlayButton();
                }
                if (undoButton == null) {
                    createUndoButton();
                }
                placeView(undoButton, 0);
                placeView(playButton, 1);
                hideView(editButton);
                hideView(recordButton);
                hideView(reRecordButton);

                hideView(publishButton);
                break;
            // Step 4 shows edit then play.
            case 4:
                if (playButton == null) {
                    createPlayButton();
                }
                if (editButton == null) {
                    createEditButton();
                }
                placeView(editButton, 0);
                placeView(playButton, 1);

                hideView(publishButton);
                hideView(undoButton);
                hideView(reRecordButton);
                hideView(recordButton);
                break;
            // Step 5 shows the play button alone.
            case 5:
                if (playButton == null) {
                    createPlayButton();
                }
                placeView(playButton, 0);

                hideView(publishButton);
                hideView(undoButton);
                hideView(reRecordButton);
                hideView(recordButton);
                hideView(editButton);
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies the colors each button was given at creation: play and record get a ring of blue
     * at 50% alpha, blue and gray; publish gets full blue; edit, re-record and undo get gray at
     * 40% alpha. Buttons not created yet are skipped and get the same values from their create
     * method later.
     */
    public void refreshColors() {
        int blue = VoiceCardHelper.getBlueColor();
        int ringColor = SkinColorUtils.withAlpha(blue, 0.5f);
        int gray = VoiceCardHelper.getTextColorGray();
        int disabled = SkinColorUtils.withAlpha(gray, 0.4f);
        if (playButton != null) {
            playButton.updateColors(ringColor, blue, gray);
        }
        if (recordButton != null) {
            recordButton.updateColors(ringColor, blue, gray);
        }
        if (publishButton != null) {
            publishButton.updateColors(blue, Color.TRANSPARENT, gray);
        }
        if (editButton != null) {
            editButton.updateColors(disabled, Color.TRANSPARENT, gray);
        }
        if (reRecordButton != null) {
            reRecordButton.updateColors(disabled, Color.TRANSPARENT, gray);
        }
        if (undoButton != null) {
            undoButton.updateColors(disabled, Color.TRANSPARENT, gray);
        }
    }

    /**
     * indexOfChild returns -1 for a view that is not a child, which is how membership is tested.
     */
    private boolean isInContainer(View view) {
        return container != null && container.indexOfChild(view) != -1;
    }

    /**
     * A view already in the container is moved only when it is at another index, which avoids
     * needless remove/add cycles; a view not yet in it is inserted at index. In both paths it is
     * made visible.
     */
    private void placeView(View view, int index) {
        if (isInContainer(view)) {
            if (container.indexOfChild(view) != index) {
                container.removeView(view);
                container.addView(view, index);
            }
            showView(view);
        } else {
            container.addView(view, index);
            showView(view);
        }
        // New params replace the view's old ones each time it is placed: the first slot gets no
        // left margin and every later slot 40 dp, so hidden (GONE) buttons take no space and
        // visible ones are spaced evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtils.dipToPx(index == 0 ? 0f : 40f);
        view.setLayoutParams(params);
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the play button only once; the layout params below are reset on every call, even when
     * the button already exists.
     */
    private void createPlayButton() {
        if (playButton == null) {
            playButton = new KuqunVoiceCardCtlButton(fragment.getContext(), true, false);
            int blue = VoiceCardHelper.getBlueColor();
            int gray = VoiceCardHelper.getTextColorGray();
            int ringColor = SkinColorUtils.withAlpha(blue, 0.5f);
            // The title is fixed from playing at the moment of creation; updateCountdown and
            // refreshCountdownText rewrite it later with the same choice plus a seconds count.
            playButton.setCountDownStyle(ringColor, blue, gray, R.drawable.jo, playing ? "播放" : "试听", buttonSize,
                    playTopInset, playBottomInset, actionPadding, true);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracking is wrapped so any Throwable from the collector is dropped and the
                    // listener is still notified.
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable ignored) {
                    }
                    notifyListener(v);
                }

                private void notifyListener(View v) {
                    if (listener != null) {
                        listener.onPlayClicked();
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        playButton.setLayoutParams(params);
    }

    public void setPlayButtonText(String text) {
        if (playButton != null) {
            playButton.setTitleText(text);
        }
    }

    /**
     * Swaps between two icon resources; isPlaying false gives back the icon set at creation.
     */
    public void setPlayButtonPlaying(boolean isPlaying) {
        if (playButton != null) {
            playButton.setIconResource(isPlaying ? R.drawable.jm : R.drawable.jo);
        }
    }

    /**
     * Resets progress to zero out of durationMillis and writes the title with whole seconds,
     * rounded: 15400 ms gives round(15.4) = 15, so "试听(15s)" when playing is false.
     */
    public void updateCountdown(float durationMillis) {
        if (playButton != null) {
            playButton.setCountDownProgress(0f, durationMillis);
            setPlayButtonText(String.format("%s(%ds)", playing ? "播放" : "试听",
                    Math.round(durationMillis / 1000f)));
        }
    }

    /**
     * Rebuilds the title from the duration the button itself holds, rounded to whole seconds, so
     * the text matches whatever duration updateCountdown or setPlayProgress last set.
     */
    public void refreshCountdownText() {
        if (playButton != null) {
            float remainingSeconds = playButton.getCountDownDuration() / 1000f;
            setPlayButtonText(String.format("%s(%ds)", playing ? "播放" : "试听", Math.round(remainingSeconds)));
        }
    }

    /**
     * Keeps the button's stored duration as the total and only moves the current value.
     */
    public void setCountdownProgress(float progressMillis) {
        if (playButton != null) {
            playButton.setCountDownProgress(progressMillis, playButton.getCountDownDuration());
        }
    }

    public void setPlayProgress(float currentMillis, float totalMillis) {
        if (playButton != null) {
            playButton.setCountDownProgress(currentMillis, totalMillis);
        }
    }

    /**
     * Same build-once pattern as createPlayButton, using the record icon, title and the wider
     * record size and insets.
     */
    private void createRecordButton() {
        if (recordButton == null) {
            recordButton = new KuqunVoiceCardCtlButton(fragment.getContext(), true, true);
            int blue = VoiceCardHelper.getBlueColor();
            int gray = VoiceCardHelper.getTextColorGray();
            int ringColor = SkinColorUtils.withAlpha(blue, 0.5f);
            recordButton.setCountDownStyle(ringColor, blue, gray, R.drawable.jp, "点击录制声音", recordWidth,
                    recordTopInset, recordBottomInset, recordEndInset, false);
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable ignored) {
                    }
                    notifyListener(v);
                }

                private void notifyListener(View v) {
                    if (listener != null) {
                        listener.onRecordClicked();
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        recordButton.setLayoutParams(params);
    }

    public void setRecordProgress(float millis) {
        if (recordButton != null) {
            // The same value is passed as both the current and the total argument.
            recordButton.setCountDownProgress(millis, millis);
        }
    }

    /**
     * Toggles icon and title together between the recording and idle pairs; false gives back the
     * values set at creation.
     */
    public void setRecordingState(boolean recording) {
        if (recordButton != null) {
            recordButton.setIconResource(recording ? R.drawable.jm : R.drawable.jp);
            recordButton.setTitleText(recording ? "正在录音中" : "点击录制声音");
        }
    }

    public void setRecordRange(float current, float total) {
        if (recordButton != null) {
            recordButton.setCountDownProgress(current, total);
        }
    }

    public void setRecordTopTips(String tips) {
        if (recordButton != null) {
            recordButton.setTopTipsText(tips);
        }
    }

    /**
     * The publish, undo, re-record and edit buttons share one build-once pattern through
     * setIconStyle; they differ only in icon, title, first color and the listener method their
     * click calls.
     */
    private void createPublishButton() {
        if (publishButton == null) {
            // Publish is the only icon-style button whose first color is full blue instead of gray
            // at 40% alpha.
            publishButton = new KuqunVoiceCardCtlButton(fragment.getContext(), false, false);
            int blue = VoiceCardHelper.getBlueColor();
            int gray = VoiceCardHelper.getTextColorGray();
            publishButton.setIconStyle(blue, gray, R.drawable.jq, "发布", buttonSize, actionPadding);
            publishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable ignored) {
                    }
                    notifyListener(v);
                }

                private void notifyListener(View v) {
                    if (listener != null) {
                        listener.onPublishClicked();
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        publishButton.setLayoutParams(params);
    }

    private void createUndoButton() {
        if (undoButton == null) {
            undoButton = new KuqunVoiceCardCtlButton(fragment.getContext(), false, false);
            int gray = VoiceCardHelper.getTextColorGray();
            int disabled = SkinColorUtils.withAlpha(gray, 0.4f);
            undoButton.setIconStyle(disabled, gray, R.drawable.js, "撤销", buttonSize, actionPadding);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable ignored) {
                    }
                    notifyListener(v);
                }

                private void notifyListener(View v) {
                    if (listener != null) {
                        listener.onUndoClicked();
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        undoButton.setLayoutParams(params);
    }

    private void createReRecordButton() {
        if (reRecordButton == null) {
            reRecordButton = new KuqunVoiceCardCtlButton(fragment.getContext(), false, false);
            int gray = VoiceCardHelper.getTextColorGray();
            int disabled = SkinColorUtils.withAlpha(gray, 0.4f);
            reRecordButton.setIconStyle(disabled, gray, R.drawable.jr, "重录", buttonSize, actionPadding);
            reRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable ignored) {
                    }
                    notifyListener(v);
                }

                private void notifyListener(View v) {
                    if (listener != null) {
                        listener.onReRecordClicked();
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        reRecordButton.setLayoutParams(params);
    }

    private void createEditButton() {
        if (editButton == null) {
            editButton = new KuqunVoiceCardCtlButton(fragment.getContext(), false, false);
            int gray = VoiceCardHelper.getTextColorGray();
            int disabled = SkinColorUtils.withAlpha(gray, 0.4f);
            editButton.setIconStyle(disabled, gray, R.drawable.jh, "修改", buttonSize, actionPadding);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DataCollector.getInstance().trackClick(v);
                    } catch (Throwable ignored) {
                    }
                    notifyListener(v);
                }

                private void notifyListener(View v) {
                    if (listener != null) {
                        listener.onEditClicked();
                    }
                }
            });
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER;
        editButton.setLayoutParams(params);
    }
}
