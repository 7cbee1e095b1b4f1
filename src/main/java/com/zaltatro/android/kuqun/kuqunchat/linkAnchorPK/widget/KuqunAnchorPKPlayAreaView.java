/*
 * Builds the middle area of a live-room anchor PK from an inflated layout, and keeps it in step
 * with PKManager and KuQunMemberManager, which it reads again on each refresh rather than caching.
 * updateState chooses between the waiting view and the result view from the manager's PK state.
 * Both views redraw avatars, names, grades and the progress bar from the anchor list, where index
 * 0 is the left side and index 1 the right. Whether the current user is an anchor decides the
 * container height, the margins and which controls show. Clicks are logged, then routed by view id
 * to the PKEventListener set through setAnchorPKListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.AvatarLoader;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.util.DrawableUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMemberManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRoundTask;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.listener.PKEventListener;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveWaveSurfaceView;
import com.zaltatro.android.kuqun.kuqunchat.widget.KGTransLinearLayout;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.List;

/**
 * 直播间连麦PK —— 中间播放区域
 */
public class KuqunAnchorPKPlayAreaView extends FrameLayout implements View.OnClickListener {
    private View containerView;
    private TextView titleText; // 标题，如本轮结束
    private TextView actionText;
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private TextView firstResultText;
    private TextView secondResultText;
    private TextView firstNameText;
    private TextView secondNameText;
    private LiveWaveSurfaceView leftWaveView; // 左声波动画
    private LiveWaveSurfaceView rightWaveView; // 右声波动画
    private KuqunAnchorPKProgressView progressView; // 进度条
    private KuqunAnchorPKGradeView firstGradeView; // 第一位贡献榜
    private KuqunAnchorPKGradeView secondGradeView; // 第二位贡献榜
    private View memberOnlyView;
    private View refuseView;
    private View acceptView;
    private KGTransLinearLayout pkButton; // 申请/处理连麦
    private KuqunTransTextView rankText;
    private ImageView resultIcon;
    /**
     * Index 0 holds the left anchor's animation and index 1 the right one; updateSurfaces,
     * setSurfaceExtend and setSurfaceVisibility map channel ids onto these two slots.
     */
    private LiveAnimSurfaceView[] liveSurfaces = new LiveAnimSurfaceView[2];
    private View contentLayout;
    private PKEventListener listener; // PK事件监听

    public KuqunAnchorPKPlayAreaView(Context context) {
        super(context);
        initViews(context);
    }

    public KuqunAnchorPKPlayAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so every findViewById below looks inside the play area's
        // own layout; each id must exist there, or the casts and listener calls that follow meet
        // null.
        inflate(context, R.layout.kuqun_anchor_pk_play_area, this);
        containerView=findViewById(R.id.de);
        titleText = (TextView) findViewById(R.id.df);
        resultIcon = (ImageView) findViewById(R.id.dj);
        actionText = (TextView) findViewById(R.id.dk);
        // 第一个主播
        firstAvatar = (ImageView) findViewById(R.id.taihen);
        secondAvatar = (ImageView) findViewById(R.id.du);
        firstResultText = (TextView) findViewById(R.id.dp);
        secondResultText = (TextView) findViewById(R.id.dv);
        firstNameText = (TextView) findViewById(R.id.ds);
        secondNameText = (TextView) findViewById(R.id.dy);
        liveSurfaces[0] = (LiveAnimSurfaceView) findViewById(R.id.dq);
        liveSurfaces[1] = (LiveAnimSurfaceView) findViewById(R.id.dw);
        leftWaveView = (LiveWaveSurfaceView) findViewById(R.id.dl);
        rightWaveView = (LiveWaveSurfaceView) findViewById(R.id.dm);
        contentLayout = findViewById(R.id.dz);
        progressView = (KuqunAnchorPKProgressView) findViewById(R.id.e0);
        firstGradeView = (KuqunAnchorPKGradeView) findViewById(R.id.dg);
        secondGradeView = (KuqunAnchorPKGradeView) findViewById(R.id.dh);
        memberOnlyView = findViewById(R.id.bq);
        refuseView = findViewById(R.id.e1);
        acceptView = findViewById(R.id.e4);
        pkButton = (KGTransLinearLayout) findViewById(R.id.e2);
        rankText = (KuqunTransTextView) findViewById(R.id.e3);
        // Every clickable child reports to this view's onClick, which logs the click and then
        // hands it to dispatchClick for routing by id.
        firstAvatar.setOnClickListener(this);
        secondAvatar.setOnClickListener(this);
        firstGradeView.setOnClickListener(this);
        secondGradeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        acceptView.setOnClickListener(this);
        pkButton.setOnClickListener(this);
        pkButton.setPressAlpha(0.6f);
        Drawable topIcon = getResources().getDrawable(R.drawable.gf);
        // setCompoundDrawables draws with the drawable's own bounds and does not size it, so the
        // 18dp square is set here first; without bounds the icon beside the rank text would not
        // show.
        topIcon.setBounds(0, 0, DensityUtils.dp2px(18.0f), DensityUtils.dp2px(18.0f));
        rankText.setCompoundDrawables(topIcon, null, null, null);
        setPadding(DensityUtils.dp2px(10.0f), 0, DensityUtils.dp2px(10.0f), 0);
        // The backgrounds are built in code: a translucent dark panel, an orange pill for the
        // action label, an outlined pill for refuse and a filled teal pill for accept.
        DrawableUtils.setBackground(containerView, DrawableUtils.createRoundDrawable(getContext(), "#33000000", 10.0f));
        DrawableUtils.setBackground(actionText, DrawableUtils.createRoundDrawable(getContext(), "#ffb92d", 20.0f));
        DrawableUtils.setBackground(refuseView, DrawableUtils.createStrokeRoundDrawable(getContext(), "#00000000", 40.0f, "#4cffffff", 1.0f));
        DrawableUtils.setBackground(acceptView, DrawableUtils.createRoundDrawable(getContext(), "#39bfbb", 40.0f));
    }

    /**
     * 调整布局
     */
    private void adjustLayout() {
        FrameLayout.LayoutParams containerParams = (LayoutParams) containerView.getLayoutParams();
        // When isAnchor is true, the container is 249dp tall and the content gets 10dp side
        // margins; for other users it is 164dp with no margins, matching the extra anchor-only
        // controls that showWaitState and showResult reveal.
        boolean isMember = KuQunMemberManager.getInstance().isAnchor();
        containerParams.height = DensityUtils.dp2px(isMember ? 249.0f : 164.0f);
        containerView.setLayoutParams(containerParams);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.leftMargin = isMember ? DensityUtils.dp2px(10.0f) : 0;
        // The right margin copies the left so the content stays centred in both cases.
        contentParams.rightMargin = contentParams.leftMargin;
        contentLayout.setLayoutParams(contentParams);
    }

    /**
     * 显示等待PK状态
     */
    private void showWaitState() {
        // In the waiting state both result badges and the accept and refuse buttons are hidden;
        // only the member-only block depends on being an anchor.
        boolean isMember = KuQunMemberManager.getInstance().isAnchor();
        resultIcon.setImageResource(R.drawable.c5);
        firstResultText.setVisibility(View.GONE);
        secondResultText.setVisibility(View.GONE);
        refuseView.setVisibility(View.GONE);
        acceptView.setVisibility(View.GONE);
        memberOnlyView.setVisibility(isMember ? View.VISIBLE : View.GONE);
        refreshPlayers();
        adjustLayout();
    }

    /**
     * 显示结果
     */
    private void showResult(int result) {
        // refreshPlayers runs first so avatars, names and the bar are current, and its return
        // value is the fallback outcome when the caller passes 0 or less. Example: left pkValue
        // 120, right 80 and result 0 give 1, a left win, while a caller's 3 still shows a draw.
        int playersResult = refreshPlayers();
        result = (result > 0 ? result : playersResult);
        if (result == 3) // 平局
        {
            resultIcon.setImageResource(R.drawable.c3);
        } else {
            // Any result other than 3 and 1 counts as a right-side win, so 2 marks the second
            // anchor as the winner.
            boolean firstWin = (result == 1); // 左手边获胜

            firstResultText.setText(firstWin ? "胜" : "败");
            firstResultText.setTextColor(Color.parseColor(firstWin ? "#822b00" : "#4b5459"));
            DrawableUtils.setBackground(firstResultText, DrawableUtils.createPxRoundDrawable(firstWin ? "#ffb92d" : "#a8adb0", DensityUtils.dp2px(20.0f)));

            secondResultText.setText(firstWin ? "败" : "胜");
            secondResultText.setTextColor(Color.parseColor(firstWin ? "#4b5459" : "#822b00"));
            DrawableUtils.setBackground(secondResultText, DrawableUtils.createPxRoundDrawable(firstWin ? "#a8adb0" : "#ffb92d", DensityUtils.dp2px(20.0f)));

            resultIcon.setImageResource(firstWin ? R.drawable.c6 : R.drawable.bw);
        }
        // A draw hides both win/lose badges and leaves only the draw icon.
        firstResultText.setVisibility((result == 3) ? View.GONE : View.VISIBLE);
        secondResultText.setVisibility((result == 3) ? View.GONE : View.VISIBLE);
        boolean isMember = KuQunMemberManager.getInstance().isAnchor();
        memberOnlyView.setVisibility(isMember ? View.VISIBLE : View.GONE);
        // After a round only anchors see the accept and refuse buttons.
        refuseView.setVisibility(isMember ? View.VISIBLE : View.GONE);
        acceptView.setVisibility(isMember ? View.VISIBLE : View.GONE);
        refreshGrades();
        adjustLayout();
    }

    /**
     * 刷新双方信息
     */
    private int refreshPlayers() {
        List<PKMemberInfo> players = PKManager.getInstance().getAnchors();
        // Starts at 3 (draw), so an empty anchor list reports a draw and leaves every view
        // untouched.
        int result = 3;
        if (CollectionUtils.isNotEmpty(players)) {
            int firstCount = 0;
            int secondCount = 0;
            PKMemberInfo first = players.get(0);
            if (first != null) {
                AvatarLoader.loadAvatar(firstAvatar, first.getHeader(), R.dimen.aj);
                // Falls back to the member id as text when the nickname is empty.
                firstNameText.setText(TextUtils.isEmpty(first.getNickname()) ? String.valueOf(first.getMemberId()) : first.getNickname());
                firstGradeView.setGrade(first.getLevel(), first.getStep(), first.getStar());
                firstCount = first.getPkValue();
            }
            // The second slot is read only when there are at least two entries; a missing or null
            // second anchor counts as 0, so any positive left value then wins.
            if (players.size() >= 2) {
                PKMemberInfo second = players.get(1);
                if (second != null) {
                    AvatarLoader.loadAvatar(secondAvatar, second.getHeader(), R.dimen.aj);
                    secondNameText.setText(TextUtils.isEmpty(second.getNickname()) ? String.valueOf(second.getMemberId()) : second.getNickname());
                    secondGradeView.setGrade(second.getLevel(), second.getStep(), second.getStar());
                    secondCount = second.getPkValue();
                }
            }
            // The bar gets the same two values that decide the result below.
            setProgress(firstCount, secondCount);
            // 1 when the left value is higher, 2 when the right is, 3 when they are equal; for
            // example 5 against 5 gives 3.
            result = (firstCount == secondCount) ? 3 : (firstCount > secondCount ? 1 : 2);
        }
        return result;
    }

    /**
     * 刷新贡献榜
     */
    private void refreshGrades() {
        // Updates only the two grade boards, using the same index and null rules as
        // refreshPlayers.
        List<PKMemberInfo> players = PKManager.getInstance().getAnchors();
        if (CollectionUtils.isNotEmpty(players)) {
            PKMemberInfo first = players.get(0);
            if (first != null) {
                firstGradeView.setGrade(first.getLevel(), first.getStep(), first.getStar());
            }
            if (players.size() >= 2) {
                PKMemberInfo second = players.get(1);
                if (second != null) {
                    secondGradeView.setGrade(second.getLevel(), second.getStep(), second.getStar());
                }
            }
        }
    }

    /**
     * 配置PK按钮状态
     */
    private void setConnectState(String rankText, String bgColor, String textColor) {
        this.rankText.setText(rankText);
        this.rankText.setTextColor(Color.parseColor(textColor));
        // The text colour also tints the compound icon, so the icon and the label always match.
        this.rankText.applyTint(Color.parseColor(textColor));
        DrawableUtils.setBackground(pkButton, DrawableUtils.createRoundDrawable(getContext(), bgColor, 20.0f));
    }

    /**
     * 设置事件监听器
     */
    public void setAnchorPKListener(PKEventListener Listener) {
        this.listener = Listener;
    }

    /**
     * 设置标题
     */
    public void setTitleText(String titleString) {
        titleText.setText(titleString);
    }

    /**
     * 更新状态
     */
    public void updateState(int type) {
        // PK states 0 and 1 leave the area as it is; 2 shows the waiting view; 3 shows the result,
        // with type passed on as the outcome override, and sets the end-of-round title.
        int pkState = PKManager.getInstance().getPkState();
        switch (pkState) {
            case 0:
            case 1:
                break;
            case 2:
                showWaitState();
                break;
            case 3:
                showResult(type);
                setTitleText("本轮结束");
                break;
        }
    }

    /**
     * 更新连麦按钮
     */
    public void updateConnectButton(boolean applied) {
        // Modes 1 and 3 share colours that depend on applied and differ only in label; mode 2 is
        // the pending request and mode 4 an active link; any other mode leaves the button as it
        // was last set.
        int connectState = PKManager.getInstance().getMode();
        if (KuQunMemberManager.getInstance().isAnchor()) {
            switch (connectState) {
                case 1:
                case 3:
                    setConnectState(connectState == 1 ? "申请连麦" : "处理申请",
                            applied ? "#39bfbb" : "#19ffffff", applied ? "#004341" : "#7fffffff");
                    break;
                case 2:
                    setConnectState("申请中…", "#39bfbb", "#004341");
                    break;
                case 4:
                    setConnectState("连麦中", "#ffb92d", "#822800");
                    break;
            }
            // Anchors never see the action label here; other users see it only while PKManager
            // reports a PK in progress.
            actionText.setVisibility(View.GONE);
        } else {
            actionText.setVisibility(PKManager.isPkInProgress() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int firstCount, int secondCount) {
        if (progressView != null) {
            progressView.setCounts(firstCount, secondCount);
        }
    }

    /**
     * 设置波动状态
     */
    public void setWaveRunning(boolean wave) {
        leftWaveView.setRunning(wave);
        rightWaveView.setRunning(wave);
    }

    /**
     * 更新LiveSurfaceView状态
     */
    public void updateSurfaces(int channelId, boolean on) {
        // channelId is read as two flags: odd values drive the left surface, and values whose
        // integer half is 1 (2 and 3) drive the right. Example: 1 touches only the left, 2 only
        // the right, 3 both; 0 touches neither, and values of 4 or more never reach the right one.
        if (channelId % 2 == 1) {
            toggleSurface(liveSurfaces[0], on);
        }
        if (channelId / 2 == 1) {
            toggleSurface(liveSurfaces[1], on);
        }
        // Visibility follows the animation change with the same channel mapping.
        setSurfaceVisibility(channelId, on);
    }

    public void setSurfaceExtend(int channelId, boolean extend) {
        // Uses the same channel-to-slot mapping as updateSurfaces, without starting or stopping
        // anything.
        if (channelId % 2 == 1) {
            liveSurfaces[0].setExtend(extend);
        }
        if (channelId / 2 == 1) {
            liveSurfaces[1].setExtend(extend);
        }
    }

    /**
     * 释放LiveSurfaceView - 就第一个和第二个view，因为只支持左右双方
     */
    public void releaseSurfaces() {
        // Both animations are stopped and their extend flags cleared before the surfaces are
        // released.
        toggleSurface(liveSurfaces[0], false);
        toggleSurface(liveSurfaces[1], false);
        liveSurfaces[0].release();
        liveSurfaces[1].release();
    }

    /**
     * 更改状态
     */
    private void toggleSurface(LiveAnimSurfaceView surfaceView, boolean on) {
        if (on) {
            surfaceView.startAnimation();
        } else {
            // Switching off also clears the extend flag, so a stopped surface is always left
            // unextended.
            surfaceView.setExtend(false);
            surfaceView.stopAnimation();
        }
    }

    /**
     * 设置surfaceView显示状态
     */
    private void setSurfaceVisibility(int channelId, boolean on) {
        if (channelId % 2 == 1) {
            liveSurfaces[0].setVisibility(on ? View.VISIBLE : View.GONE);
        }
        if (channelId / 2 == 1) {
            liveSurfaces[1].setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The current round task (a gift that counts double), shown on the action label; null hides it.
     */
    public void setRoundTask(PKRoundTask task) {
        // Stored so setTaskRemaining can rebuild the label; a task named G with ratio 2 shows "G
        // x2".
        roundTask = task;
        if (task == null) {
            actionText.setVisibility(View.GONE);
        } else {
            actionText.setText(task.getGiftName() + " x" + task.getPkRatio());
            actionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The time left of the round task, in milliseconds, after the task on the action label.
     */
    public void setTaskRemaining(long millis) {
        if (roundTask != null) {
            // Integer division truncates: 12,500 ms shows 12s and 999 ms shows 0s, and the max
            // keeps negative values at 0s. Does nothing until setRoundTask has stored a task.
            actionText.setText(roundTask.getGiftName() + " x" + roundTask.getPkRatio() + " " + Math.max(0, millis / 1000) + "s");
        }
    }

    /**
     * Bit 1 of the link state means linked: the voice waves run while linked and shown.
     */
    public void setLinkState(int state, boolean show) {
        // Only the lowest bit is tested: state 3 with show true starts both waves, while state 2,
        // or any state with show false, stops them.
        setWaveRunning(show && (state & 1) != 0);
    }

    /**
     * Shows the PK state and the PK button (show) for the anchor's play area.
     */
    public void setPlayState(int state, boolean show) {
        pkButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // Passing 0 lets the anchors' pk values decide any result that updateState shows.
        updateState(0);
    }

    /**
     * A side's top contributors: the first one's name on that side's grade board.
     */
    public void setTopContributors(boolean first, List<PKContributeResult.Rank> ranks) {
        KuqunAnchorPKGradeView gradeView = first ? firstGradeView : secondGradeView;
        // Only the first entry is used; a null or empty list clears the description.
        PKContributeResult.Rank top = CollectionUtils.isNotEmpty(ranks) ? ranks.get(0) : null;
        gradeView.setContentDescription(top != null ? top.name : null);
    }

    /**
     * The matched anchor's name and picture changed: redraws both sides from the manager.
     */
    public void updateAnchorInfo(long hostId, String name, String picture) {
        // Redraws both sides from PKManager's anchor list, so the manager must already hold the
        // new name and picture when this is called.
        refreshPlayers();
    }

    /**
     * Last task given to setRoundTask, or null when there is none; setTaskRemaining reads it.
     */
    private PKRoundTask roundTask;

    /**
     * 分发事件
     */
    public void dispatchClick(View view) {
        // Without a listener, clicks are dropped after logging.
        if (listener != null) {
            final int id = view.getId();
            if (id == R.id.e1) {
                listener.onRefuseClick();
            } else if (id == R.id.e4) {
                // Accept always reports true.
                listener.onAcceptClick(true);
            } else if (id == R.id.taihen) {
                // true means the first (left) anchor and false the second; the grade boards below
                // follow the same rule.
                listener.onAvatarClick(true);
            } else if (id == R.id.du) {
                listener.onAvatarClick(false);
            } else if (id == R.id.e2) {
                listener.onConnectClick();
            } else if (id == R.id.dg) {
                listener.onGradeClick(true);
            } else if (id == R.id.dh) {
                listener.onGradeClick(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Analytics are best-effort: any Throwable from the collector is swallowed, so the
            // click still reaches dispatchClick.
            DataCollector.getInstance().collectClick(view);
        } catch (Throwable e) {
        }
        dispatchClick(view);
    }
}
