/*
 * Downloads an installer package through the shared download service and installs it. The target
 * file is derived from the url's file name inside the apk folder. startDownloadIfNeeded checks, in
 * order, for a non-empty local file (at the current url's path or the path of the last saved url),
 * then a service job whose id is saved in preferences, waiting at most 100 ms for that query, and
 * otherwise hands a start action to KuqunAuthRequest.openKuqunAppPage. Service events reach the
 * inner listener, which filters them by job id and target path, updates state, and reposts them
 * through a main-thread handler to DownloadCallback. The saved job id lets a later instance
 * reattach to a running job; it is removed on finish or failure but kept on pause.
 */
package com.zaltatro.android.kuqun.main.redirect;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunAuthRequest;
import com.zaltatro.android.kuqun.KuqunFilePaths;
import com.zaltatro.android.kuqun.dialog.KuqunPreferences;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.listener.BaseDownloadListener;
import com.zaltatro.common.filemanager.service.client.DownloadServiceUtil;
import com.zaltatro.common.utils.BackgroundThread;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.FileWrapper;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * ApkDownloader usage
 * (1) ApkDownloader downloader = new ApkDownloader(activity, url/null, callback)
 * (2) startDownloadIfNeeded(): returns false when the apk is already downloaded
 * (3) installDownloadedApk()
 */
public class ApkDownloader {

    private static final String TAG = ApkDownloader.class.getSimpleName();
    /**
     * Default used when the constructor receives an empty package name.
     */
    private static final String PACKAGE_NAME = "com.zaltatro.android.kuqunapp";

    /**
     * Values of state: UNDOWNLOAD until a job starts, then DOWNLOADING, then FINISHED or FAILED;
     * cancel reads it to decide whether the partial file is deleted.
     */
    private static final int STATE_UNDOWNLOAD = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_DOWNLOAD_FINISHED = 2;
    private static final int STATE_DOWNLOAD_FAILED = 3;

    private int state;

    private FragmentActivity activity;

    private String url;
    private String apkPath;
    private DownloadCallback callback;

    /**
     * Boxed so null can mean "no job attached yet"; the listener drops every event while it is
     * null.
     */
    private Long downloadJobId;
    /**
     * Bound to the apkPath computed in the constructor, so it only forwards events for that path.
     */
    private DownloadListener progressListener;
    /**
     * Service events and resetIfIdle results are posted through it so their callbacks run on the
     * main thread.
     */
    private Handler handler;
    private String packageName;
    /**
     * When true, dispatchResult installs the package right after a successful download.
     */
    private boolean installWhenDone;

    /**
     * True if the path already exists or mkdirs created it together with any missing parents.
     */
    public static boolean ensureDirectory(String dir) {
        File dirFile = new FileWrapper(dir);
        return dirFile.exists() || dirFile.mkdirs();
    }

    /**
     * Uses the same lookup as findExistingApk, so it may return the file saved under the
     * previously stored url instead of this instance's url.
     */
    public File getApkFile() {
        return findExistingApk(url);
    }

    /**
     * Null when neither candidate path holds a non-empty file.
     */
    public static File findExistingApk(String url) {
        File file = findDownloadedApk(url);
        return file != null && file.exists() ? file : null;
    }

    /**
     * constructor
     */
    public ApkDownloader(FragmentActivity activity, String url, DownloadCallback callback) {
        // Installs automatically once the download finishes and uses the default package name.
        this(activity, url, callback, true, true, false, PACKAGE_NAME);
    }

