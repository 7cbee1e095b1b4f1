/*
 * Drives a viewer's request to join the host's mic, from dialog clicks through to the link itself.
 * startLinkFlow and the ConnectRequestDialog listener choose a path from login, playback idleness,
 * room status and linkMode. dispatchRequest then branches on feature flags: it either posts a
 * RoomEnterEvent that onRoomEnter polls until the mic opens, or it checks and downloads a module,
 * or it only warns. After the RECORD_AUDIO check, startLink sets linkMode to 3, writes the seat
 * limit into KuQunMembersManager and sends a bundle on a background thread. The single dialog
 * instance and that shared seat limit are the state these steps share.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.control;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLinkHelper;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;
import com.zaltatro.android.kuqun.kuqunchat.menu.ConnectRequestDialog;
import com.zaltatro.android.kuqun.kuqunchat.menu.PlayModeDialog;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.widget.LinkMicWidget;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.RoomEnterEvent;
import com.zaltatro.android.kuqun.kuqunchat.zegodownload.ZegoDownloadUtilForKuqun;
import com.zaltatro.android.kuqun.main.guide.GuideManager;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.android.zego.ZegoHelper;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 连麦开关流程：维护连麦模式、弹窗交互、申请授权、与 Zego SDK 的初始化联动。
 */
public class LinkMicPresenter {
    private DelegateFragment fragment;
    private LinkMicWidget linkWidget;
    private LinkMicHost linkHost;
    /**
     * setLinkMode accepts only 2, 3 or 4. Mode 2 is the starting value and the one restored on
     * cancel, and it is the only mode in which startLinkFlow dispatches a fresh request.
     */
    private int linkMode = 2;
    /**
     * Created lazily by startLinkFlow or showLinkDialog and then reused. Its listener and volume
     * key config are set only at creation, so setDialogConfig after that point does not reach this
     * instance.
     */
    private ConnectRequestDialog linkDialog;
    private VolumeKeyDialog.VolumeKeyListener dialogConfig;
    /**
     * onRoomEnter checks the mic once per second, CONNECT_TIMEOUT_SEC + 1 times. With the value 4
     * that is five checks over about four seconds before it reports failure.
     */
    private static final int CONNECT_TIMEOUT_SEC = 4;

    /**
     * When isMoFeatureOn is true, both the request and the join hand off to the host through
     * onSeatUpdate with status 1 or 2. Otherwise they run locally through applyLinkMic or
     * requestLink.
     */
    private ConnectRequestDialog.ConnectListener dialogListener = new ConnectRequestDialog.ConnectListener() {

        @Override
        public void onRequestConnect(KuQunMember member, KuQunMember host, int requestType) {
            StatisticsReporter.onEvent(KuqunEasyTraceEvents.micRequestIWantClick);
            if (KuqunUtils.isMoFeatureOn()) {
                linkHost.onSeatUpdate(1, requestType, false);
            } else {
                applyLinkMic(requestType);
            }
        }

        @Override
        public void onCancelRequest(KuQunMember member, KuQunMember host) {
            if (isHostReady()) {
                KuqunPlaybackHelper.resetKuqunText();
                // Cancelling sets the seat limit to -1 and returns linkMode to 2, undoing what
                // applyLinkMic set.
                KuQunMembersManager.getInstance().setSeatLimit(-1);
                setLinkMode(2);
                dismissDialog();
                ToastUtils.show(fragment.getContext(), "已取消连麦申请");
            }
        }

        @Override
        public void onLeaveMic(KuQunMember member, KuQunMember host) {
            if (isHostReady()) {
                linkHost.getSession().showDisconnectDialog(host.getMemberId(),false);
                dismissDialog();
            }
        }

        @Override
        public void onJoinMic(boolean connect, int requestType) {
            if (KuqunUtils.isMoFeatureOn()) {
                linkHost.onSeatUpdate(2, requestType, connect);
            } else {
                requestLink(connect, requestType);
            }
        }
    };

    public LinkMicPresenter(DelegateFragment fragment, LinkMicWidget linkWidget, LinkMicHost listener) {
        this.fragment = fragment;
        this.linkWidget = linkWidget;
        this.linkHost = listener;
    }

    public void setDialogConfig(VolumeKeyDialog.VolumeKeyListener config) {
        dialogConfig = config;
    }

    /**
     * Out-of-range values are ignored silently, so setLinkMode(5) keeps the previous mode.
     */
    public void setLinkMode(int mode) {
        if (mode < 2 || mode > 4)
            return;
        linkMode = mode;
    }

