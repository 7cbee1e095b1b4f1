/*
 * Runs a team PK mini-game inside a group chat by tying the chat fragment, a lazily built
 * KuqunPKView, a PkMatchController and the EventBus together. User actions come in two ways:
 * through the PKActionListener handed to the view, and through onClick for the entry button and
 * the dialog buttons. Each action passes login, role and status checks, may set a bit in
 * pendingFlags, and then calls the controller. The controller answers through the PKCallback
 * overrides, which clear the same bit and then either show an error toast or update the view and
 * the shared seat, ready and active state in the KuqunPkManager singleton. Server pushes arrive as
 * EventBus events in the onEventMainThread handlers; the constructor registers for them and
 * onPkStopped unregisters.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunchat.event.MemberRoleChangedEvent;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.data.GameSwitchEvent;
import com.zaltatro.android.kuqun.kuqunchat.data.KuqunChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleUtils;
import com.zaltatro.android.kuqun.kuqunchat.guess.GuessSongManager;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.menu.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.pk.b.PkInviteDialog;
import com.zaltatro.android.kuqun.kuqunchat.pk.b.PkStatusDialog;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.GuessUpdateEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKErrorEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKFailEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKFinishEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKModeEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKProgressEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKRequestEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKStateEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PKTimerEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkCountdownEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkPlayerUpdateEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkResultEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.c.PkStatusEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.protocol.AddScoreProtocol.ScoreResult;
import com.zaltatro.android.kuqun.kuqunchat.pk.socket.PkGameSocketManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.widget.KuqunPKView;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideState;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.ktv.android.common.plugin.KtvPluginLoader;

import de.greenrobot.event.EventBus;

/**
 * @description:甩雷pk玩法Delegate帮助类
 */

public class KuqunPKDelegate implements PKCallback, View.OnClickListener {
    /**
     * Host fragment, used for the context, the dialogs and the game-mode helper; many callbacks
     * check both it and getGameModeHelper() before touching the view.
     */
    KuQunChatFragment fragment;

    /**
     * Shown or hidden by refreshGameEntry.
     */
    private View gameEntryView;
    /**
     * Count badge filled by the GuessUpdateEvent handler.
     */
    private TextView badgeView;
    /**
     * Created only by initPkView, so getPkView() can return null before that call, and most
     * handlers return early in that case.
     */
    private KuqunPKView pkView;

    /**
     * Built in the constructor with this delegate as its callback; every request below goes
     * through it, and its answers come back to the PKCallback overrides.
     */
    private PkMatchController pkController;

    /**
     * Whether the PK area should be shown; onHostStateChanged applies changes to the view, while
     * setPkVisibleSilently only stores them.
     */
    private boolean pkVisible;
    /**
     * Boxed so that refreshGameEntry can recompute it when it is null; the constructor fills it
     * from the two entry switches.
     */
    private Boolean gameEntryEnabled;

