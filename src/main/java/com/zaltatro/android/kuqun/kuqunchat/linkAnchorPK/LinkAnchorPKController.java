/*
 * Runs the host-versus-host PK feature of a group chat screen. It owns the in-chat play area, the
 * wait clock, the finish animation and the PK dialogs, and passes their events to a presenter
 * created in the constructor. User taps and dialog callbacks (handleClick, onSelectPkMode,
 * onPkMatchToggled and the other listener methods) run login, role and live-state checks, then
 * call the presenter. The presenter answers through the PKPresenter callbacks such as startPk,
 * setAnchorMuted, setMicEnabled and setPkWithState, which redraw the views. Round timing, scores,
 * modes and PK state live in the PKManager singleton, which both sides read; this class keeps only
 * the link-rejection bits in pkState and the link status in linkStatus.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRankEntry;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRoundTask;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKActionListener;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKContributeDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKRulesDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKStatusDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PKWaitDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKFinishAnimView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKPlayAreaView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKWaitClockView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.listener.KuqunAnchorPKListener;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.listener.PKEventListener;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatBgRelativeLayout;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 主播PK
 */
public class LinkAnchorPKController implements View.OnClickListener, PKContract.PKPresenter, PKActionListener,
        PKEventListener, KuqunAnchorPKListener {

    /** 计时器 */
    private CountDownTimer countDownTimer;
    /**
     * Holds the most recent contribution-rank dialog so that hiding the play area in
     * setPkEnabled(false) can dismiss it if it is still open.
     */
    private PKContributeDialog rankDialog;
    /**
     * Host fragment; used for context, UI-thread posting, live and visibility checks, progress
     * dialogs, and the callbacks onPkAreaChanged, onPkFinished, onPkReset and onLinkIdle.
     */
    private KuQunChatFragment chatFragment;
    /**
     * Layout that holds the wait clock, the PK button, the background layout and the container the
     * play area is added to.
     */
    private View rootView;

    // Views
    private KuqunAnchorPKPlayAreaView playAreaView;
    /**
     * Clock shown next to the PK button; onPkWaitDialogStatusToggled makes it visible only while
     * PK state is 1.
     */
    private KuqunAnchorPKWaitClockView waitClockView;
    /**
     * Wait/entry dialog; it is created lazily either by showPkDialog (managers and hosts only) or
     * by showPkEntryDialog.
     */
    private PKWaitDialog pkDialog;
    /**
     * Link confirmation dialog; it is created only through getConnectDialog, so it stays null for
     * members who are not manager or host.
     */
    private PKStatusDialog connectDialog;
    /**
     * Parent that the finish animation view is added to for each result and removed from in
     * onFinishAnimEnd.
     */
    private KuqunChatBgRelativeLayout bgLayout;
    /**
     * FrameLayout whose child list decides whether the play area counts as attached; see
     * isPlayAreaAttached.
     */
    private FrameLayout container;
    /**
     * Created on the first finished round and reused afterwards.
     */
    private KuqunAnchorPKFinishAnimView finishAnimView;

    // PK逻辑控制
    private PKContract.PKView pkPresenter;
    /**
     * Makes beginPk act only once: beginPk clears it, and only destroy sets it back to true.
     */
    private boolean pkStartPending = true;
    /** 连麦申请被拒的位记录，低两位均为1时本轮不能再申请 */
    private int pkState = 0;
    /** 连麦状态 */
    private int linkStatus = 0;


    /**
     * The presenter is built before initViews runs and receives this controller as its view, so
     * presenter callbacks land on the methods below.
     */
    public LinkAnchorPKController(KuQunChatFragment chatFragment, View rootView) {

        this.chatFragment = chatFragment;
        this.rootView = rootView;
        this.pkPresenter = new KuqunAnchorPkPresenter(chatFragment.getContext(), this);
        // The IDs looked up in initViews must exist in rootView; findViewById returns null
        // otherwise and the casts and calls that follow would fail.
        initViews(rootView);

    }

    /**
     * Looks up the fixed views once. The play area is not inflated here; ensurePlayArea builds it
     * in code when PK is first enabled.
     */
    private void initViews(View rootView) {
        bgLayout = (KuqunChatBgRelativeLayout) rootView.findViewById(R.id.u6);
        container = (FrameLayout) rootView.findViewById(R.id.ue);

        waitClockView = (KuqunAnchorPKWaitClockView) rootView.findViewById(R.id.ot);
        waitClockView.setClockStrokeWidth(DisplayUtils.dip2px(1.0F));
        waitClockView.setProgress(1, 4);
        // Routes taps on the PK button through onClick, which tracks the click and then calls
        // handleClick.
        rootView.findViewById(R.id.os).setOnClickListener(this);
    }

    /**
     * 初始化比赛中展示区域
     */
    private void ensurePlayArea() {
        // The play area is built once and kept after removal, so later setPkEnabled(true) calls
        // re-add the same instance with its listener already set.
        if (playAreaView == null) {
            playAreaView = new KuqunAnchorPKPlayAreaView(rootView.getContext());
            playAreaView.setAnchorPKListener(this);
        }

    }


    /**
     * Lazily creates the link dialog, but only for a manager or host; everyone else gets null, so
     * every caller checks for null first. Once the dialog exists it is returned whatever the
     * current role.
     */
    private PKStatusDialog getConnectDialog() {

        if (connectDialog == null) {

            if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
                return connectDialog;
            }

            connectDialog = new PKStatusDialog(rootView.getContext(), this);
        }


        return connectDialog;
    }

    /**
     * Refreshes the wait dialog without showing it; callers such as setMicEnabled and
     * showPkEntryDialog decide whether to call show(). Regular members are skipped, so pkDialog
     * may stay null for them.
     */
    private void showPkDialog() {

        if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
            return;
        }

        if (pkDialog == null) {
            pkDialog = new PKWaitDialog(chatFragment.getContext(), this);
        }

        pkDialog.refreshState();

    }

    /**
     * Starts the round clock from PKManager's remaining time and ticks every 500 ms. Each tick
     * formats whole seconds (65400 ms becomes 65 s) and updates the title and the current task on
     * the UI thread. When nothing remains, the title is cleared and no timer is created.
     */
    private void startCountDown() {


        // Stops any earlier timer first so that two timers never write to the play area at once.
        cancelCountDown();

        long remaining = PKManager.getInstance().getRemainingMillis();
        if (remaining > 0) {
            // Sets the title right away so the full remaining time shows before the first tick
            // arrives.
            updateCountDownText(KuqunUtils.formatDurationSeconds(remaining / 1000));
            countDownTimer = new CountDownTimer(remaining, 500) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    final String remainingText = KuqunUtils.formatDurationSeconds(millisUntilFinished / 1000);
                    // The tick values are copied into final locals and posted through runOnUi
                    // because the views may only be touched on the UI thread.
                    chatFragment.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateCountDownText(remainingText);
                            refreshPlayArea(millisUntilFinished);
                        }
                    });

                }

                @Override
                public void onFinish() {
                    // When time runs out, the presenter is told through onInvitationCleared; the
                    // view changes for the result come back through its callbacks.
                    pkPresenter.onInvitationCleared();
                }
            };
            countDownTimer.start();
            // Gift images are fetched only when a timer actually starts, that is, when a round is
            // running.
            preloadAvatars();
        } else {
            updateCountDownText("");
        }

    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Acts as a guard on every tick: once PKManager reports no PK in progress, the timer cancels
     * itself and the view is left as it is.
     */
    private void updateCountDownText(String countDownText) {
        if (!PKManager.isPkInProgress()) {
            cancelCountDown();
            return;
        }

        if (this.playAreaView != null) {
            playAreaView.setTitleText(countDownText);
        }
    }

    /**
     * Chooses the task whose time window contains the remaining time. The view and PKManager's
     * current task change only when that task differs from the recorded one, while the task's own
     * countdown is refreshed on every tick. When no task matches, the current task is cleared once
     * and the view is given null.
     */
    private void refreshPlayArea(long millisUntilFinished) {

        PKRoundTask nextTask = PKManager.getInstance().findTaskAt(millisUntilFinished);
        if (nextTask != null) {

            if (!PKManager.getInstance().isCurrentTask(nextTask)) {
                playAreaView.setRoundTask(nextTask);
                PKManager.getInstance().setCurrentTask(nextTask);
            }

            playAreaView.setTaskRemaining(PKManager.getInstance().getTaskRemaining(millisUntilFinished));
        } else {

            if (!PKManager.getInstance().isCurrentTask(nextTask)) {
                playAreaView.setRoundTask((PKRoundTask) null);
                PKManager.getInstance().setCurrentTask(null);
            }
        }


    }

    /**
     * 预加载PK任务图片
     */
    private void preloadAvatars() {
        // Loads each task's gift image into a target that does nothing with it, so the image is
        // fetched before the play area needs it; null tasks and empty URLs are skipped.
        List<PKRoundTask> tasks = PKManager.getInstance().getTasks();
        if (!CollectionUtils.isNotEmpty(tasks)) {
            return;
        }
        for (PKRoundTask task : tasks) {
            if (task != null && !TextUtils.isEmpty(task.getGiftImg())) {
                Glide.with(chatFragment.getContext()).load(task.getGiftImg())
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource,
                                    GlideAnimation<? super GlideDrawable> animation) {
                            }
                        });
            }
        }
    }


    /**
     * Full teardown: re-arms beginPk, notifies the presenter, releases PKManager and hides the
     * play area. setPkEnabled(false) also clears pkState and resets PKManager. It then stops the
     * timer and closes both dialogs, refreshing the wait dialog before dismissing it.
     */
    public void destroy() {

        pkStartPending = true;

        if (pkPresenter != null) {
            pkPresenter.onPkMatched();
        }
        PKManager.release();

        setPkEnabled(false);

        cancelCountDown();

        if (pkDialog != null) {
            pkDialog.refreshState();
            pkDialog.dismiss();
        }
        if (connectDialog != null) {
            connectDialog.dismiss();
        }

    }


    @Override
    public void onClick(View v) {
        // Tracking is wrapped so that any Throwable from the data collector is swallowed and the
        // click is still handled.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable th) {
        }
        handleClick(v);
    }

    /**
     * 是否可以开启PK，连麦状态为0时才能开启PK
     */
    public boolean isPkReady() {
        // PK can start only when the play area is attached and the link status is 0; canOpenPk
        // adds the chat-visibility and input checks on top of this.
        return isPlayAreaAttached() && linkStatus == 0;
    }

    /**
     * PK选择区域是否添加到界面上
     */
    public boolean isPlayAreaAttached() {
        // Attachment is checked against the container's children, not the view's visibility, so a
        // hidden but attached area still counts as attached.
        return playAreaView != null && container.indexOfChild(playAreaView) != -1;
    }

    /**
     * 设置PK选择区域的显隐
     */
    public void setPlayAreaVisible(boolean isVisible) {
        // Does nothing unless the area is attached. Making it visible also redraws its play state
        // with the PK button allowed; hiding it sets state 3 with the button off.
        if (playAreaView == null || !isPlayAreaAttached()) {
            return;
        }
        playAreaView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        showPlayAreaWithMode(isVisible);
    }

    public boolean isPlayAreaVisible() {
        return isPlayAreaAttached() && playAreaView.getVisibility() == View.VISIBLE;
    }

    /**
     * 开始PK
     */
    public void beginPk() {
        if (pkStartPending) {
            pkStartPending = false;
            pkPresenter.onRankChanged(0);
        }
    }

    /**
     * 结束PK
     */
    public void stopPk2() {
        pkPresenter.onPkStateChanged(2);
    }

    /**
     * 取消PK
     */
    public void cancelPk() {
        pkPresenter.onPkStateChanged(1);
    }

    public void showPlayAreaWithMode(boolean isAnchor) {

        if (playAreaView == null) {
            return;
        }

        if (isAnchor) {
            // In show mode the state is 1 while the round is running and 3 once it has ended; the
            // button flag is then narrowed by canOpenPk in updatePlayAreaState.
            updatePlayAreaState(!PKManager.isRoundEnded() ? 1 : 3, true);
        } else {
            updatePlayAreaState(3, false);
        }
    }

    /**
     * Returns whether the area was attached and updated. Enabling keeps only bit 0 of linkStatus
     * and disabling adds bit 1: a status of 3 gives 1 when enabled and 3 when disabled, and a
     * status of 0 gives 0 and 2.
     */
    public boolean showPlayAreaWithLinkState(boolean enable) {
        if (isPlayAreaAttached()) {
            playAreaView.setVisibility(View.VISIBLE);
            if (enable) {
                playAreaView.setLinkState(linkStatus & 1, true);
            } else {
                playAreaView.setLinkState(linkStatus | 2, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Updates the video surface for one side only while a PK is running and the area is attached.
     * The group's own host maps to surface 1 and any other host maps to surface 2.
     */
    public void onPkMatchedUpdate(long hostId, boolean shouldEnter) {
        if (!PKManager.isPkInProgress() || !isPlayAreaAttached()) {
            return;
        }

        if (hostId == KuqunGroupStatusManager.getInstance().getHostUserId()) {
            this.playAreaView.updateSurfaces(1, shouldEnter);
        } else {
            this.playAreaView.updateSurfaces(2, shouldEnter);
        }
    }

    /**
     * 播放区域对相关view显隐状态做刷新
     */
    public void refreshPlayAreaVisibility() {
        if (isPlayAreaAttached()) {
            playAreaView.updateState(0);
        }
    }


    @Override
    public void setPkEnabled(boolean show) {
        // Showing the area adds it only once, at index 0 of the FrameLayout, so it is drawn under
        // the container's other children. It gets full width, wrapped height, a top margin from a
        // dimension resource and a 10 dp bottom margin. The fragment is told so it can adjust
        // around the area. refreshPlayAreaVisibility runs on every call, including repeated ones.
        if (show) {

            ensurePlayArea();
            if (container != null && container.indexOfChild(playAreaView) == -1) {
                container.addView(playAreaView, 0);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = chatFragment.getResources().getDimensionPixelSize(R.dimen.j);
                layoutParams.bottomMargin = KuqunViewUtils.getDp10();
                playAreaView.setLayoutParams(layoutParams);
                chatFragment.onPkAreaChanged(true);
                showPlayAreaWithMode(true);
            }

            refreshPlayAreaVisibility();
        } else if (isPlayAreaAttached()) {

            // Hiding clears linkStatus and removes the area, but the view object is kept. Its
            // surfaces are released and any open rank dialog is closed.
            linkStatus = 0;

            container.removeView(playAreaView);
            chatFragment.onPkAreaChanged(false);
            showPlayAreaWithMode(false);
            playAreaView.releaseSurfaces();
            if (rankDialog != null && rankDialog.isShowing()) {
                rankDialog.dismiss();
            }
        }


        // This runs even when the area was never attached, so any setPkEnabled(false) call clears
        // the rejection bits and resets PKManager.
        if (!show) {
            pkState = 0;

            PKManager.reset();
        }

    }


    /**
     * 匹配成功
     */
    @Override
    public void startPk() {
        // Runs when a match starts: attaches the area, resets its state, and sets the link button
        // from the rejection bits. The wait dialog is closed and refreshed but not shown, the wait
        // clock is hidden, and the round timer starts. The statistics event is reported only if
        // PKManager confirms a PK is in progress.
        setPkEnabled(true);
        playAreaView.updateState(0);
        playAreaView.updateConnectButton(isLinkAvailable());

        if (pkDialog != null) {
            pkDialog.dismiss();
        }
        showPkDialog();
        onPkWaitDialogStatusToggled(false);

        startCountDown();


        if (PKManager.isPkInProgress()) {
            KuqunAnchorPkPresenter.reportEvent("40166");
        }

    }

    /**
     * PK计时结束
     */
    @Override
    public void setAnchorMuted(int winner, boolean isDraw) {
        // Handles the end of a round: stops the timer and refreshes the dialogs. It passes the
        // winner to the view, refreshes scores and both top-contributor lists through
        // kickAnchor(0), and plays the result animation. For a draw, the area is hidden 10 seconds
        // later, but only if the fragment is still alive and PKManager reports the PK finished by
        // then.
        cancelCountDown();

        if (!PKManager.isRoundEnded()) {
            updatePlayAreaState(2, false);
        }

        showPkDialog();

        if (getConnectDialog() != null) {
            getConnectDialog().dismiss();
        }

        if (playAreaView != null) {
            playAreaView.updateState(winner);
            playAreaView.updateConnectButton(isLinkAvailable());

            kickAnchor(0);

            if (finishAnimView == null) {
                finishAnimView = new KuqunAnchorPKFinishAnimView(chatFragment.getContext());
                finishAnimView.setKuqunAnchorPKListener(this);
            }

            // Added only if it is not already a child, so repeated results reuse one attached
            // animation view until onFinishAnimEnd removes it.
            if (bgLayout.indexOfChild(finishAnimView) == -1) {
                bgLayout.addView(finishAnimView);
            }
            finishAnimView.playResult(winner);
            if (isDraw) {
                playAreaView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (chatFragment == null || !chatFragment.isAlive()) {
                            return;
                        }
                        if (PKManager.isPkFinished()) {
                            setPkEnabled(false);
                        }
                    }
                }, 10000);
            }
        }

        // The fragment is notified even when the play area was never created.
        chatFragment.onPkFinished();

    }

    @Override
    public void onFinishAnimEnd() {
        if (finishAnimView != null && bgLayout.indexOfChild(finishAnimView) != -1) {
            bgLayout.removeView(finishAnimView);
        }
    }

    /**
     * Posts a MemberState event on the default EventBus for the group admin; nothing is posted if
     * there is no admin.
     */
    public void postMemberEvent() {
        KuQunMember admin = KuQunMembersManager.getInstance().findAdmin();
        if (admin != null) {
            EventBus.getDefault().post(new MemberState(admin, true));
        }
    }

    /**
     * PK对话框展示
     */
    @Override
    public void setMicEnabled(boolean userShow) {

        // Resets for a new match: the fragment resets first, then the area is hidden, which also
        // clears pkState and resets PKManager, and only after that is PK state set to 1.
        if (chatFragment != null) {
            chatFragment.onPkReset();
        }

        //首先隐藏展示区域
        setPkEnabled(false);
        PKManager.getInstance().setPkState(1);
        //展示PK对话框
        showPkDialog();

        if (pkDialog != null) {
            if (userShow) {
                pkDialog.show();
            }
            // The wait clock appears only while the dialog is not showing, because
            // onPkWaitDialogStatusToggled also needs the state 1 set above.
            onPkWaitDialogStatusToggled(!pkDialog.isShowing());
        }
    }

    /**
     * PK状态发生改变
     */
    @Override
    public void requestPkState(int state) {
        //显示对话框
        showPkDialog();
        // 主播PK按钮隐藏
        onPkWaitDialogStatusToggled(false);

        // Only state 2 hides the play area; every other state just refreshes the dialog and hides
        // the wait clock.
        if (state == 2) {
            setPkEnabled(false);
        }
    }

    @Override
    public void showWeeklyRank(PKRankEntry rank) {
        if (pkDialog != null) {
            pkDialog.bindRank(rank);
        }
    }

    /**
     * Reuses the full startPk path: re-attach, reset state, refresh dialogs and restart the timer.
     */
    @Override
    public void stopPk() {
        startPk();
    }

    @Override
    public void sendPkInvite(int code, String header, String content) {
        // Maps result codes to a toast. Code 6 shows the header when one is given; with an empty
        // header it falls through to the default case and shows the content, as any unlisted code
        // does.
        switch (code) {

            case 2000: {
                KuqunUtils.showMessage("无法进行这项操作");
                break;
            }

            case 2001: {
                KuqunUtils.showMessage("");
                break;
            }

            case 2002: {
                KuqunUtils.showMessage("");
                break;
            }
            case 2003: {
                KuqunUtils.showMessage("主动认输次数超出上限");
                break;
            }
            case 6: {
                if (!TextUtils.isEmpty(header)) {
                    KuqunUtils.showMessage(header);
                    break;
                }

            }
            default: {
                KuqunUtils.showMessage(content);
                break;
            }

        }
    }

    @Override
    public void kickAnchor(int uid) {

        List<PKMemberInfo> anchors = PKManager.getInstance().getAnchors();
        if (CollectionUtils.isNotEmpty(anchors)) {
            int leftScore = 0;
            int rightScore = 0;

            if (anchors.get(0) != null) {
                leftScore = anchors.get(0).getPkValue();
            }

            if (anchors.size() >= 2) {
                if (anchors.get(1) != null) {
                    rightScore = anchors.get(1).getPkValue();
                }
            }

            if (playAreaView != null) {
                playAreaView.setProgress(leftScore, rightScore);

                if (uid <= 0) {
                    // 更新top
                    PKMemberInfo selfAnchor = PKManager.getInstance().getSelfAnchor();
                    PKMemberInfo opponentAnchor = PKManager.getInstance().getOpponentAnchor();

                    playAreaView.setTopContributors(true, selfAnchor != null ? selfAnchor.getRankList() : null);
                    playAreaView.setTopContributors(false, opponentAnchor != null ? opponentAnchor.getRankList() : null);

                } else if (uid == KuqunGroupStatusManager.getInstance().getGroupId()) {
                    PKMemberInfo selfAnchor = PKManager.getInstance().getSelfAnchor();
                    playAreaView.setTopContributors(true, selfAnchor != null ? selfAnchor.getRankList() : null);
                } else if (uid == PKManager.getInstance().getOpponentId()) {
                    PKMemberInfo opponentAnchor = PKManager.getInstance().getOpponentAnchor();
                    playAreaView.setTopContributors(false, opponentAnchor != null ? opponentAnchor.getRankList() : null);
                }
            }

        }
    }


    @Override
    public void setPkWithState(boolean isSelfReceive, int operate) {

        boolean isBroadcaster = KuQunMembersManager.getInstance().isManagerOrHost();

        if (operate == 1) {
            // operate 1 sets mode 2 when this side received the event itself and mode 3 otherwise;
            // a broadcaster on the receiving end also gets the link dialog.
            PKManager.getInstance().setMode(isSelfReceive ? 2 : 3);

            // 非发送方接到连麦请求时弹出确认框
            if (isBroadcaster && !isSelfReceive && getConnectDialog() != null) {
                getConnectDialog().show();
            }
        } else if (operate == 2) {
            // The previous mode is read before it is overwritten with 4, so that a success reached
            // from mode 2 shifts a 0 into the rejection bits.
            int mode = PKManager.getInstance().getMode();

            PKManager.getInstance().setMode(4);
            if (!isSelfReceive) {
                KuqunUtils.showMessage("已开始主播连麦");
                if (isBroadcaster) {
                    if (mode == 2) {
                        // Shifting in a 0 breaks a run of rejections: with bits 01, a success
                        // gives 10, so one more rejection leaves 101 and linking is still allowed.
                        pkState = pkState << 1;
                    }

                    StatisticsReporter.report(KuqunEasyTraceEvents.hostPkMicSuccess);
                }
            }
        } else if (operate == 3 || operate == 4 || operate == 5) {

            if (!isSelfReceive && isBroadcaster && operate == 3) {
                KuqunUtils.showMessage("对方拒绝了连麦");
                // Records a rejection by shifting in a 1: starting from 0, the first rejection
                // gives 1 and the second gives 3, which isLinkAvailable and onSelectPkMode then
                // block. Only operate 3 seen by a broadcaster from the other side counts.
                pkState = pkState << 1;
                pkState = pkState | 0x0001;
            }


            // Operates 3, 4 and 5 all return the mode to 1, whether or not a rejection was
            // recorded.
            PKManager.getInstance().setMode(1);
        }

        // Everything below needs the play area; without it only the mode and rejection bits
        // change.
        if (playAreaView == null) {
            return;
        }
        playAreaView.updateConnectButton(isLinkAvailable());

        if (isBroadcaster && getConnectDialog() != null) {
            getConnectDialog().refreshState();
        }

        if (!isSelfReceive) {
            // For events from the other side, the view is set to state 2 and the button is shown
            // only if the round has ended and canOpenPk allows it.
            updatePlayAreaState(2, PKManager.isRoundEnded());
        }

    }

    /**
     * PK比赛中修改播放View状态
     */
    private void updatePlayAreaState(int state, boolean isShow) {
        if (playAreaView != null) {
            // Every state change goes through here, so the PK button shows only when the caller
            // asks for it and canOpenPk also holds.
            playAreaView.setPlayState(state, isShow && canOpenPk());
        }
    }

    /**
     * 是否满足展示PK按钮的条件
     */
    private boolean canOpenPk() {
        return chatFragment.isChatVisible()
                && !chatFragment.isInputShowing() && isPkReady();
    }

    @Override
    public void showContributeRank(List<PKContributeResult.Rank> data) {
        // Closes the progress dialog opened by onGradeClick or onInvite. An empty or null list
        // only closes the progress, and each non-empty result opens a new dialog.
        chatFragment.dismissProgressDialog();

        if (CollectionUtils.isNotEmpty(data)) {
            rankDialog = new PKContributeDialog(chatFragment, data);
            rankDialog.show();
        }
    }


    public void forwardMessage(MsgEntity msg) {
        if (pkPresenter != null) {
            pkPresenter.onPkMessageReceived(msg);
        }
    }


    /**
     * Stores the new status, which isPkReady and showPlayAreaWithLinkState read. A status of 0
     * also tells the fragment that the link is idle.
     */
    public void onLinkStatusChanged(int newStatus) {
        linkStatus = newStatus;
        if (newStatus == 0) {
            chatFragment.onLinkIdle();
        }
    }

    /**
     * Linking stays available unless both low bits are set, that is, unless the two most recent
     * recorded outcomes were rejections: bits 11 give false, while 01, 10 and 101 give true.
     */
    private boolean isLinkAvailable() {
        int result = pkState & 0x0003;
        return result != 0x0003;
    }


    /**
     * 关闭PK
     */
    public void releasePk() {


        if (pkPresenter != null) {
            pkPresenter.onPkMatched();
        }

        if (pkDialog != null) {
            pkDialog.dismiss();

        }

        if (connectDialog != null) {
            connectDialog.dismiss();
        }

        cancelCountDown();

        PKManager.release();
    }


    //==========================dialog click listener start =========>>>

    final void showPkEntryDialog() {

        // Unlike showPkDialog, this creates the wait dialog for any role.
        if (pkDialog == null) {
            pkDialog = new PKWaitDialog(chatFragment.getContext(), this);
        }

        if (!chatFragment.isAlive()) {
            return;
        }

        PKManager pkManager = PKManager.getInstance();
        int pkStatus = pkManager.getPkState();
        int mode = pkManager.getMode();
        // State 2, or state 3 with a mode other than 1, opens the link dialog. Otherwise state 0,
        // or state 3 with mode 1, first asks the presenter through onPkEnded and reports the
        // button click, and then the wait dialog is shown. In state 1 the dialog is just shown.
        if (pkStatus == 2
                || (pkStatus == 3 && mode != 1)) {
            if (getConnectDialog() != null) {
                getConnectDialog().show();
                getConnectDialog().refreshState();
            }
        } else {
            if (pkStatus == 0
                    || pkStatus == 3) {
                pkDialog.refreshState();
                pkPresenter.onPkEnded();
                StatisticsReporter.report(KuqunEasyTraceEvents.hostPkButtonClick);
            }

            pkDialog.show();
        }

        // Hidden on every path that gets past the alive check, because the entry dialog now covers
        // the clock's purpose.
        waitClockView.setVisibility(View.GONE);
    }

    public void handleClick(View v) {
        if (v.getId() == R.id.os) {

            // The rules dialog comes first when the preference returns false; its button then
            // opens the same entry dialog as the direct path below.
            if (!KuqunPreferences.isShowPkNewDetail()) {
                new PKRulesDialog(chatFragment.getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DataCollector.getInstance().trackClick(v);
                        } catch (Throwable th) {
                        }
                        onPkButtonClick(v);
                    }

                    public void onPkButtonClick(View v) {
                        showPkEntryDialog();
                    }
                }).show();
                return;
            }

            showPkEntryDialog();

        }
    }

    @Override
    public void onPkMatchToggled(boolean active) {
        // Matching is allowed only outside extended mode, with the mic off, no song guessing
        // running and the PK manager ready; otherwise a not-supported message is shown. After
        // that, the chat must be live and the user logged in before the presenter is told.
        if (!KuqunGroupStatusManager.getInstance().isExtendedMode()
                && !KuqunGroupStatusManager.getInstance().isMicOn()
                && !GuessSongManager.getInstance().isGuessing()
                && KuqunPkManager.getInstance().isReady()) {
            if (!chatFragment.isLiving) {
                KuqunUtils.showMessage("当前未直播，不能发起主播PK");
                return;
            }
            if (!LoginChecker.check(chatFragment.getContext())) {
                return;
            }
            pkPresenter.onPkVisibilityChanged(active);
            if (active) {
                StatisticsReporter.report(KuqunEasyTraceEvents.hostPkStartMatch);
            }
            return;
        }
        KuqunUtils.showMessage("当前模式不支持发起PK");
    }

    @Override
    public void onClickRequestPkLink() {
        if (!LoginChecker.check(chatFragment.getContext())) {
            return;
        }
        // Asks the presenter for round change 1 after the login check.
        pkPresenter.onRoundChanged(1);
    }

    @Override
    public void onClickCancelPkRequest() {

        int status = PKManager.getInstance().getPkState();

        // Only a manager or host at PK state 2 or higher gets through. Mode 1 goes on to a new
        // link request through onSelectPkMode(1); modes 2, 3 and 4 reopen the link dialog; any
        // other mode does nothing.
        if (!KuQunMembersManager.getInstance().isManagerOrHost()
                || status < 2) {
            return;
        }


        int mode = PKManager.getInstance().getMode();
        if (mode == 1) {
            onSelectPkMode(1);
        } else {
            if (mode == 2
                    || mode == 3
                    || mode == 4) {
                if (getConnectDialog() != null) {
                    getConnectDialog().show();
                }
            }
        }
    }

    @Override
    public void onSelectPkMode(final int mode) {

        int status = PKManager.getInstance().getPkState();

        // Same role and state guard as onClickCancelPkRequest. Mode 1 also checks the rejection
        // bits. Modes 1 and 2 need a live chat, the player feature and a non-empty anchor name for
        // our group. Mode 4 asks for confirmation first. Any other mode goes straight to the login
        // check.
        if (!KuQunMembersManager.getInstance().isManagerOrHost()
                || status < 2) {
            return;
        }

        if (mode == 1) {

            // 连麦申请连续两次被拒后，本轮不能再申请
            if ((pkState & 0x0003) == 0x0003) {

                KuqunUtils.showMessage("你的连麦申请被多次拒绝，本轮PK无法申请连麦");
                return;
            }

            if (!chatFragment.isLiving) {
                KuqunUtils.showMessage("当前未直播，不能连麦");
                return;
            }

            if (!KuqunUtils.isPlayerFeatureOn() || TextUtils.isEmpty(PKManager.getInstance()
                    .getAnchorName(KuqunGroupStatusManager.getInstance().getGroupId()))) {
                KuqunUtils.showMessage("当前暂不支持连麦");
                return;
            }

        } else if (mode == 2) {
            if (!chatFragment.isLiving) {
                KuqunUtils.showMessage("当前未直播，不能连麦");
                return;
            }

            if (!KuqunUtils.isPlayerFeatureOn() || TextUtils.isEmpty(PKManager.getInstance()
                    .getAnchorName(KuqunGroupStatusManager.getInstance().getGroupId()))) {
                KuqunUtils.showMessage("当前暂不支持连麦");
                return;
            }

        } else if (mode == 4) {
            // The request is sent only from the positive button, after a fresh login check. mode
            // is final so the anonymous listener can read it, and the early return stops the
            // direct request below.
            chatFragment
                    .getDialogHelper()
                    .showConfirmDialog("", "", "",
                            new DialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            if (!LoginChecker.check(chatFragment.getContext())) {
                                return;
                            }
                            pkPresenter.onRoundChanged(mode);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onOptionClick(DialogOption option) {

                        }
                    });
            return;
        }

        if (!LoginChecker.check(chatFragment.getContext())) {
            return;
        }

        pkPresenter.onRoundChanged(mode);

    }

    @Override
    public void onCountdownTickEnd() {
        // Passes the end of the view's countdown to the presenter through onCountdownStarted.
        pkPresenter.onCountdownStarted();
    }

    @Override
    public void onAvatarClick(boolean isOurTeam) {
        if (!LoginChecker.check(chatFragment.getActivity())) {
            return;
        }
        // Our side opens the admin's member card. For the opponent, the local member list is tried
        // first; if it has no entry, a member is built from the PK nickname and avatar and shown
        // with the opponent's room.
        if (isOurTeam) {

            KuQunMember admin = KuQunMembersManager.getInstance().findAdmin();
            if (admin != null) {
                KuqunUtils.createMemberCard(chatFragment, admin, true, chatFragment);
            }
        } else {
            PKMemberInfo opponent = PKManager.getInstance().getOpponentAnchor();
            if (opponent != null) {
                KuQunMember member = KuQunMemberHelper.getMemberById(opponent.getMemberId());
                if (member == null) {
                    member = new KuQunMember(opponent.getMemberId());

                    member.setNickName(opponent.getNickname());

                    member.setAvatar(opponent.getHeader());
                }
                MemberOpDialogHelper helper = new MemberOpDialogHelper(chatFragment);
                helper.setMember(member);
                helper.setListener(chatFragment);
                helper.showPersonalOpWithRole(opponent.getRoomId(), true);
            }
        }
    }

    @Override
    public void onGradeClick(boolean isOurTeam) {
        if (!LoginChecker.check(chatFragment.getActivity())) {
            return;
        }

        // Returns on a failed LoginChecker check, and also when checkLoginOrRedirect returns true.
        if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext())) {
            return;
        }

        PKMemberInfo teammate;
        if (isOurTeam) {
            teammate = PKManager.getInstance().getSelfAnchor();
        } else {
            teammate = PKManager.getInstance().getOpponentAnchor();
        }

        // A null or invalid anchor skips the request, so no progress dialog is left open.
        if (teammate == null || !teammate.isValid()) {
            return;
        }

        // Progress is shown before the presenter request, and showContributeRank dismisses it.
        chatFragment.showProgressDialog();
        pkPresenter.onStreamUpdated(teammate.getRoomId(), PKManager.getInstance().getRoomKey());
        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.hostPkApplyMic)
                .setSvar1(KuQunMembersManager.getInstance().isManagerOrHost() ? "" : ""));
    }

    @Override
    public void onPkWaitDialogStatusToggled(boolean show) {
        // The clock is visible only when show is true and PK state is 1; every other combination
        // hides it.
        int status = PKManager.getInstance().getPkState();
        waitClockView.setVisibility(show && status == 1
                ? View.VISIBLE : View.GONE);
    }



    //========================= dialog click listener end <===========

    @Override
    public void onStartPK() {

        if (!LoginChecker.check(chatFragment.getContext())) {
            return;
        }

        // Rematch uses round change 2 after the login check.
        pkPresenter.onRoundChanged(2);
        StatisticsReporter.report(KuqunEasyTraceEvents.hostPkRematch);
    }

    public void onCoinsTip(int tipRes) {
        if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext())) {
            return;
        }
        // Returns when checkLoginOrRedirect returns true; otherwise a tip is shown only for a
        // positive resource ID.
        if (tipRes > 0) {
            KuQunLauncher.showCoinsTip(tipRes);
        }
    }

    public void updatePlayAreaInfo(long hostId, String hand, String pic) {
        // Anchor details are applied only while a PK is in progress and the play area exists.
        if (playAreaView == null || !PKManager.isPkInProgress()) {
            return;
        }
        playAreaView.updateAnchorInfo(hostId, hand, pic);
    }



    @Override
    public void onClose() {
        // Closing the dialog brings the wait clock back, but only if PK state is still 1.
        onPkWaitDialogStatusToggled(true);
    }

    @Override
    public void onInvite(int groupId) {
        // The dialogs' rank area asks for the contribution rank of the group.
        chatFragment.showProgressDialog();
        pkPresenter.onStreamUpdated(groupId, PKManager.getInstance().getRoomKey());
    }

    @Override
    public void onPkStateChanged(int state) {
        // Dialog state changes take the same path as presenter ones through requestPkState.
        requestPkState(state);
    }

    @Override
    public void onShowContribute() {
        // The contribution view always opens our side's rank.
        onGradeClick(true);
    }

    @Override
    public void onPkPanelStatusToggled(boolean isWaitingPanelOff) {
        // The match toggle from the panel goes through the same mode, live and login checks as
        // onPkMatchToggled.
        onPkMatchToggled(isWaitingPanelOff);
    }

    @Override
    public void onLinkMicToggled(boolean enabled) {
        if (enabled) {
            onClickRequestPkLink();
        } else {
            onClickCancelPkRequest();
        }
    }

    @Override
    public void onRefuseClick() {
        // Refusing goes through stopPk2, which sends presenter state 2.
        stopPk2();
    }

    @Override
    public void onAcceptClick(boolean accept) {
        onPkMatchToggled(accept);
    }

    @Override
    public void onConnectClick() {
        // The connect button shares the role, state and mode branching of onClickCancelPkRequest.
        onClickCancelPkRequest();
    }
}
