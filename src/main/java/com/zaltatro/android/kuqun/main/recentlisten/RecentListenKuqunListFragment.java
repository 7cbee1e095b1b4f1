/*
 * Shows the user's recently listened groups as a paged list. An inner presenter reads recent group
 * ids from UserCacheManager and sends them twenty at a time to CoolGroupDataProvider. Each page is
 * zipped with the user's followed anchors, so every row carries a follow state. Paging uses
 * rangeStart and rangeEnd in RequestInfo as a cursor into the id list, not page offsets. A long
 * press offers deletion, which updates the shown rows, the presenter's ids and RecentListenCache;
 * it may also fetch more rows. Between onCreate and onDestroy the fragment receives
 * GroupChangedEvent through EventBus and resets that group's status.
 */
package com.zaltatro.android.kuqun.main.recentlisten;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.follow.protocol.FollowRequest;
import com.zaltatro.android.kuqun.follow.protocol.ProtocolResponse;
import com.zaltatro.android.kuqun.kuqunchat.data.GroupChangedEvent;
import com.zaltatro.android.kuqun.main.UserCacheManager;
import com.zaltatro.android.kuqun.main.category.BaseCategoryPresenter;
import com.zaltatro.android.kuqun.main.category.KuqunCategoryBaseFragment;
import com.zaltatro.android.kuqun.main.entity.FollowableGroupEntity;
import com.zaltatro.android.kuqun.main.entity.GroupInfo;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.more.CoolGroupDataProvider;
import com.zaltatro.android.kuqun.main.more.CoolGroupMoreAdapter;
import com.zaltatro.android.kuqun.main.network.FollowAnchorsFetcher.FollowAnchorsResult;
import com.zaltatro.android.kuqun.main.normal.data.BannerFilter;
import com.zaltatro.android.kuqun.main.recentLive.view.CategoryView;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.android.widget.dialog.ListMenuDialog;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.page.PageId;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.userCenter.FollowUserResult;
import com.zaltatro.common.userCenter.protocol.FollowUserProtocol;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 酷群最近收听
 *
 */
