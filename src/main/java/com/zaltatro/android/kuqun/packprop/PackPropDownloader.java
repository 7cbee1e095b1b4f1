/*
 * Downloads pack prop image files into a folder for each type, decodes each finished file into a
 * Bitmap, and tells interested screens through EventBus once a type has nothing left in flight.
 * downloadProp records the id as downloading, starts a job through DownloadServiceUtil and stores
 * a PropDownloadCallback under the file key. The listener registered in the constructor routes
 * state and progress changes back to that callback by key. On success the file is decoded on an io
 * thread, then on the main thread it is handed to the PropBitmapListener and recorded as loaded.
 * The downloading and loaded maps, both keyed by type, decide when dispatchDownloadDone posts an
 * event, and release must be called to unregister the listener.
 */
package com.zaltatro.android.kuqun.packprop;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.kuqunchat.entertip.TextHolder;
import com.zaltatro.common.filemanager.IDownloadStateListener;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.util.DownloadServiceUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileNameUtils;
import com.zaltatro.common.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @ClassName: PackPropDownloader
 * @Description: 背包道具下载器，支持多类型下载，下载完成后可将指定类型通过EventBus通知出去
 * </br>目前支持：1.气泡变化；２.消息特效变化
 */
public class PackPropDownloader {
    private static final String TAG = "KuqunPackPropResStatus";

    /**
     * Receives each decoded bitmap with its id; it is set by the owner and cleared by release,
     * after which decoded bitmaps are not handed on.
     */
    private PackPropManager.PropBitmapListener listener;
    private String propDir;
    /**
     * Maps a type to the ids whose download is in flight; the lists are synchronized because they
     * are changed both from the download listener (failure, pause) and from the main thread
     * (success).
     */
    private ConcurrentHashMap<String, List<String>> downloadingMap = new ConcurrentHashMap<>();
    /**
     * Maps a type to the ids decoded since the last dispatch for that type; isReady uses it so a
     * failure or pause posts an event only when some id of that type did load.
     */
    private ConcurrentHashMap<String, List<String>> loadedMap = new ConcurrentHashMap<>();
    /**
     * Maps a download key to the callback waiting for it; entries are removed on finished, failed
     * or stopped, so later state reports for that key find nothing and are ignored.
     */
    private ConcurrentMap<String, PropDownloadCallback> callbackMap = new ConcurrentHashMap<>();
    private IDownloadStateListener downloadObserver; //接收下载回调

    public PackPropDownloader() {
        super();
        if (downloadObserver == null) {
            downloadObserver = new IDownloadStateListener.Stub() {
                @Override
                public void onStateChanged(long id, KGDownloadingInfo task, int errormsg) throws RemoteException {
                    String key = task.getKey();
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    PropDownloadCallback callback = callbackMap.get(key);
                    if (callback == null) {
                        return;
                    }

                    if (task.getState() == DownloadState.FINISHED) {
                        callback.onDownloadSuccess(task.getKey(), task.getFilePath());
                        callbackMap.remove(key);
                    } else if (task.getState() == DownloadState.STARTED) {
                        callback.onDownloadBegin(task.getKey());
                    } else if (task.getState() == DownloadState.FAILED) {
                        callback.onDownloadFailed(task.getKey(), errormsg);
                        callbackMap.remove(key);
                    } else if (task.getState() == DownloadState.STOPPED) {
                        callback.onDownloadPaused(task.getKey());
                        callbackMap.remove(key);
                    }
                }

                @Override
                public void onProgressChanged(long l, KGDownloadingInfo info) throws RemoteException {
                    String key = info.getKey();
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    PropDownloadCallback callback = callbackMap.get(key);
                    if (callback == null) {
                        return;
                    }

                    int progress = 0;
                    if (info.getFileSize() > 0) {
                        float donePercent = Math.max(0, Math.min(1, (float) info.getDownloadedSize() / info.getFileSize())) * 100;
                        progress = (int) donePercent;
                    }

                    callback.onDownloadProgress(info.getKey(), progress);
                }
            };
        }
        // Registers for KUQUN_PROP download events only; the registration lasts until release, so
        // each instance needs releasing.
        DownloadServiceUtil.registerListener(FileHolderType.KUQUN_PROP.getId(), downloadObserver, true);
    }

