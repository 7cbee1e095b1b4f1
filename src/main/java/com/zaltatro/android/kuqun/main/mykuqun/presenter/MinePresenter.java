// Own type of the module, written from its caller (CoolGroupNewMineFragment through IMinePresenter
// and IMineView): loads the user's related groups (own, joined, family) and profile off the main
// thread and hands them to the my page; live auth, family pages and choosing the live room.
package com.zaltatro.android.kuqun.main.mykuqun.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.kuqun.authlive.dialog.AuthDialogs;
import com.zaltatro.android.kuqun.authlive.protocol.AuthRealDetailsProtocl;
import com.zaltatro.android.kuqun.create.family.FamilyUrls;
import com.zaltatro.android.kuqun.kuqunMembers.entity.KuqunMemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.main.config.AuthStatusClient;
import com.zaltatro.android.kuqun.main.entity.FamilyResult;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.entity.GroupMemberEntity;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupInfo;
import com.zaltatro.android.kuqun.main.entity.MyGroupInfo;
import com.zaltatro.android.kuqun.main.mykuqun.datasource.MyKuqunDataSource;
import com.zaltatro.android.kuqun.main.mykuqun.datasource.MyKuqunDataSourceImpl;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.ChooseLiveRoomFetcher;
import com.zaltatro.android.kuqun.main.mykuqun.view.IMineView;
import com.zaltatro.android.kuqun.utils.ResultCodeHandler;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.framework.router.service.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Every request joins one CompositeSubscription, so destroy can stop them together; family keeps
 * the family info of the last good related answer for loadFamilyRequestCount.
 */
public class MinePresenter implements IMinePresenter {
    private final IMineView view;
    private final MyKuqunDataSource dataSource = new MyKuqunDataSourceImpl();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private AuthDialogs.AuthResultListener authCallback;
    /**
     * Null until a related load succeeds, or when the answer holds no family; then no request
     * count is shown.
     */
    private GroupListResponse.SociatyInfo family;
    /**
     * Returned by getFollowedCount and passed along with each followed page.
     */
    private int followedCount;

    public MinePresenter(IMineView view) {
        this.view = view;
    }