    /**
     * constructor
     */
    public ApkDownloader(FragmentActivity activity, String url, DownloadCallback callback,
            boolean installWhenDone, boolean allowCancel, boolean extraOption, String packageName) {
        this.activity = activity;
        this.state = STATE_UNDOWNLOAD;

        // An empty url falls back to RedirectHelper.getDownloadUrl().
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        } else {
            this.url = getDefaultUrl();
        }

        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "下载链接是:" + this.url);
        }
        // Computed once; it is "" when the url cannot be parsed, and realDownload then returns
        // without doing anything.
        this.apkPath = buildApkPath(this.url);
        this.callback = callback;

        if (TextUtils.isEmpty(packageName)) {
            this.packageName = PACKAGE_NAME;
        } else {
            this.packageName = packageName;
        }

        this.installWhenDone = installWhenDone;
        // Must come after apkPath is set, because the listener keeps the path it is given.
        progressListener = new DownloadListener(apkPath);
        // Always the main looper, whatever thread builds the downloader.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Check apk file and downloading state,then download apk file if needed.
     *
     * @return downloading state
     */
    public boolean startDownloadIfNeeded() {
        // Returns false when a finished file exists, and also when the service reports a job in
        // any state other than paused, failed or idle; true means a resume, restart or new start
        // was set off.
        File localApk = findExistingApk(url);
        if (localApk != null) {
            state = STATE_DOWNLOAD_FINISHED;
            if (callback != null) {
                callback.onFinished(localApk.getAbsolutePath(), true);
            }
            // Installs at once here, whatever installWhenDone says; onFinished runs on the
            // caller's thread, not through the handler.
            installApk(localApk);
            return false;
        }

        // Blocks the caller for at most 100 ms; a timeout yields null and falls through to a new
        // download.
        KGDownloadingInfo downloadingInfo = queryDownloadInfoWithTimeout();
        if (downloadingInfo != null) {
            DebugLog.debug(TAG, "startDownloadIfNeed->downloading");
            return handleDownloadingInfo(downloadingInfo);
        }
        // Nothing is downloaded until the runnable given here is run.
        KuqunAuthRequest
                .openKuqunAppPage(activity, () -> startDownloadNow());
        return true;
    }


    private void startDownloadNow() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "startDownloadIfNeed->startDownLoadApk");
        }
        KGCommonApplication.showMsg("开始下载");
        startDownload();
    }

    /**
     * startDownload
     */
    public void startDownload() {
        realDownload();
    }

    /**
     * install downloaded apk file
     */
    public void installDownloadedApk() {
        // Marks an install as pending in RedirectStateHolder before the installer starts; does
        // nothing when no downloaded file is found.
        File apkFile = findDownloadedApk(url);
        if (apkFile != null) {
            RedirectStateHolder.getInstance().setInstallPending(true);
            installApk(apkFile);
        }
    }

    /**
     * Set callback listener
     */
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancel downloading
     */
    public void cancel(boolean needCancelDownload) {
        if (needCancelDownload) {
            // Only the saved id is removed here; downloadJobId keeps its value, so the service job
            // can still be removed on the next line.
            clearDownloadJob();
            if (downloadJobId != null) {
                DownloadServiceUtil.removeJob(downloadJobId);
            }
        }
        if (handler != null) {
            // Drops every pending posted callback (started, progress, result, reset) so none
            // reaches the callback after cancelling.
            handler.removeCallbacksAndMessages(null);
        }
        // The partial file is deleted only for an active download that is being cancelled, or
        // after a failure; the deletion runs on a background thread.
        if ((STATE_DOWNLOADING == state && needCancelDownload)
                || STATE_DOWNLOAD_FAILED == state) {
            BackgroundThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String downloadPath = buildApkPath(url);
                    if (!TextUtils.isEmpty(downloadPath)) {
                        File txtFile = new FileWrapper(downloadPath);
                        if (txtFile.exists()) {
                            FileUtils.deleteFile(txtFile);
                        }
                    }
                }
            });
        }
        // Done even when needCancelDownload is false: the instance stops reporting, while the
        // service job and its saved id remain, so a later query can reattach.
        setCallback(null);
        DownloadServiceUtil.unregisterListener(FileHolderTypes.DOWNLOAD.getId(), progressListener);
    }

    /**
     * Clear the download job if there is none, or it is paused or failed
     */
    public void resetIfIdle() {
        // Runs on a background thread because queryDownloadInfo calls the service; that query may
        // also reattach to a saved job and register the listener as a side effect.
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                KGDownloadingInfo downloadingInfo = queryDownloadInfo();
                // Null covers both "no saved job" and "saved job not accepted"; in either case, or
                // when the job is paused or failed, the saved id is cleared and onReset is posted.
                if (downloadingInfo == null || (downloadingInfo.getState()
                        == DownloadState.PAUSED
                        || downloadingInfo.getState() == DownloadState.FAILED)) {
                    clearDownloadJob();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onReset();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shares the instance lock with realDownload, so a query and a new job start do not
     * interleave. It first asks about the in-memory job and returns it only while the service
     * reports DOWNLOADING; otherwise it tries the saved job id (-1 when none).
     */
    private synchronized KGDownloadingInfo queryDownloadInfo() {
        if (state == STATE_DOWNLOADING) {
            KGDownloadingInfo info = DownloadServiceUtil.getDownloadingInfo(downloadJobId.longValue());
            if (info != null && info.getState() == DownloadState.DOWNLOADING) {
                return info;
            }
        }

        KGDownloadingInfo info = DownloadServiceUtil.getDownloadingInfo(
                KuqunPreferences.getInstance().getLong("kuqun_apk_download_job_id",
                        -1L)
        );
        // A saved job is adopted only when its flag is 0; adopting sets state and downloadJobId
        // and stores its url so findDownloadedApk can later locate the file under that url.
        if (info != null && info.getFlag() == 0) {
            state = STATE_DOWNLOADING;
            downloadJobId = info.getJobId();

            String preUrl = info.getDownloadUrl();
            KuqunPreferences.getInstance()
                    .setString("KUQUN_APK_DOWNLOAD_CONNECT_PRE_URL",
                            preUrl);
            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "save connect pre url [" + preUrl + "]");
            }
            // Reattaches the listener so progress for the adopted job reaches this instance.
            DownloadServiceUtil.registerListener(FileHolderTypes.DOWNLOAD.getId(), progressListener, true);

            // Asks the service again after the listener is registered; this can be null if the job
            // disappeared in between.
            return DownloadServiceUtil.getDownloadingInfo(downloadJobId.longValue());
        }
        return null;
    }

    /**
     * query download info with 100ms timeout
     *
     * @return download info or null
     */
    private KGDownloadingInfo queryDownloadInfoWithTimeout() {
        // cancel(true) prevents the task from running if it has not started, but only interrupts
        // it otherwise; queryDownloadInfo does not check for interruption, so its state changes
        // may still happen after null is returned.
        long bt = SystemClock.elapsedRealtime();
        final FutureTask<KGDownloadingInfo> task = new FutureTask<>(new Callable<KGDownloadingInfo>() {
            @Override
            public KGDownloadingInfo call() throws Exception {
                return queryInfoOnWorker();
            }

            public KGDownloadingInfo queryInfoOnWorker() {
                return queryDownloadInfo();
            }
        });
        BackgroundThread.getInstance().execute(task);

        KGDownloadingInfo res = null;
        try {
            // Timeout, interruption and any exception thrown by the query all end in the catch
            // block and a null result.
            res = task.get(100, TimeUnit.MILLISECONDS);
            DebugLog.info(TAG, (SystemClock.elapsedRealtime() - bt) + "ms");
        } catch (Exception e) {
            task.cancel(true);
            DebugLog.info(TAG, "cancel task");
            e.printStackTrace();
        }
        return res;
    }

    /**
     * clearDownloadJob
     */
    public void clearDownloadJob() {
        // Only the saved id is removed; the in-memory downloadJobId and the service job are left
        // as they are.
        KuqunPreferences.getInstance().remove("kuqun_apk_download_job_id");
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "clearDownloadJob");
        }
    }

    /**
     * getProgressPercent
     */
    public int getProgressPercent(KGDownloadingInfo downloadingInfo) {
        long finishedCount = downloadingInfo.getDownloadedSize();
        long totalCount = downloadingInfo.getFileSize();
        // Multiplying before dividing keeps whole percents: 3,500,000 of 10,000,000 bytes gives
        // 35; a size of 0 or less gives 0.
        return totalCount > 0 ? (int) (finishedCount * 100 / totalCount) : 0;
    }

    /**
     * clearDownloadFolder
     */
    public void clearDownloadFolder() {
        // Deletes the whole apk folder, then the saved job id, on a background thread.
        BackgroundThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(KuqunFilePaths.APK_DIR);
                clearDownloadJob();
            }
        });
    }

    public long getDownloadJobId() {
        // -1 when no job id is saved.
        return KuqunPreferences.getInstance().getLong("kuqun_apk_download_job_id",
                -1L);
    }


    /**
     * Runs under the instance lock and returns silently when the url or its derived path is empty.
     */
    private synchronized void realDownload() {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(apkPath)) {
            return;
        }

        DebugLog.debug(TAG, "realDownload");

        try {
            // Set before anything can throw, so the catch block's FAILED replaces it on any error.
            state = STATE_DOWNLOADING;
            KGFile downloadFile = new KGFile();
            downloadFile.setFilePath(apkPath);
            downloadFile.setDownloadUrl(url);

            if (DebugLog.isEnabled()) {
                DebugLog.debug(TAG, "下载的targetPath:" + apkPath);
            }

            if (!ensureDirectory(KuqunFilePaths.APK_DIR)) {
                throw new Exception("Can not create folder");
            }

            // A stale file at the target path is removed before the new job writes there.
            File targetFile = new FileWrapper(apkPath);
            if (targetFile.exists()) {
                FileUtils.deleteFile(targetFile);
            }

            // Registered before the job is added; events still only pass once downloadJobId holds
            // the new id.
            DownloadServiceUtil.registerListener(FileHolderTypes.DOWNLOAD.getId(), progressListener, true);

            FileHolder fileHolder = new FileHolder(FileHolderTypes.DOWNLOAD.getId(),
                    FileHolderTypes.DOWNLOAD.getName() + "_kuqunapp");

            // The id is saved so queryDownloadInfo, even in a new instance, can find and reattach
            // to this job.
            downloadJobId = DownloadServiceUtil.addDownloadJob(downloadFile, fileHolder, true).getJobId();
            KuqunPreferences.getInstance().setLong("kuqun_apk_download_job_id",
                    downloadJobId.longValue());

            scheduleOnStarted();
        } catch (Exception e) {
            // Errors here are reported on the calling thread with code -1, not through the
            // handler.
            state = STATE_DOWNLOAD_FAILED;
            if (callback != null) {
                callback.onError(-1, "");
            }
            DebugLog.printException(e);
        }
    }

    private void scheduleOnStarted() {
        handler.post(() -> notifyStarted());
    }

    private void notifyStarted() {
        if (callback != null) {
            callback.onStarted();
        }
    }


    private void handleProgress(String targetPath, KGDownloadingInfo downloadingInfo) {
        // Events for another path are ignored.
        if (!TextUtils.equals(apkPath, targetPath)) {
            return;
        }
        long downloadedLength = downloadingInfo.getDownloadedSize();
        long totalLength = downloadingInfo.getFileSize();
        state = STATE_DOWNLOADING;
        int percent = getProgressPercent(downloadingInfo);
        // The percent is computed on the listener's thread and delivered on the main thread.
        handler.post(() -> dispatchProgress(percent, downloadingInfo));
    }

    private void dispatchProgress(int percent, KGDownloadingInfo downloadingInfo) {
        if (callback != null) {
            callback.onProgress(percent, downloadingInfo);
        }
    }


    private void handleResult(String targetPath, long contentLength, boolean result) {
        // Both success and failure use error code -1, so the saved job id is always cleared.
        handleStateChange(targetPath, contentLength, result, -1);
    }

    private void handleStateChange(String targetPath, long contentLength, boolean result,
            int errCode) {
        // Unregistered before the path check, so any final or pause event stops progress updates;
        // a later queryDownloadInfo registers the listener again.
        DownloadServiceUtil.unregisterListener(FileHolderTypes.DOWNLOAD.getId(), progressListener);
        if (!TextUtils.equals(apkPath, targetPath)) {
            return;
        }

        if (result) {
            state = STATE_DOWNLOAD_FINISHED;
        } else {
            state = STATE_DOWNLOAD_FAILED;
        }

        // -2 means the job is only paused, so it is kept
        if (errCode != -2) {
            clearDownloadJob();
        }

        // The result reaches the callback on the main thread.
        handler.post(() -> dispatchResult(result, targetPath, errCode));
    }

    /**
     * Success calls onFinished with alreadyDownloaded false and then installs if installWhenDone
     * is set; failure passes errCode (-1 for failure, -2 for pause) to onError.
     */
    private void dispatchResult(boolean result, String targetPath, int errCode) {
        if (result) {
            if (callback != null) {
                callback.onFinished(targetPath, false);
            }
            if (installWhenDone) {
                installDownloadedApk();
            }
        } else {
            if (callback != null) {
                callback.onError(errCode, "");
            }
        }
    }

    private void installApk(File file) {
        try {
            DisplayUtils.installApk(activity, file.getAbsolutePath());
        } catch (Exception e) {
            DebugLog.printException(e);
            if (callback != null) {
                callback.onError(-1, "");
            }
        }
    }

    private String getDefaultUrl() {
        return RedirectHelper.getDownloadUrl();
    }


    // Maps the url's file name to an .apk file in the apk folder; "" when the url can't be used
    private static String buildApkPath(String url) {
        try {
            URL downloadUrl = new URL(url);
            File downloadFile = new FileWrapper(downloadUrl.getFile());
            String fileName = downloadFile.getName();
            String apkName = fileName.substring(0, fileName.lastIndexOf(".")) + ".apk";
            return KuqunFilePaths.APK_DIR + apkName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static File findDownloadedApk(String url) {
        // Tries the current url's path first, then the path of the url last saved by
        // queryDownloadInfo; a file counts only if it exists and is non-empty.
        String apkPath = buildApkPath(url);
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new FileWrapper(apkPath);
            if (apkFile.exists() && apkFile.length() > 0) {
                if (DebugLog.isEnabled()) {
                    DebugLog.debug(TAG, "apk file from download [" + url + "]");
                }
                return apkFile;
            }
        }
        String cachePreUrl = KuqunPreferences.getInstance()
                .getString("KUQUN_APK_DOWNLOAD_CONNECT_PRE_URL", "");
        if (!TextUtils.isEmpty(cachePreUrl)) {
            String preApkPath = buildApkPath(cachePreUrl);
            if (!TextUtils.isEmpty(preApkPath)) {
                File preApkFile = new FileWrapper(preApkPath);
                if (preApkFile.exists() && preApkFile.length() > 0) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.debug(TAG, "apk file from connect pre url [" + cachePreUrl + "]");
                    }
                    return preApkFile;
                }
            }
        }
        return null;
    }

    private boolean handleDownloadingInfo(KGDownloadingInfo downloadingInfo) {
        // Returns false for any state other than paused, failed or idle, meaning the running or
        // finished job is left alone.
        if (downloadingInfo == null) {
            return false;
        }

        DownloadState state = downloadingInfo.getState();
        if (state != DownloadState.PAUSED
                && state != DownloadState.FAILED
                && state != DownloadState.IDLE) {
            return false;
        }

        if (state == DownloadState.PAUSED) {
            // A paused job is resumed and onStarted is posted; its saved id is kept.
            DownloadServiceUtil.resumeJob(downloadingInfo.getJobId());
            scheduleOnStarted();
        } else {
            // A failed or idle job is removed and reported as failed (clearing the saved id and
            // posting onError(-1)), then a fresh download starts; realDownload registers the
            // listener again after handleResult unregisters it.
            DownloadServiceUtil.removeJob(downloadingInfo.getJobId());
            handleResult(apkPath, 0, false);

            realDownload();
        }
        return true;
    }

    /**
     * Receives service events for every job of the download holder type and forwards only those of
     * the current job.
     */
    private class DownloadListener extends BaseDownloadListener {

        private String apkPath;

        private DownloadListener(String apkPath) {
            this.apkPath = apkPath;
        }

        @Override
        public void onProgressChanged(long jobid, KGDownloadingInfo downloadingInfo)
                throws RemoteException {
            if (downloadingInfo == null) {
                return;
            }
            // Drops events while no job is attached and events from other jobs.
            if (downloadJobId == null || jobid != downloadJobId.longValue()) {
                return;
            }
            handleProgress(apkPath, downloadingInfo);
        }

        @Override
        public void onStateChanged(long jobid, KGDownloadingInfo downloadingInfo, int code)
                throws RemoteException {
            if (downloadJobId == null || jobid != downloadJobId.longValue()) {
                return;
            }

            // FINISHED reports success with the file size, FAILED reports failure and clears the
            // saved id, PAUSED uses -2 so the id is kept; other states and a null info are
            // ignored.
            if (downloadingInfo != null && downloadingInfo.getState() == DownloadState.FINISHED) {
                handleResult(apkPath, downloadingInfo.getFileSize(), true);
            } else if (downloadingInfo != null && downloadingInfo.getState() == DownloadState.FAILED) {
                handleResult(apkPath, 0, false);
            } else if (downloadingInfo != null && downloadingInfo.getState() == DownloadState.PAUSED) {
                handleStateChange(apkPath, 0, false, -2);
            }
        }
    }


    /**
     * onStarted, onProgress and onReset arrive through the main-thread handler; onFinished with
     * alreadyDownloaded true and errors raised in realDownload or installApk arrive on the calling
     * thread; onError codes are -1 for failure and -2 for pause.
     */
    public interface DownloadCallback {

        public void onStarted();

        public void onProgress(int percent, KGDownloadingInfo downloadingInfo);

        public void onError(int errorCode, String message);

        public void onFinished(String path, boolean alreadyDownloaded);

        public void onReset();
    }
}
