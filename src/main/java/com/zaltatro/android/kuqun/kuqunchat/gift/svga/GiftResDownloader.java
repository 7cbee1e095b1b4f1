/*
 * Fetches gift resource configs on an Rx io thread and hands the results to GiftResourceManager.
 * Request groups 0 and 1 each have a loaded flag. Once both are set, later calls only resume
 * pending downloads, unless KuqunUtils2.needRefreshGiftRes forces a reload. The running flag drops
 * repeat calls while a fetch is in flight, and the background work clears it when it ends.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DebugLog;

import rx.schedulers.Schedulers;

public class GiftResDownloader {
  private volatile static GiftResDownloader instance;
  private boolean resLoaded[] = new boolean[2];
  private volatile boolean running = false;

  public static GiftResDownloader getInstance() {
    if (instance == null) {
      synchronized (GiftResDownloader.class) {
        if (instance == null) {
          instance = new GiftResDownloader();
        }
      }
    }
    return instance;
  }

  private volatile boolean wifiOnly = false;

  public boolean isWifiOnly() {
    return wifiOnly;
  }

  public void setWifiOnly(boolean wifiOnly) {
    this.wifiOnly = wifiOnly;
  }

  public void startDownload() {
    if (running) {
      return;
    }
    // Returns early only when there is no network and wifiOnly is false; with wifiOnly set, this
    // network check is skipped.
    if (!EnvironmentHelper.isNetworkAvailable() && !wifiOnly) {
      return;
    }
    boolean loaded = resLoaded[0] && resLoaded[1];
    if (loaded && KuqunUtils2.needRefreshGiftRes) {
      loaded = false;
      resLoaded[1] = false;
      resLoaded[0] = false;
    }
    if (loaded) {
      GiftResourceManager.getInstance().resumeDownloads();
    } else {
      running = true;
      rx.Observable.just((Object) null)
              .subscribeOn(Schedulers.io())
              .map(new rx.functions.Func1<Object, String>() {
                @Override
                public String call(Object o) {
                  GiftResourceManager.getInstance().reloadConfig(KuqunUtils2.needRefreshGiftRes);
                  // The refresh flag is consumed right after reloadConfig, so the next start does
                  // not reload again.
                  KuqunUtils2.needRefreshGiftRes = false;
                  if (KuqunUtils.isGiftCartoonDownloadOn()) {
                    if (KuqunUtils.isNetworkEnableDownloadRes()) {
                      GiftResourceManager.getInstance().setEnabled(true);
                      fetchAndDownload(1);
                      fetchAndDownload(0);
                    } else {
                      // Marking both groups unloaded makes the next startDownload retry the fetch.
                      resLoaded[1] = resLoaded[0] = false;
                      GiftResourceManager.getInstance().setEnabled(false);
                    }
                  } else {
                    // With cartoon download off, both groups count as loaded, so later calls go
                    // straight to resumeDownloads.
                    resLoaded[1] = resLoaded[0] = true;
                  }
                  running = false;
                  return null;
                }
              }).subscribe();
    }
  }

  private void fetchAndDownload(int requestType) {
    if (resLoaded[requestType]) {
      return;
    }
    // The flag is set before the blocking fetch and reset when status is not 1, so a failed group
    // is fetched again on the next start.
    resLoaded[requestType] = true;
    GiftResourceManager.getInstance().clearGroup(requestType);
    ResConfigRequester requester = new ResConfigRequester();
    ResConfigRequester.FetchResult result = requester.fetchConfig(requestType);
    if (result.status == 1) {
      GiftResourceManager.getInstance().onLoadFinished(result.data,
              result.version, requestType);
    } else {
      resLoaded[requestType] = false;
    }
    if (DebugLog.isDebug()) {
      DebugLog.log("jdoe_big_gift GiftResDownloadManager",
              "checkGiftResource result = " + result.status + ", "
                      + result.data + ", " + result.version);
    }
  }
}
