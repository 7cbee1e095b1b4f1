/*
 * Drives a live-room host PK (paired-room match) on the client: it sends apply, update, close,
 * info, summary and rank requests, applies incoming PK push messages to the shared PKManager
 * state, and switches audio link streaming on and off. Nearly every entry point builds an RxJava
 * chain that does network or JSON work on the io scheduler and reports to the held view on the
 * main thread. Every chain is registered in one SubscriptionManager, so clearing it in onPkMatched
 * cancels all pending work at once. PKManager, KuqunGroupStatusManager and KuQunMembersManager are
 * singletons that this class both reads and writes, so results depend on the order in which
 * callbacks and messages arrive. savedVolume links startStreaming and stopStreaming: the first
 * saves the device volume and the second restores it once.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.common.utils.VolumeUtils;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKJsonParser;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKMemberInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.data.PKRoundTask;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKApplyProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKCloseProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKInfoProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKRankRequest;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKSummaryProtocol;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.PKUpdateProtocol;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.main.network.ClassifyTabsFetcher;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.service.ipc.core.network.NetworkTypeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the PKContract.PKView callbacks but keeps a PKContract.PKPresenter as its "view",
 * which is the object that gets UI updates. The static report helpers can be called without an
 * instance.
 */
public class KuqunAnchorPkPresenter implements PKContract.PKView {
    /**
     * Set while a PK summary request is outstanding; read and written from onPkEnded, its
     * subscriber and onPkMatched, which resets it when it clears the subscriptions.
     */
    private boolean[] fetchingRank = new boolean[1];
    /**
     * Used for the login check in onPkEnded and for string resources in onViewReset.
     */
    private Context context;
    /**
     * Receives all UI results; every main-thread callback checks it for null before calling it.
     */
    private PKContract.PKPresenter view;
    /**
     * Holds every subscription this class starts, so that one clear() in onPkMatched cancels all
     * in-flight requests and pending main-thread posts.
     */
    private SubscriptionManager subscriptions;
    /**
     * A value of -1 means no volume has been saved. stopStreaming compares savedVolume with a
     * floor of 0, so -1 skips the restore, and stopStreaming puts -1 back after each restore.
     */
    private int savedVolume = -1;// 当前连麦时音量

    /**
     * subscriptions must be created before preloadGameData runs, because that method adds its
     * subscription to the manager.
     */
    public KuqunAnchorPkPresenter(Context context, PKContract.PKPresenter view) {
        this.context = context;
        this.view = view;
        this.subscriptions = SubscriptionManager.create();
        preloadGameData();
    }

