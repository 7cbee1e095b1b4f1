/*
 * Shows the PK matching and countdown dialog, switching its panels through setState and driving a
 * clock view from the PK state held by PKManager. refreshState is the entry point: state 1 runs a
 * 30-second countdown, state 2 stops it, and any other state returns to matching. When the
 * countdown ends, a further 3-second tick starts only if the PK state is still 1, and it reports
 * onCountdownTickEnd when it completes. Button clicks map to listener calls, and every dismiss
 * also reports onPkWaitDialogStatusToggled(true).
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRankEntry;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKWaitClockView;
import com.zaltatro.android.kuqun.kuqunchat.menu.BaseWindowDialog;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;

public class PKWaitDialog extends BaseWindowDialog implements View.OnClickListener {
    private View waitPanel;
    private TextView rankValue;
    private TextView rankTitle;
    private View rankPanel;
    private KuqunAnchorPKWaitClockView clockView;
    private View hintPanel;
    private View contributePanel;
    private TextView actionButton;
    private TextView cancelButton;

    private ValueAnimator countdownAnimator;
    private ValueAnimator tickAnimator;
    private int countdownValue;
    private int tickValue;
    /**
     * The countdown animates from 0 to 300 over 30000 ms, so each step is 100 ms and step *
     * stepValue gives the elapsed milliseconds.
     */
    private final int countdownSteps = 300;
    private final int stepValue = 100;
    private final int countdownDuration = 30 * 1000;
    private final int tickCount = 3;

    private static final int STATE_MATCHING = 1;
    private static final int STATE_COUNTING_DOWN = 2;
    private static final int STATE_CANCELLED = 3;
    /**
     * The dialog starts as matching, and bindRank accepts data only while it is still matching.
     */
    private int state = STATE_MATCHING;
    private PKActionListener listener;

    private Context context;

    public PKWaitDialog(final Context context, final PKActionListener listener) {
        super(context, 2131624161);
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        waitPanel = findViewById(R.id.es);
        rankValue = findViewById(R.id.et);
        rankTitle = findViewById(R.id.eu);
        rankPanel = findViewById(R.id.ev);
        clockView = findViewById(R.id.ew);
        hintPanel = findViewById(R.id.cd);
        contributePanel = findViewById(R.id.cf);
        actionButton = findViewById(R.id.ce);
        TextView linkButton = findViewById(R.id.cg);
        cancelButton = findViewById(R.id.ch);

        findViewById(R.id.c7).setOnClickListener(this);
        waitPanel.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        applyTheme();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // listener must be non-null, since it is called here on every dismiss.
        listener.onPkWaitDialogStatusToggled(true);
    }

    @Override
    public void show() {
        super.show();
        // The theme color is read again on each show, so a theme change between shows is picked
        // up.
        applyTheme();
    }

    protected int onCreateLayout() {
        return R.layout.s;
    }

    public void refreshState() {
        // Any pending 3-second tick is cancelled first, so a state change before it completes
        // prevents onCountdownTickEnd.
        cancelTickAnimation();
        int pkState = PKManager.getInstance().getPkState();
        if (pkState == 1) {
            startCountdown();
        } else if (pkState == 2) {
            stopCountdown();
        } else {
            setState(STATE_MATCHING);
            stopCountdown();
        }
    }

    private void setState(int state) {
        this.state = state;
        // Matching shows the wait panel and action button, and counting down shows the rank and
        // contribute panels. The hint panel shows in every state except cancelled.
        waitPanel.setVisibility(state == STATE_MATCHING ? View.VISIBLE : View.GONE);
        rankPanel.setVisibility(state == STATE_COUNTING_DOWN ? View.VISIBLE : View.GONE);
        hintPanel.setVisibility(state == STATE_CANCELLED ? View.GONE : View.VISIBLE);
        actionButton.setVisibility(state == STATE_MATCHING ? View.VISIBLE : View.GONE);
        contributePanel.setVisibility(state == STATE_COUNTING_DOWN ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v) {
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        onViewClicked(v);
    }

    public void onViewClicked(final View v) {
        final int id = v.getId();
        // Invite clicks also close the dialog, and dismiss then reports the wait-dialog toggle.
        // The action and link buttons leave the dialog open.
        if (id == R.id.c7 || id == R.id.es) {
            listener.onInvite(KuqunGroupStatusManager.getInstance().getGroupId());
            dismiss();
        } else if (id == R.id.ce) {
            listener.onPkPanelStatusToggled(false);
        } else if (id == R.id.cg) {
            listener.onClickRequestPkLink();
        } else if (id == R.id.ch) {
            dismiss();
        }
    }

    public void bindRank(final PKRankEntry entry) {
        if (entry == null) return;
        // The call is ignored once the dialog is counting down or cancelled, because those state
        // values are higher than matching.
        if (state > STATE_MATCHING) return;
        setState(STATE_MATCHING);
        rankTitle.setText(String.valueOf(entry.getScore()));
        // rankTitle receives the score. A rank of 0 or less shows placeholder text at 22 dp with 8
        // dp top and 2 dp bottom margins. A positive rank, such as 12, shows "12" at 30 dp with no
        // margins.
        rankValue.setText(entry.getRank() > 0 ? String.valueOf(entry.getRank()) : "\u672A\u4E0A\u699C");
        rankValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, entry.getRank() > 0 ? 30 : 22);
        final LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) rankValue.getLayoutParams();
        valueParams.topMargin = entry.getRank() > 0 ? 0 : DisplayUtils.dp2px(8);
        valueParams.bottomMargin = entry.getRank() > 0 ? 0 : DisplayUtils.dp2px(2);
        rankValue.setLayoutParams(valueParams);
    }

    private void startCountdown() {
        setState(STATE_COUNTING_DOWN);
        // The animator and its listener are built once and reused for every later countdown.
        if (countdownAnimator == null) {
            countdownAnimator = ValueAnimator.ofInt(0, countdownSteps).setDuration(countdownDuration);
            countdownAnimator.setInterpolator(new LinearInterpolator());
            countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final int value = (Integer) animation.getAnimatedValue();
                    // Updates arrive every frame, but the int value changes only every 100 ms, so
                    // comparing with countdownValue skips repeats. For example, halfway through, a
                    // value of 150 gives setProgress(15000, 30000).
                    if (value != countdownValue) {
                        countdownValue = value;
                        clockView.setProgress(countdownValue * stepValue, countdownDuration);
                        if (value == countdownSteps) startTickAnimation();
                    }
                }
            });
        }
        // Resetting countdownValue and cancelling first make each call begin a fresh 30-second run
        // from zero.
        countdownValue = 0;
        countdownAnimator.cancel();
        countdownAnimator.start();
    }

    private void stopCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
            // The clock is reset to zero only if a countdown was ever started.
            clockView.setProgress(0, countdownDuration);
        }
    }

    /**
     * 3秒倒计时，结束后回调监听
     */
    private void startTickAnimation() {
        // The tick runs only while the PK state is still 1. Otherwise the countdown simply stops
        // at full progress.
        if (PKManager.getInstance().getPkState() != 1) return;
        if (tickAnimator == null) {
            tickAnimator = ValueAnimator.ofInt(0, tickCount).setDuration(3 * 1000);
            tickAnimator.setInterpolator(new LinearInterpolator());
            tickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final int value = (Integer) animation.getAnimatedValue();
                    if (value != tickValue) {
                        tickValue = value;
                        // This fires once, when the animated value reaches 3 at the end of the
                        // 3000 ms run.
                        if (value == tickCount) listener.onCountdownTickEnd();
                    }
                }
            });
        }
        // The tick uses the same restart-from-zero pattern as the countdown.
        tickValue = 0;
        tickAnimator.cancel();
        tickAnimator.start();
    }

    private void cancelTickAnimation() {
        if (tickAnimator != null) {
            tickAnimator.cancel();
        }
    }

    private void applyTheme() {
        int c = KuqunThemeUtils.getThemeColor(getContext());
        actionButton.setTextColor(c);
        cancelButton.setTextColor(c);
    }
}