@PageId(id = 388105595)
public class RecentListenKuqunListFragment extends KuqunCategoryBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        getTitleDelegate().setTitle(R.string.dg);
        setupItemLongClick();
    }

    private void setupItemLongClick() {

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views shift adapter positions, so their count is subtracted to get the
                // index into the group list.
                showDeleteMenu(position - listView.getHeaderViewsCount());
                return true;
            }
        });
    }

    private void showDeleteMenu(final int position) {
        ListMenuDialog menuDialog = new ListMenuDialog(getContext(), new ListMenuDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int origin, int id) {
                // Checked against the current list so an out-of-range index removes nothing.
                if (getGroups() == null || getGroups().size() <= id) {
                    return;
                }
                final GroupMemberEntity member = getGroups().remove(id);
                showList(getGroups());
                if (member != null) {
                    // Removing the id from the presenter keeps page cursors and totalGroupCount in
                    // step with the rows shown; the write to the persistent cache runs off the
                    // main thread.
                    getPresenter().removeGroupId(member.groupId);
                    BackgroundThread.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            RecentListenCache.getInstance().removeRecentGroup(member.groupId);
                        }
                    });
                }
                // When a delete leaves less than one page (20) and more ids remain, more rows are
                // requested so the list keeps filling.
                if (getGroups().size() < 20 && getPresenter().totalGroupCount > getGroups().size()) {
                    judgeLoadMoreWhenDelete();
                }
            }
        });
        ArrayList<String> menus = new ArrayList<>();
        menus.add("删除");
        menuDialog.setMenuItems(menus);
        menuDialog.setItemPosition(position);
        menuDialog.setDialogType(1);

        menuDialog.show();
    }

    @Override
    protected void initAdapter() {
        // The presenter is stored in coolGroupAdapter; getPresenter casts it back.
        coolGroupAdapter = new RecentListPresenter(this, this);
    }

    @Override
    protected void requestData(RequestInfo requestInfo) {
        getPresenter().refresh(requestInfo);
    }

    @Override
    protected void loadMore(RequestInfo currentRequestInfo) {
        getPresenter().loadMore(currentRequestInfo);
    }

    private RecentListPresenter getPresenter() {
        return (RecentListPresenter) coolGroupAdapter;
    }

    @Override
    protected void showEmptyHint() {
        emptyText.setText(R.string.dh);
    }

    @Override
    protected String getStatPath() {
        return getSourcePath();
    }


    @Override
    protected RequestInfo getRequestInfo() {
        RequestInfo requestInfo = new RequestInfo();
        // Matches the 20 ids that joinGroupIds puts into one request.
        requestInfo.pageSize = 20;
        return requestInfo;
    }


    @Override
    public void onFollowSuccess(GroupMemberEntity field) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(GroupChangedEvent event) {
        if (adapter == null) {
            return;
        }
        // Iterates a copy, which holds the same entity objects, so matching groups are reset to
        // status and subStatus 0 in place before the adapter redraws.
        ArrayList<GroupMemberEntity> list = new ArrayList<>(getGroups());

        for (GroupMemberEntity field : list) {
            if (field.groupId == event.groupId) {
                field.status = 0;
                field.subStatus = 0;
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected String getTipText() {
        // Matches the 100-entry cap in parseGroupIds and RecentListenCache.
        return "只保存最近100个";
    }


    protected int getListType() {
        return 1;
    }

    public boolean hasFakeNavigationBar() {
        return false;
    }

    private final class RecentListPresenter extends BaseCategoryPresenter {

        /**
         * Starts at Integer.MIN_VALUE, so any adapter count is at least this value and loadMore
         * does nothing until the id list has been read.
         */
        private int totalGroupCount = Integer.MIN_VALUE;
        private List<Integer> groupIds;
        private CoolGroupDataProvider moreModel = new CoolGroupDataProvider();
        private boolean groupIdsLoaded;
        /**
         * Snapshot of the ids as first read, used by indexAfterCursor to find where a deleted
         * cursor used to sit.
         */
        private List<Integer> loadedGroupIds;

        RecentListPresenter(CategoryView recentLiveView, DelegateFragment kuqunMoreFragment) {
            super(recentLiveView, kuqunMoreFragment);
        }

        public void removeGroupId(int id) {
            groupIds.remove(Integer.valueOf(id));
            // Keeps totalGroupCount equal to the remaining id count, which loadMore and the delete
            // path compare against.
            totalGroupCount = groupIds != null ? groupIds.size() : 0;
        }

        private void updateEmptyView() {
            recentLiveView.finishLoading();
            // With no rows shown an error view appears; otherwise the rows stay and the view is
            // told the load failed.
            if (RecentListenKuqunListFragment.this.adapter.getCount() <= 0) {
                recentLiveView.showErrorView();
            } else {
                recentLiveView.onLoadFailed((ArrayList<GroupMemberEntity>) null);
            }
        }

        /**
         * Gives the first index to load after cursor. If cursor is still listed, that is the next
         * index; if it was never in the snapshot, this returns 0. If the cursor was deleted, the
         * next snapshot id that is still present gives the position. Example: snapshot [5,7,9,11],
         * cursor 7, ids now [5,11] after deleting 7 and 9. 7 is missing and sits at snapshot index
         * 1. 9 is also gone, 11 is at position 1, so 1 is returned. If no later snapshot id
         * remains, the size is returned and no ids follow.
         */
        private int indexAfterCursor(Object cursor) {
            int index = groupIds.indexOf(cursor);
            if (index >= 0 || loadedGroupIds == null || loadedGroupIds.indexOf(cursor) < 0) {
                return index + 1;
            }
            for (int i = loadedGroupIds.indexOf(cursor) + 1; i < loadedGroupIds.size(); i++) {
                int pos = groupIds.indexOf(loadedGroupIds.get(i));
                if (pos >= 0) {
                    return pos;
                }
            }
            return groupIds.size();
        }

        private String fetchGroupIds(RequestInfo requestInfo) {
            // The id list is read once and reused for every page; loadData clears groupIdsLoaded
            // on refresh to force a new read.
            if (!groupIdsLoaded) {
                groupIdsLoaded = true;
                groupIds = parseGroupIds(UserCacheManager.getInstance().getRecent());
                loadedGroupIds = groupIds != null ? new ArrayList<>(groupIds) : null;
                totalGroupCount = groupIds != null ? groupIds.size() : 0;
            }
            String result = joinGroupIds(requestInfo);
            if (DebugLog.DEBUG) {
                DebugLog.d("recent_kuqun_size", "kuqun group ids is " + result + " 来自第页：" + requestInfo.page);
            }
            return result;
        }

        /**
         * Expects a JSON array of objects with an integer groupId. Only the first 100 entries are
         * read, and entries without groupId are skipped. Empty text or bad JSON gives null, which
         * fetchGroupIds treats as zero ids.
         */
        private List<Integer> parseGroupIds(String data) {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            try {
                JSONArray datas = new JSONArray(data);
                int length = datas.length();
                if (length > 100) {
                    length = 100;
                }
                List<Integer> ids = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject item = datas.optJSONObject(i);

                    int id = item.optInt("groupId", -1);
                    if (id != -1) {
                        ids.add(id);
                    }
                }
                return ids;
            } catch (JSONException e) {
                DebugLog.printException(e);
                return null;
            }
        }

        private String joinGroupIds(RequestInfo requestInfo) {
            if (groupIds == null || groupIds.size() == 0) {
                return "";
            } else {
                // An empty string when the cursor is the last id means every id has been
                // requested.
                if (requestInfo.rangeStart != null
                        && groupIds.indexOf(requestInfo.rangeStart) == groupIds.size() - 1) {
                    return "";
                }
            }
            StringBuilder idsBuilder = new StringBuilder();
            int index = 0;
            if (requestInfo.rangeStart != null) {
                // If rangeStart is no longer in the list, paging resumes after its old position.
                index = indexAfterCursor(requestInfo.rangeStart);
            }
            // Builds one page of up to 20 comma-separated ids and records the last one in
            // rangeEnd. Example: 45 ids with the cursor at index 19 start at 20. The 20th id,
            // index 39, sets rangeEnd and breaks before a comma is added. The next page takes
            // indexes 40 to 44, and the last of them sets rangeEnd.
            for (int i = index; i < groupIds.size(); i++) {
                idsBuilder.append(groupIds.get(i));

                if (i - index + 1 == 20) {
                    // 已经拼完一页，记录本页最后一个id
                    requestInfo.rangeEnd = groupIds.get(i);
                    break;
                }

                if (i < groupIds.size() - 1) {
                    idsBuilder.append(",");
                } else {
                    // 最后一个
                    requestInfo.rangeEnd = groupIds.get(i);
                }
            }
            return idsBuilder.toString();
        }

        private void loadData(final RequestInfo requestInfo, boolean refresh, boolean needLoadingState) {
            // With no network no request is made, and the view shows the error or load-failed
            // state, depending on whether any rows exist.
            if (!DisplayUtils.isNetworkAvailable(fragment.getActivity())) {
                updateEmptyView();
                return;
            }

            if (needLoadingState) {
                recentLiveView.showLoadingMore();
            }

            // Refresh restarts from the first id and rereads the listen history; the tip stays
            // hidden until the last page is reached again.
            if (refresh) {
                requestInfo.resetCursor();
                RecentListenKuqunListFragment.this.setTipVisible(false);
                groupIdsLoaded = false; // 刷新时重新读取收听历史
            }

            final String groupIds = fetchGroupIds(requestInfo);
            // An empty string means there are no ids, or none after the cursor; on page 0 that
            // shows the empty view, on later pages it only stops the loading state.
            if (TextUtils.isEmpty(groupIds)) {
                // 群id为空，不请求
                if (requestInfo.page == 0) {
                    recentLiveView.showEmptyView();
                } else {
                    recentLiveView.finishLoading();
                }
                return;
            }
            // zip waits for both the group info and the followed-anchors result, so each page
            // comes from one pair; the combiner also waits for the fragment's first start before
            // merging.
            Subscription subscribe = Observable.zip(createLoadObservable(groupIds),
                    createMemberObservable(EnvironmentHelper.getUserId()),
                    new Func2<GroupInfo, FollowAnchorsResult, GroupInfo>() {

                        @Override
                        public GroupInfo call(GroupInfo groupInfo, FollowAnchorsResult result) {
                            fragment.waitForFragmentFirstStart();
                            return mergeFollowState(groupInfo, result);
                        }
                    })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<GroupInfo>() {

                @Override
                public void call(GroupInfo groupInfo) {
                    // Null or status 0 shows an error; any status other than 1 is ignored and
                    // leaves the view unchanged.
                    if (groupInfo == null || groupInfo.status == 0) {
                        recentLiveView.showErrorView();
                        return;
                    }
                    if (groupInfo.status != 1) {
                        return;
                    }
                    if (groupInfo.infoList.size() > 0) {
                        // Moving rangeStart to the rangeEnd set by joinGroupIds makes the next
                        // loadMore continue after this page.
                        requestInfo.page++;
                        requestInfo.rangeStart = requestInfo.rangeEnd;
                        // Rows are reordered by sortByIdOrder against the requested id string
                        // before they are appended.
                        List<GroupMemberEntity> list = BannerFilter.sortByIdOrder(groupInfo.infoList, groupIds);
                        recentLiveView.appendData(new ArrayList<GroupMemberEntity>(list));
                        recentLiveView.finishLoading();
                        if (isLastPage(requestInfo)) {
                            RecentListenKuqunListFragment.this.setTipVisible(true);
                        }
                    } else {
                        recentLiveView.showEmptyView();
                    }
                }
            });
            resourceHolder.add(subscribe);
        }

        public boolean isLastPage(RequestInfo requestInfo) {
            // True once the cursor sits on the last id; a rangeStart no longer in the list gives
            // false.
            return requestInfo.rangeStart != null && groupIds.indexOf(requestInfo.rangeStart) == groupIds.size() - 1;
        }

        /**
         * Wraps every row in a FollowableGroupEntity and indexes the rows by non-zero userId. If
         * the follow query succeeded, every row is set to state 0 and indexed rows whose userId is
         * in uids are set to 1. Example: userIds 10, 0 and 20 with uids [20] give states 0, 0 and
         * 1. A row with userId 0 is not indexed, so it can never be marked 1.
         */
        private GroupInfo mergeFollowState(GroupInfo data, FollowAnchorsResult result) {
            if (data == null || data.status != 1 || data.infoList == null) {
                return data;
            }
            List<GroupMemberEntity> followable = new ArrayList<>();
            LongSparseArray<FollowableGroupEntity> items = new LongSparseArray<>(data.infoList.size());

            for (GroupMemberEntity entity : data.infoList) {
                FollowableGroupEntity groupEntity = new FollowableGroupEntity(entity);
                followable.add(groupEntity);
                if (groupEntity.userId != 0) {
                    items.put(groupEntity.userId, groupEntity);
                }
            }
            data.infoList.clear();
            data.infoList.addAll(followable);

            // When the follow query failed or returned nothing, the rows are wrapped but their
            // follow state is not set here.
            if (result == null || result.status != 1) {
                return data;
            }

            for (GroupMemberEntity entity : data.infoList) {
                if (entity instanceof FollowableGroupEntity) {
                    ((FollowableGroupEntity) entity).setFollowState(0);
                }
            }

            if (result.uids == null) {
                return data;
            }

            for (Long uid : result.uids) {
                if (items.get(uid) != null) {
                    items.get(uid).setFollowState(1);
                }
            }
            return data;
        }

        @Override
        public void refresh(RequestInfo requestInfo) {
            loadData(requestInfo, true, false);
        }

        @Override
        public void loadMore(RequestInfo nextRequestInfo) {
            // No request once every id has a row; see the initial value of totalGroupCount.
            if (RecentListenKuqunListFragment.this.adapter.getCount() >= totalGroupCount) {
                return;
            }
            loadData(nextRequestInfo, false, true);
        }

        @Override
        public boolean shouldIntercept(GroupMemberEntity data) {
            if (data instanceof CoolGroupMoreAdapter.GroupItem) {
                final CoolGroupMoreAdapter.GroupItem groupItem = ((CoolGroupMoreAdapter.GroupItem) data);
                // Only items of type 0 are intercepted; returning true tells the caller the tap
                // was handled here.
                if (groupItem.itemType == 0) {
                    RecentListenKuqunListFragment.this.showLoading();
                    Subscription subscribe = Observable.just(groupItem.groupId).subscribeOn(Schedulers.io()).map(new Func1<Integer, ProtocolResponse>() {
                        @Override
                        public ProtocolResponse call(Integer id) {
                            ProtocolResponse response = new FollowRequest().requestFollowState(EnvironmentHelper.getUserId(), id);
                            // The state query is sent once more when the first reply is null or
                            // not a success.
                            if (response == null || !ProtocolResponse.isSuccess(response)) {
                                return new FollowRequest().requestFollowState(EnvironmentHelper.getUserId(), id.intValue());
                            } else {
                                return response;
                            }
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ProtocolResponse>() {
                        @Override
                        public void call(ProtocolResponse protocolResponse) {
                            RecentListenKuqunListFragment.this.hideLoading();
                            if (protocolResponse == null || !ProtocolResponse.isSuccess(protocolResponse)) {
                                RecentListenKuqunListFragment.this.showToastText("该群状态异常");
                            } else {
                                RecentListenKuqunListFragment.this.showToast(R.string.ae);
                            }
                        }
                    });
                    resourceHolder.add(subscribe);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void followGroup(final GroupMemberEntity data) {
            if (!LoginChecker.checkLogin(fragment.getContext())) {
                return;
            }
            StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.followKuqunUser)
                    .setSvar1(fragment.getResources().getString(R.string.ay)));
            fragment.showLoading();
            Subscription subscribe = Observable.just(data).subscribeOn(Schedulers.io()).map(new Func1<GroupMemberEntity, FollowUserResult>() {
                @Override
                public FollowUserResult call(GroupMemberEntity entity) {
                    // Follows the user id carried by the row.
                    return new FollowUserProtocol().follow(5, entity.userId);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FollowUserResult>() {
                @Override
                public void call(FollowUserResult response) {
                    fragment.hideLoading();
                    // Only status 1 counts as success and reaches onFollowSuccess, which redraws
                    // the rows.
                    if (response != null && response.getStatus() == 1) {
                        recentLiveView.onFollowSuccess(data);
                        KGCommonApplication.showLongMsg("关注成功");
                    } else {
                        KGCommonApplication.showLongMsg("网络异常，请稍后重试");
                    }
                }
            });
            resourceHolder.add(subscribe);
        }

        /**
         * Each of these observables emits exactly one value and then completes on the io
         * scheduler, so zip pairs one group-info result with one follow result.
         */
        private Observable<GroupInfo> createLoadObservable(final String groupIds) {
            return Observable.create(new Observable.OnSubscribe<GroupInfo>() {
                @Override
                public void call(Subscriber<? super GroupInfo> subscriber) {
                    subscriber.onNext(moreModel.fetchGroupInfo(EnvironmentHelper.getUserId(), groupIds));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io());
        }

        private Observable<FollowAnchorsResult> createMemberObservable(final long userId) {
            return Observable.create(new Observable.OnSubscribe<FollowAnchorsResult>() {
                @Override
                public void call(Subscriber<? super FollowAnchorsResult> subscriber) {
                    subscriber.onNext(moreModel.fetchGroupDetail(userId));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io());
        }


    }
}