    // 请求中标记：1 开关游戏，2 匹配，4 申请位置，8 移出位置
    private int pendingFlags = 0;
    // 监听操作入口
    private PKActionListener pkListener = new PKActionListener() {

        // Seat lookup depends on isOccupy: true searches by position through findSeatByPosition,
        // false reads the seat array at index roleType. It stops on an empty seat, on missing own
        // member settings, or when the login check fails. Otherwise it opens the member operation
        // dialog for the seat's member, using the seat type and showAction.
        @Override
        public void onSeatClick(int roleType, boolean isOccupy, boolean showAction) {
            PkTeam seat = null;
            if (isOccupy) {
                seat = KuqunPkManager.getInstance().findSeatByPosition(roleType);
            } else {
                seat = KuqunPkManager.getInstance().getSeat(roleType);
            }
            if (seat == null || seat.getMember() == null){
                return;
            }
            if (KuQunMembersManager.getInstance().getMySetting() == null) {
                return;
            }
            if (LoginChecker.checkLogin(fragment.getContext()) == false) {
                return;
            }

            // Prefers the member record from the current member list and falls back to the copy
            // held by the seat when the id is not found there.
            KuQunMember member = KuQunMemberHelper.getMemberById(seat.getMember().getMemberId());
            MemberOpDialogHelper helper = new MemberOpDialogHelper(fragment);
            helper.setMember(member == null ? seat.getMember() : member);
            helper.setListener(fragment);
            helper.showPersonalOpWithRole(seat.getType(), showAction);
        }

        // While a toggle request is pending (bit 1), a call with toggleable false is dropped, but
        // one with toggleable true still passes. sendPkAction then applies the role and
        // ready-state checks.
        @Override
        public void onToggleGame(boolean toggleable, boolean btnInit) {
            if (((pendingFlags & 1) > 0) && !toggleable) {
                return;
            }
            if (LoginChecker.checkLogin(fragment.getContext()) == false) {
                return;
            }
            sendPkAction(toggleable, btnInit);
        }

        // Bit 2 blocks duplicate match requests; it is set before the request and cleared in
        // onMatchResult whether or not the request succeeded.
        @Override
        public void onMatchClick(boolean isCard) {
            if ((pendingFlags & 2) > 0) {
                return;
            }
            if (LoginChecker.checkLogin(fragment.getContext()) == false) {
                return;
            }
            pendingFlags |= 2;
            pkController.requestPkState(isCard);
        }

        // The checks run in this order: online state, an existing view with no apply request
        // pending (bit 4), isEnable, view status, whether the user already holds a seat, and
        // login. Only after all of them pass is bit 4 set and the seat requested. The statistic is
        // recorded when the request is sent, not when it succeeds.
        @Override
        public void onApplySeat(final boolean isEnable, final int seatIndex, final PkTeam seatData) {
            if (!KuqunUtils.checkOnlineOrPrompt(fragment.getContext())){
                return;
            }
            if ((getPkView() == null)
                    || (pendingFlags & 4) > 0) {
                return;
            }
            // View statuses 3 and 5 refuse the application with a message; a call with isEnable
            // false returns silently.
            if (isEnable) {
                if (getPkView().getPKStatus() == 3) {
                    KuqunUtils.showMessage("\u6b63\u5728\u5339\u914d\u4e2d\uff0c\u65e0\u6cd5\u52a0\u5165\u6e38\u620f");
                    return;
                }
                if (getPkView().getPKStatus() == 5) {
                    KuqunUtils.showMessage("\u6b63\u5728PK\u4e2d\uff0c\u65e0\u6cd5\u52a0\u5165\u6e38\u620f");
                    return;
                }
            } else {
                return;
            }
            // A user may hold one seat at a time; containsUser checks every seat the manager
            // holds.
            if (KuqunPkManager.getInstance().containsUser(EnvironmentHelper.getUserId())) {
                KuqunUtils.showMessage("\u4e0d\u53ef\u7533\u8bf7\u591a\u4e2a\u4f4d\u7f6e");
                return;
            }
            if (LoginChecker.checkLogin(fragment.getContext()) == false) {
                return;
            }
            pendingFlags |= 4;
            pkController.applySeat(seatIndex);
            StatisticsReporter.onEvent(KuqunEasyTraceEvents.listenerTakeSeatGame);
        }

        // Clears the seats locally, pushes the empty array to the view, and then calls
        // applyPkState(false, false). Because force is false, this marks the game inactive, sets
        // view status 6 and resets state without sending a quit request.
        @Override
        public void onResetSeats() {
            KuqunPkManager.getInstance().resetSeats();
            // 重置位置信息
            updateSeats(KuqunPkManager.getInstance().getSeats());
            applyPkState(false, false);
        }

        @Override
        public void onMenuClick(boolean isGift) {
            // 打开游戏菜单弹框
            showPkMenu(isGift);
        }

        // The KTV plugin has to be loaded before the controller can send the score action. If it
        // is already loaded, the action is sent at once. Otherwise a progress dialog is shown, the
        // loader is flagged as loading, and the action is sent from onSuccess. onFail only
        // dismisses the progress dialog, so the score is not sent. The result arrives in
        // onSupplyScoreResult.
        @Override
        public void onSupplyScore(Point giftPoint, int userTimes, long seatId, long groupId) {
            if (KtvPluginLoader.isLoaded()){
                pkController.sendAction(giftPoint, userTimes, seatId, groupId);
                return;
            }
            fragment.showProgressDialog();
            KtvPluginLoader.setLoading(true);
            KtvPluginLoader.load(fragment.getContext(), "KuqunPKDelegate.sendSupplyScore", new KtvPluginLoader.LoadCallback() {
                public void onSuccess() {
                    fragment.dismissProgressDialog();
                    pkController.sendAction(giftPoint, userTimes, seatId, groupId);
                }

                public void onFail(String errorMsg) {
                    fragment.dismissProgressDialog();
                }
            });
        }
    };

    /**
     * Binds the entry views by id and routes clicks on R.id.ow through onClick to
     * handleClickAction. It gives the badge a rounded background in color #48c073 with an 8dp
     * radius converted to pixels, and creates the controller. It also computes gameEntryEnabled
     * once from the two entry switches.
     */
    public KuqunPKDelegate(KuQunChatFragment fragment, View frame) {
        this.fragment = fragment;
        this.gameEntryView = frame.findViewById(R.id.ov);
        this.badgeView = (TextView) frame.findViewById(R.id.ox);
        frame.findViewById(R.id.ow).setOnClickListener(this);
        badgeView.setBackgroundDrawable(KuqunViewUtils.createColorStringDrawable("#48c073",
                DisplayUtils.dip2px(8f)));
        pkController = new PkMatchController(this);
        // This is the only registration in the class. Until onPkStopped unregisters, every
        // onEventMainThread handler below receives bus events.
        EventBus.getDefault().register(this);
        this.gameEntryEnabled = KuqunUtils.isCaigeEntryOn() || KuqunUtils.isMineEntryOn();
    }

