/*
 * Runs the group battle panel of a chat fragment: it asks the server to launch, close or describe
 * a battle, and it handles pushed chat messages of type 198 that carry battle status changes.
 * Server calls go through GroupBattleApi on the io scheduler with results observed on the Android
 * main thread, and pushed-message handling is posted to the fragment's UI thread, so battleInfo,
 * gameId and the countdown are changed on that thread. Results and messages update battleInfo and
 * the battle state in KuqunGroupStatusManager, then updateView pushes status, scores, contribution
 * ranks and a restarted countdown into the bound GroupBattleView. When the countdown finishes, or
 * after a launch call with status 2 succeeds, a check delayed by three seconds re-queries the
 * server to recover from a push message that never arrived. All subscriptions share one
 * SubscriptionManager, which release and the status 9 message clear.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.MsgKey;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.api.GroupBattleApi;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfoEntity;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleLaunchEntity;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 多人交友PK presenter
 */
public class GroupBattlePresenter implements GroupBattleController{

    /**
     * Host fragment that supplies the context, the progress dialog, the liveness check, the UI
     * thread and battleUiDelegate; several callbacks return early when isAlive() is false.
     */
    private KuQunChatFragment chatFragment;
    /**
     * Timer behind the subtitle countdown; cancelCountdown stops it but keeps the reference, and
     * startCountdown replaces it with a new instance.
     */
    private CountDownTimer countDownTimer;

    /**
     * View attached through bindView; it may be null, and every use of it here is guarded.
     */
    private GroupBattleView view;
    /**
     * Latest known battle data, set from the info request, from parsed push messages or from a
     * recovery request. It is set to null when the panel is hidden, switched to normal mode or the
     * info request fails; a null value makes updateView do nothing and isRunning return false.
     */
    private KuqunGroupBattleInfo battleInfo;
    /**
     * Id of the game currently tracked; update and status 9 messages whose gameid differs from it
     * are dropped. release and hideResult reset it to empty.
     */
    private String gameId = "";

    /**
     * Set false when an info request starts and true in its error path, or in its success path
     * while the fragment is alive; volatile so isInfoLoaded sees the latest write from any thread.
     */
    private volatile boolean infoLoaded;

    /**
     * Orders tasks by start ascending for the tag list, e.g. starts 30, 10, 20 sort to 10, 20, 30;
     * equal starts compare as 0, so Collections.sort keeps their input order.
     */
    private Comparator<KuqunGroupBattleInfo.TaskInfo> taskComparator = new Comparator<KuqunGroupBattleInfo.TaskInfo>() {
        @Override
        public int compare(KuqunGroupBattleInfo.TaskInfo o1, KuqunGroupBattleInfo.TaskInfo o2) {
            // A null on either side compares as equal instead of throwing.
            if(o1 == null || o2 == null){
                return 0;
            }

            if(o1.getStart() < o2.getStart()){
                return -1;
            }
            if(o1.getStart() == o2.getStart()){
                return 0;
            }
            return 1;
        }
    };

    /**
     * Collects every subscription started here so release, resetState and the status 9 message can
     * cancel pending requests and delayed checks together.
     */
    private SubscriptionManager subscriptions = SubscriptionManager.create();

