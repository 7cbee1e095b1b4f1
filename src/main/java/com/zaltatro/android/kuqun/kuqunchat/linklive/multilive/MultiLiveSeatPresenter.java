/*
 * Carries out a seat mute (event type 1) or lock (event type 2) request. It first drops requests
 * that would not change the seat's stored state. Hosts, managers and users muting their own seat
 * then send the command to the server on an IO thread, and the result is applied to the seat on
 * the main thread. Other managers only relay the event to the player and log a statistics event.
 * Seat state is read from and written to the shared KuQunMembersManager, the outcome is pushed
 * back through the View2 that created the presenter, and detach cancels the request still held in
 * subscription.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageNotice;
import com.zaltatro.android.kuqun.kuqunchat.protocol.SeatControlProtocol;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.player.network.KuqunResponse;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc 多人连麦座位操作
 */
public class MultiLiveSeatPresenter implements MultiLiveContract.Presenter {
    /**
     * Receives loading and seat updates; it is checked for null before use on the main thread.
     */
    private MultiLiveContract.View2 view;
    /**
     * Holds only the most recently started request; a new call replaces it, so detach cancels just
     * that one.
     */
    private Subscription subscription;

    public MultiLiveSeatPresenter(MultiLiveContract.View2 view) {
        this.view = view;
    }

