/*
 * A fragment that lists the groups the current user follows. It loads pages through an inner
 * presenter that calls FollowGroupListRequest on an IO thread and handles the results on the main
 * thread. The fragment is registered on EventBus for its lifetime, so a UserCenterEvent can remove
 * an item from the list. The presenter keeps the total from the last successful response and uses
 * it to decide the title, the empty, error and retry views, and when loading more should stop.
 */
package com.zaltatro.android.kuqun.follow;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.follow.protocol.FollowGroupListRequest;
import com.zaltatro.android.kuqun.follow.protocol.FollowGroupListResult;
import com.zaltatro.android.kuqun.main.category.BaseLivePresenter;
import com.zaltatro.android.kuqun.main.category.KuqunCategoryBaseFragment;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.recentLive.view.RecentLiveView;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.userCenter.UserCenterEvent;
import com.zaltatro.common.utils.AssertUtil;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 已关注的酷群列表
 */
public class FollowedKuqunListFragment extends KuqunCategoryBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy. EventBus delivers
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FollowJoinController.isJoinable(0);
        // This plain title stays in place until a successful load lets updateTitle replace it with
        // one that includes the count.
        getTitleDelegate().setTitleRes(R.string.i);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new FollowedListPresenter(this, this);
    }

    @Override
    protected void fetchData(RequestInfo request) {
        // load resets the request offset, so every fetch starts again from the first page.
        presenter.load(request);
    }

    @Override
    protected void loadMore(RequestInfo requestInfo2) {
        getPresenter().loadMore(requestInfo2);
    }

    private FollowedListPresenter getPresenter() {
        // The cast relies on presenter having been set by initPresenter.
        return (FollowedListPresenter) presenter;
    }

    @Override
    protected void showEmptyHint() {
        emptyText.setText(R.string.g);
    }

    @Override
    protected String getStatPath() {
        return "/电台/酷群/关注";
    }

    @Override
    protected RequestInfo getRequestInfo() {
        // A fresh RequestInfo is used for each request, so the offset and page size start at their
        // defaults.
        return new RequestInfo();
    }

    public void onEventMainThread(UserCenterEvent event) {
        // Only type 3 events with loggedIn false remove an item. The long userId is narrowed to
        // int to match the adapter's ids.
        if (!event.loggedIn && event.type == 3) {
            getPresenter().onItemRemoved((int) event.userId);
        }
    }

    private final class FollowedListPresenter extends BaseLivePresenter {

        // 总数不为负数，才看作是有效
        private int totalCount = Integer.MIN_VALUE;

        FollowedListPresenter(RecentLiveView view, DelegateFragment fragment) {
            super(view, fragment);
        }


        private boolean hasKnownTotal() {
            return this.totalCount >= 0;
        }

        /**
         * A positive total is formatted into the counted title, zero gives the plain title, and an
         * unknown total leaves the title as it is.
         */
        private void updateTitle() {
            if (hasKnownTotal()) {
                String title;
                if (this.totalCount > 0) {
                    title = fragment.getString(R.string.j, this.totalCount);
                } else {
                    title = fragment.getString(R.string.i);
                }
                fragment.getTitleDelegate().setTitleText(title);
            }
        }

        /**
         * Retry is always shown first. An empty adapter then shows the error view, and otherwise
         * showItems(null) keeps the current items.
         */
        private void updateEmptyView() {
            this.view.showRetry();
            if (FollowedKuqunListFragment.this.adapter.getCount() <= 0) {
                this.view.showError();
            } else {
                this.view.showItems(null);
            }
        }

        private void showNetworkError() {
            ToastUtil.show(fragment.getActivity(), 2131822232);
            updateEmptyView();
        }

        private void loadPage(final RequestInfo ri, boolean reset, boolean footerLoading) {
            // When the device is offline, no request is made and only the views are refreshed.
            if (!DeviceUtils.isNetworkAvailable(fragment.getActivity())) {
                updateEmptyView();
                return;
            }

            if (footerLoading) {
                this.view.showLoadMore();
            }

            if (reset) {
                ri.offset = 0;
            }

            final Subscription subscription = Observable.create(new Observable.OnSubscribe<List<ChildBean>>() {
                @Override
                public void call(Subscriber<? super List<ChildBean>> subscriber) {
                    final int userId = UserEnvironment.getUserId();
                    // ri.offset is passed as it stands. Because it grows by one for each page
                    // delivered, it counts pages, not items.
                    FollowGroupListResult result = new FollowGroupListRequest().requestGroups(userId, ri.offset, ri.pageSize);
                    // A null list tells onNext the request failed. A successful response with no
                    // list becomes an empty ArrayList, so the two cases stay apart.
                    List<ChildBean> childList = null;
                    if (FollowGroupListResult.isSuccess(result)) {
                        totalCount = result.total;
                        childList = result.getChildList();
                        if (childList == null) {
                            childList = new ArrayList<ChildBean>();
                        }
                    }
                    // The IO thread blocks here until waitForFragmentFirstStart returns, and only
                    // then emits.
                    fragment.waitForFragmentFirstStart();
                    subscriber.onNext(childList);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ChildBean>>() {

                @Override
                public void onNext(List<ChildBean> childList) {
                    if (childList != null) {
                        // An empty first page shows the empty view with retry. An empty later page
                        // falls through, still advances the offset, and shows no new items.
                        if (com.zaltatro.ktv.framework.common.util.ListUtils.isEmpty(childList) && ri.offset == 0) {
                            view.showEmpty();
                            view.showRetry();
                        } else {
                            // Only an ArrayList advances offset and reaches showItems. Any other
                            // List type goes to AssertUtil.fail.
                            if (childList instanceof ArrayList) {
                                // For example, with a pageSize of 20 and a total of 45, three
                                // pages bring the offset to 3, and 3 × 20 = 60 ≥ 45 then stops
                                // loadMore.
                                ri.offset++;
                                view.showItems((ArrayList<ChildBean>) childList);
                            } else {
                                AssertUtil.fail();
                            }
                        }
                    } else {
                        showNetworkError();
                    }
                }

                @Override
                public void onCompleted() {
                    // The title is updated only on completion, so an error leaves it unchanged.
                    updateTitle();
                }

                @Override
                public void onError(Throwable e) {
                    KGLog.logException(e);
                    showNetworkError();
                }
            });

            playHelper.addSubscription(subscription);
        }

        @Override
        public void load(final RequestInfo ri) {
            loadPage(ri, true, false);
        }

        @Override
        public void loadMore(final RequestInfo ri) {
            // While the total is still MIN_VALUE, any product passes this test, so no more pages
            // are loaded before the first successful response.
            if (ri.offset * ri.pageSize >= this.totalCount) {
                return;
            }
            loadPage(ri, false, true);
        }

        /**
         * 从列表中移除对应的项，并更新总数和标题
         *
         * @param curLiveUserId 要移除的项的 id
         */
        public void onItemRemoved(int curLiveUserId) {
            // Nothing changes unless the total is known and the adapter actually found and removed
            // the id.
            if (!hasKnownTotal() || !FollowedKuqunListFragment.this.adapter.removeById(curLiveUserId)) {
                return;
            }
            FollowedKuqunListFragment.this.adapter.notifyDataSetChanged();
            // The decrement is clamped at zero. For example, a total of 1 drops to 0, which shows
            // the empty view below.
            this.totalCount = Math.max(--this.totalCount, 0);
            updateTitle();
            // A total of zero shows the empty view. An empty adapter with a nonzero total shows
            // the empty view with retry.
            if (this.totalCount == 0) {
                this.view.showEmpty();
            } else if (FollowedKuqunListFragment.this.adapter.isEmpty()) {
                this.view.showEmpty();
                this.view.showRetry();
            }
        }
    }
}
