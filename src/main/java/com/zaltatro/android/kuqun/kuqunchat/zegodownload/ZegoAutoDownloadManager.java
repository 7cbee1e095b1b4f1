/*
 * Starts the Zego plugin download in the background when the device is on Wi-Fi, after a 5-second
 * delay. startDelayedDownload schedules the work on a background thread, and tryDownload checks
 * the network, whether the plugin is loaded, whether another download is running, and the free
 * space before it starts. The downloading flag blocks repeat requests: it is set when the size
 * request starts and cleared on every early exit or error. After a download starts the flag stays
 * set, so later calls return at once.
 */
package com.zaltatro.android.kuqun.kuqunchat.zegodownload;

import com.zaltatro.android.zego.ZegoHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;

/**
 * wifi 环境下延迟自动下载 Zego 组件
 */
public class ZegoAutoDownloadManager {

    private static volatile ZegoAutoDownloadManager instance = null;

    private ZegoAutoDownloadManager() {
    }

    public static ZegoAutoDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ZegoAutoDownloadManager.class) {
                if (instance == null) {
                    instance = new ZegoAutoDownloadManager();
                }
            }
        }
        return instance;
    }


    // 记录下载状态，避免重复开启下载
    boolean downloading = false;
    public void startDelayedDownload() {
        if (downloading) {
            return;
        }
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {//延迟5s

                    // An interrupted sleep is only logged, and the attempt carries on.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    DebugLog.e(e);
                }

                if (downloading) {
                    return;
                }

                tryDownload();

            }
        });
    }

    private void tryDownload() {
        // Any network type other than "wifi" clears the flag so a later call can try again.
        if (!"wifi".equals(ScreenUtils.getNetworkType(KGCommonApplication.getContext()))) {
            downloading = false;
            return;
        }

        // When the plugin is already loaded nothing happens and the flag is left unchanged.
        if (!ZegoHelper.isLoaded()) {
            downloading = true;
            ZegoHelper.requestPluginSize(new net.jaltador.small.a.k.c_2() {
                @Override
                public void a(long sizeBytes) {
                    // Another download already running clears the flag and skips starting a second
                    // one.
                    if (ZegoDownloadUtilForKuqun.isDownloading()) {
                        downloading = false;
                        return;
                    }
                    // 剩余空间（MB）不足时不下载
                    if (DisplayUtils.getAvailableSpaceMb() < sizeBytes / (1024 * 1024)) {
                        downloading = false;
                        return;
                    }
                    ZegoDownloadUtilForKuqun.startAutoDownload(false, 0);
                }

                @Override
                public void a(net.jaltador.small.a.k.d_2 result) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.e("zegolog ZegoAutoDownloadManager", "onException --- result:" + result);
                    }
                    // A failed size request clears the flag, so a later call can try again.
                    downloading = false;
                }
            });

        }
    }
}
