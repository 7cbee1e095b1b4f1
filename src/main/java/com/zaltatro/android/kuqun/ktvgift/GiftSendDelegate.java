/*
 * Connects the gift selection panel, the recharge panel and the gift-send controller for a group
 * chat room. The constructor creates a GiftHandler that refers to this object weakly and a
 * GiftControl that reports into that handler and back through the GiftActionListener methods. It
 * also creates the SelectGiftDialog, which shares both. Sends start from the dialog, from combo
 * re-sends or from return gifts; each builds a GiftTransferInfo and goes down one of three
 * GiftControl send paths, chosen by combo mode and box status. Results are posted to the handler's
 * thread, reported to the bound GiftBinder and close the panels, while balance errors load
 * recharge panels that replace the gift panel. Whether closing the recharge panel reopens the gift
 * panel depends on the shared skipDismiss flag, and progress dialogs are opened by send and load
 * steps and cleared by dismissProgress.
 */
package com.zaltatro.android.kuqun.ktvgift;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager;
import com.zaltatro.android.kuqun.ktvgift.charge.CustomAmountDialog;
import com.zaltatro.android.kuqun.ktvgift.charge.OtherAmountDialog;
import com.zaltatro.android.kuqun.ktvgift.charge.RechargeDialog2;
import com.zaltatro.android.kuqun.ktvgift.control.GiftControl;
import com.zaltatro.android.kuqun.ktvgift.control.GiftJsonBuilder;
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftDialogCallbacks;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.ktvgift.dialog.seat.SeatPanel;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftItem;
import com.zaltatro.android.kuqun.ktvgift.entity.GiftTransferInfo;
import com.zaltatro.android.kuqun.ktvgift.entity.SendGiftParam;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBaseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackPropUseResult;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.recharge.RechargeCallback;
import com.zaltatro.android.kuqun.recharge.RechargeDataViewModel;
import com.zaltatro.android.kuqun.recharge.RechargePannelUtils;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.statistics.core.task.StatisticsTask;
import com.zaltatro.common.statistics.reporter.StatisticsReporter;
import com.zaltatro.common.tips.TipsBuilder;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.ktv.android.common.user.KtvUserInfo;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.event.KtvGiftEvent;
import com.zaltatro.ktv.api.KtvApi;
import com.zaltatro.ktv.api.KtvApiLoader;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 送礼功能的集成
 *
 */
