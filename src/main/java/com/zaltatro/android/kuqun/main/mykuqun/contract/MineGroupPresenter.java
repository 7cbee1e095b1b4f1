/*
 * Presenter for the "my groups" page. It runs network and cache work on RxJava's io scheduler and
 * hands the results to MyKuqunFragmentView on the main thread. The constructor registers the
 * presenter with EventBus, the message center and a login/connectivity broadcast receiver, and
 * destroy undoes these registrations, so each instance must be destroyed exactly once. Most loads
 * are added to a SubscriptionManager so destroy can cancel them. Push messages flow from
 * MsgCallback through handleMsgEntities to MessageHandler on the fragment's work looper, are
 * parsed there, and reach the view through dispatchMsgEntity. Family creation spans createFamily
 * and the FamilyInfoEvent handler, which share the waiting flag, timestamp, id and mode fields.
 */
package com.zaltatro.android.kuqun.main.mykuqun.contract;

import rx.functions.Action1;
import rx.Observable;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunAuthRequest;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.authlive.dialog.AuthDialogs;
import com.zaltatro.android.kuqun.authlive.protocol.AuthRealDetailsProtocl;
import com.zaltatro.android.kuqun.dialog.KuqunLoginHelper;
import com.zaltatro.android.kuqun.create.family.FamilyCreateHelper;
import com.zaltatro.android.kuqun.playback.KuqunEvents;
import com.zaltatro.android.kuqun.ktvgift.request.GiftSendState;
import com.zaltatro.android.kuqun.ktvgift.protocol.KuqunGetKBProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.model.MemberDetail;
import com.zaltatro.android.kuqun.kuqunchat.event.MineGroupRefreshEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.VisibilityFlag;
import com.zaltatro.android.kuqun.main.KuqunPreference;
import com.zaltatro.android.kuqun.main.KuqunGroupCache;
import com.zaltatro.android.kuqun.main.config.AuthStatusClient;
import com.zaltatro.android.kuqun.main.entity.GroupListResponse;
import com.zaltatro.android.kuqun.main.entity.KuQunRoom;
import com.zaltatro.android.kuqun.main.mykuqun.CoolGroupNewMineFragment;
import com.zaltatro.android.kuqun.main.mykuqun.MyKuqunModel;
import com.zaltatro.android.kuqun.main.mykuqun.datasource.MyKuqunDataSource;
import com.zaltatro.android.kuqun.main.mykuqun.datasource.MyKuqunDataSourceImpl;
import com.zaltatro.android.kuqun.main.mykuqun.protocol.ChooseLiveRoomFetcher;
import com.zaltatro.android.kuqun.main.mykuqun.view.MyKuqunFragmentView;
import com.zaltatro.android.kuqun.main.redirect.GroupRedirectEvent;
import com.zaltatro.android.kuqun.notify.entity.EntityActiveUpgrade;
import com.zaltatro.android.kuqun.notify.entity.EntityModifyNotify;
import com.zaltatro.android.kuqun.notify.entity.EntityNewGroupResult;
import com.zaltatro.android.kuqun.notify.entity.KuqunNotifyEntityBase;
import com.zaltatro.android.kuqun.notify.entity.NotifyEntityParser;
import com.zaltatro.android.kuqun.recharge.RechargeDataViewModel;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmDataManager;
import com.zaltatro.common.broadcast.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.protocol.UserInfoApi;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.loader.KtvModuleLoader;
import com.zaltatro.ktv.android.event.FamilyInfoEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * The view is the only UI contact point, and every callback reaches it through this presenter's
 * fields. The handler and the listener classes hold the presenter only weakly.
 */
public class MineGroupPresenter implements IMineGroupPresenter {
    /**
     * Set by updateGroupCount from the cached group list JSON. It holds the ids of at most the
     * first three groups, joined with commas.
     */
    private String currentGroupIds;
    private boolean firstLoad = true;
    private MyKuqunFragmentView view;
    private MyKuqunDataSource dataModel;
    private MessageHandler handler;
    private SubscriptionManager subscriptions;
    private MsgListener msgCallback;
    /**
     * Written as a side effect of parseGroupIds and capped at 100. It is reset to 0 on logout.
     */
    private int groupCount;
    private ConnectionReceiver connectionReceiver;
    /**
     * Returned by parseGroupIds when there is no cached JSON. finishApm also uses it as the
     * parameter key for its result codes.
     */
    private final String placeholder = "";
    /**
     * True from the moment createFamily requests family info until the FamilyInfoEvent reply or
     * the error callback clears it. While it is set, the next FamilyInfoEvent completes the
     * creation.
     */
    private boolean waitingFamilyCreate;
    /**
     * Time of the last successful FamilyInfoEvent. createFamily compares it with the current time
     * to decide whether pendingFamilyId is still fresh enough to reuse.
     */
    private long lastFamilyCreateTime;
    private long pendingFamilyId;
    private int pendingFamilyMode;

