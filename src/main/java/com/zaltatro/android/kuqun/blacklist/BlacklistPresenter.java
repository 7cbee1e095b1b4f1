/*
 * Loads a group's blacklist page by page and removes members from it, keeping the shown list and
 * total count in step with the server. Each action first passes checkNetwork. It then runs the API
 * call on an io scheduler and handles the result on the main thread, updating items and telling
 * the attached view what to show. items is the same list passed to the view's showList, so adding
 * or removing here changes what the adapter displays. Every subscription goes into one
 * SubscriptionManager, which release clears.
 */
package com.zaltatro.android.kuqun.blacklist;

import android.text.TextUtils;

import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.blacklist.api.GetBlackListApi;
import com.zaltatro.android.kuqun.blacklist.api.RemoveBlackListApi;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class BlacklistPresenter implements BlacklistContract.Presenter {

    private int groupId;
    private int memberId;
    /**
     * Total reported by the latest successful refresh; compared with items.size() to decide when
     * paging stops.
     */
    private int totalCount;
    private SubscriptionManager subscriptions;
    private BlacklistContract.BlacklistView view;
    /**
     * 1-based number of the page most recently requested.
     */
    private int currentPage = 1;

    private List<GetBlackListApi.BlackListMember> items = new ArrayList<>();

    public BlacklistPresenter(int groupId, int memberId) {
        this.groupId = groupId;
        this.memberId = memberId;
        this.subscriptions = SubscriptionManager.create();
    }

    @Override
    public void refresh() {
        // checkNetwork already shows a toast or offline feedback when it fails.
        if (!checkNetwork()) {
            return;
        }

        // Resetting before the request makes a refresh after paging start again from page 1 with
        // an empty list.
        currentPage = 1;
        items.clear();
        view.showLoadingView();

        Subscription subscription = Observable.just(currentPage)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, GetBlackListApi.MemberListResult>() {
                    @Override
                    public GetBlackListApi.MemberListResult call(Integer integer) {
                        return queryPage(integer);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBlackListApi.MemberListResult>() {
                    @Override
                    public void call(GetBlackListApi.MemberListResult result) {
                        if (result.isSuccess()) {
                            totalCount = result.getTotal();
                            List<GetBlackListApi.BlackListMember> members = result.getMembers();
                            if (members != null && !members.isEmpty()) {
                                items.addAll(members);
                                // Example: with a total of 25 and 20 members loaded, load-more
                                // stays enabled. A page adding 5 more reaches 25 and calls
                                // dismissLoadingDialog, which the fragment maps to disabling
                                // load-more.
                                if (items.size() >= totalCount) {
                                    view.dismissLoadingDialog();
                                }
                                view.showList(items);
                            } else {
                                // An empty first page shows the empty view instead of the list.
                                view.showEmptyView();
                            }
                        } else {
                            // The server's error text is shown, or a fixed fallback when it is
                            // empty.
                            view.showToast(errorOrDefault(result.error));
                            view.showErrorView();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private GetBlackListApi.MemberListResult queryPage(Integer integer) {
        GetBlackListApi api = new GetBlackListApi();
        return api.getMembers(memberId, groupId, integer);
    }

    @Override
    public void loadNextPage() {
        if (!checkNetwork()) {
            // When offline, showLoadingDialog is also called, which the fragment maps to hiding
            // the list footer.
            view.showLoadingDialog();
            return;
        }
        // The page advances before the request and is rolled back on failure, so the next attempt
        // asks for the same page again.
        currentPage++;
        Subscription subscription = Observable.just(currentPage)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, GetBlackListApi.MemberListResult>() {
                    @Override
                    public GetBlackListApi.MemberListResult call(Integer integer) {
                        return queryPage(integer);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBlackListApi.MemberListResult>() {
                    @Override
                    public void call(GetBlackListApi.MemberListResult result) {
                        // Runs on every reply and hides the footer before the result decides
                        // whether paging is disabled.
                        view.showLoadingDialog();
                        if (result.isSuccess()) {
                            List<GetBlackListApi.BlackListMember> members = result.getMembers();
                            if (members != null && !members.isEmpty()) {
                                items.addAll(members);
                                if (items.size() >= totalCount) {
                                    view.dismissLoadingDialog();
                                }
                                view.showList(items);
                            } else {
                                // A successful but empty page means nothing is left, so load-more
                                // is turned off.
                                view.dismissLoadingDialog();
                            }
                        } else {
                            //恢复页码
                            currentPage--;
                            view.showToast(errorOrDefault(result.error));
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void removeItem(final GetBlackListApi.BlackListMember member) {
        if (!checkNetwork()) {
            return;
        }

        view.showProgress();

        // member is final so the main-thread callback removes the same object that the adapter row
        // supplied.
        Subscription subscription = Observable.just(member)
                .subscribeOn(Schedulers.io())
                .map(new Func1<GetBlackListApi.BlackListMember, RemoveBlackListApi.RemoveResult>() {
                    @Override
                    public RemoveBlackListApi.RemoveResult call(GetBlackListApi.BlackListMember blackListMember) {
                        return removeMember(blackListMember);
                    }

                    public RemoveBlackListApi.RemoveResult removeMember(GetBlackListApi.BlackListMember member) {
                        RemoveBlackListApi api = new RemoveBlackListApi();
                        // Sends the current user's id, the group id and the id of the member being
                        // removed.
                        return api.removeMember(memberId, groupId, member.memberId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RemoveBlackListApi.RemoveResult>() {
                    @Override
                    public void call(RemoveBlackListApi.RemoveResult removeResult) {
                        onRemoveResult(removeResult);
                    }

                    public void onRemoveResult(RemoveBlackListApi.RemoveResult removeResult) {
                        view.hideProgress();
                        if (removeResult.isSuccess()) {
                            view.dismissConfirmDialog();
                            // Removing the row's own object always matches it. totalCount drops by
                            // one so later items.size() comparisons stay aligned with the server
                            // total.
                            items.remove(member);
                            totalCount--;
                            if (items.isEmpty()) {
                                view.showEmptyView();
                            } else {
                                view.showList(items);
                            }
                        } else {
                            view.showToast(errorOrDefault(removeResult.error));
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void attachView(BlacklistContract.BlacklistView view) {
        this.view = view;
    }

    @Override
    public void release() {
        // Clears the subscriptions collected by refresh, loadNextPage and removeItem; the fragment
        // calls this from onDestroyView.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * Two checks, in order. Without connectivity, a toast is shown by resource id. With
     * connectivity but EnvManager.isOnline false, openKuqunHome shows the offline tip. The error
     * view appears only if nothing is loaded yet, so an existing list stays visible.
     */
    protected boolean checkNetwork() {
        if (!DeviceUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
            view.showToast(2131823054);
            return false;
        } else if (!EnvManager.isOnline()) {
            view.openKuqunHome();
            if (items.isEmpty()) {
                view.showErrorView();
            }
            return false;
        }
        return true;
    }

    private String errorOrDefault(String error) {
        // Falls back to a fixed message when the server error is null or empty.
        return TextUtils.isEmpty(error) ? "操作失败" : error;
    }
}
