/*
 * Loads the follow list by zipping two background requests, the current user's info and every page
 * of the user's group list, into one MultiLiveSeatPresenter result that goes to the FollowListView
 * on the main thread. Each load records in volatile flags whether either request failed, and
 * hasError reads those flags. The loading flag is true from the start of a load until its result
 * or error arrives. setListView must be called before loadData, since the zip function and the
 * subscriber both call the view. Subscriptions go into the base presenter's list, and
 * onLifecycleChanged starts a fresh load on every event.
 */
package com.zaltatro.android.kuqun.follow.app;

import com.zaltatro.android.kuqun.follow.protocol.GroupListRequest;
import com.zaltatro.android.kuqun.follow.protocol.GroupListResponse;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.common.base.lifecycle.LifecycleEvent;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.presenter.BasePresenter;
import com.zaltatro.common.userCenter.UserInfoResult;
import com.zaltatro.common.userCenter.protocol.UserInfoProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 关注列表页面的presenter，合并两个请求的结果
 */
public class FollowListPresenter extends BasePresenter {
    private FollowListView listView;
    private volatile boolean loading = false;
    private volatile boolean childListError;
    private volatile boolean userInfoError;
    private int totalCount;


    public void setListView(FollowListView listView) {
        this.listView = listView;
    }

    public void loadData() {
        loading = true;
        // Both sources must emit once before the zip function runs; the user-info request is made
        // with id 0.
        Subscription subscription = Observable.zip(fetchUserInfo(0), fetchChildList(), new Func2<UserInfoResult, List<ChildBean>, MultiLiveSeatPresenter>() {
            @Override
            public MultiLiveSeatPresenter call(UserInfoResult ui, List<ChildBean> childBeans) {
                final MultiLiveSeatPresenter result = new MultiLiveSeatPresenter();
                // User data is set only when the request returned status 1 with data. Otherwise
                // the result is built from the child list alone and the user-info error flag is
                // raised.
                if (ui != null && ui.getStatus() == 1 && ui.getData() != null) {
                    result.setUserData(ui.getData(), 0);
                    userInfoError = false;
                } else {
                    userInfoError = true;
                }
                result.setChildBeans(childBeans);
                result.processUserData();
                result.processChildData();
                // The remaining entities are the user entities whose user id is not among the
                // child entities. Each load builds its own result object, so loads do not share
                // these lists.
                List<FollowEntity> cmdItems = filterOutExisting(result.getUserEntities(), result.getChildEntities());
                result.getRemainingEntities().clear();
                result.getRemainingEntities().addAll(cmdItems);
                // This call runs on the io thread, before the result is passed to the main thread.
                listView.waitForFragmentFirstStart();
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MultiLiveSeatPresenter>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                listView.onLoadFailed();
            }

            @Override
            public void onNext(MultiLiveSeatPresenter multiLiveSeatPresenter) {
                loading = false;
                listView.onLoadSucceeded(multiLiveSeatPresenter);
            }
        });
        getSubscriptions().add(subscription);
    }

    private Observable<UserInfoResult> fetchUserInfo(final int myid) {
        return Observable.create(new Observable.OnSubscribe<UserInfoResult>() {
            @Override
            public void call(Subscriber<? super UserInfoResult> subscriber) {
                UserInfoResult userInfo = new UserInfoProtocol().request(myid);
                subscriber.onNext(userInfo);
                subscriber.onCompleted();
            }
        });
    }

    private Observable<List<ChildBean>> fetchChildList() {
        return Observable.create(new Observable.OnSubscribe<List<ChildBean>>() {
            @Override
            public void call(Subscriber<? super List<ChildBean>> subscriber) {
                // When page 0 fails, the list stays null, null is emitted and the child-list error
                // flag is set.
                List<ChildBean> list = null;
                GroupListResponse response = fetchPage(0);
                if (GroupListResponse.isSuccess(response)) {
                    totalCount = response.total;
                    list = response.toChildBeans();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Page 0 holds up to 50 rows and totalCount / 50 more pages follow it: a total
                    // of 120 gives 2, so pages 1 and 2 are fetched.
                    if (totalCount > 50) {//尝试获取更多页面
                        int pageSize = totalCount / 50;
                        for (int i = 0; i < pageSize; i++) {
                            response = fetchPage(i + 1);
                            // A failed extra page is skipped and the rows gathered so far are
                            // kept; the error flag is not raised for it.
                            if (!GroupListResponse.isSuccess(response))
                                continue;
                            totalCount = response.total;
                            ArrayList<ChildBean> subList = response.toChildBeans();
                            if (subList != null)
                                list.addAll(subList);
                        }

                    }
                    childListError = false;
                } else {
                    childListError = true;
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }

            // Every page is requested for the current user id from EnvironmentHelper, 50 rows at a
            // time.
            private GroupListResponse fetchPage(int page) {
                GroupListRequest request = new GroupListRequest();
                long myid = EnvironmentHelper.getUserId();
                return request.requestGroupList(myid, page, 50);
            }
        });
    }

    /**
     * Returns the entries of items whose user id is absent from existing, in the order of items.
     * Example: items with users 1, 2 and 3 and existing with user 2 give 1 and 3. Null or empty
     * items give a new empty list, and a null existing returns items itself, uncopied.
     */
    private List<FollowEntity> filterOutExisting(List<FollowEntity> items, List<FollowEntity> existing) {
        if (items == null || items.size() == 0)
            return new ArrayList<>();
        if (existing == null)
            return items;
        // Entries with a null UserInfo are dropped. For a repeated user id the later entry
        // replaces the earlier one but keeps its position, since LinkedHashMap keeps first
        // insertion order.
        Map<Long, FollowEntity> map = new LinkedHashMap<>();
        synchronized (items) {
            for (FollowEntity item : items) {
                if (item.getUserInfo() != null)
                    map.put(item.getUserInfo().getUserId(), item);
            }
        }
        synchronized (existing) {
            for (FollowEntity item : existing) {
                if (item.getUserInfo() == null)
                    continue;
                long userId = item.getUserInfo().getUserId();
                if (map.get(userId) != null)
                    map.remove(userId);
            }
        }
        List<FollowEntity> entities = new ArrayList<>();
        Iterator entries = map.entrySet().iterator();
        Map.Entry entry;
        while (entries.hasNext()) {
            entry = (Map.Entry) entries.next();
            entities.add((FollowEntity) entry.getValue());
        }
        return entities;
    }

    public void onLifecycleChanged(LifecycleEvent lifecycle) {
        loadData();
    }

    /**
     * 1 asks about the user-info request, 2 about the group list and 3 about either; any other
     * value gives false.
     */
    public boolean hasError(int which) {
        if (which == 1)
            return userInfoError;
        if (which == 2)
            return childListError;
        if (which == 3)
            return userInfoError || childListError;
        return false;

    }
}
