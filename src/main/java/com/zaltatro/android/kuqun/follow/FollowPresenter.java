/*
 * Tracks whether the current user follows a target and keeps the room's follow state in step with
 * it. A host calls attach to start receiving EventBus events, and detach to drop the fragment,
 * cancel the pending follow and stop receiving them. follow checks network and login, then asks
 * the user-follow protocol on an IO thread. Back on the main thread it reports the result through
 * onFollowStateUpdated, a toast and a posted TimedLevel. Follow changes reported by KuqunEvents or
 * UserRelationEvent, or requested through RoomState, end in applyFollowState, which updates
 * KuqunGroupStatusManager and then the subclass hooks.
 */
package com.zaltatro.android.kuqun.follow;

import android.app.Activity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.playback.KuqunEvents;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.data.RoomState;
import com.zaltatro.android.kuqun.kuqunchat.data.TimedLevel;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MessageDeliverProtocol;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userCenter.UserRelationEvent;
import com.zaltatro.common.userCenter.protocol.UserFollowProtocol;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 关注相关状态的管理
 */

public abstract class FollowPresenter {

    /**
     * Host fragment; null before attach and after detach, and follow does nothing while it is
     * null.
     */
    private DelegateFragment fragment;
    /**
     * Current group set by setGroupId; results of follows started for another group are dropped,
     * and KuqunEvents are matched against it.
     */
    private int groupId;
    /**
     * Holds only the latest follow's subscription, so detach cancels just that one.
     */
    private Subscription subscription = null;

    public void attach(DelegateFragment fragment) {
        this.fragment = fragment;
        // Registration is what lets the onEventMainThread methods receive events; detach undoes
        // it.
        EventBus.getDefault().register(this);
    }

    public void detach() {
        this.fragment = null;
        // Unsubscribing stops the main-thread result callback from running on a detached
        // presenter; the nested message send started inside the map step is a separate chain and
        // is not tied to this subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void setGroupId(int groupId, int verifyStatus) {
        this.groupId = groupId;
    }

    private Activity getHostActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    /**
     * Runs when a follow started here succeeds for the id returned by getSafeGroupId, or when an
     * accepted KuqunEvents with silent set reports followed.
     */
    protected abstract void onFollowed();

    /**
     * Runs on every applyFollowState, after the manager's enabled flag has been set.
     */
    protected abstract void onFollowStateChanged(boolean followed);

    public void follow(long targetId) {
        // Defaults the source type to 1; it is passed on in the posted TimedLevel, and only type 2
        // suppresses the network-error message.
        follow(targetId, 1);
    }

