/*
 * Singleton that submits gift resource zip downloads to FileManagerClient and routes the file
 * manager's state and progress events back to per-download listeners. Listeners live in a
 * concurrent map keyed by the hash of the resource URL, which is also set as the file hash, so
 * events are matched on that hash. A listener is removed once its download finishes, fails or
 * stops, or when submission succeeds or fails at once. Start and progress events leave it in
 * place. downloadOne adapts these events to GiftResHandler.ResCallback for each item.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.callback.FileDownloadCallback;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.client.FileManagerClient;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.UrlUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 资源下载管理类
 */
public class ResDownloadManager {

  public interface DownloadListener {
    void onStart(String key);
    void onProgress(String key, int progress);
    void onSuccess(String key, String cachePath);
    void onFail(String key);
    void onFailWithCode(String key, int stateCode);
  }

  private volatile static ResDownloadManager instance;

  public static ResDownloadManager getInstance() {
    if (instance == null) {
      synchronized (ResDownloadManager.class) {
        if (instance == null) {
          instance = new ResDownloadManager();
        }
      }
    }
    return instance;
  }

  private ConcurrentMap<String, DownloadListener> callbacks;

  private ResDownloadManager() {
    callbacks = new ConcurrentHashMap<>();
    // Registered once, when the singleton is built, for the GIFT_RES holder type.
    FileManagerClient.registerCallback(FileHolderType.GIFT_RES.getId(), new FileDownloadCallback() {
      @Override
      public void onStateChanged(long id, KGDownloadingInfo info, int errorCode) throws RemoteException {
        String key = info.getFileHash();
        if (TextUtils.isEmpty(key)) {
          return;
        }
        DownloadListener listener = callbacks.get(key);
        if (listener == null) {
          return;
        }
        // FINISHED, FAILED and STOPPED are terminal: the listener is called and then removed, so
        // later events for the same hash are ignored.
        if (info.getState() == DownloadState.FINISHED) {
          listener.onSuccess(info.getFileHash(), info.getFilePath());
          callbacks.remove(key);
        } else if (info.getState() == DownloadState.STARTED) {
          listener.onStart(info.getFileHash());
        } else if (info.getState() == DownloadState.FAILED) {
          listener.onFailWithCode(info.getFileHash(), errorCode);
          callbacks.remove(key);
        } else if (info.getState() == DownloadState.STOPPED) {
          listener.onFail(info.getFileHash());
          callbacks.remove(key);
        }
      }

      @Override
      public void onProgressChanged(long id, KGDownloadingInfo info) throws RemoteException {
        String key = info.getFileHash();
        if (TextUtils.isEmpty(key)) {
          return;
        }
        DownloadListener listener = callbacks.get(key);
        if (listener == null) {
          return;
        }
        int progress = 0;
        // Progress is the downloaded ratio clamped to 0..1, scaled to 100 and truncated. For
        // example, 3 of 8 bytes gives 0.375, which becomes 37. A total of 0 reports 0.
        if (info.getTotalSize() > 0) {
          float p = (float) info.getDownloadedSize() / info.getTotalSize();
          p = Math.max(0f, Math.min(1f, p));
          progress = (int) (p * 100);
        }
        listener.onProgress(info.getFileHash(), progress);
      }
    }, true);


  }

  public void downloadAll(List<DownloadResItem> items, GiftResHandler.ResCallback callback) {
    // Nothing is submitted when the list is empty or the manager has no resource directory.
    if (!CollectionUtils.isNotEmpty(items) || TextUtils.isEmpty(GiftResourceManager.getInstance().getResourceDir())) {
      return;
    }
    for (int i = 0, count = items.size(); i < count; i++) {
      DownloadResItem item = items.get(i);
      if (TextUtils.isEmpty(item.resUrl)) {
        continue;
      }
      if (callback != null) {
        callback.onResFail(item);
      }
      // animDirPath is derived from the URL here; handleDownloadedRes later uses it to build the
      // zip and extraction paths.
      item.animDirPath = GiftResFileUtils.getDirName(item.resUrl);
      downloadOne(item, callback);
    }
  }

