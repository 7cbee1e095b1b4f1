/*
 * Inserts a "follow the host" message into the group chat, tracks whether it has been followed,
 * and shows a member card dialog for the host on request. The constructor subscribes to sticky
 * EventBus events. start, once per cycle, schedules a check 15 seconds later that builds the
 * message off the main thread and appends it on the main thread. TimedLevel events then flip the
 * message's followed state or, on one outcome, close the dialog and finish the fragment. reset
 * allows start to run again; release also unregisters from the bus and cancels the pending check.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.os.SystemClock;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.OwnerFollowMsg;
import com.zaltatro.android.kuqun.kuqunchat.adapter2.MsgChangeSet;
import com.zaltatro.android.kuqun.kuqunchat.data.TimedLevel;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberCardDialog2;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 引导关注弹窗控制器
 */

public class FollowPromptController {
    /**
     * Elapsed-realtime millis of the last start; shouldPrompt counts two minutes from here.
     */
    private volatile long lastShowTime = 0;
    private Subscription subscription;
    private MemberCardDialog2 dialog;
    private KuQunChatFragment chatFragment;
    private volatile boolean started = false;
    private volatile boolean enabled = false;
    /**
     * The inserted follow message, kept so later events can update it; null until the delayed
     * check appends one.
     */
    private KuqunMsgEntityForUI followMessage;

