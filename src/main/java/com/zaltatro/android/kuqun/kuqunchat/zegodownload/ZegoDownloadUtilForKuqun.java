/*
 * Downloads the mic-link plugin, optionally behind a progress dialog, and tells the room screen
 * when it is ready. checkCanDownload reports whether the plugin is already present and whether
 * there is room for it. downloadWithWifiCheck asks for confirmation when not on wifi.
 * startDownloadReal lets only the first caller start the background download and lets a later
 * manual caller attach the dialog to it. One static DownloadListener takes the callbacks, clears
 * the downloading flag when the download ends, and reports trace and APM data. Unless silent, it
 * updates the dialog and posts a RoomEnterEvent on the main looper.
 */
package com.zaltatro.android.kuqun.kuqunchat.zegodownload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.linklive.control.LinkLivePanel;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveState;
import com.zaltatro.android.kuqun.kuqunchat.menu.KuQunDialogHelper;
import com.zaltatro.android.kuqun.player.KuqunPlaybackHelper;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.support.plugin.PluginDownloadHelper;
import com.zaltatro.android.zego.ZegoHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.service.util.FileManagerServiceUtil;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.apm.tracker.ApmTracker;
import com.zaltatro.common.apm.network.data.ApmInfo;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import net.jaltador.small.g;

/**
 * Zego下载
 */
public class ZegoDownloadUtilForKuqun extends ZegoHelper {

    /**
     * Set in showDialog. The listener's progress, completion and stop callbacks, and
     * dismissDialogAsync, post through it to touch the dialog on the main thread.
     */
    private static Handler mainHandler;

    /**
     * The one dialog instance, reused across shows and cleared by reset.
     */
    private static LocalFileDialog dialog;
    /**
     * Set by the listener's start callback; the dialog's negative button uses its id to stop the
     * download.
     */
    private static KGDownloadJob downloadJob;
    private static DownloadListener downloadTask;
    private static boolean zegoReady = false;

    /**
     * Guards only the read-and-set of downloading in startDownloadReal, so one caller at a time
     * can see it false and become the starter.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Set by the first start and cleared by completion, error, stop or reset. volatile so writes
     * from the listener callbacks and reset are seen by every thread.
     */
    private static volatile boolean downloading = false;