    /**
     * Runs refreshPkView, which may quit the game or give up the user's seat, before
     * unregistering; after this no bus event reaches the view.
     */
    public void onPkStopped() {
        refreshPkView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only when the view exists and the current user is in the master seat. A manager or host
     * sends requestQuit(true) unless the view status is 5 or 6. Any other member at status 2 or 4
     * gives up their own seat through handleSeatOccupied. Example: a host at status 3 calls
     * requestQuit(true), which sends a request only if isReady() is currently false.
     */
    public void refreshPkView() {
        if ((getPkView() != null) && KuqunPkManager.getInstance().isMasterSeat(EnvironmentHelper.getUserId())) {
            int status = getPkView().getPKStatus();
            if (KuQunMembersManager.getInstance().isManagerOrHost()) {
                if (status != 5 && status != 6) {
                    requestQuit(true);
                }
            } else {
                if (status == 2 || status == 4) {
                    handleSeatOccupied(EnvironmentHelper.getUserId());
                }
            }
        }
    }

    /**
     * The entry is visible only when the user is a manager or host, canPlay() is false, and
     * gameEntryEnabled is true. For example, a host in a group where canPlay() is true sees it
     * hidden.
     */
    public void refreshGameEntry() {
        boolean shownEntry = KuQunMembersManager.getInstance().isManagerOrHost() && !KuqunGroupStatusManager.getInstance().canPlay();
        if (this.gameEntryEnabled == null) {
            this.gameEntryEnabled = KuqunUtils.isCaigeEntryOn() || KuqunUtils.isMineEntryOn();
        }
        // The state is logged only in debug builds.
        if (DebugLog.isDebug()) {
            DebugLog.log("torahlog", "judgeShowGameEntryBtn --- \u5224\u65ad\u662f\u5426\u663e\u793a\u6e38\u620f\u5165\u53e3:" + shownEntry + "&&" + gameEntryEnabled);
        }
        gameEntryView.setVisibility((shownEntry && gameEntryEnabled) ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the view and attaches the action listener once; later calls keep the same view.
     * Handlers that need the view return early until this has run.
     */
    public void initPkView() {
        if (pkView == null) {
            pkView = new KuqunPKView(fragment.getContext());
            pkView.setPKListener(this.pkListener);
        }
    }

    public KuqunPKView getPkView() {
        return pkView;
    }

    /**
     * A value equal to the current one is ignored. Otherwise the flag is stored and applied to the
     * view. If a game is running (view status 5 with the user in the master seat), hiding posts
     * PKModeEvent(false, 4), and showing posts PKModeEvent(true, 3) only when isPkPlaying() is
     * true.
     */
    public void onHostStateChanged(boolean pkMode) {
        if (pkMode == this.pkVisible) {
            return;
        }
        this.pkVisible = pkMode;
        updatePkVisibility();

        if (isPkGameRunning()) {
            if (!pkMode) {
                PKModeEvent.post(false, 4);
            } else if (isPkPlaying()) {
                PKModeEvent.post(true, 3);
            }
        }
    }

    /**
     * Has no effect until initPkView has created the view.
     */
    public void updatePkVisibility() {
        if (getPkView() != null) {
            getPkView().setVisibility(pkVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True when the area is visible and either no view exists yet or the view is expanded, so a
     * missing view counts as playing.
     */
    public boolean isPkPlaying() {
        return pkVisible && (getPkView() == null || getPkView().isExpanded());
    }

    /**
     * Stores the flag without touching the view or posting events; call updatePkVisibility to
     * apply it. A later onHostStateChanged with the same value is then ignored.
     */
    public void setPkVisibleSilently(boolean pkVisible) {
        this.pkVisible = pkVisible;
    }

    /**
     * Has no effect without a view.
     */
    public void setPlayingViewExpand2(boolean isExpand) {
        if (getPkView() != null) {
            getPkView().setPlayingViewExpand(isExpand);
        }
    }

    /**
     * Requires a view at status 5 and the current user in the master seat.
     */
    public boolean isPkGameRunning() {
        return (getPkView() != null) && (getPkView().getPKStatus() == 5) &&
                KuqunPkManager.getInstance().isMasterSeat(EnvironmentHelper.getUserId());
    }

    //////////////////////////////////
    // Pk Action
    //////////////////////////////////
    final void requestQuit(boolean toggleable) {
        // Passes btnInit false, so sendPkAction sends only when toggleable differs from isReady().
        sendPkAction(toggleable, false);
    }

    /**
     * Only managers and hosts send. A request goes out when btnInit is true or when toggleable
     * differs from isReady(). Example: with isReady() true, toggleable false sends the request and
     * sets bit 1, while toggleable true sends nothing unless btnInit is set. onGameSwitchResult
     * clears bit 1 only for results with isCard false.
     */
    private void sendPkAction(boolean toggleable, boolean btnInit) {
        if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
            return;
        }
        if (btnInit || (toggleable != KuqunPkManager.getInstance().isReady())) {
            if (!toggleable) {
                pendingFlags |= 1;
            }
            pkController.requestMatch(toggleable, btnInit);
        }
    }

    /**
     * Searches only indices 0 to 2, so the seat array must have at least three slots. At the first
     * seat held by userId it stops: if a removal is already pending (bit 8) it does nothing, and
     * otherwise, after a successful login check, it sets bit 8 and asks the controller to remove
     * that seat index.
     */
    private void handleSeatOccupied(long userId) {
        PkTeam[] seats = KuqunPkManager.getInstance().getSeats();
        // 只在前三个位置中查找
        for (int i = 0; i < 3; i++) {
            if (seats[i] == null || !seats[i].isCurrentUser(userId)) {
                continue;
            }
            if ((pendingFlags & 8) > 0) {
                return;
            }
            if (LoginChecker.checkLogin(fragment.getContext())) {
                pendingFlags |= 8;
                pkController.removeMember(i, userId);
            }
            break;
        }
    }

    /**
     * Only asks the controller for the game configuration; no local state or pending flag is
     * cleared.
     */
    public void cancelSupplyRequest() {
        pkController.requestGameConfig();
    }

    /**
     * Codes 3001, 4102, 4103 and 4105 each show a fixed text, and 4101 uses a string resource.
     * Code 6 shows the server's text when it is non-empty. Every other case falls through to the
     * default message, including code 6 with an empty text.
     */
    private void showErrorToast(int errcode, String error) {
        if (errcode == 3001) {
            KuqunUtils.showMessage("\u6743\u9650\u4e0d\u8db3");
        } else if (errcode == 4101) {
            KuqunUtils.showMessage(fragment.getResources().getString(R.string.ej));
        } else if (errcode == 4102) {
            KuqunUtils.showMessage("\u8be5\u4f4d\u7f6e\u5df2\u88ab\u5176\u4ed6\u73a9\u5bb6\u5360\u7528");
        } else if (errcode == 4103) {
            KuqunUtils.showMessage("\u6e38\u620f\u5c1a\u672a\u7ed3\u675f");
        } else if (errcode == 4105) {
            KuqunUtils.showMessage("\u4f60\u5df2\u4e0a\u4f4d");
        } else if (errcode == 6 && !TextUtils.isEmpty(error)) {
            KuqunUtils.showMessage(error);
        } else {
            KuqunUtils.showMessage("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }

    /**
     * Returns true only at view status 2 or 4. At status 3 or 5 it shows a message whose wording
     * depends on fromMaster; any other status returns false silently. The view must exist.
     */
    private boolean checkCanQuit(boolean fromMaster) {
        int pkStatus = getPkView().getPKStatus();
        if (pkStatus == 2 ||
                pkStatus == 4) {
            return true;
        }
        if (pkStatus == 3) {
            KuqunUtils.showMessage(fromMaster ? "\u6b63\u5728\u5339\u914d\u4e2d\uff0c\u65e0\u6cd5\u9000\u51fa\u6e38\u620f" : "\u6b63\u5728\u5339\u914d\uff0c\u4e0d\u80fd\u8e22\u51fa\u6e38\u620f");
        } else if (pkStatus == 5) {
            KuqunUtils.showMessage(fromMaster ? "\u6b63\u5728PK\u4e2d\uff0c\u65e0\u6cd5\u9000\u51fa\u6e38\u620f" : "\u6b63\u5728PK\uff0c\u4e0d\u80fd\u8e22\u51fa\u6e38\u620f");
        }
        return false;
    }

    //////////////////////////////////
    // Pk Controller Callback
    //////////////////////////////////
    @Override
    public void onGameSwitchResult(EmotionResponse res, boolean isCard) {
        // When a pending toggle bit is set for a result with isCard true, the bit stays set. The
        // result is used only when isCard differs from isReady(). A status of 0 shows the error.
        // Any other status applies the change through applyPkResult, posts SlideState(isCard) and,
        // for isCard false, records the host-start statistic.
        if (!isCard) {
            // 0xfe clears bit 1 and keeps bits 2, 4 and 8.
            pendingFlags &= 0xfe;
        }
        // A change already applied elsewhere, for example by the PKStateEvent handler, is
        // therefore not applied twice.
        if (isCard != KuqunPkManager.getInstance().isReady()) {
            if (res.status == 0) {
                showErrorToast(res.errcode, res.error);
            } else {
                applyPkResult(isCard, getPkToggleMessage(isCard));
                EventBus.getDefault().post(SlideState.create(isCard));
                if (!isCard){
                    StatisticsReporter.onEvent(KuqunEasyTraceEvents.hostStartGame);
                }
            }
        }
    }

    @Override
    public void onMatchResult(EmotionResponse res, boolean isCard) {
        // Bit 2 is cleared first, whatever the result, so a failed request can be retried.
        pendingFlags &= 0xfd;
        if (res.status == 0) {
            showErrorToast(res.errcode, res.error);
        } else {
            if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
                // A successful result with isCard true sets status 2 and starts a 5 * 1000 = 5000
                // ms countdown; with isCard false it sets status 3.
                getPkView().setPKStatus(isCard ? 2 : 3);
                if (isCard) {
                    getPkView().startMatchCountdown(5 * 1000);
                } else {
                    // 点击取消匹配时上报
                    StatisticsReporter.onEvent(KuqunEasyTraceEvents.hostStartMatch);
                }
            }
        }
    }

    @Override
    public void onApplySeatResult(EmotionResponse res, int seatIndex) {
        // 0xfb clears bit 4, set in onApplySeat; on success only the affected seat is redrawn.
        pendingFlags &= 0xfb;
        if (res.status == 0) {
            showErrorToast(res.errcode, res.error);
        } else {
            if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
                getPkView().updateSeat(seatIndex);
            }
        }
    }

    @Override
    public void onRemoveMemberResult(EmotionResponse res, int seatIndex) {
        // 0xf7 clears bit 8, set in handleSeatOccupied; on success only the affected seat is
        // redrawn.
        pendingFlags &= 0xf7;
        if (res.status == 0) {
            showErrorToast(res.errcode, res.error);
        } else {
            if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
                getPkView().updateSeat(seatIndex);
            }
        }
    }

    @Override
    public void onSeatsUpdated(int status) {
        // The seat array is accepted only when it holds exactly six slots; the game counts as
        // enabled if any slot has a member. Example: six empty slots give applyPkState(false,
        // true), and with force true a manager or host whose view is not at status 5 or 6 also
        // sends requestQuit(true). A null array or one of another length takes the same inactive
        // path.
        if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
            PkTeam[] seats = KuqunPkManager.getInstance().getSeats();
            boolean enable = false;
            if ((seats != null) && (seats.length == 6)) {
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null && seats[i].getMember() != null) {
                        enable = true;
                        break;
                    }
                }
                applyPkState(enable, true);
                if (enable) {
                    updateSeats(seats);
                    // A server status of 3 moves the view from 2 to 3; a view at any other status
                    // is left as it is.
                    if (status == 3 && getPkView().getPKStatus() == 2) {
                        getPkView().setPKStatus(3);
                    }
                }
            } else {
                applyPkState(false, true);
            }
        }
    }

    @Override
    public void onSupplyScoreResult(ScoreResult res) {
        // Error 5003 goes to the fragment's handleScoreLimit instead of a toast.
        if (res.status == 0) {
            if (res.errcode == 5003) {
                this.fragment.handleScoreLimit();
            } else {
                showErrorToast(res.errcode, res.error);
            }
        } else {
            if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
                // The countdown changes only when KuqunPkManager accepts the response timestamp;
                // the heal-pack statistic is recorded in either case.
                if (KuqunPkManager.getInstance().acceptSequence(res.timestamp)) {
                    getPkView().updateCountdown(res.cost);
                }
                StatisticsReporter.onEvent(KuqunEasyTraceEvents.listenerThrowHealPack);
            }
        }
    }

    //////////////////////////////////
    // Dispatch & Callback
    //////////////////////////////////
    public boolean confirmQuit(final int actionType, final KuqunChatMessage gameMessage) {
        // Returns true only when a confirmation dialog is shown. That needs a view, the current
        // user in the master seat, and a dialog helper; otherwise it returns false with no dialog.
        // The prompt depends on whether the user is a manager or host and the view is not at
        // status 5.
        if (getPkView() == null){
            return false;
        }
        if (!KuqunPkManager.getInstance().isMasterSeat(EnvironmentHelper.getUserId())) {
            return false;
        }

        if (fragment.getDialogHelper() != null) {
            String contentStr = KuQunMembersManager.getInstance().isManagerOrHost() && getPkView().getPKStatus() != 5 ? "\u5f53\u524d\u6b63\u5728\u7529\u96f7PK\u6e38\u620f\u4e2d\uff0c\u786e\u5b9a\u7ec8\u6b62\u6e38\u620f\uff1f" : "\u5f53\u524d\u6b63\u5728\u7529\u96f7PK\u6e38\u620f\u4e2d\uff0c\u786e\u5b9a\u9000\u51fa\u6e38\u620f\uff1f";
            fragment.getDialogHelper().showConfirmDialog(contentStr, "\u786e\u5b9a", "\u53d6\u6d88", new DialogClickListener() {
                // Filled through setActionType on the new instance and read by onPositiveClick.
                private int actionType;

                // When a game message is given, refreshPkView runs first so the user leaves the
                // game. Then actionType 2 posts GameSwitchEvent, and any other value hands
                // gameMessage, which may be null, to the fragment.
                public void onPositiveClick() {
                    if (gameMessage != null) {
                        refreshPkView();
                    }
                    if (actionType == 2) {
                        EventBus.getDefault().post(new GameSwitchEvent());
                    } else {
                        fragment.handleGameMessage(gameMessage);
                    }
                }

                public void onNegativeClick() {
                }

                public void onOptionClick(DialogOption positiveResult) {
                }

                DialogClickListener setActionType(int actionType) {
                    this.actionType = actionType;
                    return this;
                }
            }.setActionType(actionType));
            return true;
        }
        return false;
    }

    /**
     * hasInstance() keeps this from creating the manager. The exit statistic is recorded only if a
     * seat held by the user was actually removed and the user is not a manager or host.
     */
    public void reportMatchAbort() {
        if (KuqunPkManager.hasInstance() && KuqunPkManager.getInstance().removeSeatByUser(EnvironmentHelper.getUserId())) {
            if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
                StatisticsReporter.onEventTask(new EasyTraceTask(KuqunEasyTraceEvents.listenerExitGame).setSvar1("\u5339\u914d\u9636\u6bb5-\u88ab\u8e22\u9000\u51fa"));
            }
        }
    }

