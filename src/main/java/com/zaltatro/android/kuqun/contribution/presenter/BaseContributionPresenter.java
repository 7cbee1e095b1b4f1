/*
 * Drives a group contribution rank page. It reads the group from the fragment's arguments, fetches
 * one rank off the main thread, and maps the answer onto the view callback's loading, members,
 * empty or error states. Subclasses supply the fetch through requestRank, which load runs on an io
 * thread. The constructor fills groupId before any load, and requestRank implementations read that
 * field. onMemberClick opens the user's own center for the user's own row, or a member dialog for
 * anyone else, and records a click trace in both cases.
 */
package com.zaltatro.android.kuqun.contribution.presenter;

import android.os.Bundle;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.contribution.contract.ContributionContract;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.kuqunchat.membermenu.MemberActionHandler;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.netmusic.musicstore.MusicStoreUtil;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.lifecycle.event.FragmentEvent;
import com.zaltatro.framework.router.FragmentRouter;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 群贡献榜页基类
 */
public abstract class BaseContributionPresenter {
    /**
     * Protected so subclasses can reach it. It is also the source of arguments, context and
     * lifecycle binding, and it hosts the member dialog.
     */
    protected DelegateFragment fragment;
    private ContributionContract.ViewCallback viewCallback;
    /**
     * Read by subclasses' requestRank as the group whose rank is fetched.
     */
    protected final int groupId;
    private final int role;
    private final String groupName;
    private final String groupImg;

    public BaseContributionPresenter(DelegateFragment fragment, ContributionContract.ViewCallback viewCallback) {
        this.fragment = fragment;
        this.viewCallback = viewCallback;
        // Keys are read exactly as spelled here. Bundle.getInt gives 0 for an absent key, so only
        // an explicitly negative id trips the check below.
        groupId = fragment.getArguments().getInt("grouid");
        role = fragment.getArguments().getInt("role");
        groupName = fragment.getArguments().getString("groupname");
        groupImg = fragment.getArguments().getString("groupnimg");
        if (groupId < 0) {
            throw new IllegalStateException("must deliver groupId to ContributionSubBaseFragment");
        }
        fragment.enableRxLifeDelegate();
    }

    /**
     * 加载贡献榜数据
     */
    public void load(final boolean refresh) {

        // Without a network no request is made: the error state is shown at once and the loading
        // state never appears.
        if (!MusicStoreUtil.isNetworkAvailable(fragment.getActivity())) {
            viewCallback.showError();
            return;
        }
        // requestRank blocks, so it runs on the io scheduler and its single result is delivered on
        // the main thread. The stream is bound to the fragment's STOP event, so a result arriving
        // after that never reaches viewCallback.
        Observable.create(new Observable.OnSubscribe<FansRankResponse>() {
            @Override
            public void call(Subscriber<? super FansRankResponse> subscriber) {
                subscriber.onNext(requestRank());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<FansRankResponse>bindUntilEvent(FragmentEvent.STOP))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Only a refresh shows the loading state; a plain load keeps the current
                        // view until the result arrives. This runs on the thread that calls load,
                        // because subscribeOn sits upstream of it.
                        if (refresh)
                            viewCallback.showLoading();
                    }
                }).subscribe(new Action1<FansRankResponse>() {
            @Override
            public void call(FansRankResponse response) {
                // Emptiness is checked only after success. A list holding just the caller's own
                // row counts as non-empty, so it still goes to showMembers.
                if (response.isSuccess()) {
                    if (response.isEmpty())//无数据
                        viewCallback.showEmpty();
                    else {
                        viewCallback.showMembers(response.getData().getMembers());
                    }
                } else {
                    // Only error code 6 toasts the server's message, and every failure, including
                    // this one, ends in showError.
                    if (response.getErrorCode() == 6) {
                        ToastUtil.show(fragment.getContext(), response.getError());
                    }
                    viewCallback.showError();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors raised inside the stream, as opposed to the failed responses handled
                // above, land here and also end in the error state.
                throwable.printStackTrace();
                viewCallback.showError();
            }
        });
    }

    /**
     * Called on an io thread. load dereferences the result directly, so an implementation returns
     * a response object even on failure, as fetchFansRank does.
     */
    protected abstract FansRankResponse requestRank();

    /**
     * 点击榜单成员
     */
    public void onMemberClick(Member member) {
        // Comparing with the logged-in user id decides the route. The user's own row opens the
        // user center with the row's picture and name; any other row gets the group member dialog.
        if (member.getMember_id() == UserEnvironment.getUserId()) {
            Bundle bundle = new Bundle();
            bundle.putInt("guest_user_id", member.getMember_id());
            bundle.putInt("source", 0);
            bundle.putString("guest_pic", member.getImg());
            bundle.putString("guest_nick_name", member.getName());
            FragmentRouter.getInstance().startFragment("kugou@common@NewestUserCenterMainFragment", bundle);
        } else {
            // The dialog receives only the group id and name, and the member is passed with role 0
            // and source type 0.
            KunQunChatGroupInfo groupInfo = new KunQunChatGroupInfo();
            groupInfo.setGroupId(groupId);
            groupInfo.setGroupName(groupName);
            MemberActionHandler memberActionHandler = new MemberActionHandler(fragment);
            memberActionHandler.setGroupInfo(groupInfo);
            KuQunMember kuQunMember = new KuQunMember();
            kuQunMember.setMemberId(member.getMember_id());
            kuQunMember.setName(member.getName());
            kuQunMember.setRole(0);
            memberActionHandler.setMember(kuQunMember);
            memberActionHandler.setSourceType(0);
            memberActionHandler.showMemberDialog();
        }
        // Runs after either branch, so each click is traced once.
        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceKeys.CONTRIBUTION_MEMBER_CLICK));
    }

    public void onReady() {
    }

    /**
     * Called when the page is destroyed. Nothing is held: each request is already dropped on the
     * fragment's STOP event.
     */
    public void release() {
    }
}