    @Override
    public void onCountdownStarted() {
        // Only a manager or host whose PK is running or finished tears down the link; other
        // members and idle rooms do nothing here.
        if (KuQunMembersManager.getInstance().isManagerOrHost() && (PKManager.isPkInProgress() || PKManager.isPkFinished())) {
            // groupId, mode and opponent id are read on the calling thread, so the background task
            // works on values taken at this moment even if PKManager changes later.
            int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
            final int mode = PKManager.getInstance().getMode();
            final int finalOpponentId = PKManager.getInstance().getOpponentId();
            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Mode 1 keeps the current stream. Any other mode resets the player flag and
                    // restores the saved volume before the leave message is sent.
                    if (mode != 1) {
                        stopStreaming("", 0);
                    }
                    // A leave message needs both a real group and a real opponent; with either id
                    // at 0 or below, only the streaming step runs.
                    if (groupId > 0 && finalOpponentId > 0) {
                        sendLeaveMike(groupId, finalOpponentId);
                    }
                }
            });
        }
    }

    @Override
    public void onPkMatched() {
        // resumePendingMike reads PKManager state and starts its background close, and only then
        // are the pending Rx chains cancelled.
        resumePendingMike();
        if(null != subscriptions){
            // Clearing drops the onPkEnded subscriber that would reset fetchingRank, so the flag
            // is reset here by hand; without this, onPkEnded would stay blocked for good.
            subscriptions.clear();
            fetchingRank[0] = false;
        }
    }

    @Override
    public void onPkEnded() {
        // Stops a second summary request while one is running, and stops any request when
        // LoginChecker.check fails.
        if (fetchingRank[0] || !LoginChecker.check(context)) {
            return;
        }
        // Set before the chain is built, so a second call made before the io work starts is
        // already refused.
        fetchingRank[0] = true;
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        // Runs the blocking summary request on the io scheduler for the group id captured above,
        // then delivers the result on the main thread.
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, PKSummaryProtocol.PKSummaryResult>() {
                    @Override
                    public PKSummaryProtocol.PKSummaryResult call(Object o) {
                        return new PKSummaryProtocol().requestSummary(groupId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PKSummaryProtocol.PKSummaryResult>() {
                    @Override
                    public void call(PKSummaryProtocol.PKSummaryResult result) {
                        if (view != null) {
                            // A result with detail shows the weekly rank. Otherwise the server
                            // type and text go to sendPkInvite, with a fixed "failed to get
                            // ranking" fallback message.
                            if (result.detail != null) {
                                view.showWeeklyRank(result.detail);
                            } else {
                                view.sendPkInvite(result.type, result.text, "获取排名信息失败，请稍后重试");
                            }
                        }
                        // Reset on success and on error alike, so that a later onPkEnded can fetch
                        // again.
                        fetchingRank[0] = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        fetchingRank[0] = false;
                    }
                });
        // Registered so that onPkMatched can cancel it.
        subscriptions.add(subscription);
    }

    /**
     * 自身流ID变动时上报
     */
    @Override
    public void onRankHidden() {
        // Only runs while a PK is in progress and for a manager or host. The own-room anchor is
        // looked up by the current group id.
        if (PKManager.isPkInProgress() && KuQunMembersManager.getInstance().isManagerOrHost()) {
            String currentTitle = KuqunPlaybackHelper.getCurrentTitle();
            PKMemberInfo anchor = PKManager.getInstance().getAnchorById(KuqunGroupStatusManager.getInstance().getGroupId());
            // With no own anchor in PKManager there is no stored stream id to compare against.
            if (anchor == null) {
                return;
            }
            // An empty current title is not reported, so the stored stream id is never blanked
            // from here.
            if (TextUtils.isEmpty(currentTitle)) {
                return;
            }
            // Reports when no stream id is stored yet or when it differs from the playing title.
            // For example, a stored "" and a current "x" reports, and then both PKMember info and
            // PKManager hold "x".
            if (TextUtils.isEmpty(anchor.getStreamId()) || !currentTitle.equals(anchor.getStreamId())) {
                // Type 2 makes requestPkAction send the current title as gameId, with action 9 in
                // mike_conf. The request runs asynchronously, so the local updates below land
                // first.
                requestPkAction(2, 9);
                anchor.setStreamId(currentTitle);
                PKManager.getInstance().updateStream(anchor.getRoomId(), currentTitle);
            }
        }
    }

    @Override
    public void onStreamUpdated(int roomId, String streamName) {
        // Asks for contribute rank type 1 of the given room and stream. Every failure path below
        // also sends a null list, so the view empties its rank display.
        Subscription subscription = new PKRankRequest().fetchRank(1, roomId, streamName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PKContributeResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error empties the rank and shows the generic network-error
                        // message.
                        if(null != view){
                            view.showContributeRank((List<PKContributeResult.Rank>) null);
                            KuqunUtils.showMessage("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onNext(PKContributeResult result) {
                        if(null != view){
                            // A network success with no data shows the "no rank data" message. A
                            // failed result shows the server error text if there is one, else the
                            // generic network message.
                            if(null != result && result.isNetSucceed()){
                                if(result.hasData()){
                                    view.showContributeRank(result.getRankData());
                                }else{
                                    view.showContributeRank((List<PKContributeResult.Rank>) null);
                                    KuqunUtils.showMessage("暂无榜单数据");
                                }
                            }else{
                                view.showContributeRank((List<PKContributeResult.Rank>) null);
                                if(null != result && !TextUtils.isEmpty(result.error)){
                                    KuqunUtils.showMessage(result.error);
                                }else{
                                    KuqunUtils.showMessage("网络错误，请稍后重试");
                                }
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onRoundChanged(int type) {
        requestPkAction(3, type);
    }

    /**
     * 请求PK状态变动
     */
    private void requestPkAction(final int type, final int action) {
        // The group id is read on the calling thread, before the io hop.
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResponse>() {
            @Override
            public EmotionResponse call(Object o) {
                // Only update types 1 and 2 carry the current playback title as gameId, and a null
                // title becomes "". Other types send an empty gameId.
                String gameId = "";
                if (type == 1 || type == 2) {
                    gameId = KuqunPlaybackHelper.getCurrentTitle();
                    if (gameId == null) {
                        gameId = "";
                    }
                }
                String mike_conf = "";
                try {
                    JSONObject user = new JSONObject();
                    JSONArray arr = new JSONArray();
                    // Index 1 is the counterpart anchor: the match-success path and
                    // parseGameStatus fill the anchor list in order, and the match-success path
                    // adds the own player first.
                    List<PKMemberInfo> anchors = PKManager.getInstance().getAnchors();
                    // With fewer than two anchors, no roomid is sent and the object holds only the
                    // action.
                    if (CollectionUtils.isNotEmpty(anchors) && anchors.size() >= 2) {
                        PKMemberInfo anchorInfo = anchors.get(1);
                        user.put("roomid", anchorInfo.getRoomId());
                        // Actions 2 and 3 carry the request id that an action-1 push stored
                        // through setPkTag.
                        if (action == 2 || action == 3) {
                            PKManager pkManager = PKManager.getInstance();
                            user.put("requestid", pkManager.getPkTag());
                        }
                    }
                    // The result is a one-element array, for example
                    // [{"roomid":123,"requestid":"r","action":2}]. If JSON building throws,
                    // mike_conf stays "" and the update is still sent.
                    user.put("action", action);
                    arr.put(user);
                    mike_conf = arr.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PKUpdateProtocol protocol = new PKUpdateProtocol();
                // A blocking call on the io thread; its EmotionResponse is passed to the
                // main-thread subscriber.
                return protocol.requestUpdate(type, groupId, gameId, mike_conf);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResponse>() {
                    @Override
                    public void call(EmotionResponse response) {
                        if (view != null) {
                            // Only type-3 (round/mike) updates change the view's PK state on
                            // success, and only action 1 also reports the host apply-mic
                            // statistic.
                            if (response.status == 1) {
                                if (type == 3) {
                                    view.setPkWithState(true, action);
                                    if (action == 1) {
                                        StatisticsReporter.report(KuqunEasyTraceEvents.hostPkApplyMic);
                                    }
                                }
                            } else {
                                // Any non-1 status sends the server errcode and error text to the
                                // view, with a generic network fallback.
                                view.sendPkInvite(response.errcode, response.error, "网络异常，请稍后再试");
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * 拉取PK状态信息
     */
    @Override
    public void onRankChanged(final int rank) {
        // The filter runs the info request on the io thread and lets the item through only when
        // the parsed state is 2 or 3. Any other outcome ends the chain silently, and stopPk is
        // never called.
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                        PKInfoProtocol protocol = new PKInfoProtocol();
                        EmotionResponse result = protocol.requestInfo(groupId, rank);
                        // A null response, a status of 0 or empty data counts as no active PK.
                        if (result == null || result.status == 0 || TextUtils.isEmpty(result.data)) {
                            return false;
                        }
                        // parseGameStatus also reloads the anchors in PKManager and may fire
                        // onRankHidden, so this filter has side effects beyond its boolean.
                        int gameState = parseGameStatus(result.data, groupId);
                        return gameState == 2 || gameState == 3;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (view != null) {
                            view.stopPk();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * True when roomId equals the opponent id stored in PKManager; the push handler uses it to
     * ignore actions about other rooms.
     */
    private boolean isCurrentRoom(int roomId) {
        int curId = PKManager.getInstance().getOpponentId();
        return roomId == curId;
    }

    @Override
    public void onPkStateChanged(final int state) {
        // Sends a close request with the given state and, on success, resets the PK state to 0 and
        // tells the view.
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResponse>() {
            @Override
            public EmotionResponse call(Object o) {
                PKCloseProtocol protocol = new PKCloseProtocol();
                EmotionResponse response = protocol.requestClose(groupId, state);
                // The stream is stopped on the io thread right after a successful close with state
                // 2, and only when the round has ended, before the view hears about it.
                if (state == 2 && response.status == 1 && PKManager.isRoundEnded()) {
                    stopStreaming("", 0);
                }
                return response;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResponse>() {
                    @Override
                    public void call(EmotionResponse response) {
                        if (view != null) {
                            // Success sets PKManager's state to 0 before the view is asked to show
                            // the new state, so the view reads the reset value.
                            if (response.status == 1) {
                                PKManager.getInstance().setPkState(0);
                                view.requestPkState(state);
                            } else {
                                // State 1 picks the "cancel PK failed" text; every other state
                                // uses "exit PK failed".
                                String errMsg = state == 1 ? "取消PK失败，请稍后再试" : "退出PK失败，请稍后再试";
                                view.sendPkInvite(response.errcode, response.error, errMsg);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onViewReset() {
        // Only checked when PKManager is in state 1 and the user is a manager or host; in all
        // other cases this callback does nothing.
        if (PKManager.getInstance().getPkState() == 1 && KuQunMembersManager.getInstance().isManagerOrHost()) {
            Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, Integer>() {
                @Override
                public Integer call(Object o) {
                    // The stat event is sent first, with state false and no room key.
                    reportPkStatEvent("40164", false, "");
                    int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                    PKInfoProtocol protocol = new PKInfoProtocol();
                    // Rank 1 info for the current group. A null, failed or empty response gives 0,
                    // which the subscriber treats as "no PK".
                    EmotionResponse result = protocol.requestInfo(groupId, 1);
                    if (result == null || result.status == 0 || TextUtils.isEmpty(result.data)) {
                        return 0;
                    }
                    // parseGameStatus returns 2 or 3 only when the server reports an active game
                    // with at least two players, and 0 in all other cases.
                    return parseGameStatus(result.data, groupId);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer state) {
                    if (view != null && state != null) {
                        // State 0 resets PKManager to 0, asks the view for state 1 and shows the
                        // R.string.e message.
                        if (state == 0) {
                            PKManager.getInstance().setPkState(0);
                            view.requestPkState(1);
                            KuqunUtils.showMessage(context.getResources().getString(R.string.e));
                        } else if (state == 2 || state == 3) {
                            view.stopPk();
                        }
                    }
                }
            });
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onPkMessageReceived(MsgEntity entity) {
        // Empty messages, messages whose msgtype is not 198, inner types other than 2, and
        // messages for another room are all ignored before any state changes.
        String message = entity.message;
        if (!TextUtils.isEmpty(message)) {
            if (entity.msgtype != 198) {
                return;
            }
            try {
                JSONObject info = new JSONObject(message);
                int msgType = info.optInt("type");
                if (msgType != 2) {
                    return;
                }
                int hostId = info.optInt("roomid");
                int currentRoomId = KuqunGroupStatusManager.getInstance().getGroupId();
                if (hostId != currentRoomId) {
                    return;
                }
                boolean isAdmin = KuQunMembersManager.getInstance().isManagerOrHost();
                // The old room key is read before any case can overwrite it; the match-success and
                // result branches compare it with the incoming gameid.
                String oldRoomKey = PKManager.getInstance().getRoomKey();
                // A missing status defaults to 0, which matches no case, so such a message changes
                // nothing.
                final int state = info.optInt("status", 0);
                JSONObject detail = info.optJSONObject("info");
                String roomKey = info.optString("gameid");
                switch (state) {
                    // State 1 reports a failed event when a PK in progress already had a room key.
                    // Non-admin members also reset the player flag and disable the PK UI.
                    case 1:
                        if (PKManager.isPkInProgress() && !TextUtils.isEmpty(PKManager.getInstance().getRoomKey())) {
                            reportPkState("40166", false);
                        }
                        if (!isAdmin) {
                            notifyMatchCancelled();
                        }
                        break;
                    // State 2 is accepted and ignored.
                    case 2:
                        break;
                    // State 4 only affects managers and hosts: it reports a successful stat event,
                    // resets the PK state and tells the view nobody accepted.
                    case 4:
                        if (isAdmin) {
                            reportPkStatEvent("40164", true, "");
                            PKManager.getInstance().setPkState(0);
                            notifyNoOpponent();
                        }
                        break;
                    // State 3 carries a per-room mike action in "info". Without that object
                    // nothing happens, and the main-thread post below is skipped.
                    case 3:
                        int action = 0;
                        if (detail != null) {
                            int partId = detail.optInt("roomid");
                            action = detail.optInt("action");
                            // PKManager is updated synchronously here. The view updates for the
                            // same action are posted to the main thread afterwards.
                            switch (action) {
                                // Action 1 keeps the counterpart's request id only when it is
                                // about the current opponent; requestPkAction later sends it with
                                // actions 2 and 3.
                                case 1:
                                    if (isCurrentRoom(partId)) {
                                        String reqID = detail.optString("requestid");
                                        PKManager.getInstance().setPkTag(reqID);
                                    }
                                    break;
                                // Action 2 for the current opponent sets the player flag. When
                                // mike_conf is present, it records the stream id, and a manager or
                                // host with a non-empty stream id also starts local streaming.
                                case 2:
                                    if (isCurrentRoom(partId)) {
                                        KuqunPlaybackHelper.setPlayerFlag(true);
                                        JSONObject conf = detail.optJSONObject("mike_conf");
                                        if (conf != null) {
                                            String streamID = conf.optString("streamid");
                                            if (!TextUtils.isEmpty(streamID) && isAdmin) {
                                                startStreaming(streamID, partId);
                                            }
                                            PKManager.getInstance().updateStream(partId, streamID);
                                        }
                                    }
                                    break;
                                // Action 9 updates the stored stream id of any room named in the
                                // message, without checking that it is the opponent.
                                case 9:
                                    JSONObject conf = detail.optJSONObject("mike_conf");
                                    if (conf != null) {
                                        PKManager.getInstance().updateStream(partId, conf.optString("streamid"));
                                    }
                                    break;
                                // Actions 3, 4 and 5 for the opponent reset the player flag; only
                                // action 4, for an admin, also stops the opponent's stored stream.
                                case 3:
                                case 4:
                                case 5:
                                    if (isCurrentRoom(partId)) {
                                        KuqunPlaybackHelper.setPlayerFlag(false);
                                        if(isAdmin && action == 4){
                                            PKMemberInfo anchor = PKManager.getInstance().getAnchorById(partId);
                                            if(null != anchor && !TextUtils.isEmpty(anchor.getStreamId())){
                                                stopStreaming(anchor.getStreamId(),anchor.getRoomId());
                                            }
                                        }
                                    }
                                    break;
                                // Action 6 only counts once the PK is finished. For the own room
                                // it just resets the flag; for the opponent an admin also stops
                                // the opponent's stream.
                                case 6:
                                    if (PKManager.isPkFinished()) {
                                        if (partId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                                            KuqunPlaybackHelper.setPlayerFlag(false);
                                        } else if (isCurrentRoom(partId)) {
                                            KuqunPlaybackHelper.setPlayerFlag(false);
                                            if(isAdmin){
                                                PKMemberInfo anchor = PKManager.getInstance().getOpponentAnchor();
                                                if(null != anchor && !TextUtils.isEmpty(anchor.getStreamId())){
                                                    stopStreaming(anchor.getStreamId(),anchor.getRoomId());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                // Action 10 updates coins and the contributor avatars only while
                                // the PK is in progress and the gameid matches the old key, as
                                // judged by isSameGameId.
                                case 10:
                                    if (PKManager.isPkInProgress() && isSameGameId(oldRoomKey, roomKey)) {
                                        int pkValue = detail.optInt("pk_value", 0);
                                        PKManager.getInstance().updateCoins(partId, pkValue);
                                        JSONArray ranks = detail.optJSONArray("rank");
                                        if (ranks != null && ranks.length() > 0) {
                                            List<PKContributeResult.Rank> rankList = new ArrayList<>();
                                            for (int i = 0; i < ranks.length(); i++) {
                                                JSONObject rankInfo = ranks.optJSONObject(i);
                                                PKContributeResult.Rank rank = new PKContributeResult.Rank();
                                                rank.memberid = rankInfo.optLong("memberid");
                                                rank.img = rankInfo.optString("img");
                                                rankList.add(rank);
                                            }
                                            PKManager.getInstance().updateRank(partId, rankList);
                                        }
                                    }
                                    break;
                            }
                            // Copies into final locals so that the main-thread action can capture
                            // them.
                            final int finalAction = action;
                            final int finalRoomId = partId;
                            // subscribeOn the main thread makes the action run there; this is how
                            // view calls leave the message thread.
                            Subscription subscription = Observable.just((Object) null).subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            if (view != null) {
                                                switch (finalAction) {
                                                    case 1:
                                                    case 2:
                                                    case 3:
                                                    case 4:
                                                    case 5:
                                                        // Actions 1 to 5 all reset the view's PK-with state
                                                        // for the current opponent, passing the action
                                                        // through.
                                                        if (isCurrentRoom(finalRoomId)) {
                                                            view.setPkWithState(false, finalAction);
                                                        }
                                                        break;
                                                    // Finished PK: the own room or the opponent maps to
                                                    // state 4 in the view, and only the own room also
                                                    // disables the PK entry.
                                                    case 6:
                                                        if (PKManager.isPkFinished()) {
                                                            if (finalRoomId == KuqunGroupStatusManager.getInstance().getGroupId() || isCurrentRoom(finalRoomId)) {
                                                                view.setPkWithState(false, 4);
                                                            }
                                                            if(finalRoomId == KuqunGroupStatusManager.getInstance().getGroupId()){
                                                                view.setPkEnabled(false);
                                                            }
                                                        }
                                                        break;
                                                    case 9:
                                                        break;
                                                    // Action 10 calls kickAnchor on every PK member's
                                                    // room, with no isCurrentRoom check.
                                                    case 10:
                                                        view.kickAnchor(finalRoomId);
                                                        break;
                                                }
                                            }
                                        }
                                    });
                            subscriptions.add(subscription);
                        }
                        break;
                    // State 5 starts a new PK. Admins report success first, and a changed or empty
                    // gameid while a PK with a key was running also reports the old session as
                    // failed.
                    case 5:
                        if (isAdmin) {
                            reportPkStatEvent("40164", true, roomKey);
                        }
                        if (PKManager.isPkInProgress() && !TextUtils.isEmpty(oldRoomKey)) {
                            if (TextUtils.isEmpty(roomKey) || !roomKey.equals(oldRoomKey)) {
                                // 会话ID变动
                                reportPkStatEvent("40166", false, oldRoomKey);
                            }
                        }
                        // Without the info object nothing below runs, and the view never gets
                        // startPk.
                        if (detail != null) {
                            PKManager.getInstance().clearAnchors();
                            PKManager.getInstance().setTimes(
                                    detail.optLong("starttime"),
                                    detail.optLong("endtime"),
                                    detail.optLong("timestamp")
                            );
                            PKManager.getInstance().setRoomKey(detail.optString("gameid"));
                            // The own anchor is added before the players from the message, so it
                            // sits at index 0 and the first listed player sits at index 1.
                            PKMemberInfo self = buildSelfPlayer();
                            PKManager.getInstance().addAnchor(self);
                            JSONArray players = detail.optJSONArray("players");
                            if (players != null && players.length() > 0) {
                                for (int i = 0; i < players.length(); i++) {
                                    JSONObject item = players.optJSONObject(i);
                                    if (item != null) {
                                        PKMemberInfo anchor = PKJsonParser.parseMemberInfo(item);
                                        PKManager.getInstance().addAnchor(anchor);
                                    }
                                }
                            }
                            updateTaskInfo(detail);
                            // State 2 is set before the view is told, so view code reading
                            // PKManager sees the running PK.
                            PKManager.getInstance().setPkState(2);
                            // The match-success toast and the host statistic are shown on the main
                            // thread after startPk.
                            Subscription subscription = Observable.just((Object) null).subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            if (view != null) {
                                                view.startPk();
                                                KuqunUtils.showMessage("匹配成功");
                                                if(isAdmin){
                                                    StatisticsReporter.report(KuqunEasyTraceEvents.hostPkMatchSuccess);
                                                }
                                            }
                                        }
                                    });
                            subscriptions.add(subscription);
                        }
                        break;
                    case 9:
                        // State 9 holds round results. It is applied only when the gameid matches
                        // as judged by isSameGameId and details exist; it reports success and
                        // moves PKManager to state 3.
                        if (isSameGameId(oldRoomKey, roomKey) && detail != null) {
                            reportPkStatEvent("40166", true, roomKey);
                            PKManager.getInstance().setPkState(3);
                            // Stays 0 unless the own room appears in players with anchor_st equal
                            // to 1.
                            int selfAnchorSt = 0;
                            JSONArray players = detail.optJSONArray("players");
                            if (players != null && players.length() > 0) {
                                for (int i = 0; i < players.length(); i++) {
                                    JSONObject item = players.optJSONObject(i);
                                    int roomId = item.optInt("roomid");
                                    int level = item.optInt("level");
                                    int star = item.optInt("star");
                                    int step = item.optInt("step");
                                    int pkValue = item.optInt("pk_value");
                                    PKManager.getInstance().updateAnchorStats(roomId, level, step, star, pkValue);
                                    // The own room's level, step and star are also copied onto the
                                    // admin member object.
                                    if (roomId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                                        selfAnchorSt = item.optInt("anchor_st") == 1 ? 1 : 0;
                                        KuQunMember member = KuQunMembersManager.getInstance().findAdmin();
                                        if (member != null) {
                                            member.setPkLevel(level);
                                            member.setPkStep(step);
                                            member.setPkStar(star);
                                        }
                                    }
                                }
                            }
                            // For example, a non-admin whose own entry has anchor_st 0 gets mute
                            // true; an admin always gets false. muted is the raw "result" value.
                            final int muted = detail.optInt("result");
                            final boolean mute = (selfAnchorSt == 0) && !isAdmin;
                            Subscription subscription = Observable.just((Object) null).subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            if (view != null) {
                                                view.setAnchorMuted(muted, mute);
                                            }
                                        }
                                    });
                            subscriptions.add(subscription);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInvitationCleared() {
        // Only acts while a PK is in progress and a room key exists; the key is captured now for
        // comparison after the delay.
        if (PKManager.isPkInProgress()) {
            if (DebugLog.isDebug) {
                DebugLog.log("KuqunAnchorPKPresenter", "delayRefreshPKInfoAfterFinish 延时拉接口");
            }
            final String gameId = PKManager.getInstance().getRoomKey();
            if (TextUtils.isEmpty(gameId)) {
                return;
            }
            final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
            // Waits 3000 ms on the io scheduler before checking again.
            Subscription subscription = Observable.just((Object) null).subscribeOn(Schedulers.io())
                    .delay(3000, TimeUnit.MILLISECONDS)
                    .map(new Func1<Object, Integer>() {
                        @Override
                        public Integer call(Object o) {
                            // Each early null means that the PK, the group or the room key changed
                            // during the wait; a null reaches the subscriber, which ignores it.
                            if (!PKManager.isPkInProgress()) {
                                return null;
                            }
                            int curGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
                            if (curGroupId == 0 || curGroupId != groupId) {
                                return null;
                            }
                            String roomKey = PKManager.getInstance().getRoomKey();
                            if (TextUtils.isEmpty(roomKey) || !roomKey.equals(gameId)) {
                                return null;
                            }
                            // The pending session is reported as failed before the info request.
                            reportPkStatEvent("40166", false, gameId);
                            if (DebugLog.isDebug) {
                                DebugLog.log("KuqunAnchorPKPresenter", "delayRefreshGameInfo 延时结束");
                            }
                            PKInfoProtocol infoProtocol = new PKInfoProtocol();
                            EmotionResponse response = infoProtocol.requestInfo(groupId, 1);
                            // The group is checked again because the blocking request may return
                            // after the user has left or switched rooms.
                            curGroupId = KuqunGroupStatusManager.getInstance().getGroupId();
                            if(curGroupId == 0 || curGroupId != groupId){
                                return null;
                            }
                            if (response != null && response.status != 0 && !TextUtils.isEmpty(response.data)) {
                                try{
                                    JSONObject obj = new JSONObject(response.data);
                                    int status = obj.optInt("status");
                                    // Status 2 with the same gameid as the stored key means that
                                    // the PK is still the same running game, so nothing is done.
                                    if (status == 2) {
                                        String reportedGameId = obj.optString("gameid");
                                        String currentRoomKey = PKManager.getInstance().getRoomKey();
                                        if (!TextUtils.isEmpty(currentRoomKey) && !TextUtils.isEmpty(reportedGameId) && currentRoomKey.equals(reportedGameId)) {
                                            return null;
                                        }
                                    }
                                }catch (Exception e){
                                    DebugLog.logException(e);
                                }
                                // In every other case the data is reparsed, which resets the
                                // anchors, so a different or ended game ends up in the switch
                                // below.
                                return parseGameStatus(response.data, groupId);
                            }
                            return null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer state) {
                            // States 2 and 3 stop the PK; any other non-null state, including 0,
                            // disables the PK entry.
                            if (view != null && state != null) {
                                switch (state.intValue()) {
                                    case 2:
                                    case 3:
                                        view.stopPk();
                                        break;
                                    default:
                                        view.setPkEnabled(false);
                                        break;
                                }
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    private boolean isSameGameId(String oldGameId, String newGameId) {
        // True when the old id is empty, or when both are non-empty and equal. For example, ("",
        // "g") gives true, ("g", "") gives false and ("g", "g") gives true.
        return TextUtils.isEmpty(oldGameId) || !TextUtils.isEmpty(newGameId) && oldGameId.equals(newGameId);
    }

    /**
     * Only starts the named tracker event; reportPkStatEvent is the method that ends it.
     */
    public static void reportEvent(String event){
        ApmTracker.getInstance().start(event);
    }

    /**
     * Uses the room key currently held in PKManager as the session parameter.
     */
    public static void reportPkState(String event, boolean state) {
        String roomKey = PKManager.getInstance().getRoomKey();
        reportPkStatEvent(event, state, roomKey);
    }

    public static void reportPkStatEvent(String event, boolean state, String roomKey) {
        // A failure (state false) adds three extra parameters before the common ones.
        if (!state) {
            ApmTracker.getInstance().addParam(event, "te", "E1");
            ApmTracker.getInstance().addParam(event, "position", "01");
            ApmTracker.getInstance().addParam(event, "fs", "1");
        }
        ApmTracker.getInstance().addParam(event, "state", state ? "1" : "0");
        // para1 is omitted when no room key is given.
        if (!TextUtils.isEmpty(roomKey)) {
            ApmTracker.getInstance().addParam(event, "para1", roomKey);
        }
        int networkType = NetworkTypeHelper.getNetworkType();
        // para2 is "0" when NetworkTypeHelper reports type 4 and "1" otherwise. end then closes
        // the event that reportEvent started.
        ApmTracker.getInstance().addParam(event, "para2", (networkType == 4 ? "0" : "1"));
        ApmTracker.getInstance().end(event);
    }

    /**
     * 未加载时预加载数据
     */
    private void preloadGameData() {
        // Called from the constructor; it only fetches when PKManager reports that no PK is in
        // progress or loaded, and the fetch result is discarded.
        if(!PKManager.isPkInProgressOrLoaded()){
            Subscription subscription = Observable.just((Object) null).
                    subscribeOn(Schedulers.io()).
                    map(new Func1<Object, Object>() {
                        @Override
                        public Object call(Object o) {
                            new ClassifyTabsFetcher().fetchTabs();
                            return null;
                        }
                    }).subscribe();
            subscriptions.add(subscription);
        }
    }

    /**
     * 创建主播自身信息
     */
    private PKMemberInfo buildSelfPlayer() {
        // Built from the admin member and the current group id, with the playing title as stream
        // id; without an admin member it returns null.
        KuQunMember host = KuQunMembersManager.getInstance().findAdmin();
        if (host != null) {
            PKMemberInfo self = new PKMemberInfo();
            self.setRoomId(KuqunGroupStatusManager.getInstance().getGroupId());
            self.setMemberId(host.getMemberId());
            self.setNickname(host.getNickName());
            self.setDisplayName(KuQunMemberHelper.getDisplayName(host));
            self.setStreamId(KuqunPlaybackHelper.getCurrentTitle());
            self.setLevel(host.getPkLevel());
            self.setStep(host.getPkStep());
            self.setStar(host.getPkStar());
            return self;
        }
        return null;
    }

    @Override
    public void onPkVisibilityChanged(final boolean visibility) {
        // Group id and opponent id are captured on the calling thread. An opponent id of 0 or
        // below is still sent in the apply request.
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        final int opponentId = PKManager.getInstance().getOpponentId();
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, EmotionResponse>() {
                    @Override
                    public EmotionResponse call(Object o) {
                        String gameId = KuqunPlaybackHelper.getCurrentTitle();
                        PKApplyProtocol protocol = new PKApplyProtocol();
                        EmotionResponse response = protocol.requestApply(groupId, gameId, opponentId);
                        // The stream is stopped on the io thread only if there was an opponent,
                        // the apply succeeded and the round has ended.
                        if(opponentId > 0 && response.status == 1 && PKManager.isRoundEnded()){
                            stopStreaming("",0);
                        }
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmotionResponse>() {

                    @Override
                    public void call(EmotionResponse result) {
                        if (result != null && view != null) {
                            // Success starts the tracker event, passes the flag to setMicEnabled
                            // and reports the start-match statistic when the flag is false.
                            if (result.status == 1) {
                                reportEvent("40164");
                                view.setMicEnabled(visibility);
                                if(!visibility){
                                    StatisticsReporter.report(KuqunEasyTraceEvents.hostPkStartMatch);
                                }
                            } else {
                                // Error 2001 is answered with a PK info query through
                                // onRankChanged(1), which may call stopPk. Other errors show the
                                // server text, with a fixed match-failed fallback.
                                if(result.errcode == 2001){
                                    onRankChanged(1);
                                }else{
                                    String defaultMsg = "发起PK匹配失败，请稍后再试";
                                    String message = defaultMsg;
                                    view.sendPkInvite(result.errcode, result.error, message);
                                }
                            }
                        }


                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Main-thread post for the "no one accepted" case: the view goes back to state 1 and a toast
     * is shown.
     */
    private void notifyNoOpponent() {
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (view != null) {
                            view.requestPkState(1);
                            KuqunUtils.showMessage("暂无人应战，请稍后再试哦");
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void notifyMatchCancelled() {
        // The player flag is reset at once on the calling thread; only the view update is posted.
        KuqunPlaybackHelper.setPlayerFlag(false);
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (view != null) {
                            view.setPkEnabled(false);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 结束当前PK状态并停止推流
     */
    public void resumePendingMike() {
        // A PK that is not active leaves everything unchanged.
        if (PKManager.isPkActive()) {
            if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                final int pkState = PKManager.getInstance().getPkState();
                final int mode = PKManager.getInstance().getMode();
                final int opponentId = PKManager.getInstance().getOpponentId();
                BackgroundThread.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The work runs on the background thread because the close requests block.
                        // The stream is stopped first unless the mode is 1.
                        if (mode != 1) {
                            stopStreaming("", 0);
                        }
                        if (groupId <= 0) {
                            return;
                        }
                        // Each local state maps to its close code: state 3 sends 2, state 2 sends
                        // 3 and state 1 sends 1; any other state sends nothing.
                        if (pkState == 3) {
                            PKCloseProtocol protocol = new PKCloseProtocol();
                            protocol.requestClose(groupId, 2);
                        } else if (pkState == 2) {
                            PKCloseProtocol protocol = new PKCloseProtocol();
                            protocol.requestClose(groupId, 3);
                        } else if (pkState == 1) {
                            PKCloseProtocol protocol = new PKCloseProtocol();
                            protocol.requestClose(groupId, 1);
                        }
                    }
                });
            } else {
                // Non-admin members only reset the player flag.
                KuqunPlaybackHelper.setPlayerFlag(false);
            }
        }
    }

    /**
     * 发送离开连麦状态消息
     */
    private void sendLeaveMike(final int groupId, final int opponentId) {
        // Builds [{"roomid":opponentId,"action":4}]; if building fails, the update goes out with
        // empty mike data.
        String mikeData = "";
        try {
            JSONObject info = new JSONObject();
            info.put("roomid", opponentId);
            info.put("action", 4);
            JSONArray array = new JSONArray();
            array.put(info);
            mikeData = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blocking type-3 update with no gameId; onCountdownStarted calls it only from its
        // background task.
        new PKUpdateProtocol().requestUpdate(3, groupId, "", mikeData);
    }

    /**
     * 连麦，开始推音频流
     */
    private void startStreaming(String streamId, int roomID) {
        // With the player feature off, no volume is saved and nothing is reported.
        if(!KuqunUtils.isPlayerFeatureOn()){
            return;
        }
        // The current volume is saved so that stopStreaming can restore it.
        savedVolume = DisplayUtils.getCurrentVolume(KGCommonApplication.getContext());
        int maxVolume = VolumeUtils.getMaxVolume(KGCommonApplication.getContext());
        // maxVolume * 0 / 100 gives 0, so both playerVolume and streamVolume are 0. For any saved
        // volume of 0 or more, the link volume and the player volume are set to 0.
        int playerVolume = (int) (maxVolume * 0 / 100.0f);
        int streamVolume = playerVolume * 100 / maxVolume;
        if (savedVolume >= playerVolume) {
            ManageLinkHelper.setVolume(streamVolume, true);
            VolumeUtils.setVolume(playerVolume);
        }
        // The stream start is reported as a one-entry JSON array through setSongName.
        reportStream(true, streamId, roomID);
    }

    /**
     * 停止连麦， 还原播放器音量，
     */
    private void stopStreaming(String streamId, int roomID) {
        // The player flag is reset before the feature check, so it happens even when the feature
        // is off.
        KuqunPlaybackHelper.setPlayerFlag(false);
        if (!KuqunUtils.isPlayerFeatureOn()) {
            return;
        }
        int maxVolume = VolumeUtils.getMaxVolume(KGCommonApplication.getContext());
        int consistVolume = (int) (maxVolume * 0 / 100.0f);
        // The saved volume is converted to a percent of the maximum; for example, saved 9 with max
        // 15 gives 9 * 100 / 15 = 60.
        int streamVolume = savedVolume * 100 / maxVolume;
        // With savedVolume at -1 (nothing saved) this test fails and the volume is left as it is.
        if (savedVolume >= consistVolume) {
            ManageLinkHelper.setVolume(streamVolume, true);
            VolumeUtils.setVolume(savedVolume);
        }
        // Reset so that a second stopStreaming does not restore an old value.
        savedVolume = -1;

        // Calls with an empty stream id or no room, such as stopStreaming("", 0), clear the song
        // name instead of reporting a stop.
        if (!TextUtils.isEmpty(streamId) && roomID > 0) {
            reportStream(false, streamId, roomID);
        }else{
            KuqunPlaybackHelper.clearSongName();
        }
    }

    private void reportStream(boolean status, String streamId, int roomId){
        reportStreams(status, new String[]{streamId}, new int[]{roomId});
    }

    private void reportStreams(boolean status, String[] streams, int[] roomIds) {
        // The two arrays are parallel and must have equal length; null or mismatched input reports
        // nothing.
        if (streams == null || roomIds == null || streams.length != roomIds.length) {
            return;
        }
        JSONArray arr = new JSONArray();
        for (int i = 0; i < streams.length; i++) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("streamId", streams[i]);
                // roomId is written as a string, for example {"streamId":"s","roomId":"42"}.
                obj.put("roomId",String.valueOf(roomIds[i]));
                arr.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Entries that failed to build are skipped; if none remain, setSongName is not called.
        if(arr.length() <= 0){
            return;
        }
        String streamInfo = arr.toString();
        if(TextUtils.isEmpty(streamInfo)){
            return;
        }
        // status true reports a start and false a stop, with the array's JSON text.
        KuqunPlaybackHelper.setSongName(status,streamInfo);
    }

    private void updateTaskInfo(JSONObject gameInfo){
        // The task list is always replaced; a missing or empty task_info clears it to an empty
        // list.
        List<PKRoundTask> tasks = new ArrayList<>();
        JSONArray task_infos = gameInfo.optJSONArray("task_info");
        if(task_infos != null && task_infos.length() > 0){
            for (int i = 0; i < task_infos.length(); i++){
                JSONObject task = task_infos.optJSONObject(i);
                if(task != null){
                    // Null array entries are skipped, so the list can be shorter than task_info.
                    PKRoundTask roundTask = PKJsonParser.parseRoundTask(task);
                    tasks.add(roundTask);
                }
            }
        }
        PKManager.getInstance().setTasks(tasks);
    }

    /**
     * 房间得到PK状态
     */
    private int parseGameStatus(String info, int roomId){
        // Returns 0 for bad JSON, for states other than 2 or 3, and for games with fewer than two
        // players.
        int gameState = 0;
        try{
            JSONObject gameInfo = new JSONObject(info);
            gameState = gameInfo.optInt("status");
            // Server status 9 is treated as state 3, so callers only compare against 2 and 3.
            if (gameState == 9) {
                gameState = 3;
            }
            if(gameState == 2 || gameState == 3){
                // Maps position i + 1 to each connected room id other than roomId; only the values
                // are searched later, through indexOfValue.
                SparseIntArray connects = new SparseIntArray();
                JSONArray connectList = gameInfo.optJSONArray("connects");
                if(connectList != null && connectList.length() > 0){
                    for (int i = 0; i < connectList.length(); i++){
                        // getInt throws on a non-integer entry, which ends the parse through the
                        // JSONException handler and returns the state read so far.
                        int connectId = connectList.getInt(i);
                        if(connectId != roomId){
                            connects.put(i + 1,connectId);
                        }
                    }
                }
                //得到PK信息
                List<PKMemberInfo> pkMemberInfos = new ArrayList<>();
                JSONArray players = gameInfo.optJSONArray("players");
                if(players != null){
                    for (int i = 0; i < players.length(); i++){
                        JSONObject item = players.optJSONObject(i);
                        if(item != null){
                            PKMemberInfo memberInfo = PKJsonParser.parseMemberInfo(item);
                            pkMemberInfos.add(memberInfo);
                        }
                    }
                }
                //房间对PK双方信息进行初始化
                PKManager.getInstance().clearAnchors();
                if(CollectionUtils.isNotEmpty(pkMemberInfos) && pkMemberInfos.size() > 1){
                    // State, times, room key and tasks are stored only for a real match with at
                    // least two players.
                    PKManager.getInstance().setPkState(gameState);
                    PKManager.getInstance().setTimes(gameInfo.optLong("starttime"),
                            gameInfo.optLong("endtime"),
                            gameInfo.optLong("timestamp"));
                    PKManager.getInstance().setRoomKey(gameInfo.optString("gameid"));
                    updateTaskInfo(gameInfo);
                    for (PKMemberInfo item : pkMemberInfos){
                        PKManager.getInstance().addAnchor(item);
                        // A player whose room is in the connects list switches PKManager to mode 4
                        // and sets the player flag.
                        if(null != item && connects.indexOfValue(item.getRoomId()) >= 0){
                            PKManager.getInstance().setMode(4);
                            KuqunPlaybackHelper.setPlayerFlag(true);
                        }
                    }
                    // May send a stream-id update through requestPkAction, which starts another Rx
                    // chain from whatever thread called this parser.
                    onRankHidden();
                    return gameState;
                }else{
                    // Fewer than two players downgrades a reported active game to 0, so callers
                    // see it as no PK.
                    gameState = 0;
                }
            }
        }catch (JSONException e){
            DebugLog.logException(e);
        }
        return gameState;
    }
}
