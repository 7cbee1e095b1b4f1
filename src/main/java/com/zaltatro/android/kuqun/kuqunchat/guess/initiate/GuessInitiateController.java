/*
 * Runs both sides of the guess-song red packet game for a chat fragment: taps on one container
 * view send the group owner to an applicant dialog and send viewers to a pending-apply prompt, a
 * toast or the initiate fragment. The five request methods (switch toggle, apply list, confirm
 * apply, cancel apply, question list) each call an API on an io thread, handle the result on the
 * main thread, and add their subscription to one SubscriptionManager. Applicant and ready/pending
 * state live in the GuessSongManager singleton, which pushed chat messages and EventBus events
 * also update. After most changes the owner's dialog is refreshed if showing and a
 * GuessUpdateEvent is posted. The constructor registers this object with EventBus, so release()
 * must be called to unregister it and drop pending requests.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.rx.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.UserEnterMsg;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessJsonParser;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.ApplyApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.ApplyListApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.GameApplyApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.api.QuestionListApi;
import com.zaltatro.android.kuqun.kuqunchat.guess.initiate.ui.GuessInitiateDialog;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessPlayer;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.GuessUpdateEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKRequestEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkEndEvent;
import com.zaltatro.android.kuqun.kuqunchat.protocol.RoomSwitchProtocol;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 猜歌红包 发起者
 */
public class GuessInitiateController {

    /**
     * Host fragment, used for the UI thread, login context, owner check, loading indicator and
     * navigation.
     */
    private KuQunChatFragment fragment;
    /**
     * The R.id.ol child of the view passed to the constructor; it is the only tap target, and
     * setViewVisible shows or hides it.
     */
    private View container;
    /**
     * Holds the subscription of every request started here, so release() can clear them together.
     */
    private SubscriptionManager subscriptions;
    /**
     * Created on the first owner open and then reused; callers check isShowing() before pushing
     * candidates into it.
     */
    private GuessInitiateDialog initiateDialog;//展示申请者列表
    /**
     * Starts true and changes only through setCanInitiate; while false, both the tap path and
     * showInitiateDialog stop with an "in a game" toast.
     */
    private boolean canInitiate = true;//是否可以发起

    /**
     * The passed view must contain R.id.ol; otherwise findViewById returns null and the next line
     * throws.
     */
    public GuessInitiateController(KuQunChatFragment fragment, View view) {
        this.fragment = fragment;
        container = view.findViewById(R.id.ol);
        // clickListener is a field initializer, so it is already assigned when the constructor
        // body runs even though it is declared further down.
        container.setOnClickListener(clickListener);
        ClickUtils.setClickInterval(container, 500L);

        subscriptions = SubscriptionManager.create();

        // A sticky registration also delivers any sticky event of a handled type that was posted
        // before; a failure here, such as registering the same instance twice, is only logged, so
        // construction still completes.
        try {
            //注册粘性事件
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            DebugLog.printException("torahlog", e);
        }
    }

    /**
     * Goes through fragment.runOnUi so it can be called from any thread; GONE also removes the
     * container from layout.
     */
    public void setViewVisible(final boolean isShow) {
        fragment.runOnUi(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tracking is wrapped in a catch of Throwable so a tracker failure can never stop the
            // tap from reaching handleClick.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            handleClick(v);
        }

        // The clicked view is ignored; every tap runs the same initiate flow.
        private void handleClick(View v) {
            handleInitiateClick();
        }
    };

    public void setCanInitiate(boolean canInitiate) {
        this.canInitiate = canInitiate;
    }

    /**
     * Tells the bottom apply button to refresh after the applicant list or the ready flag changes.
     */
    private void notifyStateChanged() {
        //通知底部申请按钮状态改变
        EventBus.getDefault().post(new GuessUpdateEvent());
    }