    /**
     * Only stores the fragment; a view must be attached through bindView before updateView has any
     * effect.
     */
    public GroupBattlePresenter(KuQunChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    /**
     * Sends a launch request with status 1; on success the host's live mode is switched into the
     * battle UI unless it is already in voice, dance or battle mode.
     */
    @Override
    public void start() {
        requestLaunch(1);
    }

    /**
     * Sends a launch request with status 2; on success the returned gameid is checked three
     * seconds later through scheduleGameIdCheck.
     */
    @Override
    public void stop() {
        requestLaunch(2);
    }

    /**
     * Shared body of start and stop, where status is 1 or 2 and selects which success branch runs.
     * Each guard returns silently, so nothing is sent when the battle feature is not running, the
     * network is down, the fragment is gone or the group or user id is not positive.
     */
    private void requestLaunch(int status) {
        if(!GroupBattleUtils.isBattleRunning()){
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(chatFragment.getContext())) {
            return;
        }

        if(!chatFragment.isAlive()){
            return;
        }
        chatFragment.showProgressDialog();

        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        long kugouId = EnvironmentHelper.getKugouId();

        if(groupId <= 0){
            return;
        }
        if(kugouId <= 0){
            return;
        }

        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // fragment and the status manager are touched on the UI thread.
        Subscription subscription = GroupBattleApi.launchGroupBattle(groupId, kugouId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunGroupBattleLaunchEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A callback arriving after the fragment is gone is ignored entirely,
                        // including the dialog dismissal.
                        if(!chatFragment.isAlive()){
                            return;
                        }
                        chatFragment.dismissProgressDialog();
                        if (DebugLog.isDebug()&&e!=null) {
                            DebugLog.debug("KuqunGroupBattlePresenter", "launchGroupBattle error:"+e.toString());
                        }
                        KGCommonApplication.showMsg(chatFragment.getResources().getString(R.string.bc));
                    }

                    @Override
                    public void onNext(KuqunGroupBattleLaunchEntity result) {
                        if(!chatFragment.isAlive()){
                            return;
                        }
                        chatFragment.dismissProgressDialog();
                        // A null result only dismisses the dialog.
                        if(result == null){
                            return;
                        }
                        // Status 0 is treated as failure: the server's error text is shown, or the
                        // generic string resource when that text is empty.
                        if (result.getStatus() == 0) {
                            String error = result.getError();
                            if (!TextUtils.isEmpty(error)) {
                                KGCommonApplication.showMsg(error);
                            }else{
                                KGCommonApplication.showMsg(chatFragment.getResources().getString(R.string.bc));
                            }
                        }
                        // Status 1 is the success path; what follows depends on which launch
                        // status was sent.
                        if(result.getStatus() == 1){
                            if(status == 1){
                                if(GroupBattleUtils.isBattleRunning()){
                                    if (DebugLog.isDebug()) {
                                        DebugLog.debug("KuqunGroupBattlePresenter", "我是主播/主持，发起团战成功，检查自动切换到多人交友团战UI");
                                    }
                                    // The empty branch leaves the modes untouched when the host is
                                    // already in voice, dance or battle mode; otherwise battle
                                    // state 1, live mode 3 and sub mode 2 are written before
                                    // MsgKey(1) is posted on EventBus and the online status is
                                    // reported.
                                    if(KuqunGroupStatusManager.getInstance().isVoiceMode() || KuqunGroupStatusManager.getInstance().isDanceMode() || GroupBattleUtils.isBattleMode()){
                                    }else {
                                        KuqunGroupStatusManager.getInstance().setBattleState(1);
                                        KuqunGroupStatusManager.getInstance().setLiveMode(3);
                                        KuqunGroupStatusManager.getInstance().setLiveSubMode(2);

                                        EventBus.getDefault().post(new MsgKey(1));
                                        KuqunPlaybackHelper.reportOnlineStatus();
                                    }


                                }
                            }
                            // After a launch with status 2 succeeds, a non-empty returned gameid
                            // goes to scheduleGameIdCheck, which re-queries the server three
                            // seconds later when no battle data has arrived by then.
                            if(status == 2){

                                if(GroupBattleUtils.isBattleRunning()){
                                    if(result.getData() != null){
                                        String gameId = result.getData().getGameid();
                                        if(!TextUtils.isEmpty(gameId)){
                                            scheduleGameIdCheck(gameId);
                                        }
                                    }
                                }
                            }
                        }

                    }
                });
        // Tracked so release can unsubscribe before the response arrives.
        subscriptions.add(subscription);

    }


    /**
     * Asks the server to close the battle with the given status. Unlike requestLaunch it shows no
     * progress dialog and does not check fragment liveness before sending. Success with status 0
     * returns to the normal seat UI when battle mode is on; success with status 1 hides the panel
     * when this user is the speaker host and isPlayerRoleTwo holds.
     */
    @Override
    public void closeGroupBattle(final int status) {
        if(!GroupBattleUtils.isBattleRunning()){
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(chatFragment.getContext())) {
            return;
        }

        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        long kugouId = EnvironmentHelper.getKugouId();

        if(groupId <= 0){
            return;
        }
        if(kugouId <= 0){
            return;
        }

        Subscription subscription = GroupBattleApi.closeGroupBattle(groupId, kugouId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!chatFragment.isAlive()){
                            return;
                        }
                        if (DebugLog.isDebug()&&e!=null) {
                            DebugLog.debug("KuqunGroupBattlePresenter", "closeGroupBattle error:"+e.toString());
                        }
                        KGCommonApplication.showMsg(chatFragment.getResources().getString(R.string.bc));
                    }

                    @Override
                    public void onNext(KuqunNetResult result) {
                        if(!chatFragment.isAlive()){
                            return;
                        }

                        // A null result counts as failure and shows the generic message; a status
                        // 0 result shows the server error text when present.
                        if(result == null){
                            KGCommonApplication.showMsg(chatFragment.getResources().getString(R.string.bc));
                        }else{
                            if (result.status == 0) {
                                String error = result.error;
                                if (!TextUtils.isEmpty(error)) {
                                    KGCommonApplication.showMsg(error);
                                }else{
                                    KGCommonApplication.showMsg(chatFragment.getResources().getString(R.string.bc));
                                }
                            }else if(result.status == 1){
                                // Status 0 only changes the UI when the battle feature is running
                                // and the host is in battle mode.
                                if(status == 0){
                                    if(GroupBattleUtils.isBattleRunning()){
                                        if(GroupBattleUtils.isBattleMode()){
                                            if (DebugLog.isDebug()) {
                                                DebugLog.debug("KuqunGroupBattlePresenter", "我是主播/主持，我取消了团战发起（未开始），直接切换UI");
                                            }
                                            switchToNormalMode();
                                        }
                                    }
                                }
                                // onMembersChanged also calls this with 1; for a speaker host with
                                // isPlayerRoleTwo true the panel is cleared from the response
                                // itself.
                                if(status == 1){
                                    if(KuQunMembersManager.getInstance().isSpeakerHost()) {
                                        //是主播自己取消的
                                        if(GroupBattleUtils.isPlayerRoleTwo()){
                                            if (DebugLog.isDebug()) {
                                                DebugLog.debug("KuqunGroupBattlePresenter", "我是主播，我主动结束了团战（进行中），直接结束");
                                            }
                                            hideResult();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * Loads the current battle with query flag 0 and, on data or error, gives refreshSeatUi a
     * chance to dispatch seat UI that was waiting on it.
     */
    @Override
    public void requestGroupBattleInfo() {
        if(DebugLog.isDebug()){
            DebugLog.debug("KuqunGroupBattlePresenter", "请求团战信息接口");
        }
        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        long kuGouId = EnvironmentHelper.getKugouId();

        // Cleared before subscribing so isInfoLoaded reports false while the request is in flight.
        infoLoaded = false;
        Subscription subscription = GroupBattleApi.getGroupBattleInfo(groupId, kuGouId,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunGroupBattleInfoEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (DebugLog.isDebug()&&e!=null) {
                            DebugLog.debug("KuqunGroupBattlePresenter", "requestGroupBattleInfo error:"+e.toString());
                        }
                        // A failed request leaves no battle data but still marks the info as
                        // loaded, so refreshSeatUi can dispatch the pending seat info.
                        battleInfo = null;
                        infoLoaded = true;
                        refreshSeatUi();
                    }

                    @Override
                    public void onNext(KuqunGroupBattleInfoEntity result) {
                        if(!chatFragment.isAlive()){
                            return;
                        }

                        // The battle state is written from the data's status before battleInfo is
                        // replaced; a null result or null data leaves that state as it was while
                        // battleInfo becomes null.
                        if(result != null && result.getData() != null){
                            KuqunGroupStatusManager.getInstance().setBattleState(result.getData().getStatus());
                        }

                        battleInfo = result != null ? result.getData() : null;

                        // gameId is only taken over when isValidRole accepts the status; otherwise
                        // the previous gameId stays.
                        if(battleInfo != null){
                            if(GroupBattleUtils.isValidRole(battleInfo.getStatus())){
                                gameId = battleInfo.getGameid();
                            }

                        }
                        // Written after battleInfo and gameId, so through the volatile write any
                        // thread that reads true also sees them.
                        infoLoaded = true;
                        if(DebugLog.isDebug()){
                            DebugLog.debug("KuqunGroupBattlePresenter", "请求团战信息接口成功,获取到gameid："+gameId);
                        }
                        refreshSeatUi();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Dispatches seat UI through the fragment only when its live and seat info are ready but not
     * yet dispatched, passing the fragment's pending live and seat info; otherwise it does
     * nothing.
     */
    private void refreshSeatUi() {
        if(chatFragment.liveSeatInfoReady && !chatFragment.seatUiDispatched){
            if(DebugLog.isDebug()){
                DebugLog.debug("handleLiveAndSeatInfo", "获取团战信息的接口较慢，由它触发多人交友座位UI消息发送");
            }
            chatFragment.handleLiveAndSeatInfo(chatFragment.pendingLiveInfo, chatFragment.pendingSeatInfo);
        }
    }

    /**
     * Drops the battle data, writes battle state 0 and asks the delegate to apply the auto seat
     * mode. Unlike hideResult, gameId, the countdown and the view are left as they are.
     */
    private void switchToNormalMode() {
        if (DebugLog.isDebug()) {
            DebugLog.debug("KuqunGroupBattlePresenter", "切回到多人交友非团战UI模式");
        }
        battleInfo = null;
        KuqunGroupStatusManager.getInstance().setBattleState(0);
        if (chatFragment.battleUiDelegate != null) {
            chatFragment.battleUiDelegate.applyAutoSeatMode();
        }
    }

    /**
     * Reflects the latest info request; see requestGroupBattleInfo for when it flips.
     */
    @Override
    public boolean isInfoLoaded() {
        return infoLoaded;
    }

    /**
     * With attached false and a stored battle state that passes isRoleTwo, a speaker host whose
     * teams are incomplete closes the battle with status 1; every other case is ignored.
     */
    @Override
    public void onMembersChanged(boolean attached) {
        if(!attached && GroupBattleUtils.isRoleTwo(KuqunGroupStatusManager.getInstance().getBattleState())){
            if(KuQunMembersManager.getInstance().isSpeakerHost() && GroupBattleUtils.isTeamsIncomplete()){
                if (DebugLog.isDebug()) {
                    DebugLog.debug("KuqunGroupBattlePresenter", "主播观测到团战人跑光了，主动结束");
                }
                closeGroupBattle(1);
            }
        }
    }

    /**
     * Handles pushed messages; only type 198 whose JSON has type 4 and a roomid equal to the
     * current group id goes on, and its status field selects one of the branches for 1, 2, 3 and
     * 9, with any other value ignored.
     */
    @Override
    public void onMessageReceived(MsgEntity messageInfo) {
        if(messageInfo != null){
            if(TextUtils.isEmpty(messageInfo.message)){
                return;
            }

            // Messages of other types and messages with empty text are ignored.
            if(messageInfo.msgtype == 198){
                try {
                    JSONObject object = new JSONObject(messageInfo.message);
                    int status = object.optInt("type");
                    int roomId = object.optInt("roomid");

                    // optInt returns 0 for a missing key, so a message without a type is dropped.
                    if (status != 4 || roomId != KuqunGroupStatusManager.getInstance().getGroupId()) {
                        return;
                    }

                    // The same variable is reused for the message's status field once the type
                    // check has passed.
                    status = object.optInt("status");
                    final JSONObject info = object.optJSONObject("info");
                    if(status == 1){
                        if(DebugLog.isDebug()){
                            DebugLog.debug("KuqunGroupBattlePresenter", "收到团战开始消息:"+(info != null ? info.toString() : "null"));
                        }

                        // Status 1: the changes run on the UI thread and are skipped when the
                        // fragment is gone; without an info object only an empty battleInfo is
                        // created.
                        chatFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!chatFragment.isAlive()){
                                    return;
                                }
                                // An existing battleInfo object is passed to parseBattleInfo
                                // rather than replaced.
                                if(battleInfo == null){
                                    battleInfo = new KuqunGroupBattleInfo();
                                }
                                if (info != null) {
                                    gameId = info.optString("gameid");
                                    GroupBattleUtils.parseBattleInfo(info, battleInfo);
                                    KuqunGroupStatusManager.getInstance().setBattleState(battleInfo.getStatus());

                                    // applyAutoSeatMode is called whenever a delegate exists; its
                                    // boolean result only gates the debug log.
                                    if(chatFragment.battleUiDelegate != null && chatFragment.battleUiDelegate.applyAutoSeatMode()){
                                        if(DebugLog.isDebug()){
                                            DebugLog.debug("KuqunGroupBattlePresenter", "收到团战开始消息，UI之前没有在团战模式，要切换，这里是补救措施");
                                        }

                                    }

                                    refresh();
                                }
                            }
                        });

                    }else if(status == 2){
                        if(DebugLog.isDebug()){
                            DebugLog.debug("KuqunGroupBattlePresenter", "收到取消团战消息:"+object.toString());
                        }

                        // Status 2: when the host is in battle mode the panel drops its battle
                        // data and returns to the auto seat mode; otherwise nothing changes.
                        chatFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!chatFragment.isAlive()){
                                    return;
                                }
                                if(GroupBattleUtils.isBattleMode()){
                                    switchToNormalMode();
                                }
                            }
                        });
                    }else if(status == 3){
                        if(DebugLog.isDebug()){
                            DebugLog.debug("KuqunGroupBattlePresenter", "收到团战信息变更消息:"+(info != null ? info.toString() : "null"));
                            if(info != null){
                                GroupBattleUtils.logKeyChange(info);
                            }
                        }
                        // Status 3: updates are applied only while isPlayerInBattleRole holds and
                        // only when info is present.
                        chatFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!chatFragment.isAlive()){
                                    return;
                                }
                                if(!GroupBattleUtils.isPlayerInBattleRole()){
                                    if (DebugLog.isDebug()) {
                                        DebugLog.debug("KuqunGroupBattlePresenter", "当前直播状态已经是不是【多人交友-团战】，来的消息不处理了");
                                    }
                                    return;
                                }
                                if (info != null) {
                                    String gameId = info.optString("gameid");
                                    // A message for another game is dropped by comparing its info
                                    // gameid with the stored gameId.
                                    if(!gameId.equals(GroupBattlePresenter.this.gameId)){
                                        if (DebugLog.isDebug()) {
                                            DebugLog.debug("KuqunGroupBattlePresenter", "gameid不一致，不是这场游戏的消息，扔掉");
                                        }
                                        return;
                                    }

                                    int version = info.optInt("version");
                                    // Updates older than the stored version are dropped and an
                                    // equal version is applied; e.g. with stored version 5,
                                    // incoming 4 is dropped while 5 or 6 is parsed.
                                    if(battleInfo != null && battleInfo.getVersion() > version){
                                        if (DebugLog.isDebug()) {
                                            DebugLog.debug("KuqunGroupBattlePresenter", "送礼version比之前的还小，消息时序有问题，扔掉");
                                        }
                                        return;
                                    }

                                    if(battleInfo == null){
                                        battleInfo = new KuqunGroupBattleInfo();
                                    }
                                    GroupBattleUtils.parseBattleInfo(info, battleInfo);


                                    KuqunGroupStatusManager.getInstance().setBattleState(battleInfo.getStatus());

                                    boolean received = false;
                                    // When the parsed status passes isRoleTwo and attack_value is
                                    // positive, the delegate shows that count and updateView gets
                                    // received true for the left score, e.g. attack_value 3 leads
                                    // to showAnimalCount(3); any status failing isRoleTwo makes
                                    // the delegate release the animal.
                                    if(GroupBattleUtils.isRoleTwo(battleInfo.getStatus())){
                                        int step = info.optInt("attack_value");
                                        if(step > 0){


                                            received = true;
                                            if(chatFragment.battleUiDelegate != null) {
                                                chatFragment.battleUiDelegate.showAnimalCount(step);
                                            }
                                        }
                                    }else {
                                        if(chatFragment.battleUiDelegate != null){
                                            chatFragment.battleUiDelegate.releaseAnimal(false);
                                        }
                                    }
                                    // Renders the parsed info and restarts the countdown from its
                                    // times.
                                    updateView(received);
                                }
                            }
                        });
                    }else if(status == 9){
                        if(DebugLog.isDebug()){
                            DebugLog.debug("KuqunGroupBattlePresenter", "收到团战结束消息:"+object.toString());
                        }

                        // Status 9: the top-level gameid is compared, not the one inside info; a
                        // match hides the panel and clears every pending subscription, including
                        // delayed checks.
                        chatFragment.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!chatFragment.isAlive()){
                                    return;
                                }
                                String gameId = object.optString("gameid");
                                if(gameId.equals(GroupBattlePresenter.this.gameId)){
                                    if (DebugLog.isDebug()) {
                                        DebugLog.debug("KuqunGroupBattlePresenter", "当前的团战结束消息确认gameid一致，执行关闭");
                                    }
                                    //团战结束，关掉结果界面
                                    hideResult();

                                    if(subscriptions != null){
                                        subscriptions.clear();
                                    }
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; no state changes.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears subscriptions and the countdown, resets the view, and clears gameId and infoLoaded;
     * battleInfo and the bound view are kept.
     */
    @Override
    public void release() {
        if(subscriptions != null){
            subscriptions.clear();
        }

        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        if (view != null) {
            view.reset();
        }

        gameId = "";
        infoLoaded = false;
    }

    /**
     * Attaches the view used by updateView, startCountdown, updateTaskList and the reset paths;
     * passing null detaches it.
     */
    @Override
    public void bindView(GroupBattleView view) {
        this.view = view;
    }

    /**
     * Re-renders from the stored battleInfo without marking a received attack.
     */
    @Override
    public void refresh() {
        updateView(false);
    }

    /**
     * Renders battleInfo into the view and does nothing when either is null. Battle status maps to
     * view status: 1 gives 1; 2 with jsStatus 0, 1 or 2 gives 2, 3 or 4; 3 gives 5; other values
     * leave the view status alone. Example: status 2 with jsStatus 1 calls setStatus(3).
     */
    private void updateView(boolean received) {
        if(view != null && battleInfo != null) {
            //更新状态
            if(battleInfo.getStatus() == 1) {
                // The action button shows only for status 1 while the battle feature is running;
                // every other status hides it.
                if(GroupBattleUtils.isBattleRunning()){
                    view.setActionVisible(true);
                }else{
                    view.setActionVisible(false);
                }
                view.setStatus(1);
            }else{
                view.setActionVisible(false);
            }
            if(battleInfo.getStatus() == 2){
                if(battleInfo.getJsStatus() == 0){
                    view.setStatus(2);
                }else{
                    if(battleInfo.getJsStatus() == 1){
                        view.setStatus(3);
                    }
                    if(battleInfo.getJsStatus() == 2){
                        view.setStatus(4);
                    }
                }
            }
            // The progress color carries the battle result only in status 3 and is reset to 0
            // otherwise.
            if(battleInfo.getStatus() == 3){
                view.setStatus(5);
                int result = battleInfo.getResult();
                view.setProgressColor(result);
            }else{
                view.setProgressColor(0);
            }

            List<KuqunGroupBattleInfo.RankBean> attackRankList = battleInfo.getAttackRankList();
            // A null or empty rank list is sent as null instead of being converted.
            view.setLeftContribution(CollectionUtils.isNotEmpty(attackRankList) ? GroupBattleUtils.toContributeRanks(attackRankList) : null);
            List<KuqunGroupBattleInfo.RankBean> defendRankList = battleInfo.getDefendRankList();
            view.setRightContribution(CollectionUtils.isNotEmpty(defendRankList) ? GroupBattleUtils.toContributeRanks(defendRankList) : null);

            // Scores are only updated for statuses isRoleTwo accepts; received is passed to the
            // left score only.
            if(GroupBattleUtils.isRoleTwo(battleInfo.getStatus())){

                //更新攻防进度条
                KuqunGroupBattleInfo.BattleValBean attackVal = battleInfo.getAttackVal();
                if(attackVal != null){
                    int progress = attackVal.getCurrent();
                    int maxProgress = attackVal.getMax();

                    view.updateLeftScore(progress, maxProgress, received);
                }
                KuqunGroupBattleInfo.BattleValBean defendVale = battleInfo.getDefendVale();
                if(defendVale != null){
                    int progress = defendVale.getCurrent();
                    int maxProgress = defendVale.getMax();

                    // The right team state compares the defend value with its start: 0 gives 3,
                    // strictly between 0 and start gives 2, anything else gives 1. Example: start
                    // 100 and current 40 gives 2; current 100 or 120 gives 1.
                    if (progress < defendVale.getStart() && progress > 0) {
                        view.setTeamState(2);
                    } else if (progress == 0) {//到了0
                        view.setTeamState(3);
                    } else {
                        view.setTeamState(1);
                    }

                    view.updateRightScore(progress, maxProgress);
                }
            }

            //更新倒计时
            cancelCountdown();
            // The old timer is cancelled first so only one countdown runs; a new one starts only
            // for statuses isValidRole accepts.
            long timestamp = battleInfo.getTimestamp();
            long startTime = battleInfo.getStartTime();
            long endTime = battleInfo.getEndTime();
            if(GroupBattleUtils.isValidRole(battleInfo.getStatus())){
                startCountdown(timestamp, startTime, endTime);
            }
        }
    }

    /**
     * Starts a subtitle countdown to endTime; the times are in seconds, as the multiplications by
     * 1000 show. It returns when endTime is not positive or the server timestamp lies outside
     * [startTime, endTime). Example: start 1000, end 1300, timestamp 1100 gives dis 200000 ms.
     */
    private void startCountdown(long timestamp, long startTime, long endTime) {
        if(endTime <= 0 || timestamp < startTime || timestamp >= endTime){
            return;
        }

        long dis;
        // While PKManager's countdown runs, the remaining time uses its clock instead of the
        // message timestamp: endTime in ms minus PKManager's duration in ms and the local time
        // elapsed since its start. Example: end 1300, duration 1100, 2000 ms elapsed gives 1300000
        // − 1102000 = 198000 ms.
        if(PKManager.isCountdownRunning()) {
            long localElapsedTime = SystemClock.elapsedRealtime() - PKManager.getCountdownStartTime();//本地从服务端最后一次返回对时到现在过去的毫秒时间
            dis = endTime * 1000 - (PKManager.getCountdownDuration() * 1000 + localElapsedTime);
        }else {
            dis = (endTime - timestamp) * 1000;
        }

        // A non-positive remaining time starts no timer and leaves the subtitle unchanged.
        if(dis <= 0){
            if(DebugLog.isDebug()){
                DebugLog.debug("KuqunGroupBattlePresenter", "游戏状态时进行中status = 2，但倒计时时长为0，有异常");
            }
            return;
        }

        // Set at once so the subtitle shows before the first tick.
        if(view != null){
            view.setSubtitle(KuqunUtils.formatDurationSeconds(dis / 1000));
        }

        // Ticks every 500 ms so the whole-second text changes at least once per second.
        countDownTimer = new CountDownTimer(dis, 500) {
            @Override
            public void onTick(long dis) {
                // The tick value is remaining milliseconds; dividing by 1000 gives whole remaining
                // seconds for both the subtitle and the task list.
                long days = dis / 1000;
                String display = KuqunUtils.formatDurationSeconds(days);
                if(view != null){
                    view.setSubtitle(display);
                    updateTaskList(days);
                }
            }

            @Override
            public void onFinish() {
                //如果定时器倒计时结束，说明快到结束时间了，那么启动容错检查
                scheduleErrorCheck();
            }
        };
        countDownTimer.start();
    }

    /**
     * Writes the new battle state and re-renders from the current battleInfo.
     */
    @Override
    public void onStatusChanged(int status) {
        KuqunGroupStatusManager.getInstance().setBattleState(status);
        refresh();
    }

    @Override
    public void setPaused(boolean isPaused) {
        // A paused battle keeps its info; only the countdown stops until the next refresh.
        if (isPaused) {
            cancelCountdown();
        } else {
            refresh();
        }
    }

    /**
     * True only while battle data exists and its status passes isValidRole.
     */
    @Override
    public boolean isRunning() {
        return battleInfo != null && GroupBattleUtils.isValidRole(battleInfo.getStatus());
    }

    /**
     * Same as refresh.
     */
    @Override
    public void showResult() {
        refresh();
    }

    /**
     * Same as release.
     */
    @Override
    public void resetState() {
        release();
    }

    /**
     * Clears the panel fully: data, gameId, view and countdown, then battle state 0, the
     * delegate's auto seat mode and its animal. Used for a matching status 9 message, a host-ended
     * battle and end states recovered from the server.
     */
    @Override
    public void hideResult() {
        battleInfo = null;
        gameId = "";

        if(view != null){
            view.reset();
        }
        cancelCountdown();
        KuqunGroupStatusManager.getInstance().setBattleState(0);
        if (chatFragment.battleUiDelegate != null) {
            chatFragment.battleUiDelegate.applyAutoSeatMode();
            chatFragment.battleUiDelegate.releaseAnimal(false);
        }
    }

    /**
     * The action button shows only when the battle feature is running and the host is in battle
     * mode.
     */
    @Override
    public void refreshHostControls() {
        if(view != null){
            view.setActionVisible(GroupBattleUtils.isBattleRunning() && GroupBattleUtils.isBattleMode());
        }
    }

    /**
     * Runs when the countdown finishes: three seconds later, if the battle status captured now is
     * still 2 or 3, the server is asked again through refreshBattleInfo. Example: status 2 at
     * finish and still 2 after the delay leads to refreshBattleInfo(2).
     */
    private void scheduleErrorCheck() {
        if(!GroupBattleUtils.isPlayerInBattleRole() || battleInfo == null){
            return;
        }

        // The group id is captured so a check landing after a group change does nothing.
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        final int status = battleInfo.getStatus();

        Subscription subscription = Observable.just(status)
                .delay(3 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        if(GroupBattleUtils.isPlayerInBattleRole()){
                            if (DebugLog.isDebug()) {
                                DebugLog.debug("KuqunGroupBattlePresenter", "容错检查开始");
                            }
                            if(groupId != KuqunGroupStatusManager.getInstance().getGroupId()){
                                return;
                            }

                            // Only a status that has not moved since scheduling triggers a
                            // recheck; any change means a push message updated battleInfo in the
                            // meantime.
                            if(status == 2 && battleInfo != null && battleInfo.getStatus() == status){
                                if (DebugLog.isDebug()) {
                                    DebugLog.debug("KuqunGroupBattlePresenter", "有异常，PK中结束后倒计时3秒都没有切到惩罚模式");
                                }
                                refreshBattleInfo(status);
                            }else if(status == 3 && battleInfo != null && battleInfo.getStatus() == status){
                                if (DebugLog.isDebug()) {
                                    DebugLog.debug("KuqunGroupBattlePresenter", "有异常，惩罚模式结束后倒计时3秒都没有切到团战结束");
                                }
                                refreshBattleInfo(status);
                            }else{
                                if (DebugLog.isDebug()) {
                                    DebugLog.debug("KuqunGroupBattlePresenter", "容错检查完毕，没发现异常");
                                }
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Three seconds after a launch with status 2 succeeds: if battleInfo passes isRoleTwo with the
     * same gameId nothing is done; if no battle data exists and the host is in battle mode,
     * refreshBattleInfo(1) fetches it; other cases are left alone.
     */
    private void scheduleGameIdCheck(final String gameId) {
        if(!GroupBattleUtils.isPlayerInBattleRole()){
            return;
        }

        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();

        // subscribeOn comes before delay here, unlike scheduleErrorCheck; both deliver the value
        // on the main thread.
        Subscription subscription = Observable.just(gameId)
                .subscribeOn(Schedulers.io()).delay(3 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String supposedNewGameId) {
                        // The check is dropped when the user has moved to another group.
                        if(groupId != KuqunGroupStatusManager.getInstance().getGroupId()){
                            return;
                        }
                        if(battleInfo != null && GroupBattleUtils.isRoleTwo(battleInfo.getStatus()) && gameId.equals(GroupBattlePresenter.this.gameId)){
                            //正常收到开始游戏的消息
                            if (DebugLog.isDebug()) {
                                DebugLog.debug("KuqunGroupBattlePresenter", "无异常，已正常收到收到团战开始消息");
                            }
                        }else{
                            if(battleInfo == null && GroupBattleUtils.isBattleMode()){
                                if (DebugLog.isDebug()) {
                                    DebugLog.debug("KuqunGroupBattlePresenter", "有异常，还没收到团战开始消息");
                                }
                                refreshBattleInfo(1);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Re-queries the battle with flag 1 and applies only the transition expected for the given
     * status; errors are ignored.
     */
    private void refreshBattleInfo(final int status) {
        final long kuGouId = EnvironmentHelper.getKugouId();

        Subscription subscription = GroupBattleApi.getGroupBattleInfo(KuqunGroupStatusManager.getInstance().getGroupId(), kuGouId,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KuqunGroupBattleInfoEntity>() {
                       @Override
                       public void onCompleted() {

                       }

                       @Override
                       public void onError(Throwable e) {
                       }

                       @Override
                       public void onNext(KuqunGroupBattleInfoEntity result) {
                           if(result == null || result.getData() == null){
                               return;
                           }
                           KuqunGroupBattleInfo newBattleInfo = result.getData();
                           // Expected status 2 and still 2 locally: a server status 3 replaces the
                           // data and re-renders, a server status 0 hides the panel.
                           if(status == 2 && battleInfo != null && battleInfo.getStatus() == 2) {
                               if (newBattleInfo.getStatus() == 3) {
                                   if (DebugLog.isDebug()) {
                                       DebugLog.debug("KuqunGroupBattlePresenter", "从接口返回，确认团战中阶段结束后，丢了惩罚阶段消息了,执行刷新");
                                   }
                                   battleInfo = newBattleInfo;
                                   refresh();
                               }

                               if (newBattleInfo.getStatus() == 0) {
                                   if (DebugLog.isDebug()) {
                                       DebugLog.debug("KuqunGroupBattlePresenter", "从接口返回，确认团战中结束后，丢了结束消息了，执行刷新");
                                   }
                                   hideResult();
                               }
                           }

                           // Expected 3, still 3 locally and server status 0: hides the panel.
                           if(status == 3 && newBattleInfo.getStatus() == 0 && battleInfo != null && battleInfo.getStatus() == 3){
                               if (DebugLog.isDebug()) {
                                   DebugLog.debug("KuqunGroupBattlePresenter", "从接口返回，确认惩罚阶段结束后，丢了结束消息了，执行刷新");
                               }
                               hideResult();
                           }

                           // Expected 1 with no local data and server status 2: the server data
                           // and its gameid are adopted, the state written and the view rendered.
                           if(status == 1 && newBattleInfo.getStatus() == 2 && battleInfo == null){
                               battleInfo = newBattleInfo;
                               gameId = battleInfo.getGameid();
                               if (DebugLog.isDebug()) {
                                   DebugLog.debug("KuqunGroupBattlePresenter", "从接口返回，确认开始团战后，丢了游戏开始消息了，执行刷新- gameId:"+ gameId +" 状态:"+GroupBattleUtils.getStatusText(battleInfo.getStatus()));
                               }
                               KuqunGroupStatusManager.getInstance().setBattleState(battleInfo.getStatus());
                               refresh();
                           }
                       }
                   });
        subscriptions.add(subscription);
    }

    /**
     * Shows the tasks whose window contains the elapsed time; dis is the remaining seconds from
     * the countdown tick. Tags are cleared when there is no data or the status fails isRoleTwo; an
     * empty task list leaves the tags as they were.
     */
    private void updateTaskList(long dis) {
        if(battleInfo == null || !GroupBattleUtils.isRoleTwo(battleInfo.getStatus())){
            if(view != null){
                view.setTags((List<String>) null);
            }
            return;
        }

        List<KuqunGroupBattleInfo.TaskInfo> taskInfoList = battleInfo.getTaskInfoList();
        if(CollectionUtils.isNotEmpty(taskInfoList)){

            long duration = battleInfo.getEndTime() - battleInfo.getStartTime();//总时长
            // Holds elapsed seconds, duration minus remaining; e.g. start 1000, end 1300 and dis
            // 120 give duration 300 and leftSeconds 180.
            long leftSeconds = duration - dis;

            List<KuqunGroupBattleInfo.TaskInfo> curTasks = new ArrayList<>();
            for (KuqunGroupBattleInfo.TaskInfo taskInfo : taskInfoList) {
                // The window is inclusive at both ends: a task starting at 150 and lasting 60
                // matches from 150 through 210, so 180 matches.
                if(leftSeconds >= taskInfo.getStart() && leftSeconds <= taskInfo.getStart() + taskInfo.getLast()){
                    curTasks.add(taskInfo);
                }
            }
            // No task in its window clears the tags.
            if(curTasks.isEmpty()){
                if(view != null){
                    view.setTags((List<String>) null);
                }
            }else{
                // Sorted by start so buildTaskTexts receives the tasks in start order.
                Collections.sort(curTasks, taskComparator);
                List<String> ret = GroupBattleUtils.buildTaskTexts(chatFragment.getContext(), curTasks);
                if(view != null){
                    view.setTags(ret);
                }
            }
        }
    }

    /**
     * Stops the timer but keeps the reference; with no timer it does nothing.
     */
    private void cancelCountdown() {
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

}