    /**
     * Dismisses and forgets the dialog and drops the job and listener. After this, the next start
     * call is treated as a first caller again.
     */
    public static synchronized void reset() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        downloading = false;
        downloadJob = null;
        downloadTask = null;
    }


    /**
     * Builds the dialog only on the first call and reconfigures it each time. It is a
     * single-button progress dialog that ignores outside touches and starts with "正在准备". The
     * activity must be non-null, and only manual starts reach here.
     */
    private static void showDialog(AbsFrameworkActivity activity) {
        if (dialog == null) {
            dialog = new LocalFileDialog(activity.getActivity());
        }
        mainHandler = new Handler(Looper.getMainLooper());
        dialog.setTitle("连麦模块下载中");
        dialog.setDismissOnClickView(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonMode(0);
        dialog.setPositiveHint("取消");
        dialog.setOnDialogClickListener(new DialogClickListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                KGDownloadJob job = downloadJob;
                if (job != null) {
                    FileManagerServiceUtil.stopDownload(job.getJobId());
                }
                dialog.dismiss();
            }

            @Override
            public void onOptionClick(DialogOption option) {

            }
        });
        dialog.setMessage("正在准备");
        dialog.show();
    }

    /**
     * Used by the stop callback to dismiss on the main looper.
     */
    private static void dismissDialogAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDialogShowing()) dialog.dismiss();
            }
        });
    }

    public static void hideDialog() {
        if (isDialogShowing())
            dialog.dismiss();
    }

    private static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * A manual start: shows the dialog and carries the caller's live state.
     */
    public static void startDownload(AbsFrameworkActivity context, boolean isAnchor, int roomId, ManageLiveState liveRoom) {
        startDownloadReal(context, isAnchor, roomId, false, liveRoom);
    }

    /**
     * An automatic start with no activity, dialog or live state; its listener is silent.
     */
    public static void startAutoDownload(boolean isAnchor, int roomId) {
        startDownloadReal(null, isAnchor, roomId, true, null);
    }

    /**
     * The first caller starts the download. A later manual caller takes over the running listener:
     * it shows the dialog, then makes the listener non-silent and retargets the room. Later automatic calls, and
     * any call made before a listener exists, are dropped.
     */
    private static void startDownloadReal(AbsFrameworkActivity context, boolean isAnchor, int roomId, boolean isAutoDown, ManageLiveState liveRoom) {
        if (DebugLog.isDebug()) {
            DebugLog.i("torahlog ZegoDownloadUtilForKuqun", "startDownloadZegoReal :\nisAutoDown:" + isAutoDown + "\nisDownloading:" + downloading);
        }

        boolean calledFirst = false;
        // The check and the set happen together under lock, so two simultaneous callers cannot
        // both become first.
        synchronized (lock) {
            if (!downloading) calledFirst = true;
            downloading = true;
        }

        if (!calledFirst) {
            // An automatic request while a download is running adds nothing.
            if (isAutoDown) return;

            // For example, an automatic download started for room 10, followed by a manual start
            // for room 20, makes completion update the dialog and post a RoomEnterEvent for room
            // 20.
            if (downloadTask != null) {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.micPluginDownload).setSvar1("开始下载").setSvar2(isAnchor ? "群主" : "听众"));
                showDialog(context);
                downloadTask.setFlags(isAnchor, false);
                downloadTask.setLiveRoom(liveRoom);
                downloadTask.setRoomId(roomId);
            }
        } else {
            if (!isAutoDown) {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.micPluginDownload).setSvar1("开始下载").setSvar2(isAnchor ? "群主" : "听众"));
                showDialog(context);
            }

            // silent is the same as isAutoDown, so automatic downloads start with no progress or
            // completion UI.
            downloadTask = new DownloadListener(isAnchor, isAutoDown);
            downloadTask.setLiveRoom(liveRoom);
            downloadTask.setRoomId(roomId);
            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ApmTracker.getInstance().start("40123");
                    // 1 for an anchor, 2 for a manual start by a non-anchor, and 3 for an
                    // automatic start by a non-anchor. An anchor still gives 1 when the start is
                    // automatic.
                    int sap = isAnchor ? 1 : (!isAutoDown ? 2 : 3);
                    ApmTracker.getInstance().addParam("40123", "sap", String.valueOf(sap));
                    startZegoDownload(downloadTask);
                }
            });
        }
    }

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Clears zegoReady, then answers through the callback. If the plugin is already downloaded, it
     * reports false with code 1003. Otherwise the check either compares the file size in whole MB
     * with free space (code 1002, true when there is enough) or reports an error.
     */
    public static void checkCanDownload(final DownloadCheckCallback callback) {
        zegoReady = false;
        if (PluginDownloadHelper.isDownloaded(g.t)) {
            if (callback != null) {
                callback.onResult(false, "1003", "已经下载过插件，请重启app后再试");
            }
            return;
        }

        PluginDownloadHelper.getInstance().checkDownload(g.t, new net.jaltador.small.a.k.c_2() {
            @Override
            public void a(long fileSize) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("ZegoDownloadUtilForKuqun torahlog", "onReady --- fileSize:" +
                            fileSize);
                }

                String message = null;
                // Integer division truncates; for example, 16,252,928 bytes (15.5 MB) counts as 15
                // MB.
                long fileSizeMB = fileSize / 1024 / 1024;
                if (DisplayUtils.getAvailableSpaceMB() < fileSizeMB) {
                    message = "空间不足，无法下载连麦模块，请清理手机空间";
                } else {
                    zegoReady = true;
                }
                if (callback != null) {
                    callback.onResult(zegoReady, "1002", message);
                }
            }

            @Override
            public void a(net.jaltador.small.a.k.d_2 result) {
                if (DebugLog.isDebug()) {
                    DebugLog.e("ZegoDownloadUtilForKuqun torahlog", "checkCanDownloadZego onException --- result:" + result);
                }

                // The defaults are 1004 and a network-error text. They are replaced only when the
                // result carries ApmInfo, and each only by a non-empty value.
                if (callback != null) {
                    ApmInfo info = result.e;
                    String errCode = "1004";
                    String errString = "网络错误，请重试";
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getErrorCode())) {
                            errCode = info.getErrorCode();
                        }
                        if (!TextUtils.isEmpty(result.d)) {
                            errString = result.d;
                        }
                    }
                    callback.onResult(zegoReady, errCode, errString);
                }
            }

        });
    }

    /**
     * 已在下载或处于wifi时直接下载，否则先弹窗确认
     */
    public static void downloadWithWifiCheck(AbsFrameworkActivity context, boolean isAnchor, int roomId, ManageLiveState liveRoom, Runnable onCancel) {
        // A running download needs no confirmation, and startDownload then just attaches the
        // dialog to it.
        if (isDownloading()) {
            startDownload(context, isAnchor, roomId, liveRoom);
            return;
        }

        // When not on wifi the user must confirm. Cancelling runs onCancel, if one is given, and
        // starts nothing.
        if ("wifi".equals(ScreenUtils.getNetworkType(context))) {
            startDownload(context, isAnchor, roomId, liveRoom);
        } else {
            KuQunDialogHelper.showDownloadDialog(context, new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                    startDownload(context, isAnchor, roomId, liveRoom);
                }

                @Override
                public void onNegativeClick() {
                    if (onCancel != null) onCancel.run();
                }

                @Override
                public void onOptionClick(DialogOption option) {

                }

            });
        }
    }

    public interface DownloadCheckCallback {
        void onResult(boolean canDown, String errCode, String msg);
    }

    /**
     * Shared by every caller of one download. A manual caller can replace its flags, room and live
     * state mid-download, and completion reads whatever they are at that time.
     */
    public static class DownloadListener implements net.jaltador.small.a.e.a {
        private boolean isAnchor;
        private boolean silent;
        private int roomId;

        private ManageLiveState liveRoom;
        /**
         * Time of the last dialog update, used to throttle progress to one update per 400 ms.
         */
        private long lastUpdateTime;

        public DownloadListener(boolean isAnchor, boolean silent) {
            this.isAnchor = isAnchor;
            this.silent = silent;
        }

        public void setFlags(boolean isAnchor, boolean silent) {
            this.isAnchor = isAnchor;
            this.silent = silent;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setLiveRoom(ManageLiveState liveRoom) {
            this.liveRoom = liveRoom;
        }

        /** 开始下载 */
        @Override
        public void a(KGDownloadJob kgDownloadJob) {
            if (DebugLog.isDebug()) {
                DebugLog.d("torahlog GetPluginOriginalApk", "onStart --- kgDownloadJob:" + kgDownloadJob);
            }
            // Keeps the job so the dialog's negative button can stop it; a null job leaves the
            // previous one in place.
            if (kgDownloadJob != null) {
                downloadJob = kgDownloadJob;
            }
        }

        /** 下载进度 */
        @Override
        public void a(long downloadedSize, long totalSize) { //已下载,总大小
            if (DebugLog.isDebug()) {
                DebugLog.d("ZegoDownloadUtilForKuqun torahlog", "onProgress 已下载：" + downloadedSize + " 总大小:" + totalSize);
            }

            // With no known total there is nothing to show, so such updates are dropped before the
            // silent check.
            if (totalSize <= 0) {
                return;
            }
            //静默模式下无更新提示
            if (silent) {
                return;
            }

            // Both sizes are in MB with one decimal; for example, 5,242,880 of 20,971,520 bytes
            // gives "5.0MB/20.0MB". String.format here uses the default locale, so the decimal
            // mark follows it.
            final String progress = String.format("%.1f", downloadedSize / 1024f / 1024f) + "MB/" + String.format("%.1f", totalSize / 1024f / 1024f) + "MB";
            if (DebugLog.isDebug()) {
                DebugLog.d("ZegoDownloadUtilForKuqun torahlog", "onProgress --- content:" + progress);
            }
            //间隔一段时间才更新UI
            long updateTime = System.currentTimeMillis();
            // Updates arriving under 400 ms after the last one shown are dropped. lastUpdateTime
            // starts at 0, so the first update passes.
            if (updateTime - lastUpdateTime < 400L)
                return;
            lastUpdateTime = updateTime;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isDialogShowing()) {
                        dialog.setMessage(progress);
                    }
                }
            });
        }

        /** 下载完成 */
        @Override
        public void a() {
            if (DebugLog.isDebug()) {
                DebugLog.i("torahlog DownloadListener", "onComplete --- ");
            }

            // Cleared before any UI work, so a start after this point begins a new download.
            downloading = false;

            reportApmEnd();

            //静默下载完成时不更新弹窗
            if (silent) {
                if (DebugLog.isDebug()) {
                    DebugLog.i("torahlog DownloadListener", "ZEGO静默下载完成");
                }
                // isAnchor is false on this branch, so this calls setMuted(false).
                if (!isAnchor) {
                    KuqunPlaybackHelper.setMuted(isAnchor);
                }
            } else {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.micPluginDownload).setSvar1("下载成功").setSvar2(isAnchor ? "群主" : "听众"));
                if (!isAnchor) {
                    KuqunPlaybackHelper.setMuted(isAnchor);
                }
                // Dialog changes and the event happen only if the dialog is still showing when the
                // runnable runs, so a dialog closed earlier means no RoomEnterEvent. Both events
                // use the constructor, so loaded stays false.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDialogShowing()) {
                            dialog.setButtonMode(1);
                            dialog.setPositiveHint("确定");
                            dialog.setTitle("连麦模块已就绪");
                            if (isAnchor) {
                                dialog.setMessage("下载完成，准备进入直播间");
                                //群主直接进房间
                                EventBus.getDefault().post(new RoomEnterEvent(roomId));
                            } else {
                                dialog.setMessage("下载完成，准备中");
                                dialog.setButtonMode(3);
                                //非群主附带直播状态发送事件
                                RoomEnterEvent event = new RoomEnterEvent(roomId);
                                event.liveRoom = liveRoom;
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                });
            }

        }

        /** 下载出错 */
        @Override
        public void a(String errString, int errCode) {
            if (DebugLog.isDebug()) {
                DebugLog.e("torahlog DownloadListener", "onError --- error:" + errString);
            }
            downloading = false;

            // The error code is reported offset by 3000; for example, code 6 becomes "3006". A
            // stop is reported as 3009.
            LinkLivePanel.reportEvent(4, String.valueOf(errCode + 3000));
            reportApmError(errCode);

            if (!silent) {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.micPluginDownload).setSvar1("下载失败").setSvar2(isAnchor ? "群主" : "听众"));
                dismissDialogAsync();
                // Codes 10 and 6 get fixed texts, and any other code shows errString.
                KGCommonApplication.showMsg(errCode == 10 ? "插件下载完成，因质量问题无法启用，请等待更新" : (errCode == 6 ? "文件解析失败" : errString));
            }
        }

        /** 下载被停止 */
        @Override
        public void b() {
            if (DebugLog.isDebug()) {
                DebugLog.e("torahlog DownloadListener", "onStop --- ");
            }
            downloading = false;

            LinkLivePanel.reportEvent(4, String.valueOf(3009));
            reportApmError(9);

            if (!silent) {
                StatisticsReporter.report(new EasyTraceTask(KuqunEasyTraceEvents.micPluginDownload).setSvar1("下载失败").setSvar2(isAnchor ? "群主" : "听众"));
                dismissDialogAsync();

                // The toast is posted to the main looper, whereas the error path shows its message
                // directly.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KGCommonApplication.showMsg("下载被中断");
                    }
                });
            }
        }


        /**
         * Marks the trace started in startDownloadReal as successful and ends it.
         */
        private void reportApmEnd() {
            ApmTracker.getInstance().addParam("40123", "state", "1");
            ApmTracker.getInstance().end("40123");
        }

        private void reportApmError(int errType) {
            ApmTracker.getInstance().addParam("40123", "te", "E4");
            // position is the code as two digits, so 9 gives "09" and 12 gives "12";
            // Locale.ENGLISH keeps the digits ASCII.
            ApmTracker.getInstance().addParam("40123", "position", String.format(Locale.ENGLISH, "%02d", errType));
            ApmTracker.getInstance().addParam("40123", "fs", String.valueOf(errType));
            ApmTracker.getInstance().addParam("40123", "state", "0");
            ApmTracker.getInstance().end("40123");
        }
    }
}
