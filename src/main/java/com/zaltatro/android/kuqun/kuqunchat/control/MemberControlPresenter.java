/*
 * Changes a seat's quiet or locked state in a live group chat and reports the outcome to a View2.
 * A manager or host sends the change through SeatControlProtocol on an IO thread. That path then
 * updates playback state and notices, and finally the view on the main thread. Otherwise, a caller
 * passing the manager, player-mode and live checks forwards the change as a Bundle to the playback
 * service and traces a statistic. detach cancels the most recently stored subscription.
 */
package com.zaltatro.android.kuqun.kuqunchat.control;

import android.os.Bundle;

import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageNotice;
import com.zaltatro.android.kuqun.kuqunchat.protocol.SeatControlProtocol;
import com.zaltatro.android.kuqun.player.KuqunPlaybackServiceUtil;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.stat.KuqunStatKeys;
import com.zaltatro.common.environment.EnvironmentInfo;
import com.zaltatro.common.statistics.tracker.StatisticsTracker;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MemberControlPresenter implements ChatControlContract.Presenter {

    private ChatControlContract.View2 view;
    /**
     * Holds the most recent request from either branch; detach cancels only that one.
     */
    private Subscription subscription;

    public MemberControlPresenter(ChatControlContract.View2 view) {
        this.view = view;
    }

    @Override
    public void changeMemberState(final int groupId, final int operatorId, final int seatNum, final int actionType, final int flag) {
        // 检查是否重复操作
        MultiLiveSeatInfo info = KuQunMembersManager.getInstance().getSeatByIndex(seatNum - 1);
        // With no seat info the request goes ahead unchecked, and action types other than 1 and 2
        // are never deduplicated.
        if (info != null) {
            if (actionType == 1) {
                if (info.isQuiet() == (flag == 1)) {
                    return;
                }
            } else if (actionType == 2) {
                if (info.isLocked() == (flag == 1)) {
                    return;
                }
            }
        }
        if (KuQunMembersManager.getInstance().isManagerOrHost()) {
            // The spinner shows only when the current user is the operator.
            if (operatorId == EnvironmentInfo.getUserId() && view != null) {
                view.setProgressVisible(true);
            }
            // map runs on Schedulers.io(), so the blocking sendSeatEvent and its follow-up calls
            // stay off the main thread.
            subscription = Observable.just(null).subscribeOn(Schedulers.io()).map(new Func1<Object, KuqunResponse>() {
                @Override
                public KuqunResponse call(Object o) {
                    SeatControlProtocol protocol = new SeatControlProtocol();
                    // The request always names the current user, whatever operatorId was passed.
                    KuqunResponse response = protocol.sendSeatEvent(groupId, EnvironmentInfo.getUserId(), seatNum, actionType, flag);
                    if (response != null && response.status == 1) {
                        // For actionType 1 on success, the seat is read again after the request;
                        // an empty seat passes member id 0.
                        if (actionType == 1) {
                            MultiLiveSeatInfo info = KuQunMembersManager.getInstance().getSeatByIndex(seatNum - 1);
                            if(info!=null) {
                                KuqunPlaybackServiceUtil.queryLyricIndex(info.getMember() != null ? info.getMember().getMemberId() : 0, flag == 1, seatNum);
                            }
                        }
                        // When acting for another operator, a notice is posted with seat info
                        // re-read after the request.
                        if(operatorId!=EnvironmentInfo.getUserId()) {
                            MultiLiveSeatInfo info =  KuQunMembersManager.getInstance().getSeatByIndex(seatNum-1);
                            ManageNotice.postMuteEvent(actionType,flag, operatorId,info,seatNum);
                        }
                    }
                    // A null or status-0 result for another operator goes back through
                    // notifyError. Statuses other than 0 and 1 trigger neither this nor the
                    // success path.
                    if ((response == null || response.status == 0) && operatorId != EnvironmentInfo.getUserId()) {
                        KuqunPlaybackServiceUtil.notifyError(operatorId, actionType, flag, "网络异常,请稍后重试");
                    }
                    return response;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<KuqunResponse>() {
                @Override
                public void call(KuqunResponse response) {
                    // Runs on the main thread, and the spinner is hidden even if it was never
                    // shown.
                    if (view != null) {
                        view.setProgressVisible(false);
                        if (response != null) {
                            int ret = response.status;
                            // Another operator's request reaches the view only on status 1. The
                            // current user's reaches it for any non-null response.
                            if (ret == 1 || operatorId == EnvironmentInfo.getUserId()) {
                                view.updateMemberState(ret, seatNum, actionType, flag);
                            }
                        }
                    }
                }
            });
        } else if (KuQunMembersManager.getInstance().isManager()
                && KuQunUtils.isPlayerModeEnabled()
                && KuqunGroupStatusManager.getInstance().isLiveActive()) {
            // subscribe() has no handlers, so the outcome of sendPayload is not observed.
            subscription = Observable.just(null).subscribeOn(Schedulers.io()).map(new Func1<Object, Object>() {
                @Override
                public Object call(Object o) {
                    int event;
                    // actionType 1 maps to event 2; every other value, including 2, maps to event
                    // 3.
                    if (actionType == 1) {
                        event = 2;
                    } else {
                        event = 3;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("event", event);
                    bundle.putInt("eventVal", flag);
                    bundle.putInt("num", seatNum);
                    bundle.putInt("operatorId", operatorId);
                    KuqunPlaybackServiceUtil.sendPayload(bundle);
                    return null;
                }
            }).subscribe();
            // The statistic is traced on the calling thread without waiting for the payload to be
            // sent.
            if (actionType == 1) {
                String flagStr = (flag == 1 ? "静音" : "取消静音");
                StatisticsTracker.trace(new EasyTraceTask(KuqunStatKeys.KUQUN_SEAT_QUIET).setSvar1(flagStr));
            } else {
                String flagStr = (flag == 1 ? "锁定" : "取消锁定");
                StatisticsTracker.trace(new EasyTraceTask(KuqunStatKeys.KUQUN_SEAT_LOCK).setSvar1(flagStr));
            }
        }
    }

    @Override
    public void detach() {
        // Unsubscribing drops the main-thread callback of a pending request; the view reference is
        // kept.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