    /**
     * Clearing the subscriptions stops pending request callbacks from touching the fragment or
     * dialog after teardown.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks run in a fixed order: login, unfinished beginner guide, canInitiate, then the
     * owner/viewer split; each failed check ends the tap with a redirect, guide or toast.
     */
    private void handleInitiateClick() {
        // A true result ends the tap here; this method takes no further step for that case.
        if (KuqunUtils.checkLoginOrRedirect(fragment.getContext())) {
            return;
        }

        //若未完成新手引导，跳至新手引导
        if (GuideManager.getInstance().isGuideShowing()) {
            GuideManager.showGuide(fragment.getSourcePath(), fragment.getGroupId(), "体验群红包");
            return;
        }

        if (!canInitiate) {
            KGCommonApplication.showMsg("当前正在游戏中");
            return;
        }

        // Owners go straight to the applicant dialog, which repeats the canInitiate and owner
        // checks.
        if (fragment.isGroupOwner()) {
            showInitiateDialog();
        } else {
            //观众端
            if (GuessSongManager.getInstance().isPending()) {
                LocalFileDialog dialog = new LocalFileDialog(fragment.getActivity());
                dialog.setTopIcon(false, R.drawable.i);
                dialog.setTitleVisible(false);
                dialog.setDismissOnClickView(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setButtonMode(2);
                dialog.setMessage("猜歌红包已提交申请，正在等待主播同意");
                dialog.setPositiveHint("继续等待");
                dialog.setNegativeHint("取消申请");
                // The positive button does nothing, so the application stays; the negative one
                // checks login again and then asks the server to cancel.
                dialog.setOnDialogClickListener(new DialogClickListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {
                        if (!LoginChecker.check((fragment.getContext()))) {
                            return;
                        }
                        cancelGuessApply();
                    }

                    @Override
                    public void onOptionClick(DialogOption menuItem) {

                    }
                });
                dialog.show();
            } else {
                // The ready flag is set from requestSwitchGuess and handleSettingMessage; while it
                // is false, viewers cannot open the initiate page.
                if (!GuessSongManager.getInstance().isReady()) {
                    KGCommonApplication.showMsg("主播已关闭猜歌红包申请");
                    return;
                }

                if (!LoginChecker.check(fragment.getContext())) {
                    return;
                }

                //判断主播是否在线
                if (!KuqunGroupStatusManager.getInstance().getCurrentGroupInfo().isHostOnline()) {
                    KGCommonApplication.showMsg("主播不在线，不能发起猜歌红包");
                    return;
                }

                // Viewers who pass every check open the initiate page with no arguments.
                fragment.startFragment(KuQunGuessInitiateFragment.class, null);
            }
        }
    }

