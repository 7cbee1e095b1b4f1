/*
 * Sets up a recording dialog: fills the window width, shows a highlighted title with the allowed
 * length, and switches among idle, stop and countdown layouts of buttons and labels. Callers drive
 * it with setIconAnimating to start or stop the two wave animations, with setProgressVisible and
 * setProgress for the round progress bar, and with showCountdown once per elapsed second. A
 * registered back listener takes over the BACK key from the default dialog handling.
 */
package com.zaltatro.android.kuqun.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.lockscreen.widget.LockScrrenRoundProgressBar;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.OptionRow;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;

public class RecordDialog extends BaseDialog {
    private AnimationDrawable leftAnimation;
    private Button leftButton;
    private ImageView leftIcon;
    private OnBackListener onBackListener;
    private Button rightButton;
    private AnimationDrawable rightAnimation;
    private ImageView rightIcon;
    private View stopRow;
    /**
     * These initializers run right after the BaseDialog constructor, so they look up views in the
     * layout that constructor has set up.
     */
    private View recordingRow = getLayout().findViewById(R.id.kuqun_record_recording_row);
    private ImageView micIcon = (ImageView) getLayout().findViewById(R.id.kuqun_record_mic);
    private LockScrrenRoundProgressBar progressBar = (LockScrrenRoundProgressBar) getLayout().findViewById(R.id.kuqun_record_progress);
    private LinearLayout hintLayout = (LinearLayout) getLayout().findViewById(R.id.kuqun_record_hint_layout);
    private TextView hintText = (TextView) getLayout().findViewById(R.id.kuqun_record_hint_text);
    private LinearLayout buttonBar = (LinearLayout) getLayout().findViewById(R.id.kuqun_record_button_bar);
    private TextView countdownText = (TextView) getLayout().findViewById(R.id.kuqun_record_countdown);
    private TextView titleText = (TextView) getLayout().findViewById(R.id.kuqun_record_title);

    public interface OnBackListener {
        void onBack();
    }

    /**
     * Side padding comes from the shared dialog margin and the width is match-parent, so the
     * dialog spans the screen minus that margin on each side.
     */
    @Override
    protected void configWindow(Context context) {
        super.configWindow(context);
        Window window = getWindow();
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(com.zaltatro.common.R.dimen.dialog8_margin_horizontal);
        window.getDecorView().setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * A crop region that runs past an edge falls back to the full size on that axis, e.g. width
     * 100 with x 80 and width 40 becomes x 0 and width 100; the crop then gets rounded corners at
     * the dialog radius.
     */
    protected Bitmap getBackgroundBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (x + width > bitmap.getWidth()) {
            x = 0;
            width = bitmap.getWidth();
        }
        if (y + height > bitmap.getHeight()) {
            y = 0;
            height = bitmap.getHeight();
        }
        return BitmapUtil.getRoundedBitmap(Bitmap.createBitmap(bitmap, x, y, width, height), this.mContext.getResources().getDimension(com.zaltatro.common.R.dimen.dialog8_background_radius));
    }

    /**
     * The wave drawables are loaded once here and reused by setIconAnimating; the dialog starts in
     * the idle state with the hint hidden.
     */
    public RecordDialog(Context context) {
        super(context, 2131624166);
        this.leftButton = (Button) getLayout().findViewById(R.id.kuqun_record_left_button);
        this.rightButton = (Button) getLayout().findViewById(R.id.kuqun_record_right_button);
        this.stopRow = getLayout().findViewById(R.id.kuqun_record_stop_row);
        this.leftIcon = (ImageView) getLayout().findViewById(R.id.kuqun_record_left_anim);
        this.rightIcon = (ImageView) getLayout().findViewById(R.id.kuqun_record_right_anim);
        this.leftAnimation = (AnimationDrawable) getContext().getResources().getDrawable(R.anim.kuqun_record_wave_left);
        this.rightAnimation = (AnimationDrawable) getContext().getResources().getDrawable(R.anim.kuqun_record_wave_right);
        initView();
        showHint(false, "");
    }

    public void addOptionRow(OptionRow row) {
    }

    public ImageView getMicIcon() {
        return this.micIcon;
    }