    //////////////////////////////////
    // Pk Event
    //////////////////////////////////

    public void onEventMainThread(PkStartEvent event) {
        // Opens the invite dialog when ready, or otherwise the status menu; see showGameDialog.
        showGameDialog();
    }

    /**
     * A role change can alter the manager or host check that gates the entry, so visibility is
     * worked out again.
     */
    public void onEventMainThread(MemberRoleChangedEvent event) {
        if (event == null) {
            return;
        }
        refreshGameEntry();
    }

    /**
     * 竞猜游戏状态修改事件
     */
    public void onEventMainThread(GuessUpdateEvent event) {
        // The badge shows the number of songs in GuessSongManager. Example: 150 shows "99+", 99
        // shows "99", and 0 hides the badge. An invite dialog that is already open is refreshed as
        // well.
        if (event == null) {
            return;
        }
        int unblockCount = GuessSongManager.getInstance().getSongs().size();
        if (unblockCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(unblockCount > 99 ? "99+" : String.valueOf(unblockCount));
        } else {
            badgeView.setVisibility(View.GONE);
        }
        if (pkGameDialog != null && pkGameDialog.isShowing()) {
            pkGameDialog.refresh();
        }
    }

    public void onEventMainThread(PKStateEvent event) {
        if (event == null) {
            return;
        }
        // Action type 0 with status 1 or 2 toggles the game, where status 2 means enable.
        // Non-managers always apply the change, while managers and hosts apply it only if it
        // differs from isReady(), as onGameSwitchResult does. Statuses 3, 6 and 4 set view
        // statuses 3, 2 and 4.
        if (event.getActionType() == 0) {
            if ((event.getStatus() == 1) || (event.getStatus() == 2)) {
                boolean enable = event.getStatus() == 2;
                if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
                    applyPkResult(enable, getPkToggleMessage(enable));
                } else {
                    if (enable != KuqunPkManager.getInstance().isReady()) applyPkResult(enable, getPkToggleMessage(enable));
                }
            } else if (event.getStatus() == 3) {
                if (getPkView() != null) {
                    getPkView().setPKStatus(3);
                }
            } else if (event.getStatus() == 6) {
                if (getPkView() != null) {
                    getPkView().setPKStatus(2);
                }
            } else if (event.getStatus() == 4) {
                if (getPkView() != null) {
                    getPkView().setPKStatus(4);
                }
            }
        } else {
            // Any non-zero action type applies the result with isActive true and shows the event's
            // own message.
            applyPkResult(true, event.getMessage());
        }
    }

    public void onEventMainThread(PkCountdownEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        // Type 1 redraws the seat at getRemaining() and, when getTimestamp() equals the current
        // user id, posts SlideState(false).
        if (event.getType() == 1) {
            getPkView().updateSeat(event.getRemaining());
            if (event.getTimestamp() == EnvironmentHelper.getUserId()) {
                EventBus.getDefault().post(SlideState.create(false));
            }
        } else if (event.getType() == 2 || event.getType() == 3) {
            if (event.getTimestamp() == EnvironmentHelper.getUserId()) {
                EventBus.getDefault().post(SlideState.create(true));
            }
            getPkView().updateSeat(event.getRemaining());
            if (event.getType() == 3 && event.getTimestamp() == EnvironmentHelper.getUserId()) {
                KuqunUtils.showMessage("\u4f60\u5df2\u88ab\u4e3b\u64ad\u8bf7\u51fa\u961f\u4f0d");
                StatisticsReporter.onEventTask(new EasyTraceTask(KuqunEasyTraceEvents.listenerExitGame).setSvar1("\u5339\u914d\u9636\u6bb5-\u88ab\u8e22\u9000\u51fa"));
            }
        } else if (event.getType() == 4) {
            onSeatsUpdated(0);
            getPkView().setMatchState(false);
        }
    }

    public void onEventMainThread(PKFinishEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        // winLeft is true when the event's group id equals this group's id; it selects the quit
        // message and the finish view.
        boolean winLeft = event.getGroupId() == KuqunGroupStatusManager.getInstance().getGroupId();
        if (event.isQuit()) {
            KuqunUtils.showMessage(winLeft ? "\u5bf9\u65b9\u4e3b\u64ad\u5df2\u7ed3\u675f\u6e38\u620f" : "\u6211\u65b9\u4e3b\u64ad\u5df2\u7ed3\u675f\u6e38\u620f");
        }
        // Only users in the master seat record statistics: the quit statistic first, by role, and
        // then the end statistic with this group's id, the count of active seats and the event's
        // group id.
        if (KuqunPkManager.getInstance().isMasterSeat(EnvironmentHelper.getUserId())) {
            boolean isHost = KuQunMembersManager.getInstance().isManagerOrHost();
            if (event.isQuit()) {
                if (isHost) {
                    StatisticsReporter.onEventTask(new EasyTraceTask(KuqunEasyTraceEvents.hostExitGame).setSvar1(winLeft ? "\u6e38\u620f\u4e2d-\u5bf9\u65b9\u4e3b\u64ad\u9000\u51fa" : "\u6e38\u620f\u4e2d-\u5df1\u65b9\u4e3b\u64ad\u9000\u51fa"));
                } else {
                    StatisticsReporter.onEventTask(new EasyTraceTask(KuqunEasyTraceEvents.listenerExitGame).setSvar1("\u6e38\u620f\u4e2d-\u4e3b\u64ad\u7ed3\u675f\u6e38\u620f"));
                }
            }
            int playerCount = KuqunPkManager.getInstance().countActiveSeats();
            StatisticsReporter.onEventTask(new EasyTraceTask(isHost?KuqunEasyTraceEvents.gameNormalEndHost:KuqunEasyTraceEvents.gameNormalEndListener)
                    .setIvar1(String.valueOf(KuqunGroupStatusManager.getInstance().getGroupId()))
                    .setIvarr2(String.valueOf(playerCount))
                    .setIvar3(String.valueOf(event.getGroupId())));
        }
        getPkView().setPKFinishView(winLeft);
        final boolean fWinLeft = winLeft;
        // The finish result appears 2000 ms after the finish view. Manager state is reset and
        // SlideState(true) posted only inside that delayed task, so the old game state lasts
        // through the delay.
        getPkView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPkView().showPKFinish(fWinLeft);
                KuqunPkManager.getInstance().resetState();
                EventBus.getDefault().post(SlideState.create(true));
            }
        }, 2000);
    }

    public void onEventMainThread(PkStatusEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        int pkStatus = getPkView().getPKStatus();
        // Status 4 with the view at status 2 or 4 gives up the seat held by the event's uid
        // without asking for confirmation.
        if (event.getStatus() == 4) {
            if (pkStatus == 2 ||
                    pkStatus == 4) {
                handleSeatOccupied(event.getUid());
            }
        } else if (checkCanQuit((event.getUid() == EnvironmentHelper.getUserId()))) {
            if (event.getStatus() == 2 || event.getStatus() == 3) {
                String contentStr = (event.getStatus() == 2) ? "\u786e\u5b9a\u9000\u51fa\u6e38\u620f\uff1f" : "\u786e\u5b9a\u5c06\u8be5\u961f\u53cb\u8e22\u51fa\u6e38\u620f\uff1f";
                if (fragment.getDialogHelper() != null) {
                    fragment.getDialogHelper().showConfirmDialog(contentStr, "\u786e\u5b9a", "\u53d6\u6d88", new DialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            // The check is repeated because the view status can change while the
                            // dialog is open.
                            if (checkCanQuit((event.getUid() == EnvironmentHelper.getUserId()))) {
                                handleSeatOccupied(event.getUid());
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onOptionClick(DialogOption pResult) {
                        }
                    });
                }
            }
        }
    }

    public void onEventMainThread(PKProgressEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        // Forwards the seat index and point to the view unchanged.
        getPkView().dispatchPoint(event.getSeatIndex(), event.getPoint());
    }

    public void onEventMainThread(PkResultEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        // Casting the long uid to int keeps only its low 32 bits.
        getPkView().launchFlyer(event.getRank(), event.getScore(), event.getPoint(), (int) event.getUid(), event.getNickname());
    }

    public void onEventMainThread(PkPlayerUpdateEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        // The long uid is cast to int in the same way.
        getPkView().onFlyerCollide(event.getGroup(), event.getSeat(), (int) event.getUid(), event.getNickname());
    }

    public void onEventMainThread(PKTimerEvent event) {
        if (event == null || getPkView() == null) {
            return;
        }
        // A non-negative time with the end flag stops the game only if the manager is active and
        // not ready. In that case non-managers also post SlideState(true). A non-negative time
        // without the end flag shows the playing view with time 0, which does not expand it.
        long t = event.getTime();
        if (t >= 0) {
            if (event.isEnd()) {
                if (KuqunPkManager.getInstance().isActive() &&
                        !KuqunPkManager.getInstance().isReady()){
                    KuqunUtils.showMessage("\u6e38\u620f\u5df2\u7ed3\u675f");
                    applyPkState(false, false);
                    if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
                        EventBus.getDefault().post(SlideState.create(true));
                    }
                }
            } else {
                showPkPlaying(true, 0);
            }
        } else {
            // A negative time holds the time left before the start. Example: -10000 waits 10000 -
            // 4000 = 6000 ms and then shows 4000; -3000 gives st below zero and shows 3000 at
            // once.
            t = Math.abs(t);
            final long st = t - 4 * 1000;
            if (st > 0) {
                getPkView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view is checked again when the delayed task runs.
                        if (getPkView() != null) {
                            showPkPlaying(true, 4 * 1000);
                        }
                    }
                }, st);
            } else {
                showPkPlaying(true, t);
            }
            // Only a manager or host in the master seat records the match-success statistic.
            if (KuQunMembersManager.getInstance().isManagerOrHost() && KuqunPkManager.getInstance().isMasterSeat(EnvironmentHelper.getUserId())){
                StatisticsReporter.onEvent(KuqunEasyTraceEvents.hostMatchSuccessGameStart);
            }
        }
    }

    public void onEventMainThread(PKErrorEvent event) {
        if ((event == null) || (getPkView() == null)) {
            return;
        }
        // Shows the server message and stops the playing animation.
        KuqunUtils.showMessage(event.getMessage());
        getPkView().stopPlaying();
    }

    public void onEventMainThread(PKFailEvent event) {
        if ((event == null) || (getPkView() == null)) {
            return;
        }
        // Only codes 301 and 303 deactivate the game; the message is shown when non-empty, and all
        // other codes are ignored.
        if ((event.getCode() == 301) || (event.getCode() == 303)) {
            applyPkState(false, false);
            if (!TextUtils.isEmpty(event.getMessage())) {
                KuqunUtils.showMessage(event.getMessage());
            }
        }
    }

    private void showPkPlaying(boolean pkMode, long t) {
        // Only a positive time expands the playing view, so a time of 0 leaves the expansion as it
        // is. The pkMode argument is not read here. The view must exist.
        if (t > 0) {
            setPlayingViewExpand2(true);
        }
        getPkView().setPlayingMode(true);
        getPkView().updateTime(t);
    }

    //////////////////////////////////
    // Action
    //////////////////////////////////
    public void sendMessageCard(MsgEntity message){
        // Hands the incoming message entity to the controller.
        pkController.handleMessage(message);
    }

    //////////////////////////////////
    // Pk Menu
    //////////////////////////////////
    private PkStatusDialog pkMenuDialog;
    /**
     * With isActive false and force true, a manager or host whose view is not at status 5 or 6
     * sends requestQuit(true) first. Going inactive sets view status 6 and resets manager state.
     * The game-mode helper is called every time, so it must be non-null.
     */
    private void applyPkState(boolean isActive, boolean force) {
        if (!isActive && force && (getPkView() != null) && KuQunMembersManager.getInstance().isManagerOrHost()) {
            int pkStatus = getPkView().getPKStatus();
            if (pkStatus != 5 &&
                    pkStatus != 6) {
                requestQuit(true);
            }
        }
        KuqunPkManager.getInstance().setActive(isActive);
        if (!isActive) {
            if (getPkView() != null) {
                getPkView().setPKStatus(6);
            }
            KuqunPkManager.getInstance().resetState();
        }
        fragment.getGameModeHelper().setPkMode(isActive, false);
    }

    /**
     * The flag is inverted when passed on. Example: onGameSwitchResult with isCard false calls
     * applyPkResult(false, ...), which activates the game through applyPkState(true, false). In
     * that branch the seats are reset and slot 0 is rebuilt for the group. With isActive true the
     * game goes inactive and the view gets the reset seats.
     */
    private void applyPkResult(boolean isActive, String msg) {
        if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
            applyPkState(!isActive, false);
            KuqunPkManager.getInstance().resetSeats();
            if (isActive) {
                updateSeats(KuqunPkManager.getInstance().getSeats());
            } else {
                // 主播
                PkTeam mHostSeat = new PkTeam();
                // The slot-0 seat's type is set to this group's id; it is occupied by the admin
                // only if findAdmin() returns one.
                mHostSeat.setType( KuqunGroupStatusManager.getInstance().getGroupId());
                KuQunMember adminMember = KuQunMembersManager.getInstance().findAdmin();
                if (adminMember != null) {
                    mHostSeat.occupySeat(adminMember.getMemberId(), adminMember);
                }
                KuqunPkManager.getInstance().setSeat(0, mHostSeat);
                if (getPkView() != null) {
                    getPkView().updateSeat(0);
                }
            }
            KuqunUtils.showMessage(msg);
        }
    }

    /**
     * Has no effect without a view.
     */
    private void updateSeats(PkTeam[] seats) {
        if (getPkView() != null) {
            getPkView().setAllSeats(seats);
        }
    }

    /**
     * Checks run in order and stop at the first failure; each failure shows its message, except
     * checkPkInProgress, which shows none. A passing result also means isReady() is true.
     */
    private boolean canStartGame() {
        if (!KuQunMembersManager.getInstance().isManagerOrHost()) {
            return false;
        }
        if (GuessSongManager.getInstance().isGuessing()) {
            KuqunUtils.showMessage("\u731c\u6b4c\u7ea2\u5305\u6e38\u620f\u8fdb\u884c\u4e2d");
            return false;
        }
        if (KuqunPkManager.getInstance().isReady() == false) {
            KuqunUtils.showMessage("\u7529\u96f7PK\u6e38\u620f\u8fdb\u884c\u4e2d");
            return false;
        }
        if (KuqunUtils.checkPkInProgress()) {
            return false;
        }
        if (GroupBattleUtils.isPlayerInBattleRole()) {
            KuqunUtils.showMessage(fragment.getResources().getString(R.string.battle_blocks_game, "\u7529\u96f7"));
            return false;
        }
        return true;
    }

    /**
     * A pending toggle request (bit 1) blocks joining. After canStartGame confirms isReady() is
     * true, requestQuit(false) becomes sendPkAction(false, false), which sends the request and
     * sets bit 1.
     */
    private void tryJoinGame() {
        if (((pendingFlags & 1) > 0)) {
            return;
        }
        if (!canStartGame()) {
            return;
        }
        if (LoginChecker.checkLogin(fragment.getContext()) == false) {
            return;
        }
        requestQuit(false);
    }

    /**
     * The dialog is created once with this delegate as its click listener, so its buttons return
     * to onClick. A gift menu shows status 1; otherwise the view's status is shown, and nothing
     * happens without a view.
     */
    private void showPkMenu(boolean isGift) {
        if (pkMenuDialog == null) {
            pkMenuDialog = new PkStatusDialog(fragment.getContext(), this);
        }
        if (!isGift) {
            if (getPkView() != null) {
                pkMenuDialog.showStatusWithReport(false, getPkView().getPKStatus());
            }
        } else {
            pkMenuDialog.showStatusWithReport(true, 1);
        }
    }

    public void handleClickAction(View v) {
        int id = v.getId();
        // A showing guide takes priority over the game dialog.
        if (id == R.id.ow) {
            if (GuideManager.getInstance().isGuideShowing()) {
                GuideManager.showGuide(fragment.getSourcePath(), fragment.getGroupId(), "\u4f53\u9a8c\u7fa4\u6e38\u620f\u6309\u94ae");
                return;
            }
            showGameDialog();
        } else if (id == R.id.wh) {
            if (pkGameDialog != null) {
                pkGameDialog.dismiss();
            }
            if (KuqunPkManager.getInstance().isReady() == false) {
                KuqunUtils.showMessage("\u7529\u96f7PK\u6e38\u620f\u8fdb\u884c\u4e2d");
                return;
            }
            if (KuqunUtils.checkPkInProgress()) {
                return;
            }
            EventBus.getDefault().post(new PKRequestEvent());
        } else if (id == R.id.wk) {
            if (pkGameDialog!= null) {
                pkGameDialog.dismiss();
            }
            if (!canStartGame()) {
                return;
            }
            if (KuqunPreferences.isPkMenuShown()) {
                if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
                    tryJoinGame();
                }
            } else {
                KuqunPreferences.setPkMenuShown(true);
                showPkMenu(KuqunPkManager.getInstance().isReady());
            }
        } else if (id == R.id.a8k) {
            if (pkMenuDialog != null) {
                pkMenuDialog.dismiss();
            }
            tryJoinGame();
        } else if (id == R.id.a8i) {
            if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
                if (pkMenuDialog != null) {
                    pkMenuDialog.dismiss();
                }
                // Only a manager or host with isReady() false can end the game; at status 6
                // nothing is shown.
                if (KuQunMembersManager.getInstance().isManagerOrHost() && !KuqunPkManager.getInstance().isReady()) {
                    int pkStatus = getPkView().getPKStatus();
                    if (pkStatus == 6) {
                        return;
                    }
                    String contentStr = pkStatus == 5 ? "\u786e\u8ba4\u7ed3\u675f\u6e38\u620f\uff1f\u672c\u8f6ePK\u5c06\u81ea\u52a8\u8ba4\u8f93" : "\u786e\u5b9a\u7ec8\u6b62\u6e38\u620f\uff1f";
                    if (fragment.getDialogHelper() != null) {
                        fragment.getDialogHelper().showConfirmDialog(contentStr, "\u786e\u5b9a", "\u53d6\u6d88", new DialogClickListener() {
                            public void onPositiveClick() {
                                // The status is read again at confirm time. At status 5 a
                                // surrender is sent over the socket; otherwise requestQuit(true)
                                // is sent.
                                int pkStatus = getPkView().getPKStatus();
                                if (pkStatus == 6) {
                                    return;
                                }
                                if (LoginChecker.checkLogin(fragment.getContext()) == false) {
                                    return;
                                }
                                if (pkStatus != 5) {
                                    requestQuit(true);
                                } else {
                                    PkGameSocketManager.getInstance().sendLeaderSurrender(EnvironmentHelper.getUserId(), KuqunGroupStatusManager.getInstance().getGroupId());
                                }
                            }

                            public void onNegativeClick() {
                            }

                            public void onOptionClick(DialogOption pResult) {
                            }
                        });
                    }
                }
            }
        } else if (id == R.id.a8j) {
            if (pkMenuDialog != null) {
                pkMenuDialog.dismiss();
            }
        }
    }

    //////////////////////////////////
    // Game Dialog
    //////////////////////////////////
    private PkInviteDialog pkGameDialog;
    private void showGameDialog() {
        // When ready, one invite dialog is reused; if it is already showing, it is dismissed and
        // shown again. When not ready, the status menu is shown instead.
        if (KuqunPkManager.getInstance().isReady()) {
            if ((fragment != null) && (fragment.getGameModeHelper() != null)) {
                if (pkGameDialog == null) {
                    pkGameDialog = new PkInviteDialog(fragment.getContext(), this);
                }
                if (pkGameDialog.isShowing()) {
                    pkGameDialog.dismiss();
                }
                pkGameDialog.show();
            }
        } else {
            showPkMenu(false);
        }
    }

    //////////////////////////////////
    // Tools
    //////////////////////////////////
    private String getPkToggleMessage(boolean isCard) {
        // isCard chooses between two fixed toggle messages, which applyPkResult shows.
        return isCard ? "\u4e3b\u64ad\u5df2\u5173\u95ed\u7529\u96f7PK\u5c0f\u6e38\u620f" : "\u4e3b\u64ad\u5df2\u5f00\u542f\u5c0f\u6e38\u620f\uff1a\u7529\u96f7PK";
    }

    @Override
    public void onClick(View v) {
        // Any Throwable from click collection is caught and ignored, so the click is still
        // handled.
        try {
            DataCollector.getInstance().collectClick(v);
        } catch (Throwable t) {
        }

        handleClickAction(v);
    }
}