    public void setListener(PackPropManager.PropBitmapListener listener) {
        this.listener = listener;
    }

    /**
     * Per-download hooks keyed by the download key; the implementation in downloadProp acts only
     * on success, failure and pause.
     */
    public interface PropDownloadCallback {
        void onDownloadBegin(String id);

        void onDownloadProgress(String id, int progress);

        void onDownloadSuccess(String id, String path);

        void onDownloadPaused(String id);

        void onDownloadFailed(String id, int errorCode);
    }

    /**
     * Resolves the prop folder once and caches it; an empty result is not kept and is looked up
     * again on the next call.
     */
    private String getPropDir() {
        if (TextUtils.isEmpty(propDir)) {
            propDir = KuqunUtils2.getDirPath("prop");
        }
        return propDir;
    }

    /**
     * Builds <propDir>/<type>/<toFileName(id)>, so each type gets its own subfolder;
     * PackPropManager checks this same path for an existing file, so downloadProp and the manager
     * must keep using it.
     */
    String getFilePath(String type, String id) {
        return getPropDir() + File.separator + type + File.separator + FileNameUtils.toFileName(id);
    }

    /**
     * Stops download events reaching this instance and drops the bitmap listener; callbacks still
     * in callbackMap will no longer be reached through the listener.
     */
    public void release() {
        DownloadServiceUtil.unregisterListener(FileHolderType.KUQUN_PROP.getId(), downloadObserver);
        listener = null;
    }