    @Override
    public void loadData(boolean loadAll, boolean loadFollowed, boolean loadMine, final boolean loadJoined) {
        // The user id is read once on the calling thread, so the related load and the profile load
        // ask for the same user.
        final long userId = EnvironmentHelper.getUserId();
        // The fetch runs inside map on the io scheduler; the answer is handled on the main thread
        // because every step of it touches the view.
        subscriptions.add(Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, GroupListResponse>() {
                    @Override
                    public GroupListResponse call(Long id) {
                        return dataSource.fetchMyKuqunRelated(id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupListResponse>() {
                    @Override
                    public void call(GroupListResponse response) {
                        // A null answer or a status other than 1 shows the network error and keeps
                        // the earlier family; a thrown fetch error reaches the error action below
                        // with the same result.
                        if (response == null || response.status != 1) {
                            view.showNetError();
                            return;
                        }
                        // Family is stored before the view is told, so the loadFamilyRequestCount
                        // call at the end reads this answer.
                        family = response.sociatyInfo;
                        view.showContent();
                        view.onMyGroupsLoaded(toMyGroups(response.mineList));
                        view.onJoinedGroupsLoaded(toGroupInfos(response.joinedList));
                        view.onFamilyInfoLoaded(toFamilyInfo(response.sociatyInfo));
                        loadFamilyRequestCount();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showNetError();
                    }
                }));
        // The profile load runs beside the related load, not after it, and its answer can arrive
        // first.
        if (loadMine) {
            loadMemberInfo(userId);
        }
    }

    private void loadMemberInfo(final long userId) {
        subscriptions.add(Observable.just(userId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, MemberDetail>() {
                    @Override
                    public MemberDetail call(Long id) {
                        // The same id goes in twice: once as a long, once cast to int.
                        return dataSource.fetchMemberDetail(id, (int) (long) id, 0);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberDetail>() {
                    @Override
                    public void call(MemberDetail detail) {
                        // Only a status-1 detail reaches the view; a failed or thrown load leaves
                        // the shown profile as it was, without an error state.
                        if (detail != null && detail.status == 1) {
                            view.onMemberInfoLoaded(toMemberInfo(detail));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    public void refresh() {
        // All flags false: the related groups reload, the profile does not.
        loadData(false, false, false, false);
    }

    /** The family owner's unhandled applications, from the last related answer. */
    @Override
    public void loadFamilyRequestCount() {
        // Shown only when the signed-in user owns the family; for anyone else the shown count is
        // left as it was.
        if (family != null && family.ownerId == EnvironmentHelper.getUserId()) {
            view.setFamilyRequestCount(family.unHandleNum);
        }
    }

    /** The family's messages are not counted by any request of this module: nothing to show. */
    @Override
    public void loadFamilyMessageCount() {
    }

    /** The redirect to the group app is not offered in this build: the tip stays hidden. */
    @Override
    public void loadRedirectTip() {
        view.hideRedirectTip();
    }

    /** The room's details come with the related answer; there is nothing more to load. */
    @Override
    public void loadRoomInfo() {
    }

    /** The related answer holds no followed groups: the section shows none. */
    @Override
    public void loadFollowedPage(int page) {
        // No list goes to the view; page 0 passes false, any later page passes true.
        view.onFollowedGroupsLoaded(null, followedCount, page > 0, false);
    }

    @Override
    public int getFollowedCount() {
        return followedCount;
    }

    @Override
    public void openFamilyPage(int page) {
        int familyId = view.getMyFamilyId();
        // A family id of zero or less opens nothing.
        if (familyId <= 0) {
            return;
        }
        // Page 1 opens the management page; any other value opens the family's home page, in a web
        // page with an empty title.
        String url = page == 1 ? FamilyUrls.getFamilyManageUrl(familyId) : FamilyUrls.getFamilyHomeUrl(familyId);
        ServiceLoader.getInstance().getService(IKugouWebUtilsDele.class).openWebFragment("", url, false);
    }

    @Override
    public void setAuthCallback(AuthDialogs.AuthResultListener callback) {
        this.authCallback = callback;
    }

    /** Verified (status 2): the user goes into the own room; else the real-name dialog is offered. */
    @Override
    public void checkLiveAuth() {
        // The progress dialog is shown before the request, and both onError and onNext dismiss it.
        view.getDelegateFragment().showProgressDialog();
        subscriptions.add(AuthStatusClient.fetchAuthStatus(EnvironmentHelper.getUserId(), AuthRealDetailsProtocl.buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthRealDetailsProtocl.AuthStatusResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.getDelegateFragment().dismissProgressDialog();
                        view.getDelegateFragment().showToast("网络异常,请稍后重试");
                    }

                    @Override
                    public void onNext(AuthRealDetailsProtocl.AuthStatusResult result) {
                        view.getDelegateFragment().dismissProgressDialog();
                        // isNetSuceed is checked before result.data is read; with status 2 the
                        // user enters the own room (argument 2). Any other answer opens the
                        // real-name dialog only if a callback was set; without one nothing
                        // follows.
                        if (KuqunNetResult.isNetSuceed(result) && result.data.status == 2) {
                            view.enterMyRoom(2);
                        } else if (authCallback != null) {
                            AuthDialogs.showRealNameAuthDialog(authCallback, view.getDelegateFragment().getActivity());
                        }
                    }
                }));
    }

    /** Applying to go live needs the real-name check first. */
    @Override
    public void applyLive(Context context, int applyType) {
        // A progress dialog left from an earlier step is closed first; with no activity (page
        // detached) no dialog opens.
        view.getDelegateFragment().dismissProgressDialog();
        FragmentActivity activity = view.getDelegateFragment().getActivity();
        if (activity != null) {
            AuthDialogs.showStartLiveDialog(activity);
        }
    }

    @Override
    public void chooseGroup(final MyGroupInfo group) {
        chooseLiveRoom(group.groupId, group, null);
    }

    @Override
    public void chooseGroup(KuQunRoom room) {
        chooseLiveRoom(room.groupId, null, room);
    }

    /**
     * Both chooseGroup forms end here; the id comes from the given object, and exactly one of
     * group and room is non-null.
     */
    private void chooseLiveRoom(final int roomId, final MyGroupInfo group, final KuQunRoom room) {
        subscriptions.add(Observable.just(roomId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult>() {
                    @Override
                    public ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult call(Integer id) {
                        return dataSource.chooseLiveRoom(EnvironmentHelper.getUserId(), id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult>() {
                    @Override
                    public void call(ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult result) {
                        boolean ok = result != null && result.status == 1;
                        // A failed or thrown request passes null; success passes the group as
                        // given, or the room turned into a MyGroupInfo.
                        view.onGroupChosen(!ok ? null : group != null ? group : toMyGroup(room));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.onGroupChosen(null);
                    }
                }));
    }

    /** A code the page does not know is handed back unchanged. */
    @Override
    public void checkResultCode(int code, ResultCodeHandler.Callback callback) {
        if (callback != null) {
            // The code is handed back as both arguments.
            callback.onResultCode(code, code);
        }
    }

    /** Group notices change the page's groups: it reloads them. */
    @Override
    public void onReceiveMsgs(MsgEntity[] msgs) {
        // Any non-empty batch reloads once, however many messages it holds.
        if (msgs != null && msgs.length > 0) {
            refresh();
        }
    }

    @Override
    public void destroy() {
        // RxJava's clear unsubscribes every pending request, so no answer reaches the view after
        // destroy, and the composite can still take new ones.
        subscriptions.clear();
    }

    /**
     * A null room list gives an empty list here, while toGroupInfos gives null for null.
     */
    private static List<MyGroupInfo> toMyGroups(List<KuQunRoom> rooms) {
        List<MyGroupInfo> list = new ArrayList<MyGroupInfo>();
        if (rooms != null) {
            for (KuQunRoom room : rooms) {
                list.add(toMyGroup(room));
            }
        }
        return list;
    }

    private static MyGroupInfo toMyGroup(KuQunRoom room) {
        // nickName and applyType are not set here and stay null and 0.
        MyGroupInfo info = new MyGroupInfo();
        info.groupId = room.groupId;
        info.prettyId = room.shortGroupId;
        info.name = room.name;
        info.imgUrl = room.img;
        info.description = room.desc;
        info.status = room.status;
        if (room.labels != null) {
            info.labels.addAll(room.labels);
        }
        return info;
    }

    private static List<KuqunGroupInfo> toGroupInfos(List<GroupMemberEntity> joined) {
        if (joined == null) {
            return null;
        }
        List<KuqunGroupInfo> list = new ArrayList<KuqunGroupInfo>();
        for (GroupMemberEntity entity : joined) {
            KuqunGroupInfo info = new KuqunGroupInfo();
            info.groupId = entity.groupId;
            info.name = entity.groupName;
            // String.valueOf turns groupImg into text; a null image stays null instead of the text
            // "null".
            info.imgUrl = entity.groupImg != null ? String.valueOf(entity.groupImg) : null;
            list.add(info);
        }
        return list;
    }

    private static FamilyResult.FamilyInfo toFamilyInfo(GroupListResponse.SociatyInfo sociaty) {
        if (sociaty == null) {
            return null;
        }
        FamilyResult.FamilyInfo info = new FamilyResult.FamilyInfo();
        info.familyId = sociaty.familyId;
        info.ownerId = sociaty.ownerId;
        // unreadCount carries the count of unhandled applications.
        info.unreadCount = sociaty.unHandleNum;
        return info;
    }

    private static KuqunMemberInfo toMemberInfo(MemberDetail detail) {
        KuqunMemberInfo info = new KuqunMemberInfo();
        info.gender = detail.gender;
        info.birthday = detail.birthday;
        // The member level is the wealth level, the tag is the constellation, and the level tips
        // come from the wealth message.
        info.level = detail.richLevel;
        info.vipType = detail.vipType;
        info.musicPackType = detail.packageType;
        info.tagValue = detail.constellation;
        info.setLevelTips(detail.richMessage);
        return info;
    }
}
