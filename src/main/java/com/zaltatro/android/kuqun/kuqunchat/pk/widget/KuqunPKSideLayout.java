/*
 * Renders one half of the pre-game PK panel from setters: setSeat and setOwner fill the heads and
 * name, while updatePKStatus and setSeatState both funnel into refreshStatusViews, which alone
 * decides which buttons show and what the status line says. A seat tap goes through onClick to the
 * PK listener with a seat number counted across the whole board. The match and cancel buttons go
 * to the click listener set from outside. startCountdown drives a self-reposting Runnable that
 * overwrites the status line each second and hands it back to refreshStatusViews once time runs
 * out.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.pk.PKActionListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;
import com.zaltatro.common.utils.DensityUtils;

/**
 * One side of the PK panel before the game (KuqunPKView): the side's anchor, its two player seats
 * and, on the right side, the match button, the cancel button and the match countdown.
 * The left side's empty seats ask for the seat (onApplySeat); taken seats open the member
 * (onSeatClick). Status codes are KuqunPKView's: 1 idle, 2 players joined, 3 matching, 4 failed,
 * 5 matched, 6 finished.
 */
public class KuqunPKSideLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Sizes both seatHeads and seats; setSeat and onClick rely on indexes 0 to SEAT_COUNT-1.
     */
    private static final int SEAT_COUNT = 2;

    private final ImageView ownerHead;
    private final TextView ownerName;
    private final ImageView[] seatHeads = new ImageView[SEAT_COUNT];
    /**
     * Parallel to seatHeads by index; an entry stays null until setSeat fills it, and
     * refreshSeatViews shows null as an empty seat.
     */
    private final PkTeam[] seats = new PkTeam[SEAT_COUNT];
    private final TextView matchButton;
    private final TextView cancelButton;
    private final TextView statusText;

    private PKActionListener pkListener;
    /**
     * Starts true, so until setPKListener or setOwner says otherwise the side acts as the left
     * one: no buttons and a blank status line.
     */
    private boolean leftSide = true;
    /**
     * Starts at 1 (idle), so a right side shows the match button as soon as it is marked right.
     */
    private int pkStatus = 1;
    /**
     * Only the value 3 changes anything: it shows 匹配中 on the right side even when pkStatus is not
     * 3.
     */
    private int seatState;
    /**
     * Wall-clock milliseconds at which the countdown ends; countdownTick compares the current time
     * against it on each run.
     */
    private long countdownEnd;

    public KuqunPKSideLayout(Context context) {
        this(context, null);
    }

    public KuqunPKSideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunPKSideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int head = DensityUtils.dp(44f);
        int seat = DensityUtils.dp(37f);

        ownerHead = new ImageView(context);
        addView(ownerHead, new LayoutParams(head, head));
        ownerName = new TextView(context);
        ownerName.setTextColor(0xFFFFFFFF);
        addView(ownerName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout seatRow = new LinearLayout(context);
        seatRow.setOrientation(HORIZONTAL);
        for (int i = 0; i < SEAT_COUNT; i++) {
            seatHeads[i] = new ImageView(context);
            // The tag is the seat's 0-based index, which onClick reads back to find the seat.
            seatHeads[i].setTag(i);
            seatHeads[i].setOnClickListener(this);
            seatRow.addView(seatHeads[i], new LayoutParams(seat, seat));
        }
        addView(seatRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        statusText = new TextView(context);
        statusText.setTextColor(0xFFFFFFFF);
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        matchButton = new TextView(context);
        matchButton.setId(R.id.a8u);
        matchButton.setText("开始匹配");
        styleButton(matchButton);
        addView(matchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cancelButton = new TextView(context);
        cancelButton.setId(R.id.a8v);
        cancelButton.setText("取消匹配");
        styleButton(cancelButton);
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Draws empty seats and sets the initial button visibility before any setter runs.
        refreshSeatViews();
        refreshStatusViews();
    }

    /** A button's look: white words on the board's rounded button plate. */
    private static void styleButton(TextView button) {
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundResource(R.drawable.kuqun_pk_match_btn);
        int h = DensityUtils.dp(12f), v = DensityUtils.dp(4f);
        button.setPadding(h, v, h, v);
    }

    public void setPKListener(PKActionListener listener, boolean isLeft) {
        this.pkListener = listener;
        this.leftSide = isLeft;
        // Visibility depends on leftSide, so the buttons are recomputed here.
        refreshStatusViews();
    }

    /**
     * Only the right side's buttons report to the panel (KuqunPKView.handleViewClick).
     */
    public void setClickListener(View.OnClickListener listener) {
        matchButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Changes leftSide without refreshing the status views; the buttons follow only at the next
     * refresh.
     */
    public void setOwner(PkTeam owner, boolean isLeft) {
        this.leftSide = isLeft;
        if (owner != null && owner.getMember() != null) {
            ownerName.setText(owner.getMember().getNickName());
            loadHead(ownerHead, owner.getMember().getAvatar());
        } else {
            ownerName.setText("");
            ownerHead.setImageDrawable(null);
        }
    }

    public void setSeat(int index, PkTeam seat) {
        // Out-of-range indexes are ignored without any effect.
        if (index < 0 || index >= SEAT_COUNT) {
            return;
        }
        seats[index] = seat;
        refreshSeatViews();
    }

    public void refreshSeatViews() {
        for (int i = 0; i < SEAT_COUNT; i++) {
            PkTeam seat = seats[i];
            // A seat holding a PkTeam without a current player also shows the empty-seat picture.
            if (seat != null && seat.hasCurrentPlayer()) {
                loadHead(seatHeads[i], seat.getMember().getAvatar());
            } else {
                seatHeads[i].setImageResource(R.drawable.kuqun_pk_seat_empty);
            }
        }
    }

    public void updatePKStatus(int status) {
        this.pkStatus = status;
        refreshStatusViews();
    }

    public void setSeatState(int state) {
        this.seatState = state;
        refreshStatusViews();
    }

    /**
     * Shows the seconds left of a match countdown, counted down once a second until it ends.
     */
    public void startCountdown(int millis) {
        // Example: millis 10000 puts the end 10 s ahead and the first tick shows 10.
        countdownEnd = System.currentTimeMillis() + millis;
        // Dropping a pending tick first keeps a single chain of ticks when a countdown is
        // restarted.
        removeCallbacks(countdownTick);
        countdownTick.run();
    }

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            long left = countdownEnd - System.currentTimeMillis();
            if (left > 0) {
                // Rounds up to whole seconds: 9001 ms left shows 10 and 1 ms shows 1, so 0 is
                // never shown.
                statusText.setText(String.valueOf((left + 999) / 1000));
                postDelayed(this, 1000);
            } else {
                // Once time is up, the status line returns to what pkStatus and seatState say, and
                // no tick is reposted.
                refreshStatusViews();
            }
        }
    };

    private void refreshStatusViews() {
        boolean right = !leftSide;
        // Right side only: match shows while idle (1), joined (2) or failed (4); cancel only while
        // matching (3).
        matchButton.setVisibility(right && (pkStatus == 1 || pkStatus == 2 || pkStatus == 4) ? VISIBLE : GONE);
        cancelButton.setVisibility(right && pkStatus == 3 ? VISIBLE : GONE);
        // The left side never shows status text.
        if (!right) {
            statusText.setText("");
        } else if (pkStatus == 3 || seatState == 3) {
            statusText.setText("匹配中");
        } else if (pkStatus == 5) {
            statusText.setText("匹配成功");
        } else {
            statusText.setText("");
        }
    }

    private void loadHead(ImageView view, String url) {
        // A null or empty url sets the empty-seat picture directly instead of going through Glide.
        if (url != null && url.length() > 0) {
            com.bumptech.glide.Glide.with(getContext()).load(url).placeholder(R.drawable.kuqun_pk_seat_empty).into(view);
        } else {
            view.setImageResource(R.drawable.kuqun_pk_seat_empty);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps arriving before a listener is set, or on a view without an Integer tag, are
        // dropped.
        if (!(tag instanceof Integer) || pkListener == null) {
            return;
        }
        int index = (Integer) tag;
        PkTeam seat = seats[index];
        // The side's seats are 1 and 2 of its half (0 is the anchor); the right half starts at 3.
        if (seat != null && seat.hasCurrentPlayer()) {
            // Example: left index 0 becomes seat 1, right index 1 becomes seat 5.
            pkListener.onSeatClick(leftSide ? index + 1 : index + 4, false, true);
        } else if (leftSide) {
            // An empty seat is applied for only on the left side; tapping an empty right seat does
            // nothing. The seat passed may be null.
            pkListener.onApplySeat(true, index + 1, seat);
        }
    }
}