    /**
     * 主播点击，弹出对话框
     */
    public void showInitiateDialog() {
        if (!canInitiate) {
            KGCommonApplication.showMsg("当前正在游戏中");
            return;
        }

        if (fragment.isGroupOwner()) {
            if (initiateDialog == null) {
                // The listener captures this controller, so the reused dialog keeps calling back
                // into it for as long as the controller lives.
                initiateDialog = new GuessInitiateDialog(fragment, new GuessInitiateDialog.GuessInitiateDialogListener() {
                    @Override
                    public void onCandidateSelected(GuessPlayer singer) {
                        if (!LoginChecker.check((fragment.getContext()))) {
                            return;
                        }
                        // A member id of 0 is treated as no player, so nothing is sent for it.
                        if (singer == null || singer.getMemberId() == 0) {
                            return;
                        }
                        applyGuess(singer);
                    }

                    @Override
                    public void onEnabledChanged(final boolean enabled) {
                        // A failed LoginChecker check is reported here as a network problem and
                        // the switch request is not sent.
                        if (!LoginChecker.check(fragment.getContext())) {
                            KGCommonApplication.showMsg("请检查网络连接");
                            return;
                        }

                        //关闭申请时若还有未处理的申请，先确认
                        if (!enabled && GuessSongManager.getInstance().getSongs().size() > 0) {
                            LocalFileDialog dialog = new LocalFileDialog(fragment.getActivity());
                            dialog.setTopIcon(false, R.drawable.i);
                            dialog.setTitleVisible(false);
                            dialog.setDismissOnClickView(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setButtonMode(2);
                            dialog.setMessage("关闭后将清空所有游戏申请，是否确认要关闭吗？");
                            dialog.setPositiveHint("确定");
                            dialog.setNegativeHint("取消");
                            dialog.setOnDialogClickListener(new DialogClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    // The negative button sends nothing, so the server switch is
                                    // left as it was.
                                    requestSwitchGuess(enabled);
                                }

                                @Override
                                public void onNegativeClick() {}

                                @Override
                                public void onOptionClick(DialogOption menuItem) {}
                            });
                            dialog.show();
                        } else {
                            requestSwitchGuess(enabled);
                        }
                    }
                });
            }
            // Shows the cached applicants and switch state first, then requestGuessInfo replaces
            // them with the server's list when it arrives.
            initiateDialog.showWithCandidates(GuessSongManager.getInstance().getSongs(),
                    GuessSongManager.getInstance().isReady());
            // the applications the server holds, also those sent before the owner came in
            requestGuessInfo();
        }
    }

    /**
     * 主播关闭/开启游戏开关
     */
    private void requestSwitchGuess(final boolean enabled) {
        // The loading indicator shown here is hidden in the result callback on both the success
        // and the failure branch.
        fragment.showLoading();
        StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.guessSongHostApplyToggle)
                .setSvar1(enabled ? "开启" : "关闭"));
        Subscription subscription = Observable.just(enabled)
                .map(new Func1<Boolean, RoomSwitchProtocol.SwitchResult>() {
                    @Override
                    public RoomSwitchProtocol.SwitchResult call(Boolean enabled) {
                        RoomSwitchProtocol protocol = new RoomSwitchProtocol();
                        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                        // Runs on the io thread; the group id is read there when the request runs,
                        // not when the toggle was tapped.
                        return protocol.getRoomSwitch(EnvironmentHelper.getUserId(), groupId, 1, enabled);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RoomSwitchProtocol.SwitchResult>() {
                    @Override
                    public void call(RoomSwitchProtocol.SwitchResult result) {
                        fragment.hideLoading();
                        // Status 1 is the success value the code checks for in this and the other
                        // API results.
                        if (result != null && result.status == 1) {
                            //成功
                            if (initiateDialog != null && initiateDialog.isShowing()) {
                                // For enabled false this turns the dialog switch off, empties the
                                // manager's list and shows an empty candidate list; for true the
                                // list is left as it was.
                                initiateDialog.setRequestEnabled(enabled);
                                if (!enabled) {
                                    GuessSongManager.getInstance().clearSongs();
                                }
                                initiateDialog.setCandidates(GuessSongManager.getInstance().getSongs());
                            }
                            // Viewers' ready flag changes through a pushed setting message; this
                            // line updates the owner's own copy.
                            GuessSongManager.getInstance().setReady(enabled);
                            notifyStateChanged();
                        } else {
                            // The server's error text is shown when present, otherwise a generic
                            // network message.
                            String tip = "网络异常，请稍后重试";
                            if (result != null) {
                                KGCommonApplication.showMsg(TextUtils.isEmpty(result.error) ? tip : result.error);
                            } else {
                                KGCommonApplication.showMsg("网络异常，请稍后重试");
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 请求游戏申请列表
     */
    public void requestGuessInfo() {
        Subscription subscription = Observable.just("")
                .map(new Func1<String, ApplyListApi.ApplyListResult>() {
                    @Override
                    public ApplyListApi.ApplyListResult call(String s) {
                        long ownerId = EnvironmentHelper.getUserId();
                        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                        return new ApplyListApi().fetchApplyList(ownerId, groupId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApplyListApi.ApplyListResult>() {
                    @Override
                    public void call(ApplyListApi.ApplyListResult result) {
                        if (result != null && result.status == 1) {
                            if (result.items != null) {
                                // Replaces the whole cached list only when the server returned an
                                // item list.
                                GuessSongManager.getInstance().setSongs(result.items);
                                if (initiateDialog != null && initiateDialog.isShowing()) {
                                    initiateDialog.setCandidates(GuessSongManager.getInstance().getSongs());
                                }
                                notifyStateChanged();
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public void updateState(int errorType) {
    }

    /**
     * The array must be non-null; null entries are skipped and message types other than the three
     * matched here are ignored.
     */
    public void handleMessages(MsgEntity[] messages) {
        for (MsgEntity msgEntity : messages) {
            if (msgEntity == null) {
                continue;
            }
            if (msgEntity.msgtype == 194) {
                handleGuessStartMessage(msgEntity);
            } else if (msgEntity.msgtype == 195) {
                //重要提示
                handleTipMessage(msgEntity);
            } else if (msgEntity.msgtype == 121) {
                handleSettingMessage(msgEntity);
            }
        }
    }

    /**
     * Events with action 1 are ignored; any other action removes that user only if they had an
     * application.
     */
    public void handleGuessEvent(UserEnterMsg event) {
        if (event == null) {
            return;
        }
        int action = event.getAction();
        if (action != 1) {
            long targetId = event.getUserId();
            //必须之前申请过才处理
            if (GuessSongManager.getInstance().containsSong(targetId)) {
                // The removal happens on the caller's thread, while the dialog refresh and notify
                // run on the UI thread and only while the fragment is alive.
                GuessSongManager.getInstance().removeSong(targetId);
                if (fragment.isAlive()) {
                    fragment.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (initiateDialog != null && initiateDialog.isShowing()) {
                                initiateDialog.setCandidates(GuessSongManager.getInstance().getSongs());
                            }
                            notifyStateChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * 处理申请状态变更（观众加入/退出）
     * 从已有申请列表中增删
     */
    private void handleGuessStartMessage(MsgEntity msgEntity) {
        if (msgEntity == null) {
            return;
        }
        if (!fragment.isGroupOwner()) {
            //观众端不处理
            return;
        }
        if (TextUtils.isEmpty(msgEntity.message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msgEntity.message);
            // optInt and optLong return 0 for missing keys, so a message without roomid passes the
            // group check only when the group id is 0.
            int roomId = jsonObject.optInt("roomid");
            int type = jsonObject.optInt("type");
            int status = jsonObject.optInt("status");
            long memberId = jsonObject.optLong("memberid");
            if (type == 1) {
                if (roomId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                    // Status 1 parses a full player from the same message string and adds or
                    // updates it; status 2 removes by memberid, e.g. status 2 with memberid 42
                    // drops applicant 42.
                    if (status == 1) {
                        //加入
                        GuessPlayer singer = GuessJsonParser.parsePlayer(msgEntity.message);
                        if (singer != null) {
                            GuessSongManager.getInstance().addOrUpdateSong(singer);
                        }
                    } else if (status == 2) {
                        //退出
                        GuessSongManager.getInstance().removeSong(memberId);
                    }
                    // Runs for any status, including ones that changed nothing, so the dialog and
                    // button are refreshed after every matching message.
                    fragment.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (initiateDialog != null && initiateDialog.isShowing()) {
                                initiateDialog.setCandidates(GuessSongManager.getInstance().getSongs());
                            }
                            notifyStateChanged();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示发给当前用户的提示
     */
    private void handleTipMessage(MsgEntity msgEntity) {
        if (msgEntity == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msgEntity.message);
            final long memberId = jsonObject.optLong("userid");
            // optString returns an empty string for a missing key, which the emptiness check below
            // filters out.
            final String content = jsonObject.optString("content");
            if (EnvironmentHelper.getUserId() == memberId) {
                if (!TextUtils.isEmpty(content)) {
                    fragment.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            KGCommonApplication.showLongMsg(content);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on setting_type 3, only for viewers and only for the current group; owners ignore
     * it because their ready flag comes from requestSwitchGuess.
     */
    private void handleSettingMessage(MsgEntity msgEntity) {
        if (msgEntity == null) return;
        try {
            JSONObject jsonObject = new JSONObject(msgEntity.message);
            int groupId = jsonObject.optInt("groupid");
            int setting_type = jsonObject.optInt("setting_type");
            if (setting_type != 3) return;

            final int setting_value = jsonObject.optInt("setting_value");
            if (fragment.isGroupOwner()) return;
            if (groupId == KuqunGroupStatusManager.getInstance().getGroupId()) {
                // A setting_value of 1 means ready; any other value closes applications.
                GuessSongManager.getInstance().setReady(setting_value == 1);
                if (setting_value != 1) {
                    // Once applications are closed a pending application is dropped, so the next
                    // tap is not answered with the cancel prompt.
                    GuessSongManager.getInstance().setPending(false);
                    fragment.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateState(1);
                        }
                    });
                } else {
                    // Unlike the closing branch, this toast is shown on the calling thread, not
                    // through runOnUi.
                    KGCommonApplication.showLongMsg("主播已开启猜歌红包游戏申请");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请猜歌游戏
     */
    private void applyGuess(final GuessPlayer singer) {
        fragment.showLoading();
        // Opens the APM span that the success branch ends with state 1 and reportGuessStat ends
        // with state 0.
        ApmTracker.getInstance().start("40132");
        Subscription subscription = Observable.just(singer)
                .map(new Func1<GuessPlayer, GameApplyApi.GameApplyResult>() {
                    @Override
                    public GameApplyApi.GameApplyResult call(GuessPlayer singer) {
                        GameApplyApi api = new GameApplyApi();
                        long ownerId = EnvironmentHelper.getUserId();
                        int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
                        return api.confirmGameApply(ownerId, singer.getMemberId(), groupId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GameApplyApi.GameApplyResult>() {
                    @Override
                    public void call(GameApplyApi.GameApplyResult result) {
                        fragment.hideLoading();
                        if (result != null && result.status == 1) {
                            // On success the chosen applicant leaves the local list and the dialog
                            // closes, so no other applicant can be confirmed from it.
                            GuessSongManager.getInstance().removeSong(singer.getMemberId());
                            if (initiateDialog != null && initiateDialog.isShowing()) {
                                initiateDialog.dismiss();
                            }
                            notifyStateChanged();
                            StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.guessSongStartGame)
                                    .setSvar1("观众")
                                    .setIvar1(String.valueOf(KuqunGroupStatusManager.getInstance().getGroupId()))
                                    .setIvarr2(String.valueOf(singer.getCoins())));

                            ApmTracker.getInstance().addParam("40132", "state", "1");
                            ApmTracker.getInstance().end("40132");
                        } else {
                            String defaultTip = "网络异常，请稍后再试";
                            if (result != null) {
                                KGCommonApplication.showMsg(TextUtils.isEmpty(result.error) ? defaultTip : result.error);
                                // For these two error codes with status 0, the applicant is also
                                // removed locally and the dialog list is refreshed.
                                if (result.status == 0 && (result.errcode == 4007 || result.errcode == 4004)) {
                                    //移除该申请者
                                    GuessSongManager.getInstance().removeSong(singer.getMemberId());
                                    notifyStateChanged();
                                    if (initiateDialog != null && initiateDialog.isShowing()) {
                                        initiateDialog.setCandidates(GuessSongManager.getInstance().getSongs());
                                    }
                                }
                                if (result.trace != null) {
                                    // A status 0 result whose trace fail status is "200" is
                                    // reported as "E2" with the error code; other failures report
                                    // the trace's own error type and fail status.
                                    if (result.status == 0 && "200".equals(result.trace.getFailStatus())) {
                                        reportGuessStat("40132", "E2", String.valueOf(result.errcode));
                                    } else {
                                        reportGuessStat("40132", result.trace.getErrorType(), result.trace.getFailStatus());
                                    }
                                }
                            } else {
                                KGCommonApplication.showMsg("网络异常，请稍后再试");
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Adds the failure fields to the span named by key and then ends it; state "0" is what
     * separates it from the success path's "1".
     */
    private void reportGuessStat(String key, String result, String fs) {
        ApmTracker.getInstance().addParam(key, "fs", fs);
        ApmTracker.getInstance().addParam(key, "te", result);
        ApmTracker.getInstance().addParam(key, "position", "1");
        ApmTracker.getInstance().addParam(key, "state", "0");

        ApmTracker.getInstance().end(key);
    }

    /**
     * 取消猜歌申请（观众自己）
     */
    public void cancelGuessApply() {
        Subscription subscription = Observable.just("")
                .map(new Func1<String, ApplyApi.ApplyResult>() {
                    @Override
                    public ApplyApi.ApplyResult call(String s) {
                        return new ApplyApi().cancelApply(EnvironmentHelper.getUserId(),
                                KuqunGroupStatusManager.getInstance().getGroupId());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApplyApi.ApplyResult>() {
                    @Override
                    public void call(ApplyApi.ApplyResult result) {
                        // The success branch also needs the fragment to be alive; otherwise the
                        // generic failure toast shows and the pending flag is left set.
                        if (result != null && result.status == 1 && fragment.isAlive()) {
                            GuessSongManager.getInstance().setPending(false);
                            KGCommonApplication.showMsg("取消猜歌游戏申请成功");
                            updateState(1);
                        } else {
                            KGCommonApplication.showMsg("网络异常，请稍后再试");
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * EventBus delivers methods with this name on the main thread; state 1 maps to updateState(2),
     * state 2 to updateState(1), and other states are ignored.
     */
    public void onEventMainThread(GuessStateEvent event) {
        if (event != null) {
            if (event.state == 1) {
                updateState(2);
            } else if (event.state == 2) {
                updateState(1);
            }
        }
    }

    /**
     * Reruns the full tap flow, with all its checks, as if the container had been tapped; the
     * event itself is not read and may be null.
     */
    public void onEventMainThread(PkEndEvent event) {
        handleInitiateClick();
    }

    /**
     * For a non-null event this opens the owner's dialog; showInitiateDialog does nothing for
     * non-owners.
     */
    public void onEventMainThread(PKRequestEvent event) {
        if (event != null) {
            showInitiateDialog();
        }
    }

    /**
     * 拉取猜歌游戏信息
     */
    public void loadGuessList() {
        final long memberId = EnvironmentHelper.getUserId();
        final int groupId = KuqunGroupStatusManager.getInstance().getGroupId();
        Subscription subscription = Observable.just("")
                .map(new Func1<String, GuessGameInfo>() {
                    @Override
                    public GuessGameInfo call(String s) {
                        return new QuestionListApi().fetchQuestionList(memberId, groupId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GuessGameInfo>() {
                    @Override
                    public void call(GuessGameInfo guessApplyInfo) {
                        if (guessApplyInfo != null) {
                            // The result reaches the fragment's game handler only when status is
                            // 1, the total is positive and a handler exists; otherwise it is
                            // dropped silently.
                            if (guessApplyInfo.status == 1 && guessApplyInfo.getTotal() > 0
                                    && fragment.getGuessGameHandler() != null) {
                                fragment.getGuessGameHandler().onGuessGameInfo(guessApplyInfo);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

}