    public int getLinkMode() {
        return linkMode;
    }

    /**
     * 打开连麦对话框或发起申请。
     */
    public void startLinkFlow(int requestType, boolean manualTrigger) {
        if (KuqunUtils.checkLoginOrRedirect(fragment.getContext())) {
            return;
        }
        if (ManageLinkHelper.isPlaybackIdle()) {
            if (linkDialog == null) {
                if (KuqunGroupStatusManager.getInstance().isPreparing()) {
                    linkDialog = new ConnectRequestDialog(fragment, dialogListener, 0);
                    linkDialog.setVolumeKeyListener(dialogConfig);
                } else if (KuqunGroupStatusManager.getInstance().isLive()) {
                    linkDialog = new ConnectRequestDialog(fragment, dialogListener, requestType);
                    linkDialog.setVolumeKeyListener(dialogConfig);
                } else {
                    if (KuqunGroupStatusManager.getInstance().isIdle()) {
                        ToastUtils.show(fragment.getContext(), "主播尚未开播");
                    } else if (KuqunGroupStatusManager.getInstance().isStarting()){
                        ToastUtils.show(fragment.getContext(), "主播暂未开通连麦");
                    }
                    return;
                }
            }
            // Applies to a reused dialog too, so it always carries the newest requestType.
            if (linkDialog != null) {
                linkDialog.setRequestType(requestType);
            }
            if (linkMode == 2) {
                StatisticsReporter.onEvent(KuqunEasyTraceEvents.micRequestApplyClick);
                dispatchRequest(new ManageLiveState(false, manualTrigger));
            } else if (linkMode == 4) {
                sendDialogState(2, manualTrigger);
            } else if (linkMode == 3) {
                sendDialogState(3, manualTrigger);
            }
        } else {
            // While playback is busy, only mode 4 with the current member among the favorites
            // reaches the dialog; every other case gets the toast.
            if (linkMode == 4 && KuQunMembersManager.getInstance().isFavorite(linkWidget.getCurrentMemberId())) {
                if (linkDialog == null) {
                    linkDialog = new ConnectRequestDialog(fragment, dialogListener, 0);
                    linkDialog.setVolumeKeyListener(dialogConfig);
                }
                sendDialogState(2, false);
            } else {
                fragment.showToast(R.string.a1);
            }
        }
    }

    public void dismissDialog() {
        if (linkDialog != null && linkDialog.isShowing()) {
            linkDialog.dismiss();
        }
    }

    /**
     * Reuses the dialog or creates it with type 0, then shows the invite for the given members,
     * name and length.
     */
    public void showLinkDialog(KuQunMember other, KuQunMember host, String name, int len) {
        if (linkDialog == null) {
            linkDialog = new ConnectRequestDialog(fragment, dialogListener, 0);
            linkDialog.setVolumeKeyListener(dialogConfig);
        }
        linkDialog.showInvite(other, host, name, len);
    }


    /**
     * Acts only while isHostReady holds. An idle room gets a message and no state change.
     * Otherwise it moves to mode 3, stores limit as the seat limit, closes the dialog and passes
     * the limit as text to setKuqunName, so limit 3 becomes "3".
     */
    public void applyLinkMic(int limit) {
        if (isHostReady()) {
            if (DebugLog.isDebug()) {
                DebugLog.debug("janedoe", "applyLinkMic:" + limit);
            }
            if (KuqunGroupStatusManager.getInstance().isIdle()) {
                KuqunUtils.showMessage("当前不支持连麦");
                return;
            }
            setLinkMode(3);
            KuQunMembersManager.getInstance().setSeatLimit(limit);
            dismissDialog();
            ToastUtils.show(fragment.getContext(), "已申请,等待主播通过");
            KuqunPlaybackHelper.setKuqunName(String.valueOf(limit));
        }
    }