    public Button getRightButton() {
        return this.rightButton;
    }

    public Button getLeftButton() {
        return this.leftButton;
    }

    /**
     * Idle state: the left button and recording row are visible, while the right button, countdown
     * and stop row are gone.
     */
    private void showIdleControls() {
        this.buttonBar.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.recordingRow.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.GONE);
        this.countdownText.setVisibility(View.GONE);
        this.stopRow.setVisibility(View.GONE);
    }

    /**
     * Matches the idle state except that the right button and stop row are also visible.
     */
    public void showStopControls() {
        this.buttonBar.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.recordingRow.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.countdownText.setVisibility(View.GONE);
        this.stopRow.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the space of these views, so the dialog does not change
     * height while hidden.
     */
    public void hideRecordingViews() {
        this.buttonBar.setVisibility(View.INVISIBLE);
        this.recordingRow.setVisibility(View.INVISIBLE);
        this.countdownText.setVisibility(View.INVISIBLE);
    }

    public void showCountdown(int elapsedSeconds) {
        this.buttonBar.setVisibility(View.INVISIBLE);
        this.recordingRow.setVisibility(View.INVISIBLE);
        this.countdownText.setVisibility(View.VISIBLE);
        // Recording is capped at 120 seconds; the last 10 seconds show a countdown
        int remaining = 120 - elapsedSeconds;
        if (remaining >= 10) {
            this.countdownText.setText("录制中…");
        } else {
            // The prefix is five characters, so the span from 5 to 6 colors the first digit:
            // elapsed 115 gives remaining 5, shown as the prefix, then 5 in color, then S.
            SpannableString spannableString = new SpannableString("录制倒计时" + String.valueOf(remaining) + "S");
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(2131756418)), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.countdownText.setText(spannableString);
        }
    }

    /**
     * Starting sets the drawables on the icons before start; stopping hides the icons and stops
     * only animations that are running.
     */
    public void setIconAnimating(boolean animating) {
        if (animating) {
            this.leftIcon.setVisibility(View.VISIBLE);
            this.rightIcon.setVisibility(View.VISIBLE);
            this.leftIcon.setImageDrawable(this.leftAnimation);
            this.rightIcon.setImageDrawable(this.rightAnimation);
            this.leftAnimation.start();
            this.rightAnimation.start();
            return;
        }
        this.leftIcon.setVisibility(View.GONE);
        this.rightIcon.setVisibility(View.GONE);
        if (this.leftAnimation.isRunning()) {
            this.leftAnimation.stop();
        }
        if (this.rightAnimation.isRunning()) {
            this.rightAnimation.stop();
        }
    }

    public void initView() {
        SpannableString spannableString = new SpannableString("点击录音（30-120秒）");
        // The span from 4 to 13 runs from the opening bracket to the end of the string, so the
        // whole bracketed duration is in the skin highlight color.
        spannableString.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT)), 4, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(spannableString);
        }
        showIdleControls();
        setIconAnimating(false);
        setProgressVisible(false);
    }

    /**
     * Hiding also resets max and progress to 0, so the next showing starts from an empty bar.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            this.progressBar.setVisibility(View.VISIBLE);
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        setProgress(0, 0);
    }

    public void setProgress(int max, int progress) {
        this.progressBar.setMax(max);
        this.progressBar.setProgress(progress);
    }

    /**
     * The text is replaced only when showing; hiding leaves the last text in place.
     */
    public void showHint(boolean visible, String text) {
        if (visible) {
            this.hintLayout.setVisibility(View.VISIBLE);
            this.hintText.setText(text);
            return;
        }
        this.hintLayout.setVisibility(View.GONE);
    }

    public void setTitle(String text) {
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setMicIconResource(int resId) {
        ImageView imageView = this.micIcon;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setMicDescription(CharSequence description) {
        ImageView imageView = this.micIcon;
        if (imageView != null) {
            imageView.setContentDescription(description);
        }
    }

    public void setBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        OnBackListener listener;
        // With a listener set, BACK is consumed and the default dismiss does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && (listener = this.onBackListener) != null) {
            listener.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    protected int onCreateLayout() {
        return R.layout.kuqun_record_dialog;
    }
}
