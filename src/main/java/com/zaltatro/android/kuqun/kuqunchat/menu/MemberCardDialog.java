/*
 * Shows a popup card for one chat-group member and turns taps on that card into follow,
 * invite-to-mic, mic-off, profile, gallery and navigation actions. A showMember or showForMember
 * call sets the viewing mode from sourceType, works out whether the card is the user's own, and
 * reads the viewer's role from KuQunMembersManager. It then has KuqunMemberCardView draw the
 * buttons that fit, and ChatHeadPresenter loads follow, privilege, photo and info data into the
 * same view. Every card tap goes through one listener that branches on the view id, and ids it
 * does not handle go to the external listener. The dialog registers on EventBus in the constructor
 * and unregisters in dismiss(), and relation, position, dismiss and host-flag events update or
 * close it.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.zaltatro.android.app.msgchat.picture.FullScreenActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ChatToastUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.RequestSubscriber;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunGroupOnlineMembersFragment;
import com.zaltatro.android.kuqun.kuqunMembers.event.MemberRefreshEvent;
import com.zaltatro.android.kuqun.kuqunMembers.data.MessageCursor;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.DismissEvent;
import com.zaltatro.android.kuqun.kuqunchat.event2.MemberState;
import com.zaltatro.android.kuqun.kuqunchat.data.RoomPosition;
import com.zaltatro.android.kuqun.kuqunchat.data.RoomState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.eventlog.DebugLogDialog;
import com.zaltatro.android.kuqun.kuqunchat.eventlog.EventLogDialog;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.event.HostFlags;
import com.zaltatro.android.kuqun.kuqunchat.helper.MemberJoinHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunRequestStatus;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveApi;
import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkStatusEvent;
import com.zaltatro.android.kuqun.kuqunchat.membercard.ChatHeadPresenter;
import com.zaltatro.android.kuqun.kuqunchat.membercard.KuqunMemberCardView;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.kuqun.voicecard.KuqunVoiceCardFragment;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.userCenter.UserRelationEvent;
import com.zaltatro.common.utils.ActivityStateUtils;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.musicfees.FeesPageLauncher;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberCardDialog extends VolumeKeyBaseDialog {

    /**
     * Host fragment used for context, navigation and startActivity, and passed to the log and
     * debug dialogs.
     */
    final DelegateFragment fragment;
    KuqunMemberCardView memberCardView;
    /**
     * Receives clicks for any view id that handleClick does not handle itself, except the one id
     * it ignores.
     */
    View.OnClickListener externalListener;
    /**
     * Loads follow state, privilege, photos and member info into memberCardView. Its isHasMore
     * flag follows the follow state set in onEventMainThread(UserRelationEvent), so the follow
     * button either follows or asks to unfollow.
     */
    ChatHeadPresenter headPresenter;
    /**
     * Shared operations helper used for the disconnect, unfollow and photo actions. The follow
     * branch checks it for null, but the other branches call it directly.
     */
    final MemberOpDialogHelper opHelper;

    /**
     * Viewing mode chosen by the caller: 0 is normal (isNormalMode), 1 is guest (isGuestMode) and
     * 2 is special (isSpecialMode). In special mode, showMemberAt can reset it to 0.
     */
    private int sourceType;
    /**
     * Holds the value given to showMemberAt. It is compared with the current group id to decide
     * what the card shows, and passed to jumpToGroup as a group id when it names another group.
     */
    int seatPosition;
    /**
     * True when the viewer's own role, not the viewed member's, counts as manager. bindMemberCard
     * recomputes it on every show.
     */
    private boolean isManagerRole;
    private boolean isSelf;
    private boolean selfVip;
    /**
     * Member whose card is shown. It is set only after a positive member id has passed the checks
     * in the show methods, and most click branches read it.
     */
    KuQunMember currentMember;

    /**
     * Styles the dialog body before anything is bound: no button area, no title, no body divider,
     * and a tap outside closes it. The card view is built inside the body container with the
     * shared clickListener, so every card button comes back to handleClick. Registering on
     * EventBus here pairs with the single unregister in dismiss().
     */
    public MemberCardDialog(DelegateFragment fragment, MemberOpDialogHelper opHelper, View.OnClickListener listener) {
        super(fragment.getContext());
        initDialogStyle();
        setButtonAreaVisible(false);
        hideTitleArea();
        goneBodyDivider();
        setCanceledOnTouchOutside(true);
        this.fragment = fragment;
        this.externalListener = listener;
        this.opHelper = opHelper;
        handler = new DelayedActionHandler(this);
        memberCardView = new KuqunMemberCardView();
        memberCardView.init(fragment, getBodyContainer(), clickListener);
        headPresenter = new ChatHeadPresenter(memberCardView);
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the single body layout that this base dialog hosts.
     */
    protected View[] createBodyViews() {
        return new View[]{this.getLayoutInflater().inflate(R.layout.ac, null)};
    }

    /**
     * Created in the constructor, and its pending messages are dropped in dismiss(), so a log
     * dialog scheduled by rapid taps never opens after the card has closed.
     */
    private DelayedActionHandler handler;

    /**
     * Main-looper handler that opens one of the two log dialogs after handleRapidTap schedules it.
     * Message 1 opens EventLogDialog and message 2 opens DebugLogDialog.
     */
    public static class DelayedActionHandler extends Handler {

        /**
         * A weak reference, so a queued delayed message does not keep a closed dialog alive.
         */
        private WeakReference<MemberCardDialog> ownerRef;

        public DelayedActionHandler(MemberCardDialog owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<MemberCardDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MemberCardDialog owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            // A message that arrives after the card has gone away does nothing, so no log dialog
            // opens over a closed card.
            if (!owner.isDialogShowing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Clears the tap history so the next tap sequence starts counting from zero.
                    Arrays.fill(owner.tapTimes, 0);
                    EventLogDialog logDialog = new EventLogDialog(owner.fragment);
                    logDialog.show();
                    break;
                case 2:
                    Arrays.fill(owner.tapTimes, 0);
                    DebugLogDialog debug = new DebugLogDialog(owner.fragment);
                    debug.show();
                    break;
            }

        }
    }

    /**
     * Sliding window of the last seven tap times in uptime milliseconds, oldest first; 0 marks an
     * empty slot. The number of filled slots is the count of taps in a row spaced under 400 ms
     * apart.
     */
    long[] tapTimes = new long[7];

    /**
     * Counts taps in a row on one view of a manager-type member's card and picks an action by
     * count. Five taps queue the debug log dialog for 500 ms later; a sixth swaps that for the
     * event log dialog; a seventh cancels it and calls setLiveStyle(0). For example, taps 200 ms
     * apart fill slots 2 to 6 on the fifth tap and queue message 2. A sixth tap 200 ms later
     * replaces it with message 1 before it fires. Because a tap in the run must come within 400
     * ms, it always beats the 500 ms delay.
     */
    final void handleRapidTap() {
        if (currentMember != null && MemberRoleUtils.isManager(currentMember.getMemberType())) {
            // Shifts the window one slot left, dropping the oldest time, so the newest tap always
            // lands in the last slot.
            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();

            // 两次点击间隔过长则重新计数
            if (tapTimes[tapTimes.length - 2] != 0 && tapTimes[tapTimes.length - 1] - tapTimes[tapTimes.length - 2] >= 400) {
                // A gap of 400 ms or more starts a new run, so the history is cleared and only the
                // current tap is kept.
                Arrays.fill(tapTimes, 0);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
            } else {
                // Slot 0 is filled only after seven taps in a row, slot 1 after six and slot 2
                // after five. Checking from the oldest slot makes the highest count win.
                if (tapTimes[0] > 0) {
                    handler.removeMessages(1);
                    KuqunPlaybackHelper.setLiveStyle(0);
                    Arrays.fill(tapTimes, 0);
                } else if (tapTimes[1] > 0) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(1, 500);
                } else if (tapTimes[2] > 0) {
                    handler.sendEmptyMessageDelayed(2, 500);
                }
            }
        }
    }

    private boolean isDialogShowing() {
        return this.isShowing();
    }


    /**
     * The single listener passed to the card view. It records the tap for data collection and
     * ignores any error from that, so tracking never blocks the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackView(v);
            } catch (Throwable e) {
            }
            handleClick(v);
        }

        // Handles a tap by the tapped view's id. Most branches dismiss the card before navigating
        // or opening another dialog. Some branches read view tags that updateActionButtons or
        // updateInviteButton set, so those tags must stay in step with the strings checked here.
        private void handleClick(View v) {
            // Any tap other than on view k4 closes an open tip bubble first, so a tip shown by the
            // jd branch does not stay on screen.
            if (v.getId() != R.id.k4) {
                memberCardView.hideTip();
            }

            // Asks member lists to refresh for five of the ids before the branch-specific work
            // runs.
            if (v.getId() == R.id.jt || v.getId() == R.id.h || v.getId() == R.id.jx || v.getId() == R.id.j6 || v.getId() == R.id.je) {
                EventBus.getDefault().post(new MemberRefreshEvent());
            }
            if (v.getId() == R.id.jt) {
                StatisticsReporter.reportEvent(KuqunEasyTraceEvents.avatarPopupAtClick);
                dismiss();
                // The online-members fragment is finished here, so it waits 600 ms instead of 300
                // ms before posting. The tag is read now, on the main thread, and the background
                // thread only sleeps and then posts the MemberState event.
                final int delay = fragment instanceof KuqunGroupOnlineMembersFragment ? 600 : 300;
                if (fragment instanceof KuqunGroupOnlineMembersFragment) {
                    fragment.finish();
                }
                final KuQunMember tag = (KuQunMember) v.getTag();
                BackgroundThread.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(delay);
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                        if (tag != null)
                            EventBus.getDefault().post(new MemberState(tag, true));
                    }
                });
            } else if (v.getId() == R.id.jx) {
                //会员头像大图Popupwindow点击
                StatisticsReporter.reportEvent(KuqunEasyTraceEvents.avatarPopupClickLargeImage);
                if (currentMember == null)
                    return;
                // Opens the full-screen viewer with the avatar URL, or with the default avatar
                // drawable when the URL is empty. It starts only while the fragment is still
                // added.
                Intent intent = new Intent(fragment.getContext(), FullScreenActivity.class);
                if (!TextUtils.isEmpty(currentMember.getAvatarUrl())) {
                    intent.putExtra("url", currentMember.getAvatarUrl());
                } else {
                    intent.putExtra("res_id", R.drawable.kuqun_default_avatar);
                }
                if (fragment.isAdded()) {
                    fragment.startActivity(intent);
                }
            } else if (v.getId() == R.id.js) {
                // Labels the follow event with one of two strings, chosen by whether the viewed
                // member's id equals the safe group id.
                EasyTraceTask task = new EasyTraceTask(getContext(), KuqunEasyTraceEvents.followKuqunUser) //添加关注(酷群)
                        .setSvar1(KuqunGroupStatusManager.getInstance().getSafeGroupId() == currentMember.getMemberId() ? fragment.getResources().getString(R.string.au) : fragment.getResources().getString(R.string.av))
                        ;
                StatisticsReporter.reportTask(task);
                // isHasMore mirrors the follow state. When the user is not following, a RoomState
                // follow request is posted. When the user is already following, a confirm dialog
                // is shown and the unfollow runs only if it is confirmed.
                if (!headPresenter.isHasMore()) {
                    EventBus.getDefault().post(new RoomState(RoomState.modeOne, true, currentMember.getMemberId()));
                } else if (!(opHelper == null || headPresenter == null)) {
                    opHelper.showUnfollowDialog(new Runnable() {
                        @Override
                        public void run() {
                            headPresenter.unfollow(currentMember);
                        }
                    });
                }
            } else if (v.getId() == R.id.j2) {
                dismiss();
            } else if (v.getId() == R.id.q) {
                //下麦
                StatisticsReporter.reportEvent(KuqunEasyTraceEvents.micUserDismountClick);
                if (KuQunMembersManager.getInstance().isSpeakerHost()) {
                    StatisticsReporter.reportEvent(KuqunEasyTraceEvents.adminMicUserDismountClick);//酷群语音房-管理员-用户下麦
                }
                // The tag was set by updateActionButtons: "off_link_myself" for one's own card and
                // "off_link_other" for someone else's. For another member, the second argument is
                // whether the viewer is manager or host.
                if ("off_link_myself".equals(v.getTag())) {
                    if (ActivityStateUtils.isUsable(fragment.getActivity())) {
                        dismiss();
                        opHelper.showDisconnectDialog(currentMember.getMemberId(), false);
                    }
                } else if ("off_link_other".equals(v.getTag())) {
                    if (ActivityStateUtils.isUsable(fragment.getActivity())) {
                        dismiss();
                        //管理员/主播 停麦用户
                        opHelper.showDisconnectDialog(currentMember.getMemberId(), KuQunMembersManager.getInstance().isManagerOrHost());
                    }
                }
            } else if (v.getId() == R.id.p) {
                // Tags come from setKickState in updateActionButtons and appear only in special
                // mode. Own exit publishes PK status 2 and removing another member publishes 3.
                if ("exit_game_myself".equals(v.getTag())) {
                    dismiss();
                    PkStatusEvent.publish(2, currentMember.getMemberId());
                } else if ("exit_game_other".equals(v.getTag())) {
                    dismiss();
                    PkStatusEvent.publish(3, currentMember.getMemberId());
                }
            } else if (v.getId() == R.id.t) {
                if (!ActivityStateUtils.isUsable(fragment.getActivity())) {
                    return;
                }
                dismiss();
                if (fragment instanceof KuQunChatFragment) {
                    // Toggles the mic only for admins or for a host viewing their own card while
                    // on a seat. A seat state of 1 sends 0, and any other state sends 1, to the
                    // seat index found for the member.
                    if (KuQunMembersManager.getInstance().isAdminRole() || isHostSelfOnSeat()) {
                        int state = KuQunMembersManager.getInstance().getSeatState(currentMember.getMemberId()) == 1 ? 0 : 1;
                        int seatNo = KuQunMembersManager.getInstance().getSeatIndex(currentMember.getMemberId());
                        KuQunChatFragment chatFragment = (KuQunChatFragment) fragment;
                        if (chatFragment.micController != null) {
                            chatFragment.micController.changeMicStatus(chatFragment.getChatGroupId(), EnvironmentHelper.getCurrentUserId(), seatNo,
                                    1, state);
                        }
                    }
                }
            } else if (v.getId() == R.id.jl) {
                memberCardView.playLevelUpAnimation(currentMember);
            } else if (v.getId() == R.id.kb) {
                // The tag holds a group id. A positive id for a different group is a jump to that
                // group: it is blocked while the user holds the master seat in a PK and needs a
                // login. Any other value opens the member center and reports the viewer's role
                // name.
                int groupId = (Integer) v.getTag();
                if (groupId > 0 && groupId != KuqunGroupStatusManager.getInstance().getGroupId()) {
                    if (KuqunPkManager.getInstance().isMasterSeat(EnvironmentHelper.getCurrentUserId())) {
                        KuqunUtils.showMessage("你正在游戏中");
                        return;
                    }
                    // 跳转到对应的群
                    if (!LoginChecker.checkLogin(fragment.getContext())) {
                        return;
                    }
                    KuQunLauncher.jumpToGroup(fragment, groupId, 0, "/群聊页个人信息弹窗");
                } else {
                    MemberJoinHelper.openMemberCenter(fragment);
                    MemberRoleUtils currentSetting = KuQunMembersManager.getInstance().getMySetting();
                    if (currentSetting != null) {
                        StatisticsReporter.reportTask(new EasyTraceTask(KuqunEasyTraceEvents.ownerAvatarGuardClick)
                                .setSvar1(KuqunUtils2.getRoleName(currentSetting.role)));
                    }

                }
            } else if (v.getId() == R.id.m) {
                // Jumps only when the stored value is positive and differs from the current group,
                // after a login check.
                if (seatPosition > 0 && seatPosition != KuqunGroupStatusManager.getInstance().getGroupId()) {
                    // 跳转到对应的群
                    if (!LoginChecker.checkLogin(fragment.getContext())) {
                        return;
                    }
                    KuQunLauncher.jumpToGroup(fragment, seatPosition, 0, "/群聊页个人信息弹窗");
                }
            } else if (v.getId() == R. id.l) {
                if (!LoginChecker.checkLogin(fragment.getContext())) {
                    return;
                }
                // These are the messages for the three refusal cases that checkCanApply may show.
                // The third one depends on whether the viewer is manager or host.
                String[] tips = {"正在初始化,请稍后再试",
                                 "该用户已经在与主播连麦",
                                 KuQunMembersManager.getInstance().isManagerOrHost() ? "你已关闭了连麦"
                                         : "主播暂时关闭了连麦，请稍后再试~"};
                // The invite-to-mic checks run in order, and the first failure shows its message
                // and stops: can apply, live is active and the viewer has admin role, not already
                // invited, and a free link seat.
                if (!ManageLinkHelper.checkCanApply(currentMember.getMemberId(), tips, KuQunMembersManager.getInstance().isManagerOrHost())) {
                    return;
                }
                if (!KuqunGroupStatusManager.getInstance().isLiveActive()
                        || !KuQunMembersManager.getInstance().isAdminRole()) {
                    KuqunUtils.showMessage("当前不支持邀请上麦");
                    return;
                }
                // An earlier invite is still pending, so the button is redrawn as already invited
                // instead of sending a second request.
                if (KuQunMembersManager.getInstance().isMicWaiting(currentMember.getMemberId())) {
                    KuqunUtils.showMessage("该用户已被邀请");
                    updateInviteButton(currentMember.getMemberId());
                    return;
                }
                if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                    EasyTraceTask easyTraceTask = new EasyTraceTask(KuqunEasyTraceEvents.chatAvatarHoldUpClick);
                    easyTraceTask.setSvar1("主播");
                    StatisticsReporter.reportTask(easyTraceTask);//群聊-用户头像卡片-主播/管理员端抱上连麦点击
                } else {
                    EasyTraceTask easyTraceTask = new EasyTraceTask(KuqunEasyTraceEvents.chatAvatarHoldUpClick);
                    easyTraceTask.setSvar1("管理员");
                    StatisticsReporter.reportTask(easyTraceTask);//群聊-用户头像卡片-主播/管理员端抱上连麦点击
                }
                String[] seatTips = {"接唱位置已满，暂时无法邀请上麦哦！",
                                     "连麦位置已满，暂时无法邀请上麦哦！"};
                if (!ManageLinkHelper.checkLinkMember(currentMember.getMemberId(), seatTips)) {
                    return;
                }
                // Sends the invite request on the IO scheduler and handles the result on the main
                // thread, since the callbacks update views and close the dialog.
                new ManageLiveApi().requestAddManager(KuqunGroupStatusManager.getInstance().getGroupId(), currentMember.getMemberId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RequestSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleRequestStatus((KuqunRequestStatus) o);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    KuqunUtils.showMessage("网络异常，请稍后重试");
                                }

                                public void handleRequestStatus(KuqunRequestStatus status) {
                                    // Status 1 means the invite went through. The member is marked
                                    // as mic-waiting so a later tap is stopped by the isMicWaiting
                                    // check. Any other status shows the server error, or a generic
                                    // network message when the error is empty.
                                    if (status.getStatus() == 1) {
                                        //标记当前成员已经邀请过了
                                        KuQunMembersManager.getInstance().addMicWaiting(currentMember.getMemberId());
                                        updateInviteButton(currentMember.getMemberId());
                                        dismiss();
                                    } else {
                                        if (!TextUtils.isEmpty(status.getError())) {
                                            KuqunUtils.showMessage(status.getError());
                                        } else {
                                            KuqunUtils.showMessage("网络异常，请稍后重试");
                                        }
                                    }
                                }
                            });
            } else if (v.getId() == R.id.j6) {
                //查看资料
                MemberOpDialogHelper helper = new MemberOpDialogHelper(fragment);
                // Builds its own helper for this member instead of using opHelper, so opHelper's
                // state is left as it was.
                helper.setMember(currentMember);
                helper.showMemberInfoDialog();
            } else if (v.getId() == R.id.je) {
                // 会员
                if (!DisplayUtils.isAvailable(getContext())) {
                    return;
                }
                if (currentMember == null)
                    return;
                // A non-zero sort index opens the fees page with "vip". A zero index opens it with
                // "music" only when the stay duration is non-zero. The card is dismissed in every
                // case that gets past the null checks.
                if (currentMember.getSortIndex() != 0) {
                    FeesPageLauncher.open(v.getContext(), 1, 0, 0, null, 202906, 0, "vip");
                } else if (currentMember != null && currentMember.getSortIndex() == 0 && currentMember.getStayDuration() != 0) {
                    FeesPageLauncher.open(v.getContext(), 1, 0, 0, null, 202906, 0, "music");
                }


                dismiss();
            } else if (v.getId() == R.id.jd) {
                // Builds tip text from the member's status and shows it as a bubble anchored to
                // the tapped view. Nothing shows when the builder returns null.
                SpannableStringBuilder strBuilder = KuqunViewUtils.buildCountSpan(mContext, currentMember.getStatus());
                if (strBuilder != null) {
                    memberCardView.showTip(v, strBuilder);
                }
            } else if (v.getId() == R.id.u) {
                if (!DisplayUtils.isAvailable(getContext())) {
                    return;
                }
                if (!fragment.isAlive()) {
                    return;
                }
                //查看声音名片
                boolean isHost = currentMember.getMemberId() == EnvironmentHelper.getCurrentUserId();
                StatisticsReporter.reportTask(new EasyTraceTask(getContext(),
                        isHost ? KuqunEasyTraceEvents.hostPersonalDialogVoiceCardClick : KuqunEasyTraceEvents.userRoomHostDialogVoiceCardClick));
                // Opens the voice card in read-only mode for this member. is_guest is false only
                // when the card belongs to the current user.
                Bundle bundle = new Bundle();
                bundle.putInt("kugouId", (int) currentMember.getMemberId());
                bundle.putInt("groupId", KuqunGroupStatusManager.getInstance().getGroupId());
                bundle.putBoolean("is_modify", false);
                bundle.putBoolean("is_guest", currentMember.getMemberId() == EnvironmentHelper.getCurrentUserId() ? false : true);
                bundle.putInt("member_gender", currentMember.getSeatNo());
                fragment.startFragment(KuqunVoiceCardFragment.class, bundle);
            } else if (v.getId() == R.id.jm) {
                if (!fragment.isAlive()) {
                    return;
                }
                dismiss();
                MemberJoinHelper.openMemberCenter(fragment);
            } else if (v.getId() == R.id.kv) {
                Object tag = v.getTag();
                // An Integer tag is the photo index to open the gallery at. A Boolean tag opens
                // the member's photo page instead, if the member id is non-zero.
                if (tag instanceof Integer) {
                    int position = (Integer) tag;
                    ChatToastUtils.showAvatarGallery(fragment.getActivity(), memberCardView.getAvatarList(), currentMember.getMemberId(), position);
                } else if (tag instanceof Boolean) {
                    if (!DisplayUtils.isAvailable(getContext())) {
                        return;
                    }
                    if (!fragment.isAlive()) {
                        return;
                    }
                    if (currentMember == null || currentMember.getMemberId() == 0)
                        return;
                    opHelper.openUserPhoto(currentMember.getMemberId());
                    dismiss();
                }
            } else if (v.getId() == R.id.j8) {
                // 连续点击个人头像 查看日志
                handleRapidTap();
            } else if (v.getId() == R.id.jf) {
                // 在聊天页 点击账号 跳转到个人酷群
                int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                // Opens the personal group only for a positive current group id and only while the
                // fragment is alive. The card stays open otherwise.
                if (groupId > 0) {
                    if (fragment.isAlive()) {
                        KuQunLauncher.jumpToPersonalGroup(groupId);
                        dismiss();
                    }
                }
            } else if (v.getId() != R.id.j3) {
                // Any id left over here except j3 goes to the external listener. Three ids get a
                // trace event under tag key aq first, and ju gets the current member as its tag.
                // The card then closes, except for view n.
                if (v.getId() == R.id.h) {
                    //酷群-私聊
                    v.setTag(R.id.aq, KuqunEasyTraceEvents.avatarPopupPrivateChatClick);
                } else if (v.getId() == R.id.k) {
                    //酷群-举报
                    v.setTag(R.id.aq, KuqunEasyTraceEvents.avatarPopupReportClick);
                } else if (v.getId() == R.id.s) {
                    //酷群-个人主页
                    v.setTag(R.id.aq, KuqunEasyTraceEvents.avatarPopupProfileClick);
                } else if (v.getId() == R.id.ju) {
                    v.setTag(currentMember);
                }
                externalListener.onClick(v);
                if (v.getId() != R.id.n) {
                    dismiss();
                }
            }
        }
    };

    /**
     * Sets the mute, kick and mic-off buttons from the viewer's role and the viewing mode. Special
     * mode always swaps mic-off for the exit-game kick button. A viewer with manager role looking
     * at their own card falls into neither branch and nothing changes, but showMemberAt never
     * calls this method in that case.
     */
    private void updateActionButtons() {
        if (isSelf && !isManagerRole) { // 本人点击自己
            memberCardView.setExtraInfoVisible(false);
            // On one's own card, the mute button needs a manager in guest mode or a live host on a
            // seat, and the user must be on a seat. Seat state 1 shows it in its muted-off form.
            boolean isHostSelfSeat = isManagerInGuestMode() || isHostSelfOnSeat();
            boolean showMuteBtn = isHostSelfSeat && KuQunMembersManager.getInstance().isOnSeat(currentMember.getMemberId());
            if (isSpecialMode()) {
                showMuteBtn = false;
            }
            if (showMuteBtn) {
                boolean muteOff = KuQunMembersManager.getInstance().getSeatState(currentMember.getMemberId()) == 1;
                memberCardView.setMuteState(showMuteBtn, muteOff);
            } else {
                memberCardView.setMuteState(false, false);
            }
            if (isSpecialMode()) {
                memberCardView.setKickState(true, true, "exit_game_myself");
                memberCardView.setMicDownState(false, "");
            } else {
                memberCardView.setKickState(false, true, "");
                // 显示下麦
                memberCardView.setMicDownState(true, "off_link_myself");
            }

        } else if (!isSelf) {
            // Other members get action buttons only if the viewer has manager role, or is a
            // manager in guest mode looking at a member whose id is not the safe group id.
            boolean showActionViews = isManagerRole || (isManagerInGuestMode() && KuqunGroupStatusManager.getInstance().getSafeGroupId() != currentMember.getMemberId());
            if (showActionViews) {
                // 管理员/主播 点击其他成员
                boolean showMuteBtn = !isSpecialMode() && KuQunMembersManager.getInstance().isOnSeat(currentMember.getMemberId());
                boolean showMuteOffBtn = KuQunMembersManager.getInstance().getSeatState(currentMember.getMemberId()) == 1;
                memberCardView.setMuteState(showMuteBtn, showMuteOffBtn);
                if (isSpecialMode()) {
                    memberCardView.setKickState(true, true, "exit_game_other");
                    memberCardView.setMicDownState(false, "");
                } else {
                    memberCardView.setKickState(false, true, "");
                    // 显示下麦
                    memberCardView.setMicDownState(true, "off_link_other");
                }

            } else {
                // 普通成员（除了主播/管理员外） 不显示操作
                memberCardView.setMuteState(false, true);
                memberCardView.setMicDownState(false, "");
                memberCardView.setKickState(false, false, "");
            }
            memberCardView.setExtraInfoVisible(true);
        }
    }

    /**
     * Recomputes the isManagerRole field from the viewer's own setting and tells the card view
     * which buttons apply. A null setting counts as neither manager nor host/guest. The last flag
     * is true only in normal mode.
     */
    private void bindMemberCard(KuQunMember member, boolean isSelf) {
        MemberRoleUtils mySetting = KuQunMembersManager.getInstance().getMySetting();
        isManagerRole = mySetting != null && MemberRoleUtils.isManager(mySetting.role);
        boolean isHostOrGuest = mySetting != null && (MemberRoleUtils.isHost(mySetting.role) ||
                MemberRoleUtils.isGuest(mySetting.role));
        memberCardView.updateButtons(member, isManagerRole, isHostOrGuest, isSelf, sourceType == 0);
    }


    @Override
    public void show() {
        super.show();
        // The animation style is set 300 ms after showing and only if the dialog is still up. The
        // already-running open is left alone and the style is in place for the next transition.
        final Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            window.setWindowAnimations(R.style.e);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Draws the private button as an invite. If the member is already mic-waiting, it shows as
     * invited and disabled. Otherwise it is enabled only when ManageLinkHelper reports playback
     * idle.
     */
    private void updateInviteButton(long memberId) {
        boolean isInviting = KuQunMembersManager.getInstance().isMicWaiting(memberId);
        if (!isInviting) {
            boolean canInvite = ManageLinkHelper.isPlaybackIdle();
            memberCardView.setPrivateState(true, "抱TA上麦", canInvite, "invite_link");
        } else {
            memberCardView.setPrivateState(true, "已邀请上麦", false, "is_invited");
        }
    }


    /**
     * A manager who opened the card in guest mode (sourceType 1).
     */
    private boolean isManagerInGuestMode() {
        return (KuQunMembersManager.getInstance().isManager() && isGuestMode());
    }

    /**
     * True only while the group is live, the card is the user's own, and the user is on a seat.
     */
    final boolean isHostSelfOnSeat() {
        return KuqunGroupStatusManager.getInstance().isLive() && isSelf && KuQunMembersManager.getInstance().isOnSeat(EnvironmentHelper.getCurrentUserId());
    }

    /**
     * Only manager-type members get the detail section, filled from a new MemberDetail; other
     * members leave it as it was.
     */
    private void bindMemberDetail(KuQunMember member) {
        if (member != null && member.getMemberId() > 0 && MemberRoleUtils.isManager(member.getMemberType())) {
            memberCardView.showDetail(new MemberDetail());
            memberCardView.showMemberDetail(new MemberDetail(), member);
        }
    }

    /**
     * Simpler entry point that leaves sourceType and seatPosition as they were and hides all six
     * action buttons. It then loads privilege for other members or photos-free VIP state for
     * oneself, and shows the dialog. A null member or a non-positive id returns without showing.
     */
    public void showForMember(KuQunMember member) {
        if (member == null || member.getMemberId() <= 0) return;
        memberCardView.showLoadingMember(member);
        isSelf = member.getMemberId() == EnvironmentHelper.getCurrentUserId();
        bindMemberCard(member, isSelf);
        memberCardView.setExtraInfoVisible(!isSelf);
        memberCardView.setActionVisibility(false, false, false, false, false, false);
        currentMember = member;

        if (!isSelf) {
            headPresenter.loadPrivilege(member);
        } else {
            // One's own card is always flagged VIP without a privilege request.
            selfVip = true;
            headPresenter.setVip(selfVip);
        }
        bindMemberDetail(member);
        updateRankView(member);
        headPresenter.loadMemberInfo(member);
        show();
    }

    public void showMemberWithRole(KuQunMember member, boolean host) {
        // A host flag opens the card in guest mode (1), otherwise in normal mode (0), with the
        // position set to the current group id and no empty-action handling.
        showMemberAt(member, host ? 1 : 0, KuqunGroupStatusManager.getInstance().getGroupId(), false);
    }

    public void showMember(KuQunMember member, boolean roomAdmin) {
        showMemberWithRole(member, roomAdmin);
        // Dialog tracking errors are ignored so they cannot stop the card from showing.
        try {
            DataCollector.getInstance().trackDialog(this);
        } catch (Throwable e) {
        }
    }

    /**
     * Main entry point. It stores the mode and position, decides which sections and buttons show,
     * starts the async loads through headPresenter, and shows the dialog. A null member or a
     * non-positive id returns before any state changes.
     */
    public void showMemberAt(KuQunMember member, int sourceType, int position, boolean isAllowEmptyActions) {
        if (member == null || member.getMemberId() <= 0) return;
        this.sourceType = sourceType;
        this.seatPosition = position;
        headPresenter.setPosition(position);
        // In special mode, a position that names another group drops the card to normal mode. For
        // example, sourceType 2 with position 123 while the current group is 456 becomes
        // sourceType 0, so no action buttons are drawn.
        if (isSpecialMode()) {
            if (seatPosition > 0 && seatPosition != KuqunGroupStatusManager.getInstance().getGroupId()) {
                this.sourceType = 0;
            }
        }
        isSelf = member.getMemberId() == EnvironmentHelper.getCurrentUserId();
        memberCardView.showLoadingMember(member);
        bindMemberCard(member, isSelf);
        memberCardView.setExtraInfoVisible(!isNormalMode() && (!isSelf || !isManagerRole));
        // Invite and mention are offered only when the position is the current group.
        if (!isGroupPosition()) {
            memberCardView.setInviteVisible(false);
            memberCardView.setMentionVisible(false);
        }
        currentMember = member;

        if (!isNormalMode() && (!isSelf || !isManagerRole)) {
            updateActionButtons();
        }

        if (!isSelf) {
            headPresenter.loadPrivilege(member);
        } else {
            selfVip = true;
            headPresenter.setVip(selfVip);
            // Only one's own card loads photos here. Other members get a privilege load instead.
            headPresenter.loadPhotos(currentMember.getMemberId());
        }

        bindMemberDetail(member);
        updateRankView(member);
        headPresenter.loadMemberInfo(member);

        // The invite button shows only in normal mode, in the current group, while live, for an
        // admin-role viewer looking at another member. That member must not be a favorite and must
        // not have the safe group id. The exposure event is then labeled by whether the viewer is
        // manager or host.
        if (seatPosition == KuqunGroupStatusManager.getInstance().getGroupId()
                && isNormalMode()
                && !isSelf
                && KuQunMembersManager.getInstance().isAdminRole()
                && KuqunGroupStatusManager.getInstance().isLiveActive()
                && !KuQunMembersManager.getInstance().isFavorite(member.getMemberId())
                && KuqunGroupStatusManager.getInstance().getSafeGroupId() != (member.getMemberId())) {
            updateInviteButton(member.getMemberId());
            if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                EasyTraceTask easyTraceTask = new EasyTraceTask(KuqunEasyTraceEvents.ownerAdminAvatarHoldUpExposure);
                easyTraceTask.setSvar1("主播");
                StatisticsReporter.reportTask(easyTraceTask);//群聊-成员个人头像页曝光
            } else {
                EasyTraceTask easyTraceTask = new EasyTraceTask(KuqunEasyTraceEvents.ownerAdminAvatarHoldUpExposure);
                easyTraceTask.setSvar1("管理员");
                StatisticsReporter.reportTask(easyTraceTask);//群聊-成员个人头像页曝光
            }
        }

        // When empty actions are allowed, the current group hides the private button and the
        // live-room item. For any other position, the live-room item shows only for a viewer
        // without manager role.
        if (isAllowEmptyActions) {
            if (seatPosition == KuqunGroupStatusManager.getInstance().getGroupId()) {
                memberCardView.setPrivateState(false, "", false, "");
                memberCardView.refreshLiveRoomItem(false);
            } else {
                memberCardView.refreshLiveRoomItem(!isManagerRole);
            }
        }

        show();
    }


    private boolean isNormalMode() {
        return sourceType == 0;
    }

    private boolean isSpecialMode() {
        return sourceType == 2;
    }

    private boolean isGuestMode() {
        return sourceType == 1;
    }

    private boolean isGroupPosition() {
        return seatPosition > 0 && seatPosition == KuqunGroupStatusManager.getInstance().getGroupId();
    }

    /**
     * Hides the voice card view for a missing or non-positive member. For a manager-type member it
     * checks follow state in the current group, or hides the view when there is no positive group
     * id. Other members leave the view as it was.
     */
    private void updateRankView(KuQunMember member) {
        if (memberCardView.getVoiceCardView() == null) {
            return;
        }
        if (member == null || member.getMemberId() <= 0) {
            memberCardView.getVoiceCardView().setVisibility(View.GONE);
        } else if (MemberRoleUtils.isManager(member.getMemberType())) {
            int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
            if (groupId > 0) {
                headPresenter.checkFollowState(member, groupId);
            } else {
                memberCardView.getVoiceCardView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides closing, this stops event delivery, cancels the presenter's pending loads so they
     * cannot write into a closed card, and drops queued log-dialog messages.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        headPresenter.cancelRequests();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only relation changes for the member on the card matter. State 1 means following, and it
     * also sets the presenter's hasMore flag that the follow button branch reads.
     */
    public void onEventMainThread(UserRelationEvent event) {
        if (currentMember == null || event.getUserId() != currentMember.getMemberId())
            return;
        boolean isFollow = event.getState() == 1;
        memberCardView.updateFollowState(isFollow, isSelf, currentMember.getSeatNo());
        headPresenter.setHasMore(isFollow);
    }

    /**
     * The event's roomId is compared with the member id. On a match, the event's position sets the
     * card's voice mode.
     */
    public void onEventMainThread(RoomPosition event) {
        if (currentMember != null && currentMember.getMemberId() == event.roomId) {
            memberCardView.setVoiceMode(event.position);
        }
    }

    /**
     * Any non-null event of this type closes the card.
     */
    public void onEventMainThread(MessageCursor event) {
        if (event == null)
            return;

        dismiss();

    }

    public void onEventMainThread(DismissEvent event) {
        if (event == null)
            return;

        dismiss();

    }

    /**
     * When host flags arrive, the card closes unless the viewer has admin role.
     */
    public void onEventMainThread(HostFlags flags) {
        if (flags != null && flags.hasHostBits()) {
            if (!KuQunMembersManager.getInstance().isAdminRole()) {
                dismiss();
            }
        }
    }
}