    /**
     * 处理邀请上麦或立即上麦。
     */
    public void requestLink(boolean connect, int applyTime) {
        if (!LoginChecker.check(fragment.getContext())) {
            return;
        }
        dismissDialog();
        long kugouId = EnvironmentHelper.getKugouId();
        final String[] resultSet = new String[]{"正在初始化,请稍后再试", "你已经在与主播连麦", "主播暂时关闭了连麦，请稍后再试~"};
        if (!ManageLinkHelper.checkCanApply(kugouId, resultSet, false)) {
            return;
        }
        if (KuqunUtils.checkPkInProgress()) {
            return;
        }
        // admin stays 0 for invites, so an invite in a room that is not live always stops at the
        // unsupported message.
        int admin = 0;
        if (!connect) {
            admin = KuQunMembersManager.getInstance().isCurrentAdmin() ? 1 : 0;
        }
        boolean isLive =KuqunGroupStatusManager.getInstance().isLive();
        if (!isLive && admin == 0) {
            KuqunUtils.showMessage(connect ? "当前不支持邀请上麦" : "当前不支持立即上麦");
            return;
        }

        if (!connect) {
            if(!KuQunMembersManager.getInstance().isManager()){
                KuqunUtils.showMessage("当前不支持立即上麦");
                return;
            }
            String[] resultSetLimit = new String[]{"接唱位置已满，暂时无法立即上麦哦！", "连麦位置已满，暂时无法立即上麦哦！"};
            //点击立即上麦时校验
            if (!ManageLinkHelper.checkLinkMember(kugouId, resultSetLimit)) {
                return;
            }
            // An applyTime of 0 is replaced by a positive stored seat limit. For example, after
            // applyLinkMic(2) the state carries 2 instead of 0.
            if (applyTime == 0 && KuQunMembersManager.getInstance().getSeatLimit() > 0) {
                applyTime = KuQunMembersManager.getInstance().getSeatLimit();
            }
        }
        int type = connect ? 1 : 2;
        final ManageLiveState state = new ManageLiveState(true, applyTime, type);
        // Live rooms dispatch at once. In a room that is not live only an admin gets here, and
        // exactly one favorite id opens PlayModeDialog, which sets count to 2 on a mode change
        // before dispatching.
        if (KuqunGroupStatusManager.getInstance().isLive()) {
            dispatchRequest(state);
        } else if (admin != 0) {
            if (KuQunMembersManager.getInstance().getFavoriteIds().size() == 1) {
                PlayModeDialog dialog = new PlayModeDialog(fragment);
                dialog.setModeChangeListener(new PlayModeDialog.OnModeChangeListener() {

                    @Override
                    public void onModeChanged() {
                        if (state != null) {
                            state.count = 2;
                            dispatchRequest(state);
                        }
                    }
                });
                dialog.show();
            } else {
                dispatchRequest(state);
            }
        }
    }

    /**
     * Goes through the dialog listener's onJoinMic with connect false, so it follows the same
     * feature split: the host gets onSeatUpdate(2, ...), or requestLink runs as an immediate
     * request.
     */
    public void notifyListener(int requestType) {
        if (dialogListener != null) {
            dialogListener.onJoinMic(false, requestType);
        }
    }