    public FollowPromptController(KuQunChatFragment fragment) {
        chatFragment = fragment;
        try {
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开始检查直播间是否需要展示关注消息
    public void start(int remainTime) {
        // started is set even when remainTime is not positive, so such a call ends the cycle
        // without scheduling anything, and later calls are ignored until reset or release.
        if (started) return;
        started = true;
        if (remainTime <= 0) return;
        lastShowTime = SystemClock.elapsedRealtime();
        scheduleMessage(15);
        // enabled turns true after scheduling; the scheduled check reads it 15 seconds later, by
        // which time it is set.
        enabled = true;
    }

    /**
     * Unlike release, this keeps the EventBus registration, so the same instance can be started
     * again.
     */
    public void reset() {
        followMessage = null;
        dialog = null;
        if (subscription != null) subscription.unsubscribe();
        started = false;
        enabled = false;
    }

    /**
     * True only when at least 120000 ms (2 minutes) have passed since the last start, the group
     * status manager is not enabled, the safe group id differs from the current user id, and start
     * enabled the controller.
     */
    public boolean shouldPrompt() {
        return SystemClock.elapsedRealtime() - lastShowTime >= 2 * 60 * 1000 && !KuqunGroupStatusManager.getInstance().isEnabled() &&
                KuqunGroupStatusManager.getInstance().getSafeGroupId() != EnvironmentHelper.getUserId() && enabled;
    }

    /**
     * Same checks as shouldPrompt without the time limit, plus the current group's follow prompt
     * flag and one of the preparing, live or starting states.
     */
    private boolean canPrompt() {
        return !KuqunGroupStatusManager.getInstance().isEnabled() && KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().isFollowPromptEnabled() &&
                (KuqunGroupStatusManager.getInstance().isPreparing() || KuqunGroupStatusManager.getInstance().isLive() || KuqunGroupStatusManager.getInstance().isStarting()) &&
                KuqunGroupStatusManager.getInstance().getSafeGroupId() != EnvironmentHelper.getUserId() && enabled;
    }

    /**
     * Returns false when the fragment is gone or no admin is found; the dialog is built once and
     * reused, while the admin is looked up on each call.
     */
    public boolean showFollowDialog() {
        if (chatFragment == null || !chatFragment.isAlive()) return false;
        KuQunMember member = KuQunMembersManager.getInstance().findAdmin();
        if (member == null) return false;
        if (dialog == null) {
            dialog = new MemberCardDialog2(chatFragment, new MemberCardDialog2.Callback() {
                @Override
                public void onAction() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    chatFragment.finish();
                }

                @Override
                public void onSend(long uid) {
                    // Stops here when the login check returns true.
                    if (KuqunUtils.checkLoginOrRedirect(chatFragment.getContext())) return;
                    // With no network the follow is not attempted: a toast is shown, then the
                    // dialog closes and the fragment finishes.
                    if (!NetworkUtils.isNetworkAvailable(chatFragment.getContext())) {
                        KGCommonApplication.showMsg("关注失败，请检查网络连接");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        chatFragment.finish();
                    } else {
                        StatisticsReporter.report(new EasyTraceTask(chatFragment.getContext(), KuqunEasyTraceEvents.followKuqunUser).setSvar1(chatFragment.getResources().getString(R.string.kuqun_follow_source)));
                        chatFragment.showLoading();
                        // The loading shown here is hidden in the level-2 branch of
                        // onEventMainThread.
                        chatFragment.followUser(uid, 2);
                    }
                }
            });
        }
        dialog.showMember(member, KuqunThemeUtils.getThemeColor((chatFragment.getContext())));
        return true;
    }

    // 延迟后在消息列表中插入一条关注主播的消息
    private void scheduleMessage(int delay) {
        // Emits one value delayed by the given seconds. The map runs after the delay off the main
        // thread and returns null when canPrompt fails or no admin exists; the subscriber on the
        // main thread skips null.
        subscription = Observable.just("").delay(delay, TimeUnit.SECONDS).map(new Func1<String, KuqunMsgEntityForUI>() {
            @Override
            public KuqunMsgEntityForUI call(String event) {
                KuqunMsgEntityForUI msgEntityForUI = null;
                if (canPrompt()) {
                    MsgEntity msgEntity = new MsgEntity();
                    // The same type value is set on the entity and on the payload.
                    msgEntity.msgtype = 2147483642;
                    msgEntity.uid = KuqunGroupStatusManager.getInstance().getSafeGroupId();
                    msgEntity.groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                    KuQunMember kuQunMember = KuQunMembersManager.getInstance().findAdmin();
                    if (kuQunMember != null) {
                        OwnerFollowMsg followMsg = new OwnerFollowMsg();
                        followMsg.setFollowed(false);
                        followMsg.setOwnerId(kuQunMember.getMemberId());
                        followMsg.setImgUrl(kuQunMember.getAvatarUrl());
                        followMsg.setMsgType(2147483642);
                        msgEntity.message = followMsg.toJson();
                        msgEntityForUI = new KuqunMsgEntityForUI(msgEntity);
                    }
                }
                return msgEntityForUI;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                KuqunMsgEntityForUI msgEntityForUI = (KuqunMsgEntityForUI) o;
                if (msgEntityForUI != null) {
                    msgEntityForUI.setSelected(false);
                    followMessage = msgEntityForUI;
                    List<KuqunMsgEntityForUI> added = new ArrayList<>();
                    added.add(msgEntityForUI);
                    chatFragment.appendMessages(added);
                }
            }
        });

    }

    /**
     * Runs on the main thread for TimedLevel events; the first two branches act only when the
     * event's time equals the safe group id, while levels 3 and 4 act on any event.
     */
    public void onEventMainThread(TimedLevel timedLevel) {
        if (timedLevel == null) return;
        if (timedLevel.level == 2 && timedLevel.time == KuqunGroupStatusManager.getInstance().getSafeGroupId()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            chatFragment.hideLoading();
            // The failure toast is shown only when the event is not pinned; the fragment finishes
            // in both cases.
            if (!timedLevel.pinned) {
                KGCommonApplication.showMsg("关注失败");
            }
            chatFragment.finish();
        } else if (timedLevel.level == 1 && timedLevel.time == KuqunGroupStatusManager.getInstance().getSafeGroupId()) {
            if (timedLevel.pinned) {
                if (followMessage != null) {
                    updateFollowMessage(true);
                }
            }
        } else if (timedLevel.level == 3) {
            if (followMessage != null) {
                updateFollowMessage(false);
            }
        } else if (timedLevel.level == 4) {
            if (followMessage != null) {
                updateFollowMessage(true);
            }
        }
    }

    /**
     * Flips the followed flag on the stored message's payload and redraws the whole list through
     * the adapter; callers check followMessage for null first.
     */
    private void updateFollowMessage(boolean followed) {
        OwnerFollowMsg ownerFollowMsg = (OwnerFollowMsg) followMessage.getDetail();
        ownerFollowMsg.setFollowed(followed);
        MsgChangeSet msgChangeSet = MsgChangeSet.create().setChangeType(2);
        msgChangeSet.addMessage(followMessage);
        chatFragment.chatAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels the pending check and unregisters, so no further events reach this instance.
     */
    public void release() {
        enabled = false;
        started = false;
        followMessage = null;
        EventBus.getDefault().unregister(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
