/*
 * Builds a recording dialog whose body switches among an idle layout with one button, a confirm
 * layout with two buttons, and a countdown line. It can also show loading animations beside the
 * title, a round progress bar and a message strip. The constructor looks up every view once, then
 * calls resetView and showMessage(false, ""), so a new dialog starts idle with no loading,
 * progress or message. Callers move it between states with resetView, showConfirmState,
 * showCountdown and hideCountdown, and drive the progress bar with setProgressVisible and
 * setProgress. Back presses go to an optional OnBackListener in place of the base dialog's
 * handling.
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
import com.zaltatro.common.dialog8.DialogOptionItem;
import com.zaltatro.common.res.Dimens;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.utils.BitmapUtil;

public class CountdownDialog extends BaseDialog
{
    private TextView titleView;
    private ImageView iconView;
    private Button leftButton;
    private Button rightButton;
    private TextView countdownText;
    private View firstRow;
    private View thirdRow;
    private LinearLayout buttonRow;
    /**
     * When set, this listener takes over the back key; see onKeyDown.
     */
    private OnBackListener backListener;
    private LockScrrenRoundProgressBar progressBar;
    private LinearLayout messageLayout;
    private TextView messageText;
    /**
     * These frame animations are loaded once in the constructor and reused each time loading is
     * shown.
     */
    private AnimationDrawable loadingLeft;
    private AnimationDrawable loadingRight;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Every view lookup must run before resetView and showMessage, because those calls reach the
     * button row, the icons, the progress bar and the message views through these fields.
     */
    public CountdownDialog(final Context context) {
        super(context, 2131427469);
        this.titleView = (TextView)this.getLayout().findViewById(R.id.km);
        this.leftIcon = (ImageView)this.getLayout().findViewById(R.id.kl);
        this.rightIcon = (ImageView)this.getLayout().findViewById(R.id.kn);
        this.iconView = (ImageView)this.getLayout().findViewById(R.id.ko);
        this.buttonRow = (LinearLayout)this.getLayout().findViewById(R.id.kt);
        this.leftButton = (Button)this.getLayout().findViewById(R.id.ku);
        this.rightButton = (Button)this.getLayout().findViewById(R.id.kw);
        this.countdownText = (TextView)this.getLayout().findViewById(R.id.kx);
        this.firstRow = this.getLayout().findViewById(R.id.kq);
        this.thirdRow = this.getLayout().findViewById(R.id.kv);
        this.progressBar = (LockScrrenRoundProgressBar)this.getLayout().findViewById(R.id.kp);
        this.messageLayout = (LinearLayout)this.getLayout().findViewById(R.id.kr);
        this.messageText = (TextView)this.getLayout().findViewById(R.id.ks);
        // The casts need both resources to load as AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        this.loadingLeft = (AnimationDrawable)this.getContext().getResources().getDrawable(R.anim.c);
        this.loadingRight = (AnimationDrawable)this.getContext().getResources().getDrawable(R.anim.d);
        this.resetView();
        this.showMessage(false, "");
    }

    protected int onCreateLayout() {
        return R.layout.kuqun_countdown_dialog;
    }

    /**
     * The decor view gets the dialog margin as left and right padding while the width is
     * MATCH_PARENT. The dialog therefore fills the screen width minus that margin on each side and
     * is only as tall as its content.
     */
    @Override
    protected void configWindow(final Context context) {
        super.configWindow(context);
        final Window window = this.getWindow();
        final int dimensionPixelSize = context.getResources().getDimensionPixelSize(Dimens.dialog8_margin_horizontal);
        window.getDecorView().setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * Scales the source bitmap to the width and height given as the third and fourth arguments,
     * then rounds its corners with the dialog background radius.
     */
    protected Bitmap getBackgroundBitmap(final Bitmap bitmap, final int n, final int n2, final int n3, final int n4) {
        return BitmapUtil.toRoundCorner(BitmapUtil.scaleBitmap(bitmap, n3, n4), this.mContext.getResources().getDimension(Dimens.dialog8_background_radius));
    }

    public void addOptionRow(final DialogOptionItem dialogOptionItem) {
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public Button getRightButton() {
        return this.rightButton;
    }

    public Button getLeftButton() {
        return this.leftButton;
    }

    /**
     * In the idle layout only the left button and the first row show; the right button, the
     * countdown text and thirdRow are GONE.
     */
    private void resetButtons() {
        this.buttonRow.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.firstRow.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.GONE);
        this.countdownText.setVisibility(View.GONE);
        this.thirdRow.setVisibility(View.GONE);
    }

    /**
     * Matches the idle layout but also shows the right button and thirdRow, which gives the
     * two-button confirm state.
     */
    public void showConfirmState() {
        this.buttonRow.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.firstRow.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.countdownText.setVisibility(View.GONE);
        this.thirdRow.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the space these views take, unlike GONE, so the dialog keeps its height
     * while they are hidden.
     */
    public void hideCountdown() {
        this.buttonRow.setVisibility(View.INVISIBLE);
        this.firstRow.setVisibility(View.INVISIBLE);
        this.countdownText.setVisibility(View.INVISIBLE);
    }

    // counts down from 60; the remaining seconds are only highlighted below 10
    public void showCountdown(final int elapsed) {
        this.buttonRow.setVisibility(View.INVISIBLE);
        this.firstRow.setVisibility(View.INVISIBLE);
        this.countdownText.setVisibility(View.VISIBLE);
        final int remaining = 60 - elapsed;
        // Example: elapsed 53 gives remaining 7, which is shown; at 10 or more the line is set
        // blank.
        if (remaining >= 10) {
            this.countdownText.setText("");
        }
        else {
            // The prefix is five characters long, so the span from 5 to 6 colors the first
            // character of the number, and that is the whole number while remaining is one digit.
            final SpannableString text = new SpannableString("离结束还有" + String.valueOf(remaining) + "秒");
            text.setSpan(new ForegroundColorSpan(this.getContext().getResources().getColor(2131558884)), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.countdownText.setText(text);
        }
    }

    /**
     * Showing assigns the drawables before starting them. Hiding stops only the animations that
     * are running.
     */
    public void setLoadingVisible(final boolean visible) {
        if (visible) {
            this.leftIcon.setVisibility(View.VISIBLE);
            this.rightIcon.setVisibility(View.VISIBLE);
            this.leftIcon.setImageDrawable(this.loadingLeft);
            this.rightIcon.setImageDrawable(this.loadingRight);
            this.loadingLeft.start();
            this.loadingRight.start();
        }
        else {
            this.leftIcon.setVisibility(View.GONE);
            this.rightIcon.setVisibility(View.GONE);
            if (this.loadingLeft.isRunning()) {
                this.loadingLeft.stop();
            }
            if (this.loadingRight.isRunning()) {
                this.loadingRight.stop();
            }
        }
    }

    /**
     * Colors the text from index 4 to its end (index 10 is its length) with the skin highlight
     * color. It then returns the buttons, loading and progress to their idle state.
     */
    public void resetView() {
        final SpannableString text = new SpannableString("点击录音 最长60秒");
        text.setSpan(new ForegroundColorSpan(SkinColorManager.getInstance().getColor(SkinColorKey.HIGHLIGHT_TEXT)), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
        this.resetButtons();
        this.setLoadingVisible(false);
        this.setProgressVisible(false);
    }

    public void setProgressVisible(final boolean visible) {
        if (visible) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        else {
            // Hiding also sets max and progress to 0, so the bar is empty the next time it is
            // shown.
            this.progressBar.setVisibility(View.GONE);
            this.setProgress(0, 0);
        }
    }

    public void setProgress(final int max, final int progress) {
        this.progressBar.setMax(max);
        this.progressBar.setProgress(progress);
    }

    /**
     * The text is replaced only when showing; hiding keeps the old text in the view.
     */
    public void showMessage(final boolean visible, final String text) {
        if (visible) {
            this.messageLayout.setVisibility(View.VISIBLE);
            this.messageText.setText(text);
        }
        else {
            this.messageLayout.setVisibility(View.GONE);
        }
    }

    public void setTitle(final String text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
    }

    public void setIconResource(final int imageResource) {
        if (this.iconView != null) {
            this.iconView.setImageResource(imageResource);
        }
    }

    public void setBackListener(final OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * With a listener set, back calls onBack and returns true, which consumes the event so the
     * base handling does not run. Without a listener, and for every other key, the base class
     * decides.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        switch (keyCode) {
            default: {
                return super.onKeyDown(keyCode, keyEvent);
            }
            case KeyEvent.KEYCODE_BACK:
                if (this.backListener != null) {
                    this.backListener.onBack();
                    return true;
                }
                return super.onKeyDown(keyCode, keyEvent);
        }
    }

    public interface OnBackListener
    {
        void onBack();
    }
}
