/*
 * Dispatches seat and link-request events from the message center to the live presenter.
 * onLinkMessage parses the raw text into a GroupEventMessage and keeps only messages for the
 * current group. Events 1 and 2 go to onSeatChanged, which updates the shared seat list and then
 * notifies the presenter on the main thread. Event 3 with value 1 records the sender's images and
 * forwards a link request on the main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.message;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.data.RoomPosition;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;

/**
 * 座位与连麦相关的群事件消息处理
 */
public class LinkLiveDispatcher {

    /**
     * Returns the status manager's group id, or 0 when there is no manager; onLinkMessage compares
     * it to the message's group id.
     */
    private static int getLocalMemberType() {
        KuqunGroupStatusManager manager = KuqunGroupStatusManager.getInstance();
        if (manager != null) {
            return manager.getGroupId();
        }
        return 0;
    }

    public static void onLinkMessage(MsgEntity message, final LinkLivePresenter presenter) {
        GroupEventMessage eventMessage = null;
        if (!TextUtils.isEmpty(message.message)) {
            eventMessage = new GroupEventMessage(message.message);
            // Requiring groupId > 0 also rejects messages whose group id was missing or failed to
            // parse.
            if (eventMessage.groupId > 0 && eventMessage.groupId == getLocalMemberType()) {
                if (eventMessage.event == 2 || eventMessage.event == 1) {
                    onSeatChanged(eventMessage.event, eventMessage.eventVal, eventMessage.num, presenter);
                } else if (eventMessage.event == 3) {
                    handleEventMessage(eventMessage, presenter);
                }
            }
        }
    }

    private static void handleEventMessage(final GroupEventMessage event, final LinkLivePresenter presenter) {
        // Only event value 1 is acted on; other values for event 3 are ignored.
        if (event.event == 3 && event.eventVal == 1) {
            // Observable.just with observeOn hops to the main thread, so the members manager and
            // the presenter are called there.
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    KuQunMembersManager.getInstance().setGroupInfo(event.userId, event.gifUrl, event.hatUrl);
                    presenter.onLinkRequest(event.num, event.userId, event.gifUrl);
                }
            });
        }
    }

    /**
     * 座位信息变化同步
     */
    public static void onSeatChanged(final int event, final int eventVal, final int num, final LinkLivePresenter presenter) {

        if (DebugLog.isDebug()) {
            String log = "\u5ea7\u4f4d\u4fe1\u606f\u53d8\u5316:" + event + " " + eventVal + " " + num;
            DebugLog.log("torahlog", log);
        }

        // Seat updates happen only while the manager reports the live is active; otherwise the
        // event is dropped.
        if (KuqunGroupStatusManager.getInstance().isLiveActive()) {
            // num is 1-based: seat 1 is index 0, and num 0 gives -1, which the main-thread step
            // below skips.
            final int seatIndex = num - 1;  //转索引
            MultiLiveSeatInfo seat = KuQunMembersManager.getInstance().getSeatByIndex(seatIndex);
            if (seat != null) {
                // The seat state changes on the caller's thread, before the presenter is notified
                // on the main thread.
                seat.updateState(event, eventVal);
                if (event == 1) {
                    // Event 1 also posts the seat's member id with the event value as a
                    // RoomPosition on the default EventBus.
                    EventBus.getDefault().post(new RoomPosition(seat.getMemberId(), eventVal));
                }
            }

            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {
                    if (seatIndex >= 0) {
                        notifySeatUpdate(seatIndex, presenter);
                    }
                }
            });
        }
    }

    private static void notifySeatUpdate(int index, LinkLivePresenter presenter) {
        // Checks isLive again on the main thread and reads the seat anew, so the presenter gets
        // the state current at that moment.
        if (KuqunGroupStatusManager.getInstance().isLive()) {
            MultiLiveSeatInfo seat = KuQunMembersManager.getInstance().getSeatByIndex(index);
            if (seat != null) {
                presenter.onSeatUpdated(index, seat);
            }
        }
    }

}