    /**
     * Ignores events whose roomId is not 2, the id that dispatchRequest posts. It blocks its
     * thread with Thread.sleep for up to about four seconds, so UI work is posted back through
     * runOnUiThread.
     */
    public void onRoomEnter(final RoomEnterEvent e) {
        if (e.roomId != 2) {
            return;
        }
        // 每秒检查一次麦克风是否就绪，超时则提示初始化失败
        for (int i = 0; i < 1 + CONNECT_TIMEOUT_SEC; i++) {
            if (KuqunPlaybackHelper.isMicOpened()) {// mic opened
                LinkLivePanel.reportStateOn();
                fragment.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // e.loaded decides which dialog to close: the fragment's progress dialog
                        // or the Zego download dialog.
                        if (e.loaded) {
                            fragment.dismissProgressDialog();
                        } else {
                            ZegoDownloadUtilForKuqun.hideDialog();
                        }
                        // The check may have slept for seconds, so the permission prompt runs only
                        // if the fragment is still alive.
                        if (fragment.isAlive()) {
                            checkRecordPermission(e.liveRoom);
                        }
                    }
                });
                return;
            }
            // On the last iteration the failure is reported, with an event code chosen by
            // e.loaded, and a toast is shown instead of sleeping again.
            if (i == CONNECT_TIMEOUT_SEC) {// timeout
                LinkLivePanel.reportEvent(e.loaded ? 6 : 5, "2005");
                fragment.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (e.loaded) {
                            fragment.dismissProgressDialog();
                        } else {
                            ZegoDownloadUtilForKuqun.hideDialog();
                        }
                        fragment.showFailToast("连麦功能初始化失败，请稍后再试");
                    }
                });
                return;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                DebugLog.printException(ex);
            }
        }
    }

    /**
     * Precedence: an on-screen guide comes first, then the Zego feature, then the Ta feature, and
     * otherwise a toast plus a report. On the Zego path an already open mic goes straight to the
     * permission check. Otherwise it unmutes, shows a loading dialog and posts a RoomEnterEvent
     * with id 2, the only id onRoomEnter accepts.
     */
    private void dispatchRequest(final ManageLiveState state) {
        if (GuideManager.getInstance().isGuideShowing()) {
            GuideManager.showGuide(fragment.getSourcePath(), KuqunGroupStatusManager.getInstance().getGroupId(), "体验群连麦");
        } else if (KuqunUtils.isZegoFeatureOn()) {
            if (KuqunPlaybackHelper.isMicOpened()) {
                checkRecordPermission(state);
            } else {
                ApmTracker.getInstance().start("40126");
                KuqunPlaybackHelper.setMuted(false);
                fragment.showLoadingDialog(false, "正在初始化连麦功能，请稍候");
                EventBus.getDefault().post(RoomEnterEvent.create(state, 2));
            }
        } else if (KuqunUtils.isTaFeatureOn()) {
            ApmTracker.getInstance().start("40126");
            if (!ZegoHelper.isModuleDisabled()) {
                fragment.showProgressDialog();
                ZegoDownloadUtilForKuqun.checkCanDownload(new ZegoDownloadUtilForKuqun.DownloadCheckCallback() {
                    @Override
                    public void onResult(boolean canDownload, final String code, final String msg) {
                        // The result may arrive after the fragment has gone, so liveness is
                        // checked before switching to the UI thread.
                        if (fragment != null && fragment.isAlive()) {
                            fragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.dismissProgressDialog();
                                    if (canDownload) {
                                        ZegoDownloadUtilForKuqun.downloadWithWifiCheck(
                                                fragment.getContext(), false,
                                                2, state,
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LinkLivePanel.reportEvent(3, "2003");
                                                    }
                                                });
                                    } else {
                                        LinkLivePanel.reportEvent(2, code);
                                        String text = TextUtils.isEmpty(msg) ? "暂时不支持申请连麦" : msg;
                                        ToastUtils.show(fragment.getContext(), text);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                ToastUtils.show(fragment.getContext(), "当前连麦模块已被禁用，请等待更新");
                LinkLivePanel.reportEvent(1, "2002");
            }
        } else {
            ApmTracker.getInstance().start("40126");
            ToastUtils.show(fragment.getContext(), "官方已暂时关闭连麦功能，将会在解决问题后再次开放");
            LinkLivePanel.reportEvent(1, "2001");
        }
    }

    /**
     * With RECORD_AUDIO already granted it starts the link directly. Otherwise it asks for the
     * permission and continues only on grant; a denial shows a message and leaves linkMode
     * unchanged.
     */
    private void checkRecordPermission(final ManageLiveState state) {
        if (DebugLog.enabled) {
            DebugLog.debug("johndoe", "checkLinkRecordPerssion: ");
        }
        if (KGPermission.hasPermissions(fragment.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO})) {
            startLink(state);
        } else {
            KGPermission.with(fragment.getActivity()).runtime()
                    .permission(new String[]{Manifest.permission.RECORD_AUDIO})
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            startLink(state);
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    KGCommonApplication.showMsg("请检查录音权限");
                }
            }).start();
        }
    }

    /**
     * A null or disabled state only re-shows an existing dialog in state 1, passing the locked
     * flag (false for null). An enabled state moves to mode 3, stores count as the seat limit and
     * sends limit as "type" and count as "live_seat" off the UI thread.
     */
    private void startLink(final ManageLiveState state) {
        if (state == null || !state.enabled) {
            if (linkDialog != null) {
                sendDialogState(1, state != null && state.locked);
            }
            return;
        }
        setLinkMode(3);
        KuQunMembersManager.getInstance().setSeatLimit(state.count);
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("type", state.limit);
                bundle.putInt("live_seat", state.count);
                KuqunPlaybackHelper.sendGiftEvent(bundle);
            }
        });

    }

    /**
     * Wraps SystemUtils.isAvailable on the fragment's context. It gates the dialog listener's
     * cancel and leave actions and applyLinkMic.
     */
    private boolean isHostReady() {
        return SystemUtils.isAvailable(fragment.getContext());
    }

    /**
     * Does nothing until the dialog exists. It shows the host member and the member whose id
     * linkWidget currently holds, with the given type and flag.
     */
    private void sendDialogState(int type, boolean flag) {
        if (linkDialog != null) {
            linkDialog.showConnect(KuQunMemberHelper.getHostMember(),
                    KuQunMemberHelper.getMemberById(linkWidget.getCurrentMemberId()), type, flag);
        }
    }
}