    /**
     * Marks the id as downloading before the job starts, so isDownloading already reports it and
     * repeat requests from the manager are skipped.
     */
    public void downloadProp(final String id, String url, final String type) {
        markDownloading(type, id);
        String fileName = "KUQUN_PROP_" + id;
        KGFile file = new KGFile();
        file.setFileName(fileName);
        file.setUrl(id);
        file.setFilePath(getFilePath(type, id));
        startDownload(file, new FileHolder(FileHolderType.KUQUN_PROP.getId(), FileHolderType.KUQUN_PROP.getName() + "_" + fileName), new
                PropDownloadCallback() {
                    @Override
                    public void onDownloadSuccess(String fileKey, String path) {
                        if (DebugLog.isDebug()) {
                            DebugLog.log(TAG, id + "下载成功回调:" + path + " key" + fileKey);
                        }
                        // Decodes the file on an io thread and finishes on the main thread, so the
                        // listener call and the success bookkeeping for loaded and downloading run
                        // there.
                        Observable.just(path)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<String, Bitmap>() {
                                    @Override
                                    public Bitmap call(String path) {
                                        if (DebugLog.isDebug()) {
                                            DebugLog.log(TAG, "download Path:" + path);
                                        }
                                        if (FileUtils.exists(path)) {
                                            return KuqunUtils.decodeFileDefault(path);
                                        }
                                        return null;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        //下载成功
                                        unmarkDownloading(type, id);
                                        // A missing or undecodable file ends here: the id is no
                                        // longer downloading, but it is not marked loaded and no
                                        // event is posted for it.
                                        if (bitmap == null || bitmap.isRecycled()) {
                                            return;
                                        }
                                        if (listener != null) {
                                            listener.onBitmapReady(id, bitmap);
                                        }
                                        markLoaded(type, id);
                                        // Dispatches only once the type has nothing in flight. For
                                        // example, with bubbles A and B pending, A's success posts
                                        // nothing, and B's later success or failure posts one
                                        // event.
                                        if (isDownloadIdle(type)) {
                                            dispatchDownloadDone(type, id);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onDownloadFailed(String fileKey, int errorMsg) {
                        if (DebugLog.isDebug()) {
                            DebugLog.log(TAG, id + "下载失败回调:" + errorMsg);
                        }
                        // A failed download still counts toward finishing the batch: the event is
                        // posted if nothing of this type is left in flight and at least one id has
                        // loaded since the last dispatch.
                        unmarkDownloading(type, id);
                        if (isReady(type)) {
                            dispatchDownloadDone(type, id);
                        }
                    }

                    @Override
                    public void onDownloadBegin(String nodeId) {

                    }

                    @Override
                    public void onDownloadProgress(String nodeId, int percent) {

                    }

                    @Override
                    public void onDownloadPaused(String nodeId) {
                        if (DebugLog.isDebug()) {
                            DebugLog.log(TAG, id + "下载停止回调:");
                        }
                        // A stopped download is handled the same way as a failure.
                        unmarkDownloading(type, id);
                        if (isReady(type)) {
                            dispatchDownloadDone(type, id);
                        }
                    }
                });
    }

    /**
     * Stores the callback before starting the job so early listener events can find it. A job id
     * of 0 leads to reading the existing download info and reporting success at once with its
     * stored path. A negative id, including the -1 kept when no job comes back, reports failure
     * with code -1. A positive id waits for listener events. Returns that id.
     */
    private long startDownload(KGFile file, FileHolder loc, PropDownloadCallback callback) {
        long res = -1;
        callbackMap.put(file.getKey(), callback);
        KGDownloadJob job = DownloadServiceUtil.download(file, loc, true);
        if (job != null)
            res = job.getJobId();
        if (res == 0) {
            KGFileDownloadInfo info = DownloadServiceUtil.getDownloadInfo(file.getKey());
            if (info != null) {
                String path = info.getFilePath();
                if (!TextUtils.isEmpty(path)) {
                    callback.onDownloadSuccess(info.getKey(), path);
                    callbackMap.remove(file.getKey());
                }
            }
        } else if (res < 0) {
            callback.onDownloadFailed(file.getKey(), -1);
        }
        return res;
    }

    /**
     * Creates the type's list on first use and adds the id once, so repeated downloads of one id
     * leave a single entry.
     */
    private void markDownloading(String type, String id) {
        if (downloadingMap.get(type) == null) {
            downloadingMap.put(type, Collections.synchronizedList(new ArrayList<String>()));
        }
        List<String> list = downloadingMap.get(type);
        if (!list.contains(id)) {
            list.add(id);
        }
    }

    /**
     * Does nothing for an unknown type or an id that is not in the list.
     */
    private void unmarkDownloading(String type, String id) {
        if (downloadingMap.get(type) == null) {
            return;
        }
        List<String> list = downloadingMap.get(type);
        if (list.contains(id)) {
            list.remove(id);
        }
    }

    public boolean isDownloading(String type, String id) {
        return downloadingMap.get(type) != null && downloadingMap.get(type).contains(id);
    }

    /**
     * 判断当前类型下没有道具在下载
     */
    private boolean isDownloadIdle(String type) {
        // True for a type never downloaded as well as for one whose list has emptied.
        return downloadingMap.get(type) == null || downloadingMap.get(type).size() == 0;
    }

    /**
     * Adds the id once per type, creating the list on first use.
     */
    private void markLoaded(String type, String id) {
        if (loadedMap.get(type) == null) {
            loadedMap.put(type, Collections.synchronizedList(new ArrayList<String>()));
        }
        if (!loadedMap.get(type).contains(id)) {
            loadedMap.get(type).add(id);
        }
    }

    private void clearLoaded(String type) {
        if (loadedMap.get(type) != null) {
            loadedMap.get(type).clear();
        }
    }

    /**
     * Used on failure and pause: dispatch needs nothing in flight plus at least one successful
     * load, so a batch where every download failed posts no event.
     */
    private boolean isReady(String type) {
        return isDownloadIdle(type) && hasLoaded(type);
    }

    private boolean hasLoaded(String type) {
        return loadedMap.get(type) != null && loadedMap.get(type).size() > 0;
    }

    /**
     * 道具下载完成后通知各个想要展示道具的地方
     */
    private void dispatchDownloadDone(String type, String id) {
        // Bubbles are reported once per batch: the loaded list is cleared and a single
        // PropUpdateEvent is posted. Effects are reported per id with a TextHolder carrying that
        // id, and only that id leaves the loaded list. Other types post nothing.
        if ("bubble".equals(type)) {
            clearLoaded(type);
            EventBus.getDefault().post(new com.zaltatro.android.kuqun.kuqunchat.event.PropUpdateEvent());
        } else if ("effect".equals(type)) {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            if (loadedMap.get(type) != null) {
                loadedMap.get(type).remove(id);
            }
            EventBus.getDefault().post(new TextHolder(id));
        }
    }
}