    public void follow(long targetId, final int sourceType) {
        // Without a fragment or network no request is made and nothing is posted.
        if (fragment == null || !DisplayUtils.isNetworkAvailable(fragment.getContext()))
            return;

        // A true result from checkLoginOrRedirect ends the call before any request.
        if (KuqunUtils.checkLoginOrRedirect(fragment.getContext()))
            return;

        // The task captures groupId at call time and the id from getSafeGroupId as myId, so the
        // later checks compare against values from when the follow began.
        subscription = Observable.just(new FollowTask(groupId, KuqunGroupStatusManager.getInstance().getSafeGroupId(), targetId))
                .observeOn(Schedulers.io())
                .map(new Func1<FollowTask, FollowTask>() {
                    @Override
                    public FollowTask call(FollowTask followTask) {
                        // Runs on an IO thread; a status of 1 from the follow protocol counts as
                        // followed, anything else as failure.
                        followTask.followed = new UserFollowProtocol().request(5, followTask.targetId).getStatus() == 1;
                        // Only when the followed target equals myId, the self display name is sent
                        // as a type-172 user message to the task's group on a separate IO chain
                        // whose result is ignored.
                        if (followTask.followed && followTask.targetId == followTask.myId) {
                            followTask.key = KuQunMemberHelper.getSelfDisplayName();
                            Observable.just(followTask).observeOn(Schedulers.io())
                                    .map(new Func1<FollowTask, Object>() {
                                        @Override
                                        public Object call(FollowTask task) {
                                            long myId = EnvironmentHelper.getUserId();
                                            String hash = EnvironmentHelper.getUserHash();
                                            (new MessageDeliverProtocol())
                                                    .sendUserMessage(task.groupId, myId, 172, task.key, hash);
                                            return null;
                                        }
                                    })
                                    .subscribe();
                        }
                        return followTask;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowTask>() {
                    @Override
                    public void call(FollowTask followTask) {
                        // Drops the result when setGroupId changed the group while the request was
                        // in flight, so no state, toast or TimedLevel goes to the new group.
                        if (followTask.groupId == groupId) {
                            boolean applied;
                            if (followTask.followed) {
                                // applied is assigned true inside the call argument; the same
                                // value goes into the TimedLevel below.
                                onFollowStateUpdated(followTask.targetId, applied = true);
                            } else {
                                applied = false;
                                if (sourceType != 2)
                                    KGCommonApplication.showMsg("网络异常，请稍后再试");
                            }
                            // Posted for both outcomes, carrying the target, the source type and
                            // whether the follow took effect.
                            EventBus.getDefault().post(new TimedLevel(followTask.targetId, sourceType, applied));
                        }
                    }
                });
    }

    /**
     * The parameter receives the followed target's id; state is applied only when it equals the id
     * from getSafeGroupId, but the toast shows whenever the host activity still exists.
     */
    private void onFollowStateUpdated(long groupId, boolean followed) {
        if (DebugLog.isEnabled()) DebugLog.log("dev_follow", "onFollowStateUpdated " + groupId);
        if (groupId == KuqunGroupStatusManager.getInstance().getSafeGroupId()) applyFollowState(followed, true);
        Activity activity = getHostActivity();
        if (activity != null)
            ToastUtils.show(activity, KGCommonApplication.getContext().getString(followed ? R.string.g8 : R.string.g_));
    }

    /**
     * With followed and fromFollow both true, onFollowed also runs; setEnabled and
     * onFollowStateChanged always see the new state first.
     */
    private void applyFollowState(boolean followed, boolean fromFollow) {
        KuqunGroupStatusManager.getInstance().setEnabled(followed);
        onFollowStateChanged(followed);
        if (followed && fromFollow)
            onFollowed();
    }

    public void onEventMainThread(KuqunEvents event) {
        // Accepts an event only when its kuqunId is the current user, its userId narrowed to int
        // matches groupId and its type is 3; event.silent is passed as fromFollow, so it decides
        // whether onFollowed runs.
        if (event.kuqunId == EnvironmentHelper.getUserId() && (int) event.userId == groupId && isFollowTarget(event.eventType)) {
            if (DebugLog.isEnabled())
                DebugLog.log("dev_follow", "FollowStateChangeEvent2 " + event.userId + ", " + event.notifyUser);
            applyFollowState(event.notifyUser, event.silent);
            // Follows up with a TimedLevel of 4 when the event reports followed and 3 otherwise.
            if (event.kuqunId == EnvironmentHelper.getUserId())
                EventBus.getDefault().post(new TimedLevel(event.notifyUser ? 4 : 3));
        }
    }

    public void onEventMainThread(UserRelationEvent event) {
        // Reacts only to relation changes whose target equals the id from getSafeGroupId.
        if (event.getTargetId() == KuqunGroupStatusManager.getInstance().getSafeGroupId()) {
            if (DebugLog.isEnabled())
                DebugLog.log("dev_follow", "UserInfoRelationRefreshEvent " + event.getTargetId() + ", " + event.getRelation());
            // Relation 1 is passed on through postKuqunEventFull with flags true, false, true; any
            // other relation goes through postKuqunEvent with false.
            if (event.getRelation() == 1)
                KuqunEvents.postKuqunEventFull(EnvironmentHelper.getUserId(), groupId, true, false, true);
            else
                KuqunEvents.postKuqunEvent(EnvironmentHelper.getUserId(), groupId, false);
        }
    }

    /**
     * A member card's follow request (enabled, its count the source type, its expireTime the
     * member's id): follows the member. The card hears the result from the user centre
     * (UserRelationEvent).
     */
    public void onEventMainThread(RoomState request) {
        // A null or disabled request is ignored.
        if (request != null && request.enabled) {
            follow(request.expireTime, request.count);
        }
    }

    /**
     * Event type 3 is the only type treated as a follow change.
     */
    private boolean isFollowTarget(final int eventType) {
        return 3 == eventType;
    }

    /**
     * Carries one follow from the calling thread to the IO step and back; followed and key are
     * filled in on the IO thread.
     */
    private class FollowTask {

        long targetId;
        long myId;

        boolean followed;
        String key;
        int groupId;

        FollowTask(int groupId, long kuqunId, long userId) {
            this.groupId = groupId;
            myId = kuqunId;
            targetId = userId;
        }
    }
}
