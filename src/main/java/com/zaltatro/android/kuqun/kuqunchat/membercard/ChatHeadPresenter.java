/*
 * Loads the data behind a chat member card off the main thread and pushes the results to a
 * ChatHeadContract.View: member detail, follow state, VIP privilege, top photos, and unfollowing.
 * Each request runs its blocking call on the io scheduler and delivers its result on the Android
 * main thread. Every Subscription goes into one SubscriptionManager, so cancelRequests can drop
 * all pending callbacks at once. loadMemberInfo fills the constellation, birthday and follow
 * fields that loadPrivilege reads later, so the follow button shows those values only after a
 * detail load. loadPrivilege in turn can trigger loadPhotos, which uses a PhotoCache entry while
 * it is under two minutes old.
 */
package com.zaltatro.android.kuqun.kuqunchat.membercard;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.MemberDetailApi;
import com.zaltatro.android.kuqun.kuqunchat.data.RoomState;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.MemberRoleUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKJsonParser;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.MyKuqunRelatedFetcher;
import com.zaltatro.android.kuqun.voicecard.api.VoiceCardApi;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardOtherEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userCenter.UserCenterResult;
import com.zaltatro.common.userCenter.protocol.FollowOperationApi;
import com.zaltatro.common.userCenter.protocol.UserInfoApi;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatHeadPresenter {


    private ChatHeadContract.View view;
    /**
     * Compared with the current group id in loadMemberInfo; the detail panels are shown only when
     * the two match.
     */
    private int position;
    /**
     * Passed to showFollowOption, and replaced by the result of each loadPrivilege call.
     */
    private boolean isVip;
    /**
     * Set from the detail's followed flag after each successful loadMemberInfo.
     */
    private boolean hasMore;
    /**
     * Gates both showFollowButton and loadPhotos in loadPrivilege; it starts true, and each
     * successful detail load sets it true again.
     */
    private boolean canRefresh = true;
    /**
     * After a successful loadMemberInfo, subtitle holds the constellation text and title holds the
     * birthday. Both are null until then, and loadPrivilege forwards them to the view.
     */
    private String title,subtitle;
    /**
     * Collects every request's subscription so that cancelRequests can unsubscribe them together.
     */
    private SubscriptionManager requestManager;

    public ChatHeadPresenter(ChatHeadContract.View view) {

        this.view = view;
        requestManager = SubscriptionManager.create();
    }

    public void setPosition(int position) {

        this.position = position;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


    /**
     * Fetches the member's detail on the io scheduler, then on the main thread copies it into the
     * member, broadcasts the change and drives most of the view's card methods. A null or
     * unsuccessful detail resets the room id to -1 and the stats to 0 and 0, then shows the error
     * state.
     */
    public void loadMemberInfo(final KuQunMember member) {

        // The empty string only starts the chain; map performs the blocking fetch, so it runs on
        // the io scheduler named by subscribeOn.
        Subscription subscription =  Observable.just("")
                .map(new Func1<String, MemberDetail>() {
                    @Override
                    public MemberDetail call(String s) {
                        int mGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
                        long mInGroupDj = KuqunGroupStatusManager.getInstance().getSafeGroupId();
                        // Role is 1 only when the member id equals the safe group id from
                        // KuqunGroupStatusManager, otherwise 0; it is passed to fetchMemberDetail
                        // together with the fixed 2.
                        int role = 0;
                        if(mInGroupDj == member.getMemberId()) {
                            role = 1;
                        }
                        return new MemberDetailApi().fetchMemberDetail(member.getMemberId(), mGroupId, role, 2);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe( new Action1<MemberDetail>() {
                    @Override
                    public void call(MemberDetail memberDetail) {
                        if (memberDetail != null && memberDetail.isSuccess()) {
                            // The member is updated before it is posted and shown, so PKJsonParser
                            // listeners and showLoadingMember see the new fields.
                            KuQunMemberHelper.applyMemberUpdate(member, memberDetail);
                            PKJsonParser.postMemberChange(member);
                            
                            view.showLoadingMember(member);

                            // A constellation of 0 or less becomes null before trimming, while for
                            // example 5 becomes "5". Both strings are kept for loadPrivilege.
                            subtitle = KuqunUtils.trimBlankLines(memberDetail.constellation > 0 ? String.valueOf(memberDetail.constellation) : null);
                            title = memberDetail.birthday;
                            view.showFollowOption(isVip,member,subtitle,title);

                            view.setRoomId(memberDetail.coinsGain);
                            view.setStats(memberDetail.win, memberDetail.loseOrDraw);

                            canRefresh = true;
                            hasMore = memberDetail.followed;
                            // isSelf is true when the member id equals the logged-in user id; the
                            // seat number is passed as the position.
                            view.updateFollowState(memberDetail.followed,member.getMemberId() == EnvironmentHelper.getUserId(), member.getSeatNo());

                            // The detail panels appear only when the value set by setPosition
                            // equals the current group id. showDetail receives the detail for
                            // manager roles and null for any other role.
                            if (position == KuqunGroupStatusManager.getInstance().getGroupId()) {
                                view.showDetail(MemberRoleUtils.isManagerRole(member.getRole()) ? memberDetail : null);
                                view.showMemberDetail(memberDetail,member);
                            }
                            view.setVipVisible(memberDetail.hosting);
                        } else {
                            // On failure, -1 and zero stats reset the fields that a previous
                            // member may have filled.
                            view.setRoomId(-1);
                            view.setStats(0, 0);
                            view.showMemberError(member);
                        }
                    }
                });

        requestManager.add(subscription);
    }

    /**
     * 是否已经关注过
     * @param member
     */
    public void checkFollowState(final KuQunMember member,final int type) {
        // A null member, a member id of 0 or a type of 0 returns without any request or view call.
        if (member == null) return;
        final long memberId = member.getMemberId();

        if (memberId == 0 || type == 0) return;

        // For the logged-in user, their own room list is searched; for anyone else, the voice
        // cards of the given type are fetched.
        boolean isMe = member.getMemberId() == EnvironmentHelper.getUserId();
        if(isMe) {//自己查询我的酷群
            Subscription subscription = Observable.just(memberId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Long, GroupListResponse>() {
                        @Override
                        public GroupListResponse call(Long time) {
                            MyKuqunRelatedFetcher relatedFetcher = new MyKuqunRelatedFetcher();
                            return  relatedFetcher.fetchRelated(time, 1);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GroupListResponse>() {
                        @Override
                        public void call(GroupListResponse response) {
                            // Only a room of the same type with status 1 sends true. An empty list
                            // or no match leaves the view unchanged, because this branch never
                            // sends false.
                            if(CollectionUtils.isNotEmpty(response.mineList)) {
                                boolean has = false;
                                for (KuQunRoom room : response.mineList) {
                                    if(room.type == type && room.status == 1) {
                                        has = true;
                                        break;
                                    }
                                }
                                if(has) {
                                    view.showFollowState(member, true);
                                }
                            }
                        }
                    });

            requestManager.add(subscription);
        } else {//别人查询他关注
            Subscription subscription = VoiceCardApi.fetchOtherCards(type, memberId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<KuqunVoiceCardOtherEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed request is shown as not following.
                            view.showFollowState(member, false);
                        }

                        @Override
                        public void onNext(KuqunVoiceCardOtherEntity data) {

                            if(data != null ) {
                                // The state is true only for code 0 with a non-empty data list; a
                                // null entity or any other code shows false.
                                if(data.getCode() == 0 && CollectionUtils.isNotEmpty(data.getData())) {
                                    view.showFollowState(member, true);
                                } else {
                                    view.showFollowState(member, false);
                                }
                            } else {
                                view.showFollowState(member, false);
                            }
                        }
                    });

            requestManager.add(subscription);
        }

    }


    /**
     * 检查vip权限
     */
    public void loadPrivilege(final KuQunMember member) {
        // Looks up the member's VIP flag on the io scheduler; the result also replaces the isVip
        // field that later detail loads pass to showFollowOption.
        Subscription subscription = Observable.just((Object)null).subscribeOn(Schedulers.io()).map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return UserInfoApi.getUserInfo(member.getMemberId()).isVip();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isVip) {
                        ChatHeadPresenter.this.isVip = isVip;
                        // The follow button shows only when canRefresh and the VIP flag are both
                        // true, and photos are loaded only then. subtitle and title are whatever
                        // the last successful loadMemberInfo stored.
                        view.showFollowButton(canRefresh && isVip, member, subtitle, title);
                        if (canRefresh && isVip) {
                            loadPhotos(member.getMemberId());
                        }
                    }
                });
        requestManager.add(subscription);
    }

    public void loadPhotos(final long userId) {
        //有缓存则从缓存中取
        if (PhotoCache.getInstance().isFresh(userId)) {
            PhotoInfo cache = PhotoCache.getInstance().get(userId);
            if (cache != null && cache.isSuccess()) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("KuqunChatHeadPresenter", "从缓存中获取弹窗照片");
                }
                view.showMemberInfo(cache);
                return;
            }
        }

        // fetchTopPhotos returns null when the request body cannot be built; in that case nothing
        // is requested or shown.
        Observable<PhotoInfo> api = PhotoApi.fetchTopPhotos(userId, 10);
        if(api != null) {
            Subscription subscription = api.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PhotoInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On a failed request the view gets null, and nothing is cached.
                            view.showMemberInfo((PhotoInfo)null);
                        }

                        @Override
                        public void onNext(PhotoInfo photoInfo) {
                            PhotoCache.getInstance().put(userId, photoInfo);
                            view.showMemberInfo(photoInfo);
                        }
                    });
            requestManager.add(subscription);
        }
    }

    /**
     * Sends the unfollow request, with 5 and the member id, only for a member other than the
     * logged-in user whose id is non-negative; a null member returns at once.
     */
    public void unfollow(final KuQunMember member) {
        if(member == null) {
            return;
        }
        final long memberId = member.getMemberId();
        if(memberId != EnvironmentHelper.getUserId() && memberId >= 0) {//过滤自己

            Subscription subscription = Observable.just(memberId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Long, UserCenterResult>() {
                        @Override
                        public UserCenterResult call(Long aLong) {
                            FollowOperationApi fetcher = new FollowOperationApi();
                            return fetcher.operate(5, aLong);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserCenterResult>() {
                        @Override
                        public void call(UserCenterResult response) {
                            if(response != null && response.isSuccess()) {
                                long roomId = KuqunGroupStatusManager.getInstance().getSafeGroupId();
                                // When the unfollowed id equals the current safe group id, a
                                // RoomState event is also posted on EventBus for its subscribers.
                                if(roomId == memberId) {
                                    EventBus.getDefault().post(new RoomState(RoomState.modeOne, false,memberId));
                                }
                                view.updateFollowState(false,false,member.getSeatNo());
                                KGCommonApplication.showMsg("取消关注成功");
                            } else {
                                // A null or unsuccessful response shows the message from
                                // UserCenterResult.getErrorMessage.
                                KGCommonApplication.showMsg(UserCenterResult.getErrorMessage(response));
                            }
                        }
                    });

            requestManager.add(subscription);
        }
    }

    /**
     * Unsubscribes every request added so far, so their callbacks no longer reach the view.
     */
    public void cancelRequests() {
        if (requestManager != null) {
            requestManager.unsubscribeAll();
        }
    }

}
