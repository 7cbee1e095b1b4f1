/*
 * Base presenter for a fan-ranking screen, with subclasses supplying the blocking requestRank
 * call. The constructor reads group id, role, name and image from the fragment's arguments,
 * rejects a negative group id and enables the fragment's Rx lifecycle binding, which loadFansRank
 * relies on. loadFansRank checks login, runs requestRank on the io scheduler, delivers the result
 * on the main thread and maps it to the view callback as empty, members or error. Member clicks
 * open that member's info and report a statistic.
 */
package com.zaltatro.android.kuqun.contribution.presenter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.contribution.contract.ContributionContract;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lifecycle.event.FragmentEvent;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class ContributionSubPresenter {

    protected DelegateFragment fragment;
    protected final int groupId;
    private final int role;
    private final String groupName;
    private final String groupImage;
    private ContributionContract.ViewCallback callback;

    public ContributionSubPresenter(DelegateFragment fragment, ContributionContract.ViewCallback mView) {
        this.fragment = fragment;
        this.callback = mView;
        // Bundle.getInt returns 0 for a missing key, so an absent group id passes the negative
        // check below.
        groupId = fragment.getArguments().getInt("grouid");
        role = fragment.getArguments().getInt("role");
        groupName = fragment.getArguments().getString("groupname");
        groupImage = fragment.getArguments().getString("groupnimg");
        if (groupId < 0) {
            throw new IllegalStateException("must deliver groupId to ContributionSubBaseFragment");
        }
        // Must run before loadFansRank, whose bindUntilEvent call depends on this binding.
        fragment.enableRxLifeDelegate();
    }

    public void onDestroy() {

    }

    public void loadFansRank(final boolean refresh) {
        // When the login check fails, the error state is shown and no request is made.
        if (!LoginChecker.check(fragment.getActivity())) {
            callback.showError();
            return;
        }
        Observable.create(new Observable.OnSubscribe<FansRankResponse>() {
            @Override
            public void call(Subscriber<? super FansRankResponse> subscriber) {
                // requestRank blocks, so it runs on the io scheduler. An exception it throws
                // reaches the error action rather than the thread.
                subscriber.onNext(requestRank());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<FansRankResponse>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Only a refresh shows the loading state; other loads keep the current
                        // content on screen until the result arrives.
                        if (refresh) {
                            callback.showLoading();
                        }
                    }
                })
                .subscribe(new Action1<FansRankResponse>() {
                    @Override
                    public void call(FansRankResponse response) {
                        if (response.isSuccess()) {
                            if (response.isEmpty()) {
                                callback.showEmpty();
                            } else {
                                callback.showMembers(response.getData().getMembers());
                            }
                        } else {
                            // For error code 6 the server's error text is shown as a toast, and
                            // then the error state is shown as for any other failure.
                            if (response.getErrorCode() == 6) {
                                ToastUtils.show(fragment.getContext(), response.getError());
                            }
                            callback.showError();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.showError();
                    }
                });
    }

    protected abstract FansRankResponse requestRank();

    public void onMemberClick(Member member) {
        KuQunLauncher.showMemberInfo(member.getMember_id());
        StatisticsReporter.report(EasyTraceKeys.CLICK_RANK_MEMBER);
    }
}