    /**
     * The view is stored before the handler is built because the handler runs on the fragment's
     * work looper. The message-center listener is registered under "TAG_ALL" and is unregistered
     * with the same tag in destroy.
     */
    public MineGroupPresenter(MyKuqunFragmentView view) {
        this.view = view;
        if (this.dataModel == null) {
            this.dataModel = new MyKuqunDataSourceImpl();
        }
        EventBus.getDefault().register(this);
        handler = new MessageHandler(view.getFragment().getWorkLooper(), this);
        subscriptions = SubscriptionManager.create();
        if (msgCallback == null) {
            msgCallback = new MsgCallback(this);
        }
        MsgCenter.register("TAG_ALL", msgCallback);
        registerListeners();
    }

    /**
     * The receiver holds only a weak reference, and KGCommonApplication keeps it until destroy
     * unregisters it. Login and logout broadcasts drive onLoginStateChanged and the reloads in
     * ConnectionReceiver.
     */
    private void registerListeners() {
        connectionReceiver = new ConnectionReceiver(this);
        IntentFilter ift = new IntentFilter();
        ift.addAction("com.zaltatro.android.user_login_success");
        ift.addAction("com.zaltatro.android.user_logout");
        ift.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        KGCommonApplication.registerReceiver(connectionReceiver, ift);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * This check does nothing for a guest (id 0) or when forced authentication is inactive.
     * Otherwise, status 3 hides the alert and every other successful status shows it with null
     * error text. A failed request is only logged.
     */
    @Override
    public void checkAuthStatus() {
        if (EnvironmentHelper.getKugouId() == 0) {
            return;
        }
        if (!KuqunUtils.isForceAuthActive()) {
            return;
        }
        AuthStatusClient.fetchAuthStatus(EnvironmentHelper.getKugouId(), AuthRealDetailsProtocl.buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthRealDetailsProtocl.AuthStatusResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (DebugLog.isDebug())  DebugLog.log("authlog", "");
                    }

                    @Override
                    public void onNext(AuthRealDetailsProtocl.AuthStatusResult authStatusResult) {
                        if (KuqunNetResult.isNetSuceed(authStatusResult)) {
                            String authErrText = null;
                            boolean showAuthAlert = true;
                            if (authStatusResult.data.status == 2) {
                                if (DebugLog.isDebug())   DebugLog.log("authlog", "");
                            } else if (authStatusResult.data.status == 3) {
                                authErrText = "";
                                showAuthAlert = false;
                            }
                            view.updateAuthState(showAuthAlert, authErrText);
                        } else {
                            if (DebugLog.isDebug())   DebugLog.log("authlog", "");
                        }
                    }
                });
    }

    /**
     * The progress dialog is shown before the request, and both onError and onNext dismiss it, so
     * it never outlives the call. This subscription is not added to subscriptions, so destroy does
     * not cancel it.
     */
    @Override
    public void requestStartLive() {
        view.showProgressDialog();
        AuthStatusClient.fetchAuthStatus(EnvironmentHelper.getKugouId(), AuthRealDetailsProtocl.buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthRealDetailsProtocl.AuthStatusResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissProgressDialog();
                        view.showToast("");
                    }

                    @Override
                    public void onNext(AuthRealDetailsProtocl.AuthStatusResult authStatusResult) {
                        view.dismissProgressDialog();
                        if (KuqunNetResult.isNetSuceed(authStatusResult)) {
                            boolean canStartLive = true;
                            String authErrText = null;
                            // Status 2 opens page 2 at once. Status 4 blocks with a toast only
                            // when forced authentication is on. Any other status opens the
                            // real-name dialog and reports canStartLive false.
                            if (authStatusResult.data.status == 2) {
                                view.jumpToPage(2);
                            }
                            else if (authStatusResult.data.status == 4) {
                                if(KuqunUtils.isForceAuthOn()){
                                    view.showToast("您的实名认证正在进行中，暂时不能开播");
                                }else {
                                    view.jumpToPage(2);
                                }
                            } else {
                                canStartLive = false;
                                authErrText = "";
                                showAuthDialog(new AuthDialogs.AuthResultListener() {
                                    @Override public void onAuthCancelled(boolean b) {
                                   	// Cancelling with false still lets the user continue to page
                                   	// 2. Cancelling with true stays on the current page.
                                   	if(!b){
                                        view.jumpToPage(2);
									}
                                    }
                                    @Override
                                    public void onAuthConfirmed(boolean authSuccess) {
                                        // This cast requires the view's fragment to be a
                                        // CoolGroupNewMineFragment; any other fragment throws
                                        // ClassCastException here. The redirect runnable is passed
                                        // only when needRedirect is set, and otherwise null is
                                        // passed.
                                        boolean needRedirect = ((CoolGroupNewMineFragment) view.getFragment()).needRedirect;
                                        KuqunAuthRequest kuqunAuthRequest = new KuqunAuthRequest();
                                        kuqunAuthRequest.startKuqunWithType(view.getFragment().getActivity(), 2, !needRedirect? null : new Runnable() {
                                            @Override public void run() {
                                            	EventBus.getDefault().post(new GroupRedirectEvent());
                                            }
                                        });
                                    }
                                });
                            }
                            // Runs for every successful status. For statuses 2 and 4, canStartLive
                            // stays true and the text stays null.
                            view.updateAuthState(canStartLive, authErrText);
                        } else {
                            // On failure, the server's error text is preferred when present;
                            // otherwise a fixed toast is shown.
                            if (authStatusResult != null && !TextUtils.isEmpty(authStatusResult.error)) {
                                view.showToast(authStatusResult.error);
                            } else {
                                view.showToast("");
                            }
                        }
                    }
                });
    }

    /** The page's own handling of the real-name dialog: the dialog is offered with it. */
    public void setAuthResultListener(AuthDialogs.AuthResultListener listener) {
        showAuthDialog(listener);
    }

    /**
     * The dialog is anchored on the fragment's current activity, so this must run while the
     * fragment is attached.
     */
    public void showAuthDialog(AuthDialogs.AuthResultListener listener) {
        AuthDialogs.showRealNameAuthDialog(listener,view.getFragment().getActivity());
    }

    /**
     * The APM record is restarted before the group list load, so each call times exactly one list
     * fetch. The group list is always loaded, and the flags opt in to the extra loads. For
     * example, a MineGroupRefreshEvent passes all false and reloads only the list, while a login
     * broadcast passes all true.
     */
    @Override
    public void loadData(boolean loginStateChanged,
                  boolean refreshGroupCount,
                  boolean loadAccountLevel,
                  boolean loadWealthLevel) {
        resetApmState();
        loadGroupList();
        if (loginStateChanged) {  //更新用户信息
            loadUserInfo();
        }
        if (loadAccountLevel) { //拉取用户成员信息
            loadMemberDetail();
        }
        if (refreshGroupCount) { //刷新酷群数量
            updateGroupCount();
        }
        if (loadWealthLevel) {
            loadKtvModuleAndGetBalance();
        }
    }

    /**
     * Guests (id 0) are skipped. Only a non-null result with status 1 reaches the view, and the
     * view is null-checked because the result arrives asynchronously.
     */
    private void loadUserInfo() {
        long kugouId = EnvironmentHelper.getKugouId();
        if (kugouId == 0) return;
        Subscription subscription = Observable.just(kugouId)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, GuestUserInfoEntity>() {
                    @Override public GuestUserInfoEntity call(Long aLong) {
                        return UserInfoApi.getGuestUserInfo(aLong);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuestUserInfoEntity>() {
                    @Override
                    public void call(GuestUserInfoEntity guestUserInfoEntity) {
                        if (guestUserInfoEntity != null && guestUserInfoEntity.getStatus() == 1) {
                            int accountLevel = guestUserInfoEntity.getAccountLevel();
                            int wealthLevel = guestUserInfoEntity.getWealthLevel();
                            String nickName = guestUserInfoEntity.getNickName();
                            String headImage = guestUserInfoEntity.getHeadImage();
                            if (view != null) {
                                view.showUserInfo(nickName, headImage, accountLevel, wealthLevel);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Unlike loadData, this does not load the KTV module. Balance and family info refresh only if
     * the module is already loaded. The other loads run only for a logged-in user, and the APM
     * record is not restarted here.
     */
    @Override
    public void refreshAll() {
        if (KtvModuleLoader.isLoaded()) {
            loadBalance();
            requestFamilyInfo();
        }
        if (EnvironmentHelper.isLogin()) {
            loadGroupList();
            loadMemberDetail();
            loadUserInfo();
            updateGroupCount();
        }
    }

    /**
     * The user id is read on the calling thread before the io hop. A null result or any status
     * other than 1 reports a null room to the view; otherwise the room that was passed in is
     * reported back.
     */
    @Override
    public void chooseLiveRoom(KuQunRoom liveGroup) {
        final long myId = EnvironmentHelper.getKugouId();
        Subscription subscription = Observable.just(liveGroup)
                .subscribeOn(Schedulers.io())
                .map(new Func1<KuQunRoom, ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult>() {
                    @Override public ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult call(KuQunRoom liveGroup) {
                        return dataModel.chooseLiveRoom(myId, liveGroup.groupId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult>() {
                    @Override
                    public void call(ChooseLiveRoomFetcher.ChooseLiveRoomFetcherResult result) {
                        if (result == null || result.status != 1) {
                            view.onLiveRoomChosen((KuQunRoom)null);
                        } else {
                            view.onLiveRoomChosen(liveGroup);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The login status code is computed on the io thread. familyMode is passed through unchanged
     * so the view can continue the flow it started.
     */
    @Override
    public void checkCertification(final Context context, final int familyMode) {
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Integer>() {
                    @Override public Integer call(Object aLong) {
                        return KuqunLoginHelper.getLoginStatusCode(context);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer certificationStatus) {
                        if (view != null) { view.onCertificationStatus(certificationStatus, familyMode); }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * A null callback is passed here, so errors are not reported. Success arrives later as a
     * FamilyInfoEvent, handled further down.
     */
    public void requestFamilyInfo() {
        FamilyCreateHelper.requestFamilyInfo(view.getFragment().getContext(), null);
    }

    /**
     * If a FamilyInfoEvent succeeded less than 10 seconds ago, creation starts at once with the
     * cached pendingFamilyId and the passed certification entity. For example, an event at t=0 and
     * a call at t=9s creates directly, while a call at t=11s refetches. When lastFamilyCreateTime
     * is 0, at first use or after destroy, the fetch path is always taken.
     */
    @Override
    public void createFamily(final int familyMode, KuqunLoginHelper.CertificationInfo entity) {
        if (System.currentTimeMillis() - lastFamilyCreateTime < 10 * 1000) {
            final int certificateId = entity.getCertificateId();
            final String authUserName = entity.getAuthUserName();
            final String certificate = entity.getCertificate();
            FamilyCreateHelper.createFamily(pendingFamilyId, view.getFragment(), familyMode, authUserName, certificate, certificateId);
        } else {
            view.showProgressDialog();
            // The fetch path does not use the entity argument. The event handler completes the
            // creation with certification data read from the view and with pendingFamilyMode
            // stored here.
            waitingFamilyCreate = true;
            pendingFamilyMode = familyMode;
            FamilyCreateHelper.requestFamilyInfo(view.getFragment().getContext(), new FamilyCreateHelper.ErrorCallback() {
                @Override public void onError(String errorMsg) {
                    view.dismissProgressDialog();
                    // Clearing the flag stops a later FamilyInfoEvent from starting a creation the
                    // user already saw fail.
                    waitingFamilyCreate = false;
                    view.getFragment().showToast(errorMsg);
                }
            });
        }
    }

    /**
     * The value sent to the view is 1 when the app reported by isKuqunAppInstalled is installed
     * and 0 otherwise, despite the parameter name in the subscriber.
     */
    @Override
    public void checkAuthState() {
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Integer>() {
                    @Override public Integer call(Object aLong) {
                        return KuqunAuthRequest.isKuqunAppInstalled((Context) view.getFragment().getContext()) ? 1 : 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer certificationStatus) {
                        if (view != null) { view.showAuthState(certificationStatus); }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The user id is read when the observable is built. The fetch runs on io, and the result is
     * mapped to view states and an APM outcome on the main thread.
     */
    private void loadGroupList() {
        Subscription subscription = Observable.just(EnvironmentHelper.getKugouId())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, GroupListResponse>() {
                    @Override
                    public GroupListResponse call(Long kugouId) {
                        return dataModel.fetchMyKuqunRelated(kugouId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GroupListResponse>() {
                    @Override
                    public void call(GroupListResponse groupListResp) {
                        // This is called before firstLoad can change, so state_1 records whether
                        // this response belongs to the first load.
                        addApmParams();
                        // A null or status-0 response shows the empty view only before any list
                        // has loaded. After that, the previous content stays visible.
                        if (groupListResp == null || groupListResp.status == 0) {
                            if (firstLoad) {
                                view.showEmptyView();
                            } else {
                                view.showContentView();
                            }
                            finishApm(false, false);
                        } else if (groupListResp.status == 1) {
                            // A non-empty list clears firstLoad for good. An empty but successful
                            // list shows the empty view only if nothing was ever shown. Statuses
                            // other than 0 and 1 change nothing and leave the APM record open.
                            if (groupListResp.mineList != null && groupListResp.mineList.size() > 0) {
                                firstLoad = false;
                                view.setGroupList(groupListResp.mineList);
                                view.showContentView();
                                finishApm(true, true);
                            } else {
                                if (firstLoad) {
                                    view.showEmptyView();
                                }
                                finishApm(true, false);
                            }
                            // The user counts as captain only when the sociaty owner id equals the
                            // current user id. Null sociatyInfo gives false and is still passed to
                            // showExtraInfo.
                            view.setCaptain(groupListResp.sociatyInfo != null && groupListResp.sociatyInfo.ownerId == EnvironmentHelper.getKugouId());
                            view.showExtraInfo(groupListResp.sociatyInfo);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * getGroupIds updates groupCount as a side effect, so it must run before the count is sent to
     * the view. Swapping these two lines would send the previous count.
     */
    private void updateGroupCount() {
        currentGroupIds = getGroupIds();
        view.setGroupCount(groupCount);
    }

    /**
     * The third argument is 14 when either recharge flag is on and 6 otherwise. The VIP state is
     * written on the io thread: vipType 1 maps to state 2, 0 maps to state 1, and any other value
     * leaves it unchanged.
     */
    private void loadMemberDetail() {
        Subscription subscription = Observable.just(EnvironmentHelper.getKugouId())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, MemberDetail>() {
                    @Override
                    public MemberDetail call(Long kugouId) {
                        boolean feft = RechargeDataViewModel.isRechargeEnabled() || RechargeDataViewModel.isRechargeActivityEnabled();
                        MemberDetail data = dataModel.fetchMemberDetail(kugouId, 2, feft ? 14 : 6);
                        if (data != null && data.status == 1) {
                            if (data.vipType == 1) {
                                RechargeDataViewModel.setVipState(2);
                            } else if (data.vipType == 0) {
                                RechargeDataViewModel.setVipState(1);
                            }
                        }
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberDetail>() {
                    @Override
                    public void call(MemberDetail data) {
                        // Only a status-1 result reaches the view. Failures are dropped silently.
                        if (data == null || data.status != 1) {
                            return;
                        } else {
                            view.showMemberDetail(data);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * If the module is already loaded, this acts like refreshAll's module branch. Otherwise
     * auto-load is enabled before loading, and balance and family info follow in onLoaded. A load
     * failure is ignored.
     */
    private void loadKtvModuleAndGetBalance() {
        if (KtvModuleLoader.isLoaded()) {
            loadBalance();
            requestFamilyInfo();
        } else {
            KtvModuleLoader.setAutoLoad(true);
            KtvModuleLoader.load(view.getFragment().getContext(), "MineGroupPresenter.loadKtvModuleAndGetBalance", new KtvModuleLoader.LoadCallback() {
                public void onLoaded() {
                    loadBalance();
                    requestFamilyInfo();
                }

                public void onFailed(String msg) {

                }
            });
        }
    }

    /**
     * The result is not sent to the view directly. It is posted as a GiftSendState, which
     * onEventMainThread(GiftSendState) below turns into a coin update. A null result, a status
     * other than 1 or missing data posts nothing.
     */
    private void loadBalance() {
        KuqunGetKBProtocol.getKBDetails()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunGetKBProtocol.KBDetailsResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(KuqunGetKBProtocol.KBDetailsResult kBDetailsResult) {
                        if (kBDetailsResult == null || kBDetailsResult.status != 1 || kBDetailsResult.data == null) {
                            return;
                        }
                        GiftSendState sendState = new GiftSendState(kBDetailsResult.data.coin);
                        sendState.setDetail(kBDetailsResult.data.recharge, kBDetailsResult.data.dou, kBDetailsResult.data.free);
                        EventBus.getDefault().post(sendState);
                    }
                });
    }

    /**
     * Subscriptions are cancelled first. Then the family flags are reset so the 10-second reuse
     * window closes, and queued handler messages are dropped before the listeners are
     * unregistered.
     */
    @Override
    public void destroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
        waitingFamilyCreate = false;
        lastFamilyCreateTime = 0;
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (msgCallback != null) {
            MsgCenter.unregister("TAG_ALL", msgCallback);
        }
        KGCommonApplication.unregisterReceiver(connectionReceiver);
    }

    /**
     * Reads the cached group list JSON rather than the network, so the count reflects the last
     * cached list.
     */
    private String getGroupIds() {
        String json = KuqunGroupCache.getInstance().getGroupListJson();
        String result = parseGroupIds(json);
        if (DebugLog.DEBUG) DebugLog.log("mgp_kuqun_size", "kuqun group ids is " + result);
        return result;
    }

    /**
     * For example, a cached array of group ids 11, 22, 33, 44 sets groupCount to 4 and returns
     * "11,22,33", with commas only between entries. An array of 150 entries sets groupCount to
     * 100. Empty JSON returns placeholder and leaves groupCount unchanged.
     */
    private String parseGroupIds(String json) {
        if (DebugLog.DEBUG) DebugLog.log("mgp_kuqun_str", "str : " + json);
        StringBuilder builder = new StringBuilder("");
        if (TextUtils.isEmpty(json)) {
            return placeholder;
        }
        try {
            JSONArray jArray = new JSONArray(json);
            int size = jArray.length();
            groupCount = size > 100 ? 100 : size;
            int count = size > 3 ? 3 : size;
            for (int index = 0; index < count; index++) {
                builder.append(jArray.optJSONObject(index).optInt("groupId"));
                if (index < count - 1) {
                    builder.append(",");
                }
            }
        } catch (JSONException e) {
            // A parse error is logged, and whatever was appended so far is returned.
            DebugLog.logException(e);
        }
        return builder.toString();
    }

    public void onEventMainThread(KuqunEvents event) {
        if (event.eventType == 3) {
            boolean hasLocalCacheData = event.forceRefresh;
        }
    }

    /**
     * When the page becomes visible, both the view and the coin balance are refreshed.
     */
    public void onEventMainThread(VisibilityFlag visible) {
        if (visible != null && visible.isVisible()) {
            if (view != null) {
                view.refresh();
            }
            loadBalance();
        }
    }

    /**
     * Reloads only the group list and restarts the APM record. User info, member detail, count and
     * balance are left as they are.
     */
    public void onEventMainThread(MineGroupRefreshEvent kG) {
        if (kG != null) {
            loadData(false, false, false, false);
        }
    }

    public void onEventMainThread(MyKuqunModel model) {
        if (model != null) {
            view.updateModel(model);
        }
    }

    /**
     * Also receives the GiftSendState that loadBalance posts, so each balance load ends in a coin
     * update here.
     */
    public void onEventMainThread(GiftSendState state) {
        if (state != null) {
            view.updateCoin(state.getCoin());
        }
    }

    /**
     * A success records the time and id that createFamily reuses within 10 seconds, and updates
     * the view. If a creation is waiting, it completes here with the certification data held by
     * the view and the stored mode.
     */
    public void onEventMainThread(FamilyInfoEvent event) {
        if (event != null && event.success) {
            lastFamilyCreateTime = System.currentTimeMillis();
            pendingFamilyId = event.familyId;
            view.setFamilyId(event.familyId);
            if (waitingFamilyCreate) {
                waitingFamilyCreate = false;
                view.dismissProgressDialog();
                FamilyCreateHelper.createFamily(event.familyId, view.getFragment(), pendingFamilyMode, view.getAuthUserName(), view.getCertificate(), view.getCertificateId());
            }
        } else if (event != null && waitingFamilyCreate) {
            view.dismissProgressDialog();
            waitingFamilyCreate = false;
            view.getFragment().showToast(KuqunUtils2.getErrorTip(""));
        }
    }

    /**
     * Starts, resets and marks the MY_KUQUN record under key -2, in that order. finishApm ends the
     * same key.
     */
    private void resetApmState() {
        ApmDataManager.getInstance().start(ApmDataEnum.MY_KUQUN, -2L);
        ApmDataManager.getInstance().resetStep(ApmDataEnum.MY_KUQUN, -2L);
        ApmDataManager.getInstance().markStep(ApmDataEnum.MY_KUQUN, -2L);
    }

    /**
     * state_1 is 1 for the first load and 2 after it. para is 1 only when the start_kuqun
     * preference equals 1, and 2 otherwise.
     */
    private void addApmParams() {
        ApmDataManager.getInstance().addParam(ApmDataEnum.MY_KUQUN, "state_1", firstLoad ? String.valueOf(1) : String.valueOf(2));
        int param = KuqunPreference.getInstance().getInt("start_kuqun", 0);
        ApmDataManager.getInstance().addParam(ApmDataEnum.MY_KUQUN, "para", param == 1 ? String.valueOf(1) : String.valueOf(2));
    }

    /**
     * Each path sets the state and ends the record. A failure writes code 7. Success writes 5
     * without data, or 6 with data plus state_2 set to 3.
     */
    private void finishApm(boolean success, boolean hasData) {
        if (!success) {
            ApmDataManager.getInstance().setState(ApmDataEnum.MY_KUQUN, false);
            ApmDataManager.getInstance().addParam(ApmDataEnum.MY_KUQUN, placeholder, "7");
            ApmDataManager.getInstance().end(ApmDataEnum.MY_KUQUN, -2L);
        } else {
            if (!hasData) {
                ApmDataManager.getInstance().setState(ApmDataEnum.MY_KUQUN, true);
                ApmDataManager.getInstance().addParam(ApmDataEnum.MY_KUQUN, placeholder, "5");
                ApmDataManager.getInstance().end(ApmDataEnum.MY_KUQUN, -2L);
            } else {
                ApmDataManager.getInstance().addParam(ApmDataEnum.MY_KUQUN, "state_2", "3");
                ApmDataManager.getInstance().setState(ApmDataEnum.MY_KUQUN, true);
                ApmDataManager.getInstance().addParam(ApmDataEnum.MY_KUQUN, placeholder, "6");
                ApmDataManager.getInstance().end(ApmDataEnum.MY_KUQUN, -2L);
            }
        }
    }

    /**
     * The receiver holds the presenter only weakly, and each broadcast is ignored once the
     * presenter is gone or its fragment is not alive.
     */
    private static class ConnectionReceiver extends BroadcastReceiver {
        private final WeakReference<MineGroupPresenter> presenterRef;

        public ConnectionReceiver(MineGroupPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MineGroupPresenter presenter = presenterRef.get();
            if (presenter == null || !presenter.isAlive()) return;
            String intentAction = intent.getAction();
            // A login updates the view and then runs every load in loadData. A logout only updates
            // the view and zeroes the count, without reloading.
            if ("com.zaltatro.android.user_login_success".equals(intentAction)) {
                presenter.onLoginStateChanged(true);
                presenter.loadData(true, true, true, true);
            } else if ("com.zaltatro.android.user_logout".equals(intentAction)) {
                presenter.onLoginStateChanged(false);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intentAction)) {
            }
        }
    }

    /**
     * Returns false when the fragment is missing or reports itself not alive. The receiver,
     * handler and message callback all check this before acting.
     */
    public boolean isAlive() {
        if (view.getFragment() == null || !view.getFragment().isAlive()) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the work looper, so each view call is posted to the UI thread. A message is acted on
     * only when both its msgtype and its entity class match. Type 151 reports a new group, 122
     * reports an update with false, and 120 reports an update with true.
     */
    private void dispatchMsgEntity(KuqunNotifyEntityBase msgEntity) {
        switch (msgEntity.msgtype) {
            case 151:
                if (msgEntity instanceof EntityNewGroupResult) {
                    final int newGroupId = ((EntityNewGroupResult) msgEntity).getGroupId();
                    view.getFragment().runOnUIThread(new Runnable() {
                        @Override public void run() {
                            view.onNewGroup(newGroupId);
                        }
                    });
                }
                break;
            case 122:
                if (msgEntity instanceof EntityActiveUpgrade) {
                    final int upgradeGroupId = ((EntityActiveUpgrade) msgEntity).getGroupId();
                    view.getFragment().runOnUIThread(new Runnable() {
                        @Override public void run() {
                            view.onGroupUpdated(upgradeGroupId, false);
                        }
                    });
                }
                break;
            case 120:
                if (msgEntity instanceof EntityModifyNotify) {
                    final int groupId = ((EntityModifyNotify) msgEntity).getGroupId();
                    view.getFragment().runOnUIThread(new Runnable() {
                        @Override public void run() {
                            view.onGroupUpdated(groupId, true);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the fragment's work looper. Message type 1 carries the MsgEntity array posted by
     * handleMsgEntities, and a null or empty array is skipped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<MineGroupPresenter> presenterRef;

        public MessageHandler(Looper looper, MineGroupPresenter presenter) {
            super(looper);
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            MineGroupPresenter presenter = presenterRef.get();
            if (presenter == null || !presenter.isAlive()) return;
            if (msg.what == 1) {
                MsgEntity[] msgs = (MsgEntity[]) msg.obj;
                if (msgs != null && msgs.length > 0) {
                    ArrayList<MsgEntity> specialMsgs = new ArrayList<MsgEntity>(1);
                    // Keyed by tag, so a later entity with the same tag replaces an earlier one.
                    Map<String, MsgEntity> kuQunMsgs = new HashMap<String, MsgEntity>(1);
                    for (MsgEntity msgEntity : msgs) {
                        if (msgEntity.tag.equals("")) {
                            specialMsgs.add(msgEntity);
                        } else if (msgEntity.tag.startsWith("")) {
                            if (DebugLog.DEBUG) DebugLog.log("", "chat");
                            kuQunMsgs.put(msgEntity.tag, msgEntity);
                        }
                    }
                    // Only the special messages are parsed into notify entities and dispatched one
                    // by one, in the order the parser returns them.
                    if (specialMsgs.size() != 0) {
                        List<KuqunNotifyEntityBase> bases = NotifyEntityParser.parse(specialMsgs);
                        for (KuqunNotifyEntityBase kuqunNotifyEntityBase : bases) {
                            presenter.dispatchMsgEntity(kuqunNotifyEntityBase);
                        }
                    }

                }
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Wraps the array in a type-1 message so parsing and dispatch run on the work looper instead
     * of the message-center callback's thread. The array itself is passed on without copying.
     */
    public void handleMsgEntities(MsgEntity[] msgs) {
        if (handler != null) {
            Message msgCopy = Message.obtain();
            msgCopy.what = 1;
            msgCopy.obj = msgs;
            KuqunUtils2.sendMessage(handler, msgCopy);
        }
    }

    /**
     * Holds the presenter weakly, so the message-center registration does not keep a destroyed
     * page alive.
     */
    private static class MsgCallback extends MsgListener {
        private WeakReference<MineGroupPresenter> presenterRef;

        public MsgCallback(MineGroupPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public int onMsgReceived(MsgEntity[] msgs, boolean offline, int read_status) throws RemoteException {
            // When hasMask(2, read_status) holds, read_status is returned unchanged and nothing is
            // forwarded.
            if (hasMask(2, read_status)) {
                if (DebugLog.DEBUG) {
                    DebugLog.log("", "mask read");
                }
                return read_status;
            }
            MineGroupPresenter presenter = presenterRef.get();
            // Messages are forwarded only to a live presenter. The return value is 1 whether or
            // not they were forwarded.
            if (presenter != null && presenter.isAlive()) {
                presenter.handleMsgEntities(msgs);
            }
            return 1;
        }

        @Override
        public void onNotifyStatus(boolean notify, String reason) throws RemoteException {

        }
    }

    /**
     * Zeroing the count on logout means the next updateGroupCount starts from 0 unless the cached
     * JSON sets a new value.
     */
    private void onLoginStateChanged(boolean isLogin) {
        if (view != null) {
            view.onLoginStateChanged(isLogin);
        }
        if (!isLogin) {
            groupCount = 0;
        }
    }

}