public class GiftSendDelegate extends KtvGiftPresenter implements DialogInterface.OnDismissListener, GiftControl.GiftActionListener,
        RechargeDialog2.Listener, GiftDialogCallbacks.GiftSelectionCallback, RechargeCallback {
    /**
     * Used as the dialogs' context and for toasts; the tip calls cast it to AbsFrameworkActivity,
     * so it must be one.
     */
    private Activity activity;
    private DelegateFragment fragment;
    /**
     * Created once in the constructor with the same GiftControl and handler as this delegate, so
     * list and prop results that GiftControl posts reach this dialog through GiftHandler.
     */
    private final SelectGiftDialog giftDialog;
    /**
     * Null until the first recharge panel load. onPannelLoaded replaces it when the needed dialog
     * class differs from the current one and reuses it otherwise.
     */
    private RechargeDialog2 chargeDialog;
    /**
     * At most one instance is kept: showProgressDialog dismisses a dialog that is still showing
     * before it creates the next one.
     */
    protected Dialog progressDialog;
    /**
     * The elapsedRealtime value at the last showProgressDialog call; showDelayedToast measures
     * from it.
     */
    private long lastShowTime;
    /**
     * Set by bindView and cleared by clear(). Each result path checks it for null, so sends still
     * complete when no view is bound.
     */
    private GiftBinder giftListener;
    /**
     * 礼物接收者的 id
     */
    private long targetUserId;

    private GiftSendCallback sendCallback;
    /**
     * The count of the last send. Combo and lucky-draw sends multiply it by the number of
     * receivers.
     */
    private int giftCount;
    /**
     * 礼物模式
     */
    private int mode = 0;

    /**
     * The value that isComboEnabled reports. When true, dialog sends need selected seat members
     * and go out as one multi-receiver request.
     */
    private boolean ktvMode = false;
    /**
     * 如果是群聊面板 群ownerId
     */
    private long kuqunOwnerId;
    /**
     * A Handler created with no Looper argument binds to the thread that runs the constructor.
     * Every result callback and delayed step in this class runs on that thread.
     */
    private GiftHandler handler;
    /**
     * 礼物发送助手
     */
    private GiftControl sendHelper;
    /**
     * Passed as-is to requestLocationAndSend; this class does not change it or comboIndex from 0.
     */
    private long pendingId = 0;
    private int comboIndex = 0;
    /**
     * 当前余额
     */
    private long kbNum = 0;
    /**
     * 房间Id
     */
    private long sceneId = 0;
    /**
     * 魅力模式
     */
    private final int meiliMode = 1;
    /**
     * 最近一次送出的礼物类型
     */
    private int giftType;
    /**
     * Set by onUpdate and cleared by resetSending; isAnimating reports it.
     */
    private boolean waiting;
    /**
     * 充值面板关闭时是否重新显示礼物面板
     */
    private boolean skipDismiss = true;
    /**
     * 更新余额
     */
    private static final int FETCH_KB_BALANCE = 8;
    /**
     * 重新显示礼物面板
     */
    private static final int WINDOW_SHOW = 96;
    /**
     * 打开充值面板
     */
    private static final int UPDATE_SPECIALGIFT_SHOW = 97;
    /**
     * 关闭面板
     */
    private static final int ASSET_UPDATED = 98;
    /**
     * 隐藏 Banner
     */
    private static final int HIDE_BANNER = 40;

    /**
     * 延迟显示加载中提示框
     */
    private static final int SHOW_WAIT = 41;
    private RechargeDataViewModel rechargeHelper;
    private KtvApi ktv;

    /**
     * Same as the full constructor with KTV frame mode off.
     */
    public GiftSendDelegate(Activity activity, DelegateFragment fragment, int sceneId,
                            long targetUserId, boolean useKugou, int giftMode, long kuqunOwnerId) {
        this(activity, fragment, sceneId, targetUserId, useKugou, giftMode, kuqunOwnerId, false);
    }

    /**
     * The handler is built first because GiftControl takes it, and both exist before the dialog,
     * which receives both. Location refresh starts here and is released in clear().
     */
    public GiftSendDelegate(Activity activity, DelegateFragment showFragment, int sceneId, long targetUserId,
                            boolean useKugou, int giftMode, long kuqunId, boolean isKtvFrame) {
        this.activity = activity;
        this.fragment = showFragment;
        this.targetUserId = targetUserId;
        this.sceneId = sceneId;
        this.mode = giftMode;
        this.kuqunOwnerId = kuqunId;
        this.ktvMode = isKtvFrame;

        // A missing owner id only raises a debug-build log and toast; construction goes on with
        // the value as given.
        if (kuqunId <= 0 && DebugLog.isDebug()) {
            DebugLog.i("devlog mKuqunOwnerId为空");
            KGCommonApplication.showMsg("mKuqunOwnerId为空");
        }
        handler = new GiftHandler(this);
        sendHelper = new GiftControl(handler, this.activity, meiliMode, this);
        sendHelper.refreshLocation();

        giftDialog = new SelectGiftDialog(activity, showFragment, sendHelper, handler, meiliMode, useKugou, this);
    }

    /**
     * Only stores the owner id and repeats the debug check; the list itself is loaded by
     * showGiftDialog through sendHelper.
     */
    @Override
    public void loadGiftList(long kuqunId) {
        this.kuqunOwnerId = kuqunId;
        if (kuqunId <= 0 && DebugLog.isDebug()) {
            DebugLog.i("devlog mKuqunOwnerId为空");
            KGCommonApplication.showMsg("mKuqunOwnerId为空");
        }
    }

    /**
     * Releases the location session that the constructor started and unbinds the view. The dialogs
     * and the handler stay usable.
     */
    @Override
    public void clear() {
        sendHelper.releaseLocation();
        giftListener = null;
    }

    @Override
    public void onGiftSelected(final com.zaltatro.android.kuqun.ktvgift.KtvReadyCallback cb, final boolean checkCache) {
        if (cb == null) {
            return;
        }
        KtvApi cached = ktv;
        if (cached == null) {
            // The async load path below is taken on the main thread only; from other threads no
            // load is started.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // 非主线程直接取已加载的实例
                ktv = KtvApiLoader.getIfLoaded("KuQunChatFragment.java#doWithKtv");
                if (ktv != null) {
                    cb.onKtvReady(ktv, false);
                } else {
                    net.jaltador.small.a.f.a();
                }
            } else {
                // 显示加载提示
                startWaitTimeout();
                KtvApiLoader.load("KuQunChatFragment.java#doWithKtv").subscribe(new Action1<KtvApi>() {
                            @Override
                            public void call(KtvApi loaded) {
                                ktv = loaded;
                                if (!checkCache) {
                                    dismissProgress();
                                }
                                cb.onKtvReady(ktv, checkCache);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                // A failed load clears the wait dialog whatever checkCache was,
                                // and the callback is not run.
                                dismissProgress();
                                net.jaltador.small.a.f.a();
                            }
                        });
            }
        } else {
            // A cached instance needs no loading, so the callback gets false and callers such as
            // sendGiftRequest start their own wait timer.
            cb.onKtvReady(cached, false);
        }
    }

    @Override
    public boolean isGiftAvailable() {
        return mode == meiliMode;
    }

    @Override
    public boolean isComboEnabled() {
        return ktvMode;
    }

    @Override
    public long getTimestamp() {
        return targetUserId;
    }

    @Override
    public int getItemCount() {
        return (int) sceneId;
    }

    @Override
    public boolean isAnimating() {
        return waiting;
    }

    @Override
    public void onGiftSent(final int boxId, final int count, final GiftItem giftItem, final GiftTransferInfo kuqunGiftSendInfo) {
        handler.post(new Runnable() {
            public void run() {
                handleSpecialGiftSuccess(boxId, giftItem.getId(), count, giftItem.getUrl(), kuqunGiftSendInfo);
                dismiss2();
                TipsBuilder.create().with((AbsFrameworkActivity) activity).type(2).code(357354565).build().show();
            }
        });
    }

    @Override
    public void onGiftSendSuccess(final int boxId, final int count, final GiftTransferInfo kuqunGiftSendInfo) {
        if (kuqunGiftSendInfo != null && kuqunGiftSendInfo.getStatsPrimary() != null) {
            StatisticsReporter.report(kuqunGiftSendInfo.getStatsPrimary());
        }
        handler.post(new Runnable() {
            public void run() {
                TipsBuilder.create().with((AbsFrameworkActivity) activity).type(1).code(357354565).build().show();
                handleSendSuccess(boxId, count, kuqunGiftSendInfo);
                dismiss2();
            }
        });
    }

    @Override
    public void onGiftSendFailed(final int errorCode, final int boxId, final String errorMessage,
                                 final GiftTransferInfo kuqunGiftSendInfo) {
        // The secondary statistics task, when present, is reported before the UI work is posted,
        // just as the success path does with the primary one.
        if (kuqunGiftSendInfo != null && kuqunGiftSendInfo.getStatsSecondary() != null) {
            StatisticsReporter.report(kuqunGiftSendInfo.getStatsSecondary());
        }
        handler.post(new Runnable() {
            public void run() {
                dismissProgress();
                handleSendFailure(boxId, kuqunGiftSendInfo);
                // sendDefaultGift opens the recharge panel in mode 0 and leaves skipDismiss as it
                // is, so closing that panel can reopen the gift panel.
                if (errorCode == 2801) {// 唱币余额不足
                    showLongToast(KuqunUtils2.formatText("唱币余额不足，请先充值"));
                    sendDefaultGift();
                } else if (sendHelper.isGiftAvailableFor(boxId, 3) || (kuqunGiftSendInfo != null && kuqunGiftSendInfo.isLuckyDraw())) {
                    if (errorCode == 5003) {
                        showLongToast(errorMessage);
                        sendDefaultGift();
                    }else if (errorCode == 5004) {
                        showLongToast(errorMessage);
                        // Recharge is skipped only when supportType is non-zero and bit 0 is
                        // clear. For example, 2 (binary 10) skips it, while 0, 1 and 3 open the
                        // recharge panel.
                        if (kuqunGiftSendInfo!=null&& kuqunGiftSendInfo.getSupportType() != 0
                                &&(kuqunGiftSendInfo.getSupportType() & 1) == 0) {//不支持充值唱币
                            if (DebugLog.isDebug()) {
                                DebugLog.d("devlog SendGiftDelegate","run - 不支持充值唱币:"+String.valueOf(kuqunGiftSendInfo));
                            }
                        } else {
                            sendDefaultGift();
                        }
                    } else {
                        // Code 0 shows the server message as a type-2 tip and any other code as a
                        // plain toast; a null message is shown as "null" through String.valueOf.
                        if (errorCode == 0) {
                            TipsBuilder.create().with((AbsFrameworkActivity) activity).type(2).code(357354565).build().show(String.valueOf(errorMessage));
                        } else {
                            ToastUtils.show(activity, String.valueOf(errorMessage));
                        }
                    }
                } else if (errorCode == 0) {
                    TipsBuilder.create().with((AbsFrameworkActivity) activity).type(1).code(357354565).build().show(String.valueOf(errorMessage));
                } else {
                    ToastUtils.show(activity, String.valueOf(errorMessage));
                }
            }
        });
    }

    /**
     * Called from GiftHandler's what 17 branch after a batch prop use succeeds. It posts again, so
     * the view update and panel closing run after the current message finishes.
     */
    public void handlePropBatchUsed(final PackPropBatchResult data) {
        handler.post(new Runnable() {
            public void run() {
                if (giftListener != null) {
                    giftListener.onPackPropResult(data);
                }
                dismiss2();
            }
        });
    }

    @Override
    public void onGiftBatchSent(final int boxId, final int count, final GiftTransferInfo kuqunGiftSendInfo) {
        handler.post(new Runnable() {
            public void run() {
                dismissProgress();
                if (giftListener != null) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("devlog SendGiftDelegate", "onSendGiftToMultiResult - kuqunGiftSendInfo:" + String.valueOf(kuqunGiftSendInfo));
                    }
                    GiftTransferInfo info = kuqunGiftSendInfo.copy();
                    info.setEnabled(true);
                    if (info.isFree()) {
                        info.setGiftBoxId(count);// 更新盒子id
                    }
                    giftListener.onSendResult(info);
                }
                dismiss2();
            }
        });
    }

    /**
     * Uses the application-level long message rather than an Activity-bound toast.
     */
    private void showLongToast(String message) {
        KGCommonApplication.showLongMsg(message);
    }

    @Override
    public void refresh() {
        showGiftDialog(-1);
    }

    /**
     * Called from refresh, WINDOW_SHOW and onDismiss. Nothing happens once the activity is
     * finishing. A recharge dialog still showing is closed with its listener detached first, so
     * its closing does not call onDismiss and reopen this panel.
     */
    public void showGiftDialog(final int selectTab) {
        if (activity.isFinishing()) {
            return;
        }
        giftDialog.setSelectedCount(0);
        if (chargeDialog != null && chargeDialog.isShowing()) {
            chargeDialog.setOnDismissListener(null);
            chargeDialog.dismiss();
        }
        // When the dialog comes up with fresh data only the banner exposure is tracked. Missing or
        // stale data shows the empty state and reloads the list, which comes back as GiftHandler
        // what 1.
        if (prepareGiftDialog(selectTab)) {
            boolean refreshTimeout = giftDialog.isRefreshTimeout();
            final boolean giftAvailable = giftDialog.hasGiftData();
            if (giftAvailable && !refreshTimeout) {
                giftDialog.trackBannerExposure();
            } else {
                giftDialog.showEmptyState();
                sendHelper.loadGiftList();
            }
        } else {
            if (DebugLog.isLogEnabled()) {
                DebugLog.e("devlog SendGiftDelegate", "这个逻辑基本不会走到");
            }
        }
    }

    /**
     * Clears the waiting flag and asks GiftControl to reload the list; true includes pack props,
     * as the error and what 11 paths request.
     */
    private void resetSending(boolean showPack) {
        waiting = false;
        sendHelper.reloadGiftList(showPack);
    }

    /**
     * @param selectTab 大于 -1 时选中对应tab
     */
    private boolean prepareGiftDialog(int selectTab) {
        giftDialog.setGiftSelectListener(sendCallback);
        giftDialog.setGiftSelectListener(new SelectGiftDialog.GiftSendListener() {
            @Override
            public void onSendGift(int giftType, int boxId, String giftName, String url, int giftMark,
                                   int giftCount, int openMode, int supportType) {
                // the dialog passes the gift's name before its icon (GiftSendListener)
                sendGiftFromDialog(giftType, boxId, url, giftName, giftMark, giftCount, openMode, supportType);
            }
        });
        // A tab index of 0 or more selects that page before the dialog is toggled.
        if (selectTab > -1) {
            giftDialog.setCurrentPage(selectTab);
        }
        // Pack prop selection is reset before each showing, so a prop chosen earlier is not
        // carried into the new one.
        if (giftDialog.hasPackPropData()) {
            giftDialog.resetPackProp();// 重置道具
        }
        // Tab 0 (used by onDestroy) reloads the list now without pack props and turns the dialog's
        // refresh flag off. Other values leave reloading to the dialog and refresh the prop
        // overlay.
        if (selectTab == 0) {
            resetSending(false);
            giftDialog.setNeedsRefresh(false);
        } else {
            giftDialog.setNeedsRefresh(true);
            giftDialog.refreshPropOverlay();
        }
        return giftDialog.toggle();
    }

    private void sendGiftFromDialog(final int boxId, final int type, String url, String name, int giftMark,
                                    int count, int openMode, int supportType) {
        final List<Long> ids;
        boolean randomGift = false;
        if (isComboEnabled()) {
            ids = giftDialog.getSelectedMembers();
            if (!CollectionUtils.isNotEmpty(ids)) {
                KuqunUtils.showMessage("请选择要打赏的对象");
                return;
            }
            // SeatPanel.isValidCount on the selected ids sets the random flag carried by the
            // transfer info.
            randomGift = SeatPanel.isValidCount(ids);
        } else {
            ids = null;
        }
        giftType = type;
        giftCount = count;
        // Example: 3 of a gift to 2 selected members gives giftCount 6, while the info keeps the
        // per-receiver count of 3.
        if (CollectionUtils.isNotEmpty(ids)) {
            giftCount *= ids.size();
        }
        showProgress("正在送礼");

        // The selected id is saved to preferences on a background thread, so storage is kept off
        // this thread.
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KuqunPreferences.saveSelectedGiftId(boxId);
            }
        });
        // Type 1 in GiftControl marks a gift box; box gifts take sendGiftWithRecord below and skip
        // the APM tracking call.
        final boolean isGiftBox = sendHelper.isGiftAvailableFor(boxId, 1);
        final boolean isGiftAvailable = isGiftAvailable();
        final GiftTransferInfo giftTransferInfo = new GiftTransferInfo.Builder().gift(boxId, ImageUrlUtils.format(url), name, giftMark).
                typeAndCount(type, count).
                target(targetUserId, sceneId).
                mode(mode).
                openModeAndOwner(openMode, kuqunOwnerId).
                supportType(supportType).
                giftBox(isGiftBox).
                receivers(ids).
                random(randomGift).
                ktv(ktvMode).
                build();
        // The bound view sees the info before any request goes out, and the result methods later
        // report the same info or a copy.
        if (giftListener != null) {
            giftListener.beforeSend(giftTransferInfo);
        }
        if (!isGiftBox) {
            ApmTracker.getInstance().track("40136");
        }
        EventBus.getDefault().post(new KtvGiftEvent(1));
        // The receiver passed to every send path is read back from the built info through
        // getDisplayTime.
        final long receiverID = giftTransferInfo.getDisplayTime();
        if (DebugLog.isDebug()) {
            DebugLog.d("devlog SendGiftDelegate", "onSend - 弹窗送礼  meiliMode:" + isGiftAvailable + " receiverID:" + receiverID + " 所需唱币类型:" + supportType + " 宝箱？:" + isGiftBox);
        }
        // Combo mode sends one request for all receivers. Otherwise box gifts use the recorded
        // path, and plain gifts request location and send with a count argument of 1.
        if (isComboEnabled()) {
            DebugLog.isLogEnabled();
            SendGiftParam parem = new SendGiftParam.Builder().
                    users(KtvUserInfo.getUserId(), (int) sceneId, receiverID).
                    gift(type, boxId).mode(mode).
                    receivers(ids).
                    ktv(ktvMode).
                    details(giftTransferInfo.getJsonString()).build();
            sendHelper.sendGiftRequest(giftTransferInfo, parem);
        } else if (isGiftBox) {
            sendHelper.sendGiftWithRecord(giftTransferInfo, isGiftAvailable, KtvUserInfo.getUserId(), sceneId, receiverID, type, boxId, giftTransferInfo.getJsonString(), giftTransferInfo.getTimestamp());
        } else {
            sendHelper.requestLocationAndSend(giftTransferInfo, pendingId, receiverID, KtvUserInfo.getUserId(), boxId, type, comboIndex, giftMark, sceneId, giftTransferInfo.getJsonString(), 1);
        }
    }

    @Override
    public void updateBalance(int roomID, final long userID, final long sceneId) {
        this.targetUserId = userID;
        this.sceneId = sceneId;
    }

    @Override
    public void setGiftEnabled(int newMode, boolean isKtv) {
        if (newMode != mode || isKtv != ktvMode) {
            mode = newMode;
            ktvMode = isKtv;
            if (giftDialog.isShowing()) {
                giftDialog.onHide();
            }
        }
    }

    @Override
    public void onUpdate() {
        waiting = true;
    }

    @Override
    public void setCallback(KuqunGiftManager.GiftPanelParams params) {
        if (!LoginChecker.check(activity)) {
            return;
        }
        if (handler == null) {
            handler = new GiftHandler(this);
        }
        skipDismiss = false;
        handler.obtainMessage(UPDATE_SPECIALGIFT_SHOW, params).sendToTarget();
    }

    @Override
    public void bindView(GiftBinder binder) {
        giftListener = binder;
    }

    @Override
    public void addGift(final GiftTransferInfo info) {
        giftType = info.getRoomId();
        giftCount = info.getGiftNums();
        final long receiverID = info.getDisplayTime();
        final int giftID = info.getGiftId();
        final int giftMark = info.getLevel();
        final long timestamp = info.getGiftTime();
        final String details = info.getJsonString();
        ApmTracker.getInstance().track("40136");
        EventBus.getDefault().post(new KtvGiftEvent(1));
        if (DebugLog.isDebug()) {
            DebugLog.d("devlog SendGiftDelegate", "sendKuqunComboGift - 连击送礼  receiverId:" + receiverID + " details:" + details);
        }
        if (info.isLuckyDraw()) {
            if (CollectionUtils.isNotEmpty(info.getReceiverIds())) {
                giftCount *= info.getReceiverIds().size();
            }
            SendGiftParam parem = new SendGiftParam.Builder().
                    users(KtvUserInfo.getUserId(), (int) sceneId, receiverID).
                    gift(giftType, giftID).mode(mode).
                    receivers(info.getReceiverIds()).
                    ktv(ktvMode).
                    details(details).build();
            sendHelper.sendGiftRequest(info, parem);
        } else {
            sendHelper.requestLocationAndSend(info, pendingId, receiverID, KtvUserInfo.getUserId(), giftID, giftType, comboIndex, giftMark, timestamp, details, 1);
        }
    }

    @Override
    public void removeGift(final GiftTransferInfo info) {
        EventBus.getDefault().post(new KtvGiftEvent(1));
        final long giftTime = info.getGiftTime();
        final int giftType = info.getRoomId();
        final int giftID = info.getGiftId();
        final String details = info.getJsonString();
        final boolean isGiftAvailable = isGiftAvailable();
        final long receiverID = info.getDisplayTime();
        if (DebugLog.isDebug()) {
            DebugLog.d("devlog SendGiftDelegate", "onSend - 连击宝箱 details:" + details + " receiverId:" + receiverID);
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("devlog SendGiftDelegate", "sendKuqunGift - info:" + info);
        }


        if (isComboEnabled()) {
            SendGiftParam parem = new SendGiftParam.Builder().
                    users(KtvUserInfo.getUserId(), (int) sceneId, receiverID).
                    gift(giftType, giftID).mode(mode).
                    receivers(info.getReceiverIds()).
                    ktv(ktvMode).
                    details(details).build();
            sendHelper.sendGiftRequest(info, parem);
        } else {
            sendHelper.sendGiftWithRecord(info, isGiftAvailable, KtvUserInfo.getUserId(), giftTime, receiverID, giftType, giftID, details, info.getTimestamp());
        }
    }

    @Override
    public void sendGift(final int giftID, final int giftType, final String giftUrl, final String giftName,
                         final int giftMark, final int giftCount, StatisticsTask fo, StatisticsTask toUser) {
        this.giftType = giftType;
        this.giftCount = giftCount;
        final GiftTransferInfo info = new GiftTransferInfo.Builder().
                gift(giftID, ImageUrlUtils.format(giftUrl), giftName, giftMark).
                typeAndCount(giftType, giftCount).target(targetUserId, sceneId).
                mode(0).giftBox(false).stats(fo, toUser).build();
        if (giftListener != null) {
            giftListener.beforeSend(info);
        }
        EventBus.getDefault().post(new KtvGiftEvent(1));
        ApmTracker.getInstance().track("40136");
        if (DebugLog.isDebug()) {
            DebugLog.d("devlog SendGiftDelegate", "onSend - 回赠礼物 receiverId:" + targetUserId);
        }
        sendHelper.requestLocationAndSend(info, pendingId, targetUserId, KtvUserInfo.getUserId(), giftID, giftType,
                comboIndex, giftMark, sceneId, info.getJsonString(), 1);
    }

    @Override
    public void showDetail(int giftID, final GiftControl.GiftSearchCallback cb) {
        sendHelper.findGiftById(giftID, cb);
    }

    @Override
    public void reset() {
        updateDialogStyle();
    }

    @Override
    public void onShow() {
        refresh();
    }

    @Override
    public void hideBanner() {
        handler.sendEmptyMessage(HIDE_BANNER);
    }

    @Override
    public void onDestroy() {
        showGiftDialog(0);
    }

    @Override
    public void setSendType(int sendType) {
        giftDialog.setOpenSource(sendType);
    }

    @Override
    public int getGiftCount() {
        return giftDialog.getSelectedCount();
    }

    /**
     * Opens the recharge panel in mode 0, not full screen. Unlike setCallback it leaves
     * skipDismiss unchanged.
     */
    private void sendDefaultGift() {
        KuqunGiftManager.GiftPanelParams params = new KuqunGiftManager.GiftPanelParams();
        params.setMode(0);
        params.setFullScreen(false);
        sendGiftRequest(params);
    }


    /**
     * Makes sure the KtvApi is loaded, then loads the recharge panels. The view model is created
     * once, with this delegate as its callback. When the KtvApi was already at hand, checkCache is
     * false and the wait timer starts here; after an async load the timer started by
     * onGiftSelected is still pending or already shown. Results arrive at onPannelLoaded,
     * onBalanceLoaded, onActivityLoaded or onLoadFailed.
     */
    private void sendGiftRequest(final KuqunGiftManager.GiftPanelParams params) {
        onGiftSelected(new com.zaltatro.android.kuqun.ktvgift.KtvReadyCallback() {
            @Override
            public void onKtvReady(KtvApi ktvDataProvider, boolean checkCache) {
                if (rechargeHelper == null) {
                    rechargeHelper = new RechargeDataViewModel();
                    rechargeHelper.setCallback(GiftSendDelegate.this);
                }
                if (!checkCache) {
                    startWaitTimeout();
                }
                rechargeHelper.loadRechargePannels(EnvironmentHelper.getKugouId(), 0, params);
            }
        }, true);
    }

    @Override
    public void updateDialogStyle() {
        if (giftDialog != null) {
            giftDialog.applyDialogStyle();
        }
    }

    /**
     * 礼物使用失败
     */
    private void handleSendFailure(final int boxId, final GiftTransferInfo kuqunGiftSendInfo) {
        if (giftListener != null) {
            kuqunGiftSendInfo.setEnabled(false);
            giftListener.onSendResult(kuqunGiftSendInfo);
        }

    }

    /**
     * 礼物使用成功
     */
    private void handleSendSuccess(final int boxId, final int count, final GiftTransferInfo kuqunGiftSendInfo) {
        dismissProgress();
        if (giftListener != null) {
            kuqunGiftSendInfo.setEnabled(true);
            giftListener.onSendResult(kuqunGiftSendInfo);
        }
        GiftControl.reportGiftResult(true, null, null, null);
    }

    /**
     * Reports a copy of the info that carries the gift id and formatted icon of the gift actually
     * received, with the count written into the box id field.
     */
    private void handleSpecialGiftSuccess(final int boxId, final int giftId, final int giftCount,
                                          String giftUrl, final GiftTransferInfo kuqunGiftSendInfo) {
        dismissProgress();
        if (giftListener != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d("devlog SendGiftDelegate", "sendKuqunSpecialGiftSuccess - kuqunGiftSendInfo:" + kuqunGiftSendInfo);
            }
            GiftTransferInfo info = kuqunGiftSendInfo.copy();
            info.setEnabled(true);
            info.setGiftIdAndUrl(giftId, ImageUrlUtils.format(giftUrl));
            info.setGiftBoxId(giftCount);// 更新盒子id
            giftListener.onSendResult(info);
        }
    }

    /**
     * Shows a dialog through ProgressDialog.show with an empty title.
     */
    private void showProgress(String message) {
        showProgressDialog(message, false);
    }

    /**
     * false uses ProgressDialog.show; true builds a non-cancelable dialog with a custom window
     * animation. Both first close a dialog that is still showing and then record the show time for
     * showDelayedToast.
     */
    private void showProgressDialog(String message, boolean allowHide) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!allowHide) {
            progressDialog = ProgressDialog.show(activity, "", message);
        } else {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("");
            ((ProgressDialog) progressDialog).setMessage(message);
            ((ProgressDialog) progressDialog).setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(null);
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.d);
            }
            progressDialog.show();
        }
        lastShowTime = SystemClock.elapsedRealtime();
    }

    /**
     * Exceptions thrown by dismiss are logged and not passed on. Removing SHOW_WAIT stops a
     * delayed loading dialog from appearing after the work has ended.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
        handler.removeMessages(SHOW_WAIT);
    }

    @Override
    public void dismiss2() {
        if (chargeDialog != null && chargeDialog.isShowing()) {
            chargeDialog.setOnDismissListener(null);
            chargeDialog.dismiss();
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setOpenSource(0);
            giftDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog instanceof RechargeDialog2) {
            if (skipDismiss) {
                refresh();// 恢复面板
            }
            skipDismiss = true;
        }
    }

    /**
     * 刷新窗口酷币的数量
     */
    private void updateKbBalance(final long kbNum) {
        this.kbNum = kbNum;
        if (DebugLog.isDebug()) {
            DebugLog.d("devlog GiftHandler", "handleMessage - delegate.kbNum:" + kbNum);
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setCoinValue(kbNum);
        }
        if (chargeDialog != null && chargeDialog.isShowing()) {
            chargeDialog.setUserId(kbNum);
        }
    }


    /**
     * Handles a failed prop use. A PackPropBatchUseEntity can replace the default message with its
     * own error. Error 2003 with a network connection also reloads the list with pack props. The
     * progress dialog is closed in every case before the message is shown.
     */
    private void handlePackPropResult(final Message msg) {
        String error = "送礼失败，请稍后再试";
        if (msg.obj instanceof PackPropBatchUseEntity) {
            PackPropBatchUseEntity res = (PackPropBatchUseEntity) msg.obj;
            if (!TextUtils.isEmpty(res.error)) {
                error = res.error;
            }
            if (res.errcode == 2003 && NetworkUtils.isNetworkAvailable(activity)) {
                resetSending(true);
            }
        }
        dismissProgress();//显示一个toast
        KGCommonApplication.showMsg(error);
    }


    /**
     * 延迟显示一个toast
     */
    private void showDelayedToast(final String msg) {
        // Example: a dialog shown 50 ms ago gives a delay of 200 ms (not 150), while one shown 500
        // ms ago gives 0. The delay is a fixed 200 ms whenever less than 200 ms have passed.
        long delayed = SystemClock.elapsedRealtime() - lastShowTime;
        long time = (delayed < 200L) ? 200L : 0L;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                KGCommonApplication.showMsg(msg);
            }
        }, time);
    }

    @Override
    public void onStateChanged(boolean balanceOnly) {
        sendHelper.refreshKbBalance(false);
        if (!skipDismiss) {
            skipDismiss = true;
            if (chargeDialog != null) {
                chargeDialog.setOnDismissListener(null);
                chargeDialog.dismiss();
            }
        } else {
            handler.sendEmptyMessage(WINDOW_SHOW);
        }
    }


    @Override
    public void onPannelLoaded(boolean tab, int type, long balance,
                               List<RechargePannelBean> pannels) {
        // The loading dialog from sendGiftRequest is closed first, even when the custom branch
        // later returns without showing a panel.
        dismissProgress();
        if (chargeDialog != null && chargeDialog.isShowing()) {
            chargeDialog.setOnDismissListener(null);
            chargeDialog.dismiss();
        }
        // A balance of 0 means no balance has been stored yet, so a refresh is requested; the new
        // value arrives through FETCH_KB_BALANCE.
        if (kbNum == 0) {
            sendHelper.refreshKbBalance(false);
        }
        boolean isCustom = (type == 1 || type == 2) && tab;
        List<RechargePannelBean> pannelBeans;
        if (isCustom) {
            pannelBeans = RechargePannelUtils.limitPannels(pannels, 6);
            if (!CollectionUtils.isNotEmpty(pannelBeans)) {
                return;
            }
            // A dialog of the wanted class is reused, so the setters below refresh its content
            // rather than building a new one.
            if (chargeDialog == null || chargeDialog instanceof CustomAmountDialog) {
                chargeDialog = new OtherAmountDialog(activity, fragment, this);
            }
        } else {
            if (tab) {
                pannelBeans = RechargePannelUtils.limitPannels(pannels, 6);
            } else {
                pannelBeans = RechargePannelUtils.limitPannels(RechargePannelUtils.removeFirstRecharge(pannels), 6);
            }
            if (chargeDialog == null || chargeDialog instanceof OtherAmountDialog) {
                chargeDialog = new CustomAmountDialog(activity, fragment, this);
            }
        }
        // Listener, data and balance are set before show, so a panel closed by the user reaches
        // onDismiss.
        chargeDialog.setRoomId(kbNum);
        chargeDialog.setRechargeData(tab, pannels, balance, pannelBeans);
        chargeDialog.setOnDismissListener(this);
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (!chargeDialog.isShowing()) {
            chargeDialog.show();
        }
        EventBus.getDefault().post(new KtvGiftEvent(2));

    }

    @Override
    public void onBalanceLoaded(long balance) {
        updateKbBalance(balance);
    }

    @Override
    public void onActivityLoaded(RechargeActivityBean activityBean) {
        if (chargeDialog != null) {
            chargeDialog.setActivityBean(activityBean);
        }
    }

    @Override
    public void onLoadFailed(String error) {
        dismissProgress();
        ToastUtils.show(activity, error);
    }

    /**
     * Removing first leaves only one pending SHOW_WAIT, so a repeated call restarts the one-second
     * wait.
     */
    private void startWaitTimeout() {
        handler.removeMessages(SHOW_WAIT);
        handler.sendEmptyMessageDelayed(SHOW_WAIT, 1000);
    }

    /**
     * Callback type for gift selection and availability checks; nothing in this class implements
     * it.
     */
    public interface GiftSendCallback {
        void onGiftSelected(GiftItem item, int giftMode, boolean needCheckBox);

        boolean isGiftAvailable(int giftId, int type);
    }

    /**
     * Static and holding the delegate through a WeakReference, so queued messages do not keep the
     * delegate alive. Messages that arrive after it has been collected are logged and dropped.
     */
    private static class GiftHandler extends Handler {
        private final WeakReference<GiftSendDelegate> delegateRef;

        GiftHandler(GiftSendDelegate delegate) {
            delegateRef = new WeakReference<GiftSendDelegate>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch below matches one what code. The literal codes come from senders that
            // hold this handler, and the named constants come from this class.
            super.handleMessage(msg);
            int what = msg.what;
            GiftSendDelegate delegate = delegateRef.get();
            if (delegate == null) {
                if (DebugLog.isLogEnabled()) {
                    DebugLog.e("dev_gift", "handleMessage 被回收 " + "what = " + what);
                }
                return;
            }
            // What 1 carries the gift list. A failed cast or a failure inside setGiftData shows a
            // toast instead of throwing.
            if (what == 1) {
                try {
                    List data = (List) msg.obj;
                    if (delegate.giftDialog != null) {
                        delegate.giftDialog.setGiftData(data);
                    }
                } catch (Exception e) {
                    ToastUtils.show(delegate.activity, "获取礼物列表有点问题哦");
                }
            } else if (what == 2) {
                ToastUtils.show(delegate.activity, String.valueOf(msg.obj));
            } else if (what == 4) {
                if (delegate.giftDialog != null) {
                    if (delegate.giftDialog.hasGiftData()) {
                        delegate.giftDialog.loadBanner();
                    } else {
                        ToastUtils.show(delegate.activity, String.valueOf(msg.obj));
                        delegate.giftDialog.dismissLoading();
                    }
                }
            } else if (what == FETCH_KB_BALANCE) {
                // obj must be a non-null Long, because unboxing null throws.
                delegate.updateKbBalance((Long) msg.obj);
            } else if (what == ASSET_UPDATED) {
                // Closes both panels.
                delegate.dismiss2();
            } else if (what == UPDATE_SPECIALGIFT_SHOW) {
                // Parameters come from obj when present; otherwise arg1 is the mode and arg2 == 1
                // means full screen.
                KuqunGiftManager.GiftPanelParams params = new KuqunGiftManager.GiftPanelParams();
                if (msg.obj != null) {
                    params = (KuqunGiftManager.GiftPanelParams) msg.obj;
                } else {
                    params.setMode(msg.arg1);
                    params.setFullScreen(msg.arg2 == 1);
                }
                delegate.sendGiftRequest(params);
            } else if (what == WINDOW_SHOW) {
                delegate.refresh();
            } else if (what == 9) {
                if (msg.obj instanceof PackPropTypeResult) {
                    PackPropTypeResult data = (PackPropTypeResult) msg.obj;
                    delegate.giftDialog.setPackPropData(data);
                }
            } else if (what == 11) {
                // arg1 == 1 reloads the list with pack props.
                boolean giftAvailable = msg.arg1 == 1;
                delegate.resetSending(giftAvailable);
            } else if (what == 12) {
                // What 12 pauses GiftControl's gift requests.
                delegate.sendHelper.pauseGiftRequests();
            } else if (what == 13) {
                // arg1 == 0 is passed to onPropUsed as true. A failed cast is printed, and the
                // progress dialog is already closed.
                delegate.dismissProgress();
                boolean giftMode = msg.arg1 == 0;
                try {
                    PackPropUseResult result = (PackPropUseResult) msg.obj;
                    if (delegate.giftDialog != null) {
                        delegate.giftDialog.onPropUsed(giftMode, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 14) {
                if (msg.obj != null) {
                    if (msg.obj instanceof PackPropBaseEntity) {
                        delegate.showDelayedToast(((PackPropBaseEntity) msg.obj).error);
                        if (((PackPropBaseEntity) msg.obj).errcode == 2003 || ((PackPropBaseEntity) msg.obj).errcode == 2002) {
                            if (NetworkUtils.isNetworkAvailable(delegate.activity)) {
                                delegate.resetSending(true);
                            }
                        }
                    }
                } else {
                    delegate.showDelayedToast("网络错误，请稍后再试");
                }
            } else if (what == 15) {
                // Nothing happens without a network connection. arg1 == 0 cancels the prop and
                // other values use it.
                if (!NetworkUtils.checkNetwork(delegate.activity)) {
                    return;
                }
                boolean giftMode = msg.arg1 == 0;
                int giftRoomId = (int) delegate.sceneId;
                try {
                    PackagePropItem piropItem = (PackagePropItem) msg.obj;
                    delegate.showProgressDialog((giftMode ? "正在取消道具" : "正在使用道具"), true);
                    // 类型 3 的道具且群主不是当前用户时不传房间id
                    giftRoomId = (piropItem.getType() == 3 && delegate.kuqunOwnerId != EnvironmentHelper.getKugouId()) ? 0 : giftRoomId;
                    delegate.sendHelper.sendPackageProp(giftRoomId, (PackagePropItem) msg.obj, giftMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (what == 16) {
                // Sends a pack prop as a gift, with arg1 as the item index passed to GiftControl.
                if (!NetworkUtils.checkNetwork(delegate.activity)) {
                    return;
                }

                int giftRoomId = (int) delegate.sceneId;
                int index = msg.arg1;
                try {
                    PackagePropItem piropItem = (PackagePropItem) msg.obj;
                    delegate.showProgress("正在送礼");
                    // Mode 1 without combo sends to the group owner; otherwise the gift goes to
                    // the target user.
                    boolean isLiveTalk = delegate.isGiftAvailable() && !delegate.isComboEnabled();
                    long receiverID = isLiveTalk ? delegate.kuqunOwnerId : delegate.targetUserId;
                    if (piropItem != null) {
                        if (DebugLog.isLogEnabled()) {
                            DebugLog.d("dev_pack", "送出包裹礼物-- 是否是魅力交友:" + isLiveTalk + " 正在的接收者:" + receiverID + "\n礼物类型id:" + piropItem.getProp_id() + " 礼物唯一id:" + piropItem.getId());
                        }
                        JSONObject params = GiftJsonBuilder.buildGiftModeParams(isLiveTalk, delegate.targetUserId);
                        // With a null params object no request is sent.
                        if (params != null) {
                            delegate.sendHelper.sendPackageGift(giftRoomId, receiverID, delegate.targetUserId, params.toString(), isLiveTalk ? 1 : 0, piropItem, index);
                        }
                    } else {
                        // A null item and any exception here both close the progress dialog and
                        // show the same failure message.
                        delegate.dismissProgress();
                        KGCommonApplication.showMsg("送礼失败，请稍后再试");
                    }
                } catch (Exception e) {
                    delegate.dismissProgress();
                    KGCommonApplication.showMsg("送礼失败，请稍后再试");
                    e.printStackTrace();
                }
            } else if (what == 17) {
                // What 17: arg1 == 1 is a successful batch use. arg2 == 1 also refreshes the
                // balance, and a batch result is reported to the view and removed from the dialog.
                // Other values go to handlePackPropResult.
                boolean giftMode = msg.arg1 == 1;
                if (giftMode) {
                    delegate.dismissProgress();
                    if (msg.arg2 == 1) {
                        delegate.sendHelper.refreshKbBalance(true);
                    }
                    if (msg.obj instanceof PackPropBatchResult) {
                        PackPropBatchResult data = (PackPropBatchResult) msg.obj;
                        delegate.handlePropBatchUsed(data);
                        delegate.giftDialog.onPropRemoved(data);
                    }
                } else {
                    delegate.handlePackPropResult(msg);
                }
            } else if (what == HIDE_BANNER) {
                // Hides the dialog's banner, as posted by hideBanner.
                delegate.giftDialog.hideBanner();
            }else if(what == SHOW_WAIT){
                // Shown one second after startWaitTimeout unless dismissProgress has removed the
                // message first.
                delegate.showProgress("加载中...");
            }
        }


    }

    /**
     * onGiftSelected and sendGiftRequest use the package-level KtvReadyCallback by its full name,
     * not this nested interface.
     */
    public interface KtvReadyCallback {
        void onKtvReady(KtvApi ktvDataProvider, boolean checkCache);
    }

    // ---- what the chat room's gift manager (kuqunchat.KuqunGiftManager) calls ----

    /** Gifts go to this user in this room from now on (type 1: a member of the group). */
    public void setTarget(int targetType, long targetUserId, int sceneId) {
        // Stores the same two fields as updateBalance; the target type is not stored.
        this.targetUserId = targetUserId;
        this.sceneId = sceneId;
    }

    /** The page's gift view, when it is one. */
    public void setGiftListener(Object listener) {
        // Anything that is not a GiftBinder is ignored, and the bound view stays as it was.
        if (listener instanceof GiftBinder) {
            bindView((GiftBinder) listener);
        }
    }

    /** A send whose sources are described, not traced: sent without trace tasks. */
    public void sendGift(int giftID, int giftType, String giftUrl, String giftName, int giftMark, int giftCount,
                         com.zaltatro.common.statistics.model.source.SourceInfo fo,
                         com.zaltatro.common.statistics.model.source.SourceInfo toUser) {
        // Casting the nulls to StatisticsTask selects the other sendGift overload instead of this
        // one, so the call does not recurse.
        sendGift(giftID, giftType, giftUrl, giftName, giftMark, giftCount, (StatisticsTask) null, (StatisticsTask) null);
    }

    /** Opens the recharge panel for these parameters. */
    public void show(KuqunGiftManager.GiftPanelParams params) {
        // Goes through setCallback, so the login check and the skipDismiss reset apply here too.
        setCallback(params);
    }
}
