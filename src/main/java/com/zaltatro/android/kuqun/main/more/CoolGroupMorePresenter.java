/*
 * Loads and follows groups for a list page whose behaviour depends on pageType. Network work runs
 * on the RxJava io scheduler, and results come back on the Android main thread, where they go to
 * the CategoryView. Each Subscription is handed to resourceHolder. onLoadData fetches the
 * joined-groups list only when pageType is 0. followGroup sends a follow request for the entity's
 * user and reports the outcome in a toast.
 */
package com.zaltatro.android.kuqun.main.more;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.category.BaseCategoryPresenter;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.recentLive.view.CategoryView;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class CoolGroupMorePresenter extends BaseCategoryPresenter {
    /**
     * Selects the page: 0 loads joined groups in onLoadData, and 1 also reports a statistics event
     * in followGroup. Other values load nothing.
     */
    private int pageType;
    private CoolGroupDataProvider dataProvider;

    public CoolGroupMorePresenter(CategoryView view, CoolGroupMoreListFragment fragment, int pageType) {
        super(view, fragment);
        dataProvider = new CoolGroupDataProvider();
        this.pageType = pageType;
    }

    @Override
    public void onLoadData(RequestInfo requestInfo) {
        // Without a network, the view goes straight to the failure state and no request is made.
        if (!DisplayUtils.isNetworkAvailable(fragment.getActivity())) {
            recentLiveView.showLoadFailed();
            return;
        }
        if (pageType == 0) { // 我加入的鱼团
            loadJoinedGroups();
        }
    }

    @Override
    public void followGroup(final GroupMemberEntity group) {
        // Returns without doing anything further when the login check fails.
        if (!LoginChecker.checkLogin(fragment.getContext())) {
            return;
        }
        if (pageType == 1) { // 关注的酷群页面
            // 关注用户统计事件
            StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.followKuqunUser)
                                         .setSvar1(fragment.getResources().getString(R.string.ay)));
        }
        // The dialog is dismissed only in the result callback, so it stays up until the follow
        // request returns.
        fragment.showProgressDialog();
        Subscription subscription = Observable.just(group) //
                .subscribeOn(Schedulers.io()) //
                .map(new Func1<GroupMemberEntity, FollowResult>() {
                    @Override
                    public FollowResult call(GroupMemberEntity item) {
                        // Runs on the io thread and follows by the entity's userId, not its
                        // groupId.
                        return new FollowProtocol().follow(5, item.userId);
                    }
                }) //
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowResult>() {
                    @Override
                    public void call(FollowResult result) {
                        fragment.dismissProgressDialog();
                        // Only status 1 counts as success. A null result or any other status shows
                        // the network error toast.
                        if (result != null && result.getStatus() == 1) {
                            recentLiveView.onFollowChanged(group);
                            KGCommonApplication.showLongMsg("关注成功");
                        } else {
                            KGCommonApplication.showLongMsg("网络异常，请稍后重试");
                        }
                    }
                });
        resourceHolder.a(subscription);
    }

    // 加载我加入的酷群
    private void loadJoinedGroups() {
        Subscription subscription = Observable.just(EnvironmentHelper.getUserId()) //
                .subscribeOn(Schedulers.io())//
                .map(new Func1<Long, GroupListResponse>() {
                    @Override
                    public GroupListResponse call(Long userId) {
                        // Called on the io thread, so any wait it performs happens before the
                        // fetch and off the main thread.
                        fragment.waitForFragmentFirstStart();
                        return dataProvider.fetchJoinedGroups(userId);
                    }
                }) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe(new Action1<GroupListResponse>() {
                    @Override
                    public void call(GroupListResponse response) {
                        // A null response or status 0 is a failure. Status 1 shows the list or the
                        // empty state, and any other status leaves the view unchanged.
                        if (response == null || response.status == 0) {
                            recentLiveView.showLoadFailed();
                            return;
                        }
                        if (response.status == 1) {
                            if (response.joinedList != null && response.joinedList.size() > 0) {
                                // The joined list is copied into a new list typed as
                                // GroupMemberEntity before it is handed to the view.
                                recentLiveView.showList(new ArrayList<GroupMemberEntity>(response.joinedList));
                            } else {
                                recentLiveView.showEmpty();
                            }
                        }
                    }
                });
        resourceHolder.a(subscription);
    }
}