  /**
   * 从文件名取出 md5, 去除后缀名
   */
  protected static String getMd5FromName(String url) {
    // Returns the lowercased md5 only when the first dot in the file name sits at index 32 and the
    // 32 characters before it are all hex. A name with no dot (index -1), or with a shorter or
    // longer prefix, gives an empty string.
    String fileName = UrlUtils.getFileName(url);
    if (TextUtils.isEmpty(fileName)) {
      return "";
    } else {
      int end = fileName.indexOf('.');
      if (end != 32) {
        return "";
      }
      String md5Str = fileName.substring(0, 32);
      if (md5Str.length() == 32 && md5Str.matches("[0-9A-Fa-f]+")) {
        return md5Str.toLowerCase();
      } else {
        return "";
      }
    }
  }

  private void downloadOne(final DownloadResItem item, final GiftResHandler.ResCallback callback) {
    // The key only names the FileHolder; listeners are matched by the URL hash set as the file
    // hash.
    final String key = buildResKey(item.resUrl);
    final KGFile file = new KGFile();
    file.setFileKey(key);
    file.setDownloadUrl(item.resUrl);
    file.setFileHash(HashUtils.hash(item.resUrl));
    file.setSourceType(2);
    file.setJobCategory(17);
    file.setMd5(getMd5FromName(item.resUrl));
    file.setExtension("zip");
    // The zip is saved in the resource directory as the URL hash plus .zip, and any existing file
    // at that path is deleted before submitting.
    String savePath =  GiftResourceManager.getInstance().getResourceDir() +
            File.separator + HashUtils.hash(item.resUrl) + ".zip";
    file.setFilePath(savePath);
    FileUtils.deleteFile(new File(savePath));
    submitDownload(file, new FileHolder(FileHolderType.GIFT_RES.getId(), FileHolderType.GIFT_RES.getName() + "_" + key),
            new ResDownloadManager.DownloadListener() {
      @Override
      public void onStart(String key) {}

      @Override
      public void onProgress(String key, int progress) {}

      @Override
      public void onSuccess(String key, String cachePath) {
        if (callback != null) {
          callback.onResReady(item);
        }
      }

      // A coded failure reaches onResProgress with isSuccess true and the error code; a stopped
      // download reaches it with false and 0.
      @Override
      public void onFailWithCode(String key, final int errorCode) {
        if (callback != null) {
          callback.onResProgress(item, true, errorCode);
        }
      }

      @Override
      public void onFail(String key) {
        if (callback != null) {
          callback.onResProgress(item, false, 0);
        }
      }
    });
  }

  private String buildResKey(String resName) {
    return "GDX_KEY_" + resName;
  }

  /**
   * The listener is stored before the job is submitted, so events that arrive as soon as the job
   * starts can find it.
   */
  private long submitDownload(KGFile file, FileHolder dest, ResDownloadManager.DownloadListener listener) {
    long result = -1;
    callbacks.put(file.getFileHash(), listener);
    KGDownloadJob job = FileManagerClient.download(file, dest, true);
    if (job != null) {
      result = job.getJobId();
    }
    // Job id 0 means the file is already downloaded, so success is reported here and the listener
    // removed. No job gives -1 and an immediate failure with code -1, and that listener is
    // removed.
    if (result == 0) {
      //当前文件已经下载完成了，需要直接进入到回调方法
      KGFileDownloadInfo info = FileManagerClient.getDownloadInfo(file.getFileHash());
      // If the finished file's info or path is missing, no callback runs and the listener stays in
      // the map.
      if (info != null) {
        String path = info.getFilePath();
        if (!TextUtils.isEmpty(path)) {
          listener.onSuccess(info.getFileHash(), path);
          callbacks.remove(file.getFileHash());
        }
      }
    } else if (result < 0) {
      callbacks.remove(file.getFileHash());
      listener.onFailWithCode(file.getFileHash(), -1);
    }
    return result;
  }

}