    /**
     * 禁麦或禁座操作（eventType 1 为禁麦，2 为禁座）
     */
    @Override
    public void onSeatChanged(final int liveType, final long operatorId, final int seatNum, final int eventType, final int value) {
        KuQunMembersManager manager = KuQunMembersManager.getInstance();
        // seatNum is 1-based, hence the minus one when looking up the stored seat.
        MultiLiveSeatInfo seat = manager.getSeatByIndex(seatNum - 1);
        if (seat != null) {
            // Returns when the request matches the current state. For muting, !(isQuiet ^
            // value==1) is true when isQuiet equals value==1: a quiet seat with value 1 gives
            // !(true ^ true) = true, so nothing is sent. Locking compares isLocked the same way.
            // With no stored seat the check is skipped.
            if (eventType == 1 && !(seat.isQuiet() ^ value == 1)
                    || (eventType == 2 && !(seat.isLocked() ^ value == 1))) {
                return;
            }
        }

        // Only a mute of the seat held by the current user counts as changing oneself; an empty
        // seat maps to uid 0, which never matches.
        boolean changeSelf = false;
        if (eventType == 1) { // 禁麦我自己
            MultiLiveSeatInfo locateSeatInfo = KuQunMembersManager.getInstance().getSeatByIndex(seatNum - 1);
            if (locateSeatInfo != null) {
                KuQunMember member = locateSeatInfo.getMember();
                long uid = member != null ? member.getMemberId() : 0;
                changeSelf = uid == EnvironmentHelper.getUserId();
            }
        }

        // Hosts, managers and users muting their own seat send the command to the server; everyone
        // else falls to the player-only branch below.
        if (KuQunMembersManager.getInstance().isManagerOrHost() || changeSelf) {

            // Loading is shown only when the current user is the operator, but it is hidden on
            // every response that reaches a non-null view.
            if (operatorId == EnvironmentHelper.getUserId()) {
                // 自己操作时显示加载状态
                MultiLiveContract.View2 currentView = view;
                if (currentView != null) {
                    currentView.setBottomBarVisible(true);
                }
            }

            // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
            // brings the result back before views are touched.
            subscription = Observable.just((Object) null).subscribeOn(Schedulers.io())
                    .map(new Func1<Object, KuqunResponse>() {
                        @Override
                        public KuqunResponse call(Object o) {

                            //发送禁麦禁座指令
                            SeatControlProtocol protocol = new SeatControlProtocol();
                            // The request carries the current user's id, not operatorId.
                            KuqunResponse response = protocol.sendSeatEvent(liveType, EnvironmentHelper.getUserId(), seatNum, eventType, value);

                            //向播放器发送相关指令
                            if (response != null && response.status == 1) {
                                // After a successful mute, the player is told which member (0 for
                                // an empty seat) was muted or unmuted on this seat number.
                                if (eventType == 1) {
                                    MultiLiveSeatInfo seatInfo = KuQunMembersManager.getInstance().getSeatByIndex(seatNum - 1);
                                    if (seatInfo != null) {
                                        KuQunMember member = seatInfo.getMember();
                                        long userId = member != null ? member.getMemberId() : 0;
                                        KuqunPlaybackHelper.sendSeatOperation(userId, value == 1, seatNum);
                                    }
                                }
                                //操作者不是自己时发送通知
                                if (operatorId != EnvironmentHelper.getUserId()) {
                                    MultiLiveSeatInfo seatInfo = KuQunMembersManager.getInstance().getSeatByIndex(seatNum - 1);
                                    ManageNotice.postMuteEvent(eventType, value, operatorId, seatInfo, seatNum);
                                }
                            }

                            //操作失败且操作者不是自己时上报错误
                            if ((response == null || response.status == 0) && operatorId != EnvironmentHelper.getUserId()) {
                                KuqunPlaybackHelper.sendErrorEvent(operatorId, eventType, value, "");
                            }

                            return response;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<KuqunResponse>() {
                        @Override
                        public void call(KuqunResponse liveResponse) {
                            if (view == null) {
                                return;
                            }
                            view.setBottomBarVisible(false);

                            // On status 1, the stored seat is updated first and then redrawn
                            // through updateSeat, which takes the 1-based seat number. Other
                            // statuses show the server error text, or an empty string when it has
                            // none.
                            if (liveResponse != null) {
                                if (liveResponse.status == 1) {
                                    MultiLiveSeatInfo seatInfo = KuQunMembersManager.getInstance().getSeatByIndex(seatNum - 1);
                                    if (seatInfo != null) {
                                        seatInfo.updateState(eventType, value);
                                        view.updateSeat(seatNum, seatInfo);
                                    }
                                } else {
                                    String error = TextUtils.isEmpty(liveResponse.error) ? "" : liveResponse.error;
                                    KGCommonApplication.showMsg(error);
                                }
                            } else {
                                KGCommonApplication.showMsg("");
                            }
                        }
                    });
        } else {

            //其他角色改变座位状态时，通知播放器
            if (KuQunMembersManager.getInstance().isManager() &&
                    KuqunUtils.isPlayerFeatureOn() && KuqunGroupStatusManager.getInstance().isLiveActive()) {

                // observeOn(io) makes map run on the IO scheduler, so the player event is sent off
                // the calling thread; the mapped result is discarded.
                subscription = Observable.just((Object) null).observeOn(Schedulers.io())
                        .map(new Func1<Object, Object>() {
                            @Override
                            public Object call(Object o) {
                                // Player event codes: a mute (type 1) becomes 2 and any other type
                                // becomes 3.
                                final int eventMode = eventType == 1 ? 2 : 3;

                                Bundle playerExtras = new Bundle();
                                playerExtras.putInt("event", eventMode);
                                playerExtras.putInt("eventVal", value);
                                playerExtras.putInt("num", seatNum);
                                playerExtras.putLong("operatorId", operatorId);
                                KuqunPlaybackHelper.sendLiveEvent(playerExtras);
                                return null;
                            }
                        })
                        .subscribe();

                // One statistics event is logged per click, with separate event ids for mute
                // clicks and lock clicks.
                if (eventType == 1) {
                    String scvar1 = value == 1 ? "" : "";
                    StatisticsReporter.onEvent(new EasyTraceTask(KuqunEasyTraceEvents.adminMicMuteSeatClick).setSvar1(scvar1));
                } else {
                    String scvar1 = value == 1 ? "" : "";
                    StatisticsReporter.onEvent(new EasyTraceTask(KuqunEasyTraceEvents.adminMicLockSeatClick).setSvar1(scvar1));
                }
            }
        }
    }

    @Override
    public void detach() {
        if (subscription != null) {
            // Nulling the field turns a second detach call into a no-op.
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
